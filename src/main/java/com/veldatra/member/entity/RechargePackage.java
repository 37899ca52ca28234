/*
 * One recharge package that Gson maps from snake_case JSON keys. Money values are float, ids,
 * counts and flags are int, and add_time is long. Getters and setters hold values unchanged and
 * check no range, including for presentType and buyNum.
 */
package com.veldatra.member.entity;

import com.google.gson.annotations.SerializedName;

public class RechargePackage {

    /**
     * Declared long, so values beyond the int range, up to 2^63-1, still parse.
     */
    @SerializedName(value = "add_time")
    private long addTime;

    /**
     * 消费金额
     */
    @SerializedName(value = "buy_amount")
    private float buyAmount;

    /**
     * 可购买次数，-1代表不限制
     */
    @SerializedName(value = "buy_num")
    private int buyNum;

    /**
     * id
     */
    private int id;

    /**
     * Int flag read from is_del; filtering out flagged packages is left to callers.
     */
    @SerializedName(value = "is_del")
    private int isDel;

    /**
     * 充值现金金额
     */
    private float money;

    /**
     * 商家id
     */
    @SerializedName(value = "m_shopid")
    private int mShopId;

    /**
     * 商家会员卡套餐id
     */
    @SerializedName(value = "pkg_id")
    private int pkgId;

    /**
     * 赠送金额
     */
    @SerializedName(value = "present_price")
    private float presentPrice;

    /**
     * 赠送积分
     */
    @SerializedName(value = "present_score")
    private int presentScore;

    /**
     * 赠送类型:1
     * 积分和余额都可以赠送；2余额；3积分
     */
    @SerializedName(value = "present_type")
    private int presentType;

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public float getBuyAmount() {
        return buyAmount;
    }

    public void setBuyAmount(float buyAmount) {
        this.buyAmount = buyAmount;
    }

    /**
     * There is no special case for negative values, so callers must handle -1. For example, the
     * test count < buyNum is false for every count of 0 or more when buyNum is -1.
     */
    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    /**
     * A float cash amount, kept apart from buyAmount and presentPrice; nothing here relates the
     * three.
     */
    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    /**
     * The accessors are getmShopId and setmShopId, following the m prefix of the field, while the
     * JSON key is m_shopid.
     */
    public int getmShopId() {
        return mShopId;
    }

    public void setmShopId(int mShopId) {
        this.mShopId = mShopId;
    }

    public int getPkgId() {
        return pkgId;
    }

    public void setPkgId(int pkgId) {
        this.pkgId = pkgId;
    }

    public float getPresentPrice() {
        return presentPrice;
    }

    public void setPresentPrice(float presentPrice) {
        this.presentPrice = presentPrice;
    }

    public int getPresentScore() {
        return presentScore;
    }

    public void setPresentScore(int presentScore) {
        this.presentScore = presentScore;
    }

    /**
     * Returns the raw int; values outside 1, 2 and 3 are not rejected.
     */
    public int getPresentType() {
        return presentType;
    }

    public void setPresentType(int presentType) {
        this.presentType = presentType;
    }
}
