package com.mw.pay.entity;

import java.io.Serializable;

/**
 * 付款单: 顾客扫码支付用的二维码与金额
 */
public class PayBill implements Serializable {
    private String qr = "";
    /** 1 微信, 2 支付宝, 4 百度钱包 */
    private int payType;
    private String shopname = "";
    private String serial = "";
    /** 订单金额 */
    private String num = "0";
    /** 支付金额 */
    private String discount = "0";
    private double mwDiscount;
    private double shopDiscount;
    private double memberDiscount;

    public PayBill(PayResult result, String shopname) {
        this.qr = result.qr;
        this.payType = result.payType;
        this.shopname = shopname;
        this.serial = result.serial;
        this.num = result.total;
        this.discount = result.payMoney;
        this.mwDiscount = result.mwDiscount;
        this.shopDiscount = result.shopDiscount;
        this.memberDiscount = result.memberDiscount;
    }

    public String getQr() {
        return qr;
    }

    public int getPayType() {
        return payType;
    }

    public String getShopname() {
        return shopname;
    }

    public String getSerial() {
        return serial;
    }

    public String getNum() {
        return num;
    }

    public String getDiscount() {
        return discount;
    }

    public double getMwDiscount() {
        return mwDiscount;
    }

    public double getShopDiscount() {
        return shopDiscount;
    }

    public double getMemberDiscount() {
        return memberDiscount;
    }
}
