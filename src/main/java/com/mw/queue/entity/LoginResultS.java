/*
 * Carries a shop's login reply: session, shop identity, server time, display texts and images,
 * call-voice settings, print options, feature switches and the current queues. Gson fills most
 * fields from the JSON keys in the @SerializedName annotations. The public constructors build
 * replies locally instead: two of them carry an error code and message, and the widest one builds
 * a successful login. Some fields start from non-default values, such as seatEnabled,
 * isShowEditCustomDialog and adInfo.
 */
package com.mw.queue.entity;

import com.google.gson.annotations.SerializedName;
import com.mw.tools.constants.Result;

import java.io.Serializable;

public class LoginResultS implements Serializable {
    /**
     * A fixed value, so Java serialisation treats this class as the same version for as long as
     * its fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Each public constructor sets this from the error code it is given, and getError returns it.
     */
    private Result error;
    @SerializedName("SessionID")
    private String session;

    @SerializedName("ShopName")
    private String shop_name;
    @SerializedName("now")
    private String servertime;
    @SerializedName("ShopID")
    private String shop_id;
    /**
     * These are plain JSON fields kept apart from error. None of the constructors sets errno or
     * errmsg.
     */
    public int errno;

    public String errmsg;

    public String shopLogo;
    @SerializedName("CallWave")
    public String callTail;
    @SerializedName("CallPrefix")
    public String callPref;
    /**
     * Gson reads the key "userId" and also accepts "UserID" as an alternate name.
     */
    @SerializedName(alternate = "UserID", value = "userId")
    public String userId;
    @SerializedName("Tel")
    public String telphone;
    @SerializedName("NowAD")
    public String nowAd;
    public String Start;
    public String End;
    public String QueueVersion;
    public String[][] Seat;
    public int Total;
    public int shopType;

    @SerializedName("QLogo")
    public String logoImgUrl;
    @SerializedName("TopImg")
    public String topImgUrl;
    @SerializedName("RightImg")
    public String rightImgUrl;
    @SerializedName("AD")
    public String shopAd;

    // 计数器相关
    @SerializedName("define_call_type")
    public int callNumType = 0;
    /**
     * Starts as an empty string rather than null, so the value is "" when the key is absent.
     */
    @SerializedName("AppNewAD")
    public String adInfo = "";

    //模板
    @SerializedName("DefineStyle")
    public String templateUrl;

    @SerializedName("isbooking")
    public boolean bBooking;
    @SerializedName("Specify")
    public String specify;
    @SerializedName("SpecifyMore")
    public String specifyMore;


    @SerializedName("putoffCount")
    public int putoffCount;         //顺延次数限制
    @SerializedName("putoffEnable")
    public int putoffEnable;        //是否可以顺延

    @SerializedName("AMStart")
    public String amstart;

    @SerializedName("ForceMobile")
    public int inputMobNo;

    @SerializedName("TSEP")
    public String pmstart;

    @SerializedName("shopWxQr")
    public String shopWxQr;
    @SerializedName("shopWxQrNotice")
    public String shopWxQrNotice;

    @SerializedName("isDefaultPmStart")
    public boolean isDefaultPmStart;

    /**
     * seatEnabled defaults to true, so a missing key counts as enabled.
     */
    @SerializedName("seat_enabled")
    public boolean seatEnabled = true;

    @SerializedName("is_show_edit_custom_dialog")
    public boolean isShowEditCustomDialog = true;


    //是否取号支持会员登录
    @SerializedName("Mem")
    public boolean bMem;

    @SerializedName("groupInfo")
    public String groupInfo;

    @SerializedName("WaitDiscount")
    public ShopInfo.WaitDisc[] wait_disc;//等位折扣

    /**
     * This field has no annotation, so with default naming it fills only from a key spelled
     * exactly like the field.
     */
    public SeatDisc[] seatDiscs;

    @SerializedName("seat_print_order_enabled")
    public boolean seatPrintOrderEnabled;//分桌排队小票是否打印点餐二维码

    @SerializedName("seat_print_disc_enabled")
    public boolean seatPrintDiscEnabled;//是否开启分桌排队小票打印折扣信息

    @SerializedName("JSON_ENABLE_OPMSG")
    public boolean bOpMsgEn;

    @SerializedName("que_name_show_type")    //排队单类型
    public int queNameShowType;

    //云印相关
    @SerializedName("PrintType")
    public int printway;//云印方式，0-不开启云印

    @SerializedName("Style")
    public int printstyle;//1720表示1592款式小票的显示，1721表示1591款式小票的显示

    @SerializedName("Wave")
    public ShopInfo.Wave[] custWave;

    @SerializedName("CustVoice")
    public String custWaveZip;

    @SerializedName("CD")
    public ShopInfo.Wave[] callWave;

    @SerializedName("CallType")
    public int callType;

    @SerializedName("offQr")
    public String offQr;   //扫码下单渗透

    @SerializedName("Bbox")
    public int Bbox;//排队容量  200、300、500、1000、1500、3000、5000;

    @SerializedName("BookVersion")
    public String bookVersion;

    /**
     * A boxed Boolean, so it is null when the key is absent, unlike the primitive flags, which
     * default to false.
     */
    @SerializedName("YdEn")
    public Boolean bYdEn;

    @SerializedName("OrderNotice")
    public String ordernotice;

    public int callCount;//正在等待叫号的人数  只有点餐排队联动的时候有用

    @SerializedName("OrderEn")
    public boolean bOrderEn;

    @SerializedName("PayEn")
    public boolean bPayEn;//移动端混合支付开关   false 不支持  true 支持

    @SerializedName("BookEn")
    public boolean bBookEn;//移动端使用预约功能

    @SerializedName("QueueEn")
    public boolean bQueueEn;//移动端使用排队功能

    @SerializedName("DishEn")
    public boolean bDishEn;//移动端使用点餐功能

    @SerializedName("CouponEn")
    public boolean bCouponEn;

    @SerializedName("CashEn")
    public boolean bCashEn;

    @SerializedName("PauseMobleEn")
    public boolean bPauseEn;

    public boolean PauseMobleStatus;

    @SerializedName("PreOrderEn")
    public boolean bPreOrderEn;

    @SerializedName("Queues")
    public Queue[] queues;

    @SerializedName("ServerIp")
    public String serverIp;

    @SerializedName("QR")
    public String QRBase;

    @SerializedName("PhoneBox")
    public boolean bPhoneBoxEn;

    @SerializedName("PhoneBoxIp")
    public String phoneBoxIp;

    @SerializedName("active")
    public String qrActive;

    @SerializedName("Notice")
    public String Notice;

    /**
     * Not annotated. The widest constructor sets it, and getQueueListSlave returns it.
     */
    public QueueListSlave queueListSlave;//点餐排队联动的数据
    @SerializedName("BookingQueid")
    public String bookingQueid;//点餐排队联动的时候返回的排队id  注意：
    // 此为预约排队id 专属！！排队绑定点餐

    @SerializedName("isHideVip")
    public boolean isHideVip = false;

    public String getShopName() {
        return shop_name;
    }

    public String getShopID() {
        return shop_id;
    }

    /**
     * Returns the server time string as received, without parsing it.
     */
    public String getTime() {
        return servertime;
    }


    /**
     * Gson can call this no-argument constructor, so the field initialisers still apply to keys
     * missing from the JSON.
     */
    private LoginResultS() {
    }

    /**
     * Builds an error reply that also carries a shop name. Session and shop id stay null.
     */
    public LoginResultS(int errand, String msg, String name) {
        error = new Result(errand, msg);
        shop_name = name;
    }

    /**
     * Builds an error-only reply. Every other field keeps its Java default or its initialiser
     * value.
     */
    public LoginResultS(int errand, String msg) {
        error = new Result(errand, msg);
    }

    /**
     * Builds a local success reply whose error holds only the code. pWave and dWave are stored as
     * custWave and callWave, and the arrays are kept as the same references.
     */
    public LoginResultS(int errand, String session, String shop_id, String shop_name, String S_Time, ShopInfo.Wave[] pWave, ShopInfo.Wave[] dWave, QueueListSlave queueListSlave) {
        error = new Result(errand);
        this.session = session;
        this.shop_name = shop_name;
        this.queueListSlave = queueListSlave;
        servertime = S_Time;
        this.shop_id = shop_id;
        custWave = pWave;
        callWave = dWave;
    }

    public Result getError() {
        return error;
    }

    public String getSessionID() {
        return session;
    }

    public QueueListSlave getQueueListSlave() {
        return queueListSlave;
    }
}
