/*
 * Groups a list of expired services with a type code, and the four constants name the codes used
 * for type.
 */
package com.mw.cw.store.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description:过期的服务相关类型
 */
public class ExpiredServices implements Serializable {

    public static final int EXPIRED_SERVER_TYPE_NO_SERVICE = 0;  //没有服务
    public static final int EXPIRED_SERVER_TYPE_ONLY_TRY = 1; //有试用服务
    public static final int EXPIRED_SERVER_TYPE_ONLY_NORMAL = 2; //有正式服务
    public static final int EXPIRED_SERVER_TYPE_TRY_AND_NORMAL = 3; //有试用和正式服务

    public ArrayList<AddedService> datalist;
    public int type;

    /**
     * Keeps the caller's list by reference and stores type without checking it, so a value outside
     * 0 to 3 is kept as given.
     */
    public ExpiredServices(ArrayList<AddedService> datalist, int type) {
        this.datalist = datalist;
        this.type = type;
    }
}
