package com.veldatra.member.entity;

import com.google.gson.annotations.SerializedName;

public class RechargeData {

    @SerializedName(value = "orderid")
    private String orderId;
    @SerializedName(value = "payamount")
    private String payAmount;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }
}
