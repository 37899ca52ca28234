package com.mw.pay.entity;

import com.mw.queue.util.GsonHelper;

import java.io.Serializable;

/**
 * 推送的订单支付结果
 */
public class PayStatus implements Serializable {
    public int orderId;
    public String payId = "";
    /** 9 自助验券 */
    public int bizType;
    public String payName = "";
    public String serial = "";
    public String payTime = "";
    public int payType;
    public String payUser = "";
    public String total = "";
    public double receipt;
    public String payMoney = "";
    public double mwDiscount;
    public double shopDiscount;
    public double extDiscount;
    public double aliDiscount;
    public double memberDiscount;
    public int giveMemberScore;

    public static PayStatus fromJson(String json) {
        PayStatus status = GsonHelper.fromJson(json, PayStatus.class);
        return status != null ? status : new PayStatus();
    }

    public static PayAccount toAccount(PayStatus status) {
        PayAccount account = new PayAccount();
        PayAccount.Data data = account.getData();
        data.payName = status.payName;
        data.serial = status.serial;
        data.payTime = status.payTime;
        data.payType = status.payType;
        data.payUser = status.payUser;
        data.payId = status.payId;
        data.total = status.total;
        data.receipt = status.receipt;
        data.payMoney = status.payMoney;
        data.mwDiscount = status.mwDiscount;
        data.shopDiscount = status.shopDiscount;
        data.extDiscount = status.extDiscount;
        data.aliDiscount = status.aliDiscount;
        data.memberDiscount = status.memberDiscount;
        data.giveMemberScore = status.giveMemberScore;
        return account;
    }
}
