/*
 * Member profile record that mixes String-typed amounts with int fields and a nested CardBean.
 * Gson renames four fields from their JSON keys, and the rest keep their own names. No getter or
 * setter converts or checks a value.
 */
package com.veldatra.member.entity;

import com.google.gson.annotations.SerializedName;

public class DataBean {

    private String id;
    @SerializedName(value = "total_score")
    private String totalScore;
    /**
     * The JSON key is expensetotal, all lowercase, while the field is camelCase; the annotation is
     * what joins the two.
     */
    @SerializedName(value = "expensetotal")
    private String expenseTotal;
    /**
     * The balance arrives as a String; parse it before comparing or adding.
     */
    private String balance;
    private String truename;
    private String tel;
    private String birthday;
    /**
     * This is an int, so if a JSON number falls outside the int range Gson reports a parse error
     * rather than truncating it.
     */
    private int getcardtime;
    /**
     * Raw int code; nothing here maps values to labels.
     */
    private int sex;
    @SerializedName(value = "wecha_id")
    private String wechaId;
    @SerializedName(value = "marrydate")
    private String marryDate;
    /**
     * Nested object that Gson builds into a CardBean; if the key is absent the field stays null.
     */
    private CardBean card;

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
     * May return null, so check it before reading any card fields.
     */
    public CardBean getCard() {
        return card;
    }

    public void setCard(CardBean card) {
        this.card = card;
    }
}
