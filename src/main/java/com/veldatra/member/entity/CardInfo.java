package com.veldatra.member.entity;

import com.google.gson.annotations.SerializedName;

public class CardInfo {

    @SerializedName(value = "cs_id")
    private int csId;
    @SerializedName(value = "cardno")
    private String cardNo;
    @SerializedName(value = "paycode")
    private String payCode;
    @SerializedName(value = "realname")
    private String realName;
    private String mobile;
    private int gender;
    private String birthday;
    @SerializedName(value = "addtime")
    private String addTime;
    @SerializedName(value = "level_name")
    private String levelName;

    public int getCsId() {
        return csId;
    }

    public void setCsId(int csId) {
        this.csId = csId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }
}
