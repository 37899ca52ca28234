package com.veldatra.login.model.response;

import com.google.gson.annotations.SerializedName;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.ShopInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The host login's reply (shop/login.php): the session, the shop's settings and queues, and the
 * feature codes that ShopInfoConverter.toShopInfo turns into a ShopInfo. "now" is the server's
 * clock, with which the login checks the tablet's.
 */
public class LoginResponse {
    public int errno;
    public String errmsg;
    public String now;
    @SerializedName("SessionID")
    private String sessionId;
    @SerializedName("ShopID")
    private String shopId;
    @SerializedName("MShopID")
    private Integer mShopId;
    @SerializedName("ShopName")
    private String shopName;
    @SerializedName("UserID")
    private String userId;
    @SerializedName("Tel")
    private String tel;
    @SerializedName("ShopLogo")
    private String shopLogo;
    @SerializedName("ShopType")
    private int shopType;
    @SerializedName("CallPrefix")
    private String callPrefix;
    @SerializedName("CallWave")
    private String callWave;
    @SerializedName("CallType")
    private int callType;
    @SerializedName("define_call_type")
    private int defineCallType;
    @SerializedName("CD")
    private WaveItem[] cD;
    @SerializedName("Wave")
    private ShopInfo.Wave[] wave;
    @SerializedName("CustVoice")
    private String custVoice;
    @SerializedName("Queues")
    private Queue[] queues;
    @SerializedName("QueueVersion")
    private String queueVersion;
    @SerializedName("ReserveNum")
    private String[] reserveNum;
    @SerializedName("UnLuckN")
    private String[] unLuckN;
    @SerializedName("WaitDiscount")
    private ShopInfo.WaitDisc[] waitDiscount;
    @SerializedName("NewWaitDis")
    private ShopInfo.WaitDisc2[] newWaitDis;
    @SerializedName("Seat")
    private String[][] seat;
    @SerializedName("NowAD")
    private String nowAD;
    @SerializedName("ADNew")
    private String aDNew;
    @SerializedName("AppNewAD")
    private String adInfo;
    @SerializedName("Notice")
    private String notice;
    @SerializedName("OrderNotice")
    private String orderNotice;
    @SerializedName("QR")
    private String qR;
    @SerializedName("QLogo")
    private String qLogo;
    @SerializedName("TopImg")
    private String topImg;
    @SerializedName("RightImg")
    private String rightImg;
    @SerializedName("DefineStyle")
    private String defineStyle;
    @SerializedName("Specify")
    private String specify;
    @SerializedName("SpecifyMore")
    private String specifyMore;
    @SerializedName("WxName")
    private String wxName;
    @SerializedName("QueryPref")
    private String queryPref;
    @SerializedName("TVRemark")
    private String tVRemark;
    @SerializedName("ForceMobile")
    private int forceMobile;
    @SerializedName("Barcode")
    private int barcode;
    @SerializedName("AP")
    private String[] aP;
    @SerializedName("AM")
    private String[] aM;
    @SerializedName("TSEP")
    private String pMStart;
    @SerializedName("PhoneQueue")
    private int phoneQueue;
    @SerializedName("TotalDisplay")
    private int totalDisplay;
    @SerializedName("QueueDisplayConf")
    private int queueDisplayConf;
    @SerializedName("TVDisplayConf")
    private int tVDisplayConf;
    @SerializedName("Bbox")
    private int bbox;
    @SerializedName("Mem")
    private int mem;
    @SerializedName("Services")
    private List<Integer> services = new ArrayList<>();
    @SerializedName("PopedomInfo")
    private List<Integer> popedomInfo = new ArrayList<>();
    @SerializedName("ShopVip")
    private int shopVip;
    @SerializedName("BookOP")
    private String bookOP;
    @SerializedName("BookVersion")
    private String bookVersion;
    @SerializedName("PrintType")
    private int printType;
    @SerializedName("Pause")
    private int pause;
    @SerializedName("Style")
    private int style;
    @SerializedName("Active")
    private String active;
    @SerializedName("Checkcode")
    private int checkcode;
    @SerializedName("OffQr")
    private String offQr;
    @SerializedName("ShopQr")
    private int shopQr;
    @SerializedName("shopWxQr")
    private String shopWxQr;
    @SerializedName("shopWxQrNotice")
    private String shopWxQrNotice;

    public String getSessionId() {
        return sessionId;
    }

    public String getShopId() {
        return shopId;
    }

    public Integer getMShopId() {
        return mShopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getUserId() {
        return userId;
    }

    public String getTel() {
        return tel;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public int getShopType() {
        return shopType;
    }

    public String getCallPrefix() {
        return callPrefix;
    }

    public String getCallWave() {
        return callWave;
    }

    public int getCallType() {
        return callType;
    }

    public int getDefineCallType() {
        return defineCallType;
    }

    public WaveItem[] getCD() {
        return cD;
    }

    public ShopInfo.Wave[] getWave() {
        return wave;
    }

    public String getCustVoice() {
        return custVoice;
    }

    public Queue[] getQueues() {
        return queues;
    }

    public String getQueueVersion() {
        return queueVersion;
    }

    public String[] getReserveNum() {
        return reserveNum;
    }

    public String[] getUnLuckN() {
        return unLuckN;
    }

    public ShopInfo.WaitDisc[] getWaitDiscount() {
        return waitDiscount;
    }

    public ShopInfo.WaitDisc2[] getNewWaitDis() {
        return newWaitDis;
    }

    public String[][] getSeat() {
        return seat;
    }

    public String getNowAD() {
        return nowAD;
    }

    public String getADNew() {
        return aDNew;
    }

    public String getAdInfo() {
        return adInfo;
    }

    public String getNotice() {
        return notice;
    }

    public String getOrderNotice() {
        return orderNotice;
    }

    public String getQR() {
        return qR;
    }

    public String getQLogo() {
        return qLogo;
    }

    public String getTopImg() {
        return topImg;
    }

    public String getRightImg() {
        return rightImg;
    }

    public String getDefineStyle() {
        return defineStyle;
    }

    public String getSpecify() {
        return specify;
    }

    public String getSpecifyMore() {
        return specifyMore;
    }

    public String getWxName() {
        return wxName;
    }

    public String getQueryPref() {
        return queryPref;
    }

    public String getTVRemark() {
        return tVRemark;
    }

    public int getForceMobile() {
        return forceMobile;
    }

    public int getBarcode() {
        return barcode;
    }

    public String[] getAP() {
        return aP;
    }

    public String[] getAM() {
        return aM;
    }

    public String getPMStart() {
        return pMStart;
    }

    public int getPhoneQueue() {
        return phoneQueue;
    }

    public int getTotalDisplay() {
        return totalDisplay;
    }

    public int getQueueDisplayConf() {
        return queueDisplayConf;
    }

    public int getTVDisplayConf() {
        return tVDisplayConf;
    }

    public int getBbox() {
        return bbox;
    }

    public int getMem() {
        return mem;
    }

    public List<Integer> getServices() {
        return services;
    }

    public List<Integer> getPopedomInfo() {
        return popedomInfo;
    }

    public int getShopVip() {
        return shopVip;
    }

    public String getBookOP() {
        return bookOP;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public int getPrintType() {
        return printType;
    }

    public int getPause() {
        return pause;
    }

    public int getStyle() {
        return style;
    }

    public String getActive() {
        return active;
    }

    public int getCheckcode() {
        return checkcode;
    }

    public String getOffQr() {
        return offQr;
    }

    public int getShopQr() {
        return shopQr;
    }

    public String getShopWxQr() {
        return shopWxQr;
    }

    public String getShopWxQrNotice() {
        return shopWxQrNotice;
    }
}
