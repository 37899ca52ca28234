package com.mw.cw.store.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description:订单返回的列表
 */
public class StoreOrderListInfo implements Serializable {
    public PageInfo pageInfo;       // 订单页数信息
    public String msg;
    public int status;
    public ArrayList<StoreOrder> data;

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("内容：");
        // When data is null, for example when the reply carries
        // no list, only the prefix is returned.
        if (data != null) {
            for (StoreOrder storeOrderItemInfo : data) {
                sb.append(storeOrderItemInfo.toString() + "\n");
            }
        }
        return sb.toString();
    }
}
