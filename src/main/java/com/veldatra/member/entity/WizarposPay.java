/*
 * Holds the fields of one payment request as public mutable members, filled in a single step by
 * the constructor. ExternTransFlag is the only instance field the constructor does not take. The
 * class is Serializable, so its field names and types define its serialized form.
 */
package com.veldatra.member.entity;

import java.io.Serializable;

public class WizarposPay implements Serializable {

    private static final long serialVersionUID = -3213501591029838453L;

    /**
     * This is not a constructor parameter, so every instance starts with "1" until a caller
     * assigns the field directly.
     */
    public String ExternTransFlag = "1";

    public String AppID;
    public String AppName;
    public String TrxID;
    public String TransType;
    public int TransAmount;
    public String TransIndexCode;

    public String ReqTransDate;
    public String ReqTransTime;

    public String cardInfo2;
    public String cardInfo3;
    public String ShopName;
    public String CouponInfo;

    public String HasICCard;
    public String QRUrl;
    public String QRDescribe;
    public String CertNum;
    public String NoPrintReceipt;

    /**
     * The arguments are positional and mostly Strings, so swapping two of them still compiles.
     * Each value is stored as given, with no null or format check. Note that transAmount is an int
     * here, unlike the String TransAmount in WizarposPayResult.
     */
    public WizarposPay(String appID, String appName, String trxID, String transType,
                       int transAmount, String transIndexCode, String reqTransDate,
                       String reqTransTime, String cardInfo2, String cardInfo3,
                       String shopName, String couponInfo, String hasICCard,
                       String qRUrl, String qRDescribe, String certNum,
                       String noPrintReceipt) {
        AppID = appID;
        AppName = appName;
        TrxID = trxID;
        TransType = transType;
        TransAmount = transAmount;
        TransIndexCode = transIndexCode;
        ReqTransDate = reqTransDate;
        ReqTransTime = reqTransTime;
        this.cardInfo2 = cardInfo2;
        this.cardInfo3 = cardInfo3;
        ShopName = shopName;
        CouponInfo = couponInfo;
        HasICCard = hasICCard;
        QRUrl = qRUrl;
        QRDescribe = qRDescribe;
        CertNum = certNum;
        NoPrintReceipt = noPrintReceipt;
    }
}
