/*
 * Holds one member record as read by Gson, with private fields reached through getters and
 * setters. Four fields carry @SerializedName because their JSON keys differ from the Java names.
 * The rest use the field name itself as the key under Gson's default naming.
 */
package com.veldatra.member.entity;

import com.google.gson.annotations.SerializedName;

public class YMemberInfo {
    private String id;
    /**
     * The annotation applies to totalScore below even with the blank line in between, so the JSON
     * key total_score fills that field.
     */
    @SerializedName("total_score")

    private String totalScore;
    @SerializedName("expensetotal")
    private String expenseTotal;

    /**
     * balance, like totalScore and expenseTotal, is kept as a String, so sums or comparisons need
     * parsing by the caller.
     */
    private String balance;

    private String truename;

    private String tel;
    /**
     * getcardtime and sex are ints, so if their keys are absent from the JSON they stay 0.
     */
    private int getcardtime;
    private int sex;
    private String birthday;
    @SerializedName("wecha_id")

    private String wechaId;

    @SerializedName("marrydate")

    private String marryDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getExpenseTotal() {
        return expenseTotal;
    }

    public void setExpenseTotal(String expenseTotal) {
        this.expenseTotal = expenseTotal;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGetcardtime() {
        return getcardtime;
    }

    public void setGetcardtime(int getcardtime) {
        this.getcardtime = getcardtime;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getWechaId() {
        return wechaId;
    }

    public void setWechaId(String wechaId) {
        this.wechaId = wechaId;
    }

    public String getMarryDate() {
        return marryDate;
    }

    public void setMarryDate(String marryDate) {
        this.marryDate = marryDate;
    }

    /**
     * card is declared after the methods, but Gson still binds it, reading a nested object under
     * the key card into a CardBean.
     */
    private CardBean card;

    public CardBean getCard() {
        return card;
    }

    public void setCard(CardBean card) {
        this.card = card;
    }
}
