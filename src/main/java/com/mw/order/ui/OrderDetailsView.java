package com.mw.order.ui;

import com.mw.order.entity.PayOrder;

/**
 * 订单详情与退款界面
 */
public interface OrderDetailsView {
    void showLoading();

    void hideLoading();

    void showOrder(PayOrder order);

    void onRefundResult(int errno, String errmsg);

    /** 重新加载订单 */
    void refreshOrder();

    void onPayStateResult(int state, int errno);
}
