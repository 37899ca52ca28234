/*
 * Carries the score and money figures of one consumption, with every amount held as a String and a
 * boolean that says whether score is deducted. Gson renames two fields from snake_case keys; the
 * rest keep their own names, and the setters store values unchanged.
 */
package com.veldatra.member.entity;

import com.google.gson.annotations.SerializedName;

public class IncrScore {

    /**
     * 增加积分
     */
    @SerializedName(value = "incr_score")
    private String incrScore;

    /**
     * 真实会员卡id
     */
    private String realCardNo;
    /**
     * 真实名字
     */
    private String realName;

    /**
     * 是否使用积分 true为使用，false为不使用
     */
    private boolean isReduceScore;

    /**
     * 实际消费金额
     */
    private String consumeMoney;

    /**
     * 扣除积分额度
     */
    @SerializedName(value = "use_score")
    private String useScore;

    /**
     * 消费金额
     */
    private String money;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRealCardNo() {
        return realCardNo;
    }

    public void setRealCardNo(String realCardNo) {
        this.realCardNo = realCardNo;
    }

    /**
     * The accessors are named isReduceScore and setIsReduceScore. Gson reads the field
     * isReduceScore directly, so the accessor names do not affect its JSON key.
     */
    public boolean isReduceScore() {
        return isReduceScore;
    }

    public void setIsReduceScore(boolean isReduceScore) {
        this.isReduceScore = isReduceScore;
    }

    /**
     * consumeMoney and money are separate fields; nothing here keeps them consistent with each
     * other or with useScore.
     */
    public String getConsumeMoney() {
        return consumeMoney;
    }

    public void setConsumeMoney(String consumeMoney) {
        this.consumeMoney = consumeMoney;
    }

    public String getUseScore() {
        return useScore;
    }

    public void setUseScore(String useScore) {
        this.useScore = useScore;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setIncrScore(String incrScore) {
        this.incrScore = incrScore;
    }

    /**
     * Returns the String exactly as received from incr_score; parse it before arithmetic.
     */
    public String getIncrScore() {
        return incrScore;
    }
}
