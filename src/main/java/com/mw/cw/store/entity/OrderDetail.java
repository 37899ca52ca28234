package com.mw.cw.store.entity;

/**
 * 订单详情：即订单本身，收货地址为 StoreOrder.AddressInfo
 */
public class OrderDetail extends StoreOrder {
}
