package com.mw.order.ui;

import com.mw.order.entity.PayOrder;

import java.util.List;

/**
 * 订单列表界面
 */
public interface OrderListView {
    void showLoading();

    void hideLoading();

    /** 结束刷新 */
    void refreshOrder();

    void showOrders(List<PayOrder> orders, int nextPage);

    void showOrder(PayOrder order);

    void showMessage(String msg);
}
