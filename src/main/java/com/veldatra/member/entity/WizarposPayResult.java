/*
 * Carries the outcome of one payment as plain String fields. Each is exposed both as a public
 * field and through a get/set pair that reads or writes it with no conversion or check, so direct
 * access and the accessors are interchangeable. Fields start as null, and unionType starts as 0,
 * until set. AppID through ReqTransTime share names with WizarposPay, but TransAmount here is a
 * String while the request holds an int, so matching a result to its request needs a conversion.
 * When RespCode holds a WizarRespCode constant, WizarRespCode.wrongCodeMsg.get returns its
 * message; any other value returns null.
 */
package com.veldatra.member.entity;

import java.io.Serializable;

/**
 * Because the class implements Serializable, every instance field here, including unionType, is
 * part of the serialized form. Adding, removing or renaming a field changes that form.
 */
public class WizarposPayResult implements Serializable {

    /**
     * These fields are all Strings, so amounts such as Fee, Bonus and SelfPayAmount must be parsed
     * by the caller before any arithmetic. A null value means the field was never set.
     */
    public String MobileNumber;
    public String Fee;
    public String FeePayType;
    public String GoodsCode;

    public String Bonus;
    public String BonusBalance;
    public String SelfPayAmount;

    /**
     * These fields hold raw text. Nothing here relates FirstTermAmount, FirstTermFee and
     * PerTermFee to each other or to TransAmount, so any total must be computed by the caller.
     */
    public String FirstTermAmount;
    public String FirstTermFee;
    public String PerTermFee;
    public String Installment;

    /**
     * The Old* fields are independent strings with no link to the TrxID or TransDate in the same
     * object. Keeping them consistent is up to whoever fills the object.
     */
    public String OldTrace;
    public String OldAuthCode;
    public String OldRRN;
    public String OldTransDate;
    public String OldTID;
    public String OldBatch;

    /**
     * The accessors repeat this exact spelling (getECBalanc and setECBalanc), so a search for a
     * differently spelled name will not find them.
     */
    public String ECBalanc;

    public String CSN;


    /**
     * From here through TermCap, each field is a single upper-case String whose accessors use the
     * field name verbatim, as in getUNPRNUM and setARQC.
     */
    public String UNPRNUM;

    public String ARQC;

    public String TC;

    public String TVR;

    public String AID;

    public String TSI;

    public String APPLAB;

    /**
     * APPNAME is a separate field from AppName below. getAPPNAME and getAppName return different
     * values, so mixing them up silently reads the wrong field.
     */
    public String APPNAME;

    public String AIP;

    public String IAD;

    public String TermCap;

    /**
     * HostText1 to HostText3 are three separate slots; no ordering or length rule is enforced
     * here.
     */
    public String HostText1;

    public String HostText2;

    public String HostText3;

    public String ReprintReceipt;

    /**
     * Copying from a WizarposPay means converting TransAmount from an int; for example,
     * Integer.toString(100) gives "100". The other seven fields in this group copy directly.
     */
    public String AppID;
    public String AppName;
    public String TrxID;
    public String TransType;
    public String TransAmount;
    public String TransIndexCode;
    public String ReqTransDate;
    public String ReqTransTime;

    /**
     * TransDate and TransTime are separate from ReqTransDate and ReqTransTime above, so one result
     * can carry two different date and time pairs.
     */
    public String TransDate;
    public String TransTime;
    /**
     * RespCode and RespDesc are set independently: setting RespCode does not fill RespDesc. A
     * caller wanting the mapped text must look it up and set RespDesc itself.
     */
    public String RespCode;
    public String RespDesc;
    public String OptCode;
    public String CardNum;
    public String BatchNum;
    public String CertNum;
    public String ReferCode;
    public String Reference;
    public String FeeAmount;

    public String MID;
    public String TID;
    public String IssuerName;
    public String AcquirerName;
    public String EnterMode;
    public String Expiry;

    public String AuthCode;

    /**
     * The lower-case fields from orderid to tradeTime are grouped apart from the upper-case ones.
     * Their accessors capitalise only the first letter, as in getOrderid and getTradeno.
     */
    public String orderid;
    public String userid;
    public String payid;
    public String tradeno;
    public String price;
    public String ShopName;
    public String qr;
    public String tradeTime;

    /**
     * unionType is the only int field. An unset value reads as 0, which cannot be told apart from
     * an explicit 0.
     */
    public int unionType;



    /**
     * Each getter returns the field as stored and each setter overwrites it, accepting null. None
     * has side effects, so the order of calls does not matter.
     */
    public String getAppID() {
        return AppID;
    }

    public void setAppID(String appID) {
        AppID = appID;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getTrxID() {
        return TrxID;
    }

    public void setTrxID(String trxID) {
        TrxID = trxID;
    }

    public String getTransType() {
        return TransType;
    }

    public void setTransType(String transType) {
        TransType = transType;
    }

    /**
     * An empty or non-numeric value passes through unchanged, so calling Integer.parseInt on the
     * result can throw NumberFormatException.
     */
    public String getTransAmount() {
        return TransAmount;
    }

    public void setTransAmount(String transAmount) {
        TransAmount = transAmount;
    }

    public String getTransIndexCode() {
        return TransIndexCode;
    }

    public void setTransIndexCode(String transIndexCode) {
        TransIndexCode = transIndexCode;
    }

    public String getReqTransDate() {
        return ReqTransDate;
    }

    public void setReqTransDate(String reqTransDate) {
        ReqTransDate = reqTransDate;
    }

    public String getReqTransTime() {
        return ReqTransTime;
    }

    public void setReqTransTime(String reqTransTime) {
        ReqTransTime = reqTransTime;
    }

    public String getTransDate() {
        return TransDate;
    }

    public void setTransDate(String transDate) {
        TransDate = transDate;
    }

    public String getTransTime() {
        return TransTime;
    }

    public void setTransTime(String transTime) {
        TransTime = transTime;
    }

    /**
     * Compare RespCode with the WizarRespCode constants using equals, since both are Strings.
     * Using == compares references and can fail for equal text read from input.
     */
    public String getRespCode() {
        return RespCode;
    }

    public void setRespCode(String respCode) {
        RespCode = respCode;
    }

    public String getRespDesc() {
        return RespDesc;
    }

    public void setRespDesc(String respDesc) {
        RespDesc = respDesc;
    }

    public String getOptCode() {
        return OptCode;
    }

    public void setOptCode(String optCode) {
        OptCode = optCode;
    }

    public String getCardNum() {
        return CardNum;
    }

    public void setCardNum(String cardNum) {
        CardNum = cardNum;
    }

    public String getBatchNum() {
        return BatchNum;
    }

    public void setBatchNum(String batchNum) {
        BatchNum = batchNum;
    }

    public String getCertNum() {
        return CertNum;
    }

    public void setCertNum(String certNum) {
        CertNum = certNum;
    }

    public String getReferCode() {
        return ReferCode;
    }

    public void setReferCode(String referCode) {
        ReferCode = referCode;
    }

    public String getReference() {
        return Reference;
    }

    public void setReference(String reference) {
        Reference = reference;
    }

    public String getFeeAmount() {
        return FeeAmount;
    }

    public void setFeeAmount(String feeAmount) {
        FeeAmount = feeAmount;
    }

    public String getMID() {
        return MID;
    }

    public void setMID(String mID) {
        MID = mID;
    }

    public String getTID() {
        return TID;
    }

    public void setTID(String tID) {
        TID = tID;
    }

    public String getIssuerName() {
        return IssuerName;
    }

    public void setIssuerName(String issuerName) {
        IssuerName = issuerName;
    }

    public String getAcquirerName() {
        return AcquirerName;
    }

    public void setAcquirerName(String acquirerName) {
        AcquirerName = acquirerName;
    }

    public String getEnterMode() {
        return EnterMode;
    }

    public void setEnterMode(String enterMode) {
        EnterMode = enterMode;
    }

    public String getExpiry() {
        return Expiry;
    }

    public void setExpiry(String expiry) {
        Expiry = expiry;
    }

    public String getAuthCode() {
        return AuthCode;
    }

    public void setAuthCode(String authCode) {
        AuthCode = authCode;
    }

    public String getInstallment() {
        return Installment;
    }

    public void setInstallment(String installment) {
        Installment = installment;
    }

    public String getFirstTermAmount() {
        return FirstTermAmount;
    }

    public void setFirstTermAmount(String firstTermAmount) {
        FirstTermAmount = firstTermAmount;
    }

    public String getFeePayType() {
        return FeePayType;
    }

    public void setFeePayType(String feePayType) {
        FeePayType = feePayType;
    }

    public String getFee() {
        return Fee;
    }

    public void setFee(String fee) {
        Fee = fee;
    }

    public String getFirstTermFee() {
        return FirstTermFee;
    }

    public void setFirstTermFee(String firstTermFee) {
        FirstTermFee = firstTermFee;
    }

    public String getPerTermFee() {
        return PerTermFee;
    }

    public void setPerTermFee(String perTermFee) {
        PerTermFee = perTermFee;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getGoodsCode() {
        return GoodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        GoodsCode = goodsCode;
    }

    public String getBonus() {
        return Bonus;
    }

    public void setBonus(String bonus) {
        Bonus = bonus;
    }

    public String getBonusBalance() {
        return BonusBalance;
    }

    public void setBonusBalance(String bonusBalance) {
        BonusBalance = bonusBalance;
    }

    public String getSelfPayAmount() {
        return SelfPayAmount;
    }

    public void setSelfPayAmount(String selfPayAmount) {
        SelfPayAmount = selfPayAmount;
    }

    public String getOldTrace() {
        return OldTrace;
    }

    public void setOldTrace(String oldTrace) {
        OldTrace = oldTrace;
    }

    public String getOldAuthCode() {
        return OldAuthCode;
    }

    public void setOldAuthCode(String oldAuthCode) {
        OldAuthCode = oldAuthCode;
    }

    public String getOldRRN() {
        return OldRRN;
    }

    public void setOldRRN(String oldRRN) {
        OldRRN = oldRRN;
    }

    public String getOldTransDate() {
        return OldTransDate;
    }

    public void setOldTransDate(String oldTransDate) {
        OldTransDate = oldTransDate;
    }

    public String getOldTID() {
        return OldTID;
    }

    public void setOldTID(String oldTID) {
        OldTID = oldTID;
    }

    public String getOldBatch() {
        return OldBatch;
    }

    public void setOldBatch(String oldBatch) {
        OldBatch = oldBatch;
    }

    public String getECBalanc() {
        return ECBalanc;
    }

    public void setECBalanc(String eCBalanc) {
        ECBalanc = eCBalanc;
    }

    public String getCSN() {
        return CSN;
    }

    public void setCSN(String cSN) {
        CSN = cSN;
    }

    public String getUNPRNUM() {
        return UNPRNUM;
    }

    public void setUNPRNUM(String uNPRNUM) {
        UNPRNUM = uNPRNUM;
    }

    public String getARQC() {
        return ARQC;
    }

    public void setARQC(String aRQC) {
        ARQC = aRQC;
    }

    public String getTC() {
        return TC;
    }

    public void setTC(String tC) {
        TC = tC;
    }

    public String getTVR() {
        return TVR;
    }

    public void setTVR(String tVR) {
        TVR = tVR;
    }

    public String getAID() {
        return AID;
    }

    public void setAID(String aID) {
        AID = aID;
    }

    public String getTSI() {
        return TSI;
    }

    public void setTSI(String tSI) {
        TSI = tSI;
    }

    public String getAPPLAB() {
        return APPLAB;
    }

    public void setAPPLAB(String aPPLAB) {
        APPLAB = aPPLAB;
    }

    /**
     * This reads APPNAME, not AppName; getAppName returns the other field.
     */
    public String getAPPNAME() {
        return APPNAME;
    }

    public void setAPPNAME(String aPPNAME) {
        APPNAME = aPPNAME;
    }

    public String getAIP() {
        return AIP;
    }

    public void setAIP(String aIP) {
        AIP = aIP;
    }

    public String getIAD() {
        return IAD;
    }

    public void setIAD(String iAD) {
        IAD = iAD;
    }

    public String getTermCap() {
        return TermCap;
    }

    public void setTermCap(String termCap) {
        TermCap = termCap;
    }

    public String getHostText1() {
        return HostText1;
    }

    public void setHostText1(String hostText1) {
        HostText1 = hostText1;
    }

    public String getHostText2() {
        return HostText2;
    }

    public void setHostText2(String hostText2) {
        HostText2 = hostText2;
    }

    public String getHostText3() {
        return HostText3;
    }

    public void setHostText3(String hostText3) {
        HostText3 = hostText3;
    }

    public String getReprintReceipt() {
        return ReprintReceipt;
    }

    public void setReprintReceipt(String reprintReceipt) {
        ReprintReceipt = reprintReceipt;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    /**
     * Returns orderid as stored; nothing here ties it to TrxID or tradeno.
     */
    public String getOrderid() {

        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPayid() {
        return payid;
    }

    public void setPayid(String payid) {
        this.payid = payid;
    }

    public String getTradeno() {
        return tradeno;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    /**
     * Returns 0 if setUnionType was never called.
     */
    public int getUnionType() {
        return unionType;
    }

    /**
     * Any int is accepted, including negative values; no range is checked.
     */
    public void setUnionType(int unionType) {
        this.unionType = unionType;
    }
}
