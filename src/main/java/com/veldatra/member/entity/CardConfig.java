/*
 * Two int flags of a member card that Gson reads from the JSON keys is_pay and is_score.
 * MemberInfo holds one instance under card_config. The values are stored as they arrive and are
 * never range-checked.
 */
package com.veldatra.member.entity;

import com.google.gson.annotations.SerializedName;

public class CardConfig {

    /**
     * 是否可充值 1 是 0 否
     */
    @SerializedName(value = "is_pay")
    private int isPay;

    /**
     * 是否使用积分抵扣 0(不使用） 1(自动抵扣)
     */
    @SerializedName(value = "is_score")
    private int isScore;

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getIsScore() {
        return isScore;
    }

    public void setIsScore(int isScore) {
        this.isScore = isScore;
    }
}
