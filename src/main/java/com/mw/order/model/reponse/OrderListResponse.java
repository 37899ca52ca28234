package com.mw.order.model.reponse;

import com.mw.order.entity.PayOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页的订单列表; nextPage 为下一页页码
 */
public class OrderListResponse extends BaseOrderResponse {
    private List<PayOrder> orders = new ArrayList<>();
    private int nextPage;

    public List<PayOrder> getOrders() {
        return orders;
    }

    public int getNextPage() {
        return nextPage;
    }
}
