package com.mw.order.model.reponse;

import com.mw.order.entity.PayOrder;

/**
 * 订单详情
 */
public class OrderDetailResponse extends BaseOrderResponse {
    public PayOrder order;
}
