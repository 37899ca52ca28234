/*
 * Score-based reduction made of a float money amount and the int score used, with use_score read
 * by Gson. Preferential holds one instance as reductionData.
 */
package com.veldatra.member.entity;

import com.google.gson.annotations.SerializedName;

public class Reduction {

    /**
     * 可抵扣的金额
     */
    private float money;

    /**
     * 使用积分
     */
    @SerializedName(value = "use_score")
    private int useScore;

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public int getUseScore() {
        return useScore;
    }

    public void setUseScore(int useScore) {
        this.useScore = useScore;
    }
}
