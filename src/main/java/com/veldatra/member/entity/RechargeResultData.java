/*
 * Holds the outcome of one recharge, with pay type and status as ints and amounts, time and ids as
 * Strings. There are no JSON annotations, so any name-based mapping uses the camelCase field
 * names. Each of the eleven fields has a matching getter and setter that only store and return it.
 */
package com.veldatra.member.entity;

public class RechargeResultData {

    private int payType;
    private int presentType;
    private String presentPrice;
    private String presentScore;
    private String msg;
    /**
     * Raw int code with no named constants here; callers compare the code values directly.
     */
    private int payStatus;
    private String payTime;
    /**
     * A String total, so arithmetic needs parsing, and a null or empty value has to be handled
     * first.
     */
    private String total;
    private String shopName;
    private String cardNo;
    private String orderId;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPresentType() {
        return presentType;
    }

    public void setPresentType(int presentType) {
        this.presentType = presentType;
    }

    public String getPresentPrice() {
        return presentPrice;
    }

    public void setPresentPrice(String presentPrice) {
        this.presentPrice = presentPrice;
    }

    public String getPresentScore() {
        return presentScore;
    }

    public void setPresentScore(String presentScore) {
        this.presentScore = presentScore;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getTotal() {
        return total;
    }

    public String getPayTime() {
        return payTime;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getMsg() {
        return msg;
    }
}
