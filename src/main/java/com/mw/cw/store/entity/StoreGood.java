/*
 * Describes a store item, either a service or a good, as public Serializable fields filled from
 * JSON. Unlike in AddedService, open and androidVersionLimit are ints here and feeType is a
 * String.
 */
package com.mw.cw.store.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreGood implements Serializable{

    public int goodId;
    public String goodName;
    public int type; //1服务,2商品
    public String serviceDescription; //商品详情介绍
    public String logo;   //goodUrl
    public String paidDes; //付费说明
    public int open; //是否开通(0未开通，1开通)
    public int androidVersionLimit; //0代表不限制，其他数字代表对应的版本号
    public int pcVersionLimit; //0代表不限制，其他数字代表对应的版本号，只有设备版本大于等于该值，才能展示该服务。
    public String feeType;  //一口价/每天/每月
    public String feeUnit;
    public String serviceDemo;

    /**
     * Gson maps the JSON keys feeDetail, arg and introduction to the fields feeDetails, parameters
     * and goodIntro, so the JSON keys must not be renamed to match the field names.
     */
    @SerializedName(value="feeDetail")
    public ArrayList<FeeDetail> feeDetails;

    public String unitName;
    public ArrayList<String> bannerPicture;

    public ArrayList<String> detailPicture;
    @SerializedName(value="arg")
    public ArrayList<GoodParameter> parameters;
    @SerializedName(value="introduction")
    public String goodIntro;
}
