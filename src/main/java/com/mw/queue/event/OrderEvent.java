/*
 * Wraps a single EdOrder so it can be posted as an event.
 */
package com.mw.queue.event;

import com.mw.queue.entity.EdOrder;

/**
 * 携带订单信息的事件
 */

@SuppressWarnings("unused")
public class OrderEvent {
    public EdOrder order;

    public OrderEvent(EdOrder order) {
        this.order = order;
    }
}
