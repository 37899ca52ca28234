/*
 * Carries the data of one payment receipt: shop, member, order number, payment type and time, and
 * the order, paid, promotion, points and coupon amounts. Amounts and time are kept as strings, and
 * ReceiptPrinter prints them as they are, except the card payment amount, which it converts.
 * Instances come from the constructor or from parse, which maps JSON keys that match the field
 * names.
 */
package com.veldatra.app.entity;

import com.google.gson.GsonBuilder;

public class PayReceipt {
    private String couponAmount;
    private String memberNo;
    private int orderNo;
    private String orderAmount;
    private String payAmount;
    private int payType;
    private String payTime;
    private String pointsAmount;
    private String promoAmount;
    private String shopName;

    /**
     * The arguments run shop name, member, order number, then pay amount before order amount;
     * swapping the two amount strings still compiles but prints each under the other's label.
     */
    public PayReceipt(String _shopName, String _memberNo, int orderNum, String _payAmount, String _orderAmount, int _payType, String _payTime, String _promoAmount, String _pointsAmount, String _couponAmount) {
        this.shopName = _shopName;
        this.memberNo = _memberNo;
        this.orderNo = orderNum;
        this.payAmount = _payAmount;
        this.orderAmount = _orderAmount;
        this.payType = _payType;
        this.payTime = _payTime;
        this.promoAmount = _promoAmount;
        this.pointsAmount = _pointsAmount;
        this.couponAmount = _couponAmount;
    }

    public static PayReceipt parse(String payload) {
        // Gson matches JSON keys to field names, e.g.
        // {"orderNo":12,"payType":3,"payAmount":"1234"}. Missing keys keep null or 0, malformed
        // JSON throws JsonSyntaxException, and a null payload returns null.
        return new GsonBuilder().create().fromJson(payload, PayReceipt.class);
    }

    public String getOrderAmount() {
        return this.orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getCouponAmount() {
        return this.couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getPayTime() {
        return this.payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getMemberNo() {
        return this.memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getPayAmount() {
        return this.payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getShopName() {
        return this.shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getPayType() {
        return this.payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPromoAmount() {
        return this.promoAmount;
    }

    public void setPromoAmount(String promoAmount) {
        this.promoAmount = promoAmount;
    }

    public int getOrderNo() {
        return this.orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public void setPointsAmount(String _pointsAmount) {
        this.pointsAmount = _pointsAmount;
    }

    public String getPointsAmount() {
        return this.pointsAmount;
    }
}
