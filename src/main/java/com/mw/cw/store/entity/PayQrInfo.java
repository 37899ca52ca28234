package com.mw.cw.store.entity;

import java.io.Serializable;

public class PayQrInfo implements Serializable {
    public String qrCode;      //String(2048)  支付二维码
    public String order;       // 商品订单号
    public String payOrder;    // 支付订单号
    public String outTradeNo;
    /**
     * The value is 1 when paid with cloud beans and 0 otherwise.
     */
    public int bankOwn;        // int 是否使用云豆支付, 0表示否, 1表示是


}
