/*
 * Figures for one member card, filled by Gson through @SerializedName from snake_case keys. Under
 * Gson's default naming, amount, credit, discount and score use their own field names as keys.
 * Money values are float and counts and days are int. No method derives or checks anything, and
 * MemberInfo carries one instance under card_data.
 */
package com.veldatra.member.entity;

import com.google.gson.annotations.SerializedName;

public class CardData {

    /**
     * 卡内余额
     */
    private float amount;

    /**
     * 会员卡编号
     */
    @SerializedName(value = "card_no")
    private String cardNo;

    /**
     * 卡内可用优惠券
     */
    @SerializedName(value = "coupon_total")
    private int couponTotal;

    /**
     * 总共发放积分
     */
    private int credit;

    /**
     * 卡折扣率
     */
    private float discount;

    /**
     * 会员消费次数
     */
    @SerializedName(value = "expense_num")
    private int expenseNum;

    /**
     * 剩余有效期
     */
    @SerializedName(value = "last_day")
    private int lastDay;

    /**
     * 会员卡id
     */
    @SerializedName(value = "mcard_id")
    private int mcardId;

    /**
     * 积分余额
     */
    private int score;

    /**
     * 可用商家
     */
    @SerializedName(value = "shop_total")
    private int shopTotal;

    /**
     * 有效期天数
     */
    @SerializedName(value = "up_time")
    private int upTime;

    /**
     * 会员卡总消费额
     */
    @SerializedName(value = "use_amout")
    private float useAmout;

    /**
     * The value is a float, so amounts such as 0.1 are held only approximately, and sums of many
     * values can drift by small fractions.
     */
    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getCouponTotal() {
        return couponTotal;
    }

    public void setCouponTotal(int couponTotal) {
        this.couponTotal = couponTotal;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    /**
     * Returned exactly as parsed, with no range or scale enforced here.
     */
    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public int getExpenseNum() {
        return expenseNum;
    }

    public void setExpenseNum(int expenseNum) {
        this.expenseNum = expenseNum;
    }

    /**
     * Plain int, unchanged; nothing here counts it down or compares it with upTime.
     */
    public int getLastDay() {
        return lastDay;
    }

    public void setLastDay(int lastDay) {
        this.lastDay = lastDay;
    }

    public int getMcardId() {
        return mcardId;
    }

    public void setMcardId(int mcardId) {
        this.mcardId = mcardId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getShopTotal() {
        return shopTotal;
    }

    public void setShopTotal(int shopTotal) {
        this.shopTotal = shopTotal;
    }

    public int getUpTime() {
        return upTime;
    }

    public void setUpTime(int upTime) {
        this.upTime = upTime;
    }

    /**
     * The field and its JSON key both keep the spelling use_amout. Renaming the field is possible,
     * but the annotation value must still match the key the server sends.
     */
    public float getUseAmout() {
        return useAmout;
    }

    public void setUseAmout(float useAmout) {
        this.useAmout = useAmout;
    }
}
