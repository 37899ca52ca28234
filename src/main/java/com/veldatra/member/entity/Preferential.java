package com.veldatra.member.entity;

import java.util.List;

/**
 * Gathers the parts that shape one payment: a coupon list, the payable amount, a Reduction, a
 * ShopSybsidy and card-pay and score ints. There are no annotations, so any name-based mapping
 * uses the field names as they stand.
 */
public class Preferential {

    /**
     * May be null when never set; check it before iterating.
     */
    private List<Coupon> couponList;
    /**
     * A String, unlike the int cardPay, so callers parse it before any arithmetic.
     */
    private String payAmount;

    private Reduction reductionData;
    private int cardPay;

    private int actShareScore;
    /**
     * Spelled cardPaySocre in the field, getter and setter; a rename has to change all three, plus
     * any key built from the name.
     */
    private int cardPaySocre;

    private ShopSybsidy shopSybsidy;

    public int getCardPay() {
        return cardPay;
    }

    public void setCardPay(int cardPay) {
        this.cardPay = cardPay;
    }

    public ShopSybsidy getShopSybsidy() {
        return shopSybsidy;
    }

    public void setShopSybsidy(ShopSybsidy shopSybsidy) {
        this.shopSybsidy = shopSybsidy;
    }

    public Reduction getReductionData() {
        return reductionData;
    }

    public void setReductionData(Reduction reductionData) {
        this.reductionData = reductionData;
    }

    public List<Coupon> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<Coupon> couponList) {
        this.couponList = couponList;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public int getActShareScore() {
        return actShareScore;
    }

    public void setActShareScore(int actShareScore) {
        this.actShareScore = actShareScore;
    }

    public int getCardPaySocre() {
        return cardPaySocre;
    }

    public void setCardPaySocre(int cardPaySocre) {
        this.cardPaySocre = cardPaySocre;
    }
}
