package com.mw.pay.entity;

import java.io.Serializable;

/**
 * 收银统计; 带 t 后缀的为退款
 */
public class PayStatisticsBean implements Serializable {
    public String date = "";
    public double alipay;
    public double alipayt;
    public int alipaycount;
    public double wechat;
    public double wechatt;
    public int wechatcount;
    public double baifubao;
    public double baifubaot;
    public int baifubaocount;
    public double unionPay;
    public double unionPayt;
    public double memberCardPay;
    public double memberCardPayt;
    public int memberCardPaycount;
    /** 0 支付到平台需结算, 1 支付到商户 */
    public int payee_alipay;
    public int payee_wechat;
    public int payee_baifubao;
    public int payee_memberCardPay;
    public double subsidies;
    public double companySubsidies;
    public double extDiscounts;
    public double aliDiscounts;
    public double memberDiscount;
    public double couponAmount;
    public int memberOrderTotal;
    public double memberTotal;
    public double memberOnlineAmount;
    public double memberOfflineAmount;
    public double needPay;
}
