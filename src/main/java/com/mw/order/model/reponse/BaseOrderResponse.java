package com.mw.order.model.reponse;

/**
 * 订单接口的应答
 */
public class BaseOrderResponse {
    public int errno;
    public String errmsg = "";
}
