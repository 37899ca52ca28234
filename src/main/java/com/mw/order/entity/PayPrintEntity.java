package com.mw.order.entity;

import android.os.Handler;

/**
 * 一张订单小票的打印任务数据
 */
public class PayPrintEntity {
    public PayOrder order;
    /** true 打印支付单, false 打印点菜单 */
    public boolean hasPay;
    public int payType;
    public int count = 1;
    public Handler handler;

    public PayPrintEntity(PayOrder order, boolean hasPay) {
        this.order = order;
        this.hasPay = hasPay;
    }
}
