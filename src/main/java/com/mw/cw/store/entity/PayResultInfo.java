/*
 * Wraps a paged payment reply: a message, a status code, paging data and a list of PayStatus
 * entries.
 */
package com.mw.cw.store.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PayResultInfo implements Serializable {
    public String msg;
    public int status; // -300/订购改支付宝
    public PageInfo pageInfo;
    public ArrayList<PayStatus> data;

}
