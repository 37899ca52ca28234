package com.mw.pay.entity;

import java.io.Serializable;

/**
 * 一笔收款(收款单打印数据)
 */
public class PayAccount implements Serializable {
    public int errno;
    public String errmsg = "";
    private Data data = new Data();

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        public String payName = "";
        public String serial = "";
        /** 支付时间, 秒 */
        public String payTime = "";
        /** 1 微信, 2 支付宝, 4 百度钱包 */
        public int payType;
        public String payUser = "";
        public String payId = "";
        public String total = "";
        public double receipt;
        public String payMoney = "";
        public double mwDiscount;
        public double shopDiscount;
        public double extDiscount;
        public double aliDiscount;
        public double memberDiscount;
        public int giveMemberScore;
    }
}
