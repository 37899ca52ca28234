package com.veldatra.member.entity;

import com.google.gson.annotations.SerializedName;

public class ConsumeResult {

    @SerializedName(value = "shopname")
    private String shopName;
    @SerializedName(value = "cardno")
    private String cardNo;
    @SerializedName(value = "orderid")
    private int orderId;
    @SerializedName(value = "payamount")
    private String payAmount;
    private float total;
    @SerializedName(value = "paytype")
    private int payType;
    @SerializedName(value = "paytime")
    private String payTime;
    @SerializedName(value = "act_discount")
    private float actDiscount;
    @SerializedName(value = "score_discount")
    private float scoreDiscount;
    @SerializedName(value = "coupon_discount")
    private float couponDiscount;
    @SerializedName(value = "paystatus")
    private int payStatus;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public float getActDiscount() {
        return actDiscount;
    }

    public void setActDiscount(float actDiscount) {
        this.actDiscount = actDiscount;
    }

    public float getScoreDiscount() {
        return scoreDiscount;
    }

    public void setScoreDiscount(float scoreDiscount) {
        this.scoreDiscount = scoreDiscount;
    }

    public float getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(float couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }
}
