package com.veldatra.book.entity;

import java.io.Serializable;

/**
 * Serializable pair of int identifiers, a callback id and an order id, exposed through plain
 * getters and setters with no checks.
 */
public class CallbackEntity implements Serializable {

    private static final long serialVersionUID = 1L;


    private int callbackId;

    private int orderId;

    public void setCallbackId(int callbackId) {
        this.callbackId = callbackId;
    }

    public int getCallbackId() {
        return callbackId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getOrderId() {
        return orderId;
    }
}
