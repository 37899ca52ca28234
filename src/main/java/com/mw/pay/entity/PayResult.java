package com.mw.pay.entity;

import java.io.Serializable;

/**
 * 下单结果: 顾客扫码支付的二维码、流水号与金额
 */
public class PayResult implements Serializable {
    public String qr = "";
    public String serial = "";
    /** 1 微信, 2 支付宝, 4 百度钱包 */
    public int payType;
    public String total = "0";
    public String payMoney = "0";
    public double mwDiscount;
    public double shopDiscount;
    public double memberDiscount;
}
