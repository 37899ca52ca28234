package com.mw.order.model.reponse;

/**
 * 订单的支付状态
 */
public class PayStateResponse extends BaseOrderResponse {
    public int state;
}
