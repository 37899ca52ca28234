/*
 * Turns a LoginResponse from the server, or a cached LoginResultS, into a ShopInfo, and serializes
 * a ShopInfo back into JSON strings. toShopInfo decodes the response: it Base64-decodes several
 * text fields as GB2312, derives single-line copies, fills default AM and PM start times, and sets
 * most feature flags through hasFeature, which needs a service code in both the services list and
 * the popedom list. fromLoginResult instead copies already-built fields one by one. The three
 * to*Message methods read the resulting ShopInfo plus some global state and preferences. Each
 * returns a full message when errno is 0, a short error message otherwise, or an empty string if
 * building the JSON fails.
 */
package com.veldatra.login.model.response;

import android.text.TextUtils;

import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.google.gson.Gson;
import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.entity.APMQueue;
import com.mw.queue.entity.LoginResultS;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.QueueList;
import com.mw.queue.entity.SeatDisc;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.util.SeatDiscParser;
import com.mw.queue.util.SerializedFileStore;
import com.mw.queue.util.TextUtil;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.AppContext;
import com.mw.tools.PrefUtils;

import android.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPrefs;
import unnamed.QueueGlobal;

/**
 * Holds only static helpers and no fields, so every call builds a fresh object or string and calls
 * share nothing except the global state and preferences they read or write.
 */
public class ShopInfoConverter {
    /**
     * Builds one Wave per entry of the response's CD array, keeping its order and length; only
     * name and path come from each item, while the other text arguments are empty and the flag is
     * false. An empty CD array gives an empty result. toShopInfo stores this in callWave, which
     * both the login and status messages emit under the CD key.
     */
    public static ShopInfo.Wave[] toWaveArray(LoginResponse responseBean) {
        WaveItem[] cdArr = responseBean.getCD();
        ShopInfo.Wave[] callWave = new ShopInfo.Wave[cdArr.length];
        for (int i = 0; i < cdArr.length; i++) {
            WaveItem cd = cdArr[i];
            callWave[i] = new ShopInfo.Wave("", cd.getName(), cd.getPath(), false, "", "");
        }
        return callWave;
    }

    /**
     * Packs the response's queues, reserve number, UnLuckN value, call prefix and call wave into a
     * QueueList, then sets the list's version from the response's queue version.
     */
    public static QueueList buildQueueList(LoginResponse responseBean) {
        QueueList queueList = new QueueList(responseBean.getQueues(),
                responseBean.getReserveNum(),
                responseBean.getUnLuckN(),
                responseBean.getCallPrefix(),
                responseBean.getCallWave());
        queueList.setVer(responseBean.getQueueVersion());
        return queueList;
    }

    /**
     * True only when the code appears in both lists, so a service the shop has but is not granted
     * stays off. Example: services [1, 6] and popedom [1] give true for 1 and false for 6.
     */
    public static boolean hasFeature(LoginResponse responseBean, int service) {
        return responseBean.getServices().contains(service) && responseBean.getPopedomInfo().contains(service);
    }

    /**
     * Maps the response onto a new ShopInfo; order matters where a later step reads a field set
     * earlier: specifyMore before specifySingleLine, adNew before adNewSingleLine, and bQueueEn
     * before the print style check. Setting Bbox to 1 also writes the LogNeedZip preference as a
     * side effect.
     */
    public static ShopInfo toShopInfo(LoginResponse responseBean) {
        ShopInfo shopInfo = new ShopInfo();
        shopInfo.shop_id = responseBean.getShopId();
        // Concatenating with an empty string turns the returned value into its text form for the
        // string field.
        shopInfo.mShop_id = responseBean.getMShopId() + "";
        shopInfo.shop_name = responseBean.getShopName();
        shopInfo.telphone = responseBean.getTel();
        shopInfo.callPref = responseBean.getCallPrefix();
        shopInfo.shopLogo = responseBean.getShopLogo();
        shopInfo.shopType = responseBean.getShopType();
        shopInfo.callTail = responseBean.getCallWave();
        shopInfo.custWave = responseBean.getWave();
        shopInfo.wait_disc = responseBean.getWaitDiscount();
        shopInfo.wait_disc2 = responseBean.getNewWaitDis();
        shopInfo.seatDiscs = SeatDiscParser.parseSeatDiscs(responseBean.getSeat());
        shopInfo.nowAd = responseBean.getNowAD();
        shopInfo.Notice = responseBean.getNotice();
        shopInfo.QRBase = responseBean.getQR();
        // PhoneQueue must be exactly 1 to enable phone queueing, while each of the three display
        // settings below hides its number only when it is exactly 0; for example, TotalDisplay 2
        // leaves bHideTotal false.
        shopInfo.bEnablePhone = responseBean.getPhoneQueue() == 1;
        shopInfo.bHideTotal = responseBean.getTotalDisplay() == 0;
        shopInfo.bHideWaitN = responseBean.getQueueDisplayConf() == 0;
        shopInfo.bHideWaitNOnTV = responseBean.getTVDisplayConf() == 0;
        shopInfo.LogoUrl = responseBean.getQLogo();
        shopInfo.custWaveZip = responseBean.getCustVoice();
        shopInfo.sessionId = responseBean.getSessionId();
        shopInfo.ordernotice = responseBean.getOrderNotice();
        shopInfo.specify = responseBean.getSpecify();
        // The extended specification arrives Base64-encoded with GB2312 text. A null or empty
        // value leaves specifyMore untouched here, and a decode or charset failure is logged and
        // also leaves it untouched.
        String nb = responseBean.getSpecifyMore();
        if (nb != null && nb.length() > 0) {
            try {
                byte[] data = Base64.decode(nb, Base64.DEFAULT);
                shopInfo.specifyMore = new String(data, "GB2312");
            } catch (Exception ex) {
                LoggerGlobal.getLogger().e(ex);
            }
        }

        // Starting from an empty string keeps specifySingleLine non-null even when there is no
        // specifyMore.
        shopInfo.specifySingleLine = "";
        if (shopInfo.specifyMore != null && shopInfo.specifyMore.length() > 0) {
            // Each CR and each LF becomes one space, so a CRLF pair becomes two spaces; HTML tags
            // are stripped only after that.
            shopInfo.specifySingleLine = shopInfo.specifyMore.replace('\r', ' ').replace('\n', ' ');
            shopInfo.specifySingleLine = TextUtil.stripHtmlTags(shopInfo.specifySingleLine);
        }

        // The new ad text uses the same Base64 plus GB2312 decoding, with failures logged and
        // adNew left unset.
        String tmp = responseBean.getADNew();
        if (tmp != null && tmp.length() > 0) {
            try {
                byte[] data1 = Base64.decode(tmp, Base64.DEFAULT);
                shopInfo.adNew = new String(data1, "GB2312");
            } catch (Exception ex) {
                LoggerGlobal.getLogger().e(ex);
            }
        }

        // adInfo is decoded the same way, with TextUtils.isEmpty covering both null and empty
        // input; unlike adNew it gets no single-line copy.
        if (!TextUtils.isEmpty(responseBean.getAdInfo())) {
            try {
                byte[] data1 = Base64.decode(responseBean.getAdInfo(), Base64.DEFAULT);
                shopInfo.adInfo = new String(data1, "GB2312");
            } catch (Exception ex) {
                LoggerGlobal.getLogger().e(ex);
            }
        }


        // adNewSingleLine only has its line breaks replaced; unlike specifySingleLine, HTML tags
        // are kept.
        shopInfo.adNewSingleLine = "";
        if (shopInfo.adNew != null && shopInfo.adNew.length() > 0) {
            shopInfo.adNewSingleLine = shopInfo.adNew.replace('\r', ' ').replace('\n', ' ');
        }

        shopInfo.wxname = responseBean.getWxName();
        shopInfo.queryPref = responseBean.getQueryPref();

        shopInfo.tvRemark = responseBean.getTVRemark();
        shopInfo.inputMobNo = responseBean.getForceMobile();

        shopInfo.bBarcode = responseBean.getBarcode() == 1;

        shopInfo.NowAPs = responseBean.getAP();

        // The AM range is used only when the response array has at least two entries, first the
        // start and then the end. With null, empty or a single entry, the start stays 10:00:00 and
        // the end stays empty. Entries after the second are ignored.
        String amStart = "10:00:00";        // default time
        String amEnd = "";

        String amJson[] = responseBean.getAM();
        if (amJson != null && amJson.length > 1) {
            amStart = amJson[0];
            amEnd = amJson[1];
        }

        shopInfo.amstart = amStart;
        shopInfo.amEnd = amEnd;

        // A null or empty PM start falls back to 15:00:00 and marks isDefaultPmStart. Both message
        // builders send that flag as 1 or 0, so readers can tell the fallback from a value the
        // server really sent.
        boolean isDefaultPmStart = false;
        String tsep = responseBean.getPMStart();
        if (tsep == null || tsep.equals("")) {
            tsep = "15:00:00";
            isDefaultPmStart = true;        // indicate pm start is not appeared in resp body
        }
        shopInfo.pmstart = tsep;
        shopInfo.isDefaultPmStart = isDefaultPmStart;

        shopInfo.callWave = toWaveArray(responseBean);
        shopInfo.ResvNum = responseBean.getReserveNum();
        shopInfo.unLukyNum = responseBean.getUnLuckN();

        // Only Bbox 1 touches the preference, and it sets LogNeedZip to true; no other value here
        // clears it again.
        shopInfo.Bbox = responseBean.getBbox();
        if (shopInfo.Bbox == 1) {
            PrefUtils.putPref("LogNeedZip", true);
        }

        // Each feature flag from here on that calls hasFeature needs its numeric service code in
        // both the services and popedom lists.
        shopInfo.bBookEn = hasFeature(responseBean, 6);

        // Membership comes straight from Mem being exactly 1. The country check must stay after
        // this line, because it forces the flag to false for HK and TW whatever the response says.
        shopInfo.bMemEn = responseBean.getMem() == 1;

        if ("HK".equals(QueueGlobal.country) || "TW".equals(QueueGlobal.country)) {
            shopInfo.bMemEn = false;
        }

        shopInfo.bOrderEn = hasFeature(responseBean, 10);

        shopInfo.bQueueEn = hasFeature(responseBean, 1);

        shopInfo.bPayEn = hasFeature(responseBean, 8);

        shopInfo.bCouponEn = hasFeature(responseBean, 12);

        shopInfo.bMemberEn = hasFeature(responseBean, 17);

        shopInfo.bCashEn = hasFeature(responseBean, 13);

        shopInfo.bYiDingEn = hasFeature(responseBean, 43);

        // The VIP flag comes straight from ShopVip being exactly 1 and bypasses the permission
        // check that hasFeature does.
        shopInfo.bShopVip = responseBean.getShopVip() == 1;

        shopInfo.bDanmuEn = hasFeature(responseBean, 14);

        shopInfo.bookLastOp = responseBean.getBookOP();
        shopInfo.callway = responseBean.getCallType();
        shopInfo.printway = responseBean.getPrintType();

        // pause is enabled only when the flag is 1
        shopInfo.bPauseEn = responseBean.getPause() == 1;
        shopInfo.printstyle = responseBean.getStyle();
        // On a device for which WeiposImpl.IsWeiposDevice returns true, the print style is reset
        // to 0 when queueing is disabled. This reads bQueueEn, so it must run after that flag is
        // set above.
        if (WeiposImpl.IsWeiposDevice() && !shopInfo.bQueueEn) {
            shopInfo.printstyle = 0;
        }

        shopInfo.topImgUrl = responseBean.getTopImg();
        shopInfo.rightImgUrl = responseBean.getRightImg();
        shopInfo.templateUrl = responseBean.getDefineStyle();

        shopInfo.bookVersion = responseBean.getBookVersion();

        shopInfo.qractive = responseBean.getActive();
        shopInfo.checkcode = responseBean.getCheckcode();
        shopInfo.offqr = responseBean.getOffQr();

        shopInfo.customQr = responseBean.getShopQr();

        shopInfo.bDishEn = hasFeature(responseBean, 2);
        shopInfo.bPreOrderEn = hasFeature(responseBean, 15);
        shopInfo.shopWxQr = responseBean.getShopWxQr();
        shopInfo.shopWxQrNotice = responseBean.getShopWxQrNotice();
        shopInfo.callNumType = responseBean.getDefineCallType();
        shopInfo.userId = responseBean.getUserId();

        return shopInfo;
    }

    /**
     * Rebuilds a ShopInfo from a LoginResultS by copying fields directly, with no decoding or
     * defaulting. Fields that are not copied here, such as nowAd, tvRemark, wait_disc2, bDishEn,
     * bShopVip and userId, keep whatever new ShopInfo() gives them. It also sets fields that
     * toShopInfo never sets, such as phoneBoxIp, serverIp, bOpMsgEn, bookingQueid and bBooking.
     */
    public static ShopInfo fromLoginResult(LoginResultS r) {
        ShopInfo i = new ShopInfo();

        i.shop_id = r.getShopID();
        i.sessionId = r.getSessionID();
        i.shop_name = r.getShopName();
        i.QRBase = r.QRBase;
        i.custWave = r.custWave;
        i.wait_disc = r.wait_disc;
        i.callWave = r.callWave;

        i.ordernotice = r.ordernotice;
        i.Notice = r.Notice;
        i.adNew = r.shopAd;
        i.specify = r.specify;
        i.specifyMore = r.specifyMore;
        i.telphone = r.telphone;
        i.LogoUrl = r.logoImgUrl;
        i.topImgUrl = r.topImgUrl;
        i.rightImgUrl = r.rightImgUrl;

        i.pmstart = r.pmstart;
        i.amstart = r.amstart;
        i.seatDiscs = r.seatDiscs;
        i.isDefaultPmStart = r.isDefaultPmStart;

        i.printstyle = r.printstyle;
        i.printway = r.printway;

        i.bMemEn = r.bMem;
        i.bBookEn = r.bBookEn;
        i.bPayEn = r.bPayEn;
        i.bCouponEn = r.bCouponEn;
        i.bCashEn = r.bCashEn;

        i.bookVersion = r.bookVersion;

        i.bQueueEn = r.bQueueEn;
        i.bPauseEn = r.bPauseEn;
        i.bPhoneBoxEn = r.bPhoneBoxEn;
        // bYdEn is a boxed Boolean here, so null is mapped to false instead of being unboxed.
        i.bYiDingEn = r.bYdEn == null ? false : r.bYdEn;

        i.phoneBoxIp = r.phoneBoxIp;

        i.callPref = r.callPref;
        i.callTail = r.callTail;
        i.callway = r.callType;
        i.custWaveZip = r.custWaveZip;

        i.serverIp = r.serverIp;
        i.bOpMsgEn = r.bOpMsgEn;

        i.bPreOrderEn = r.bPreOrderEn;
        i.shopWxQr = r.shopWxQr;
        i.shopWxQrNotice = r.shopWxQrNotice;
        i.templateUrl = r.templateUrl;
        i.callNumType = r.callNumType;
        i.adInfo = r.adInfo;
        i.qractive = r.qrActive;
        i.bookingQueid = r.bookingQueid;
        i.bBooking = r.bBooking;

        i.bOrderEn = r.bOrderEn;

        i.inputMobNo = r.inputMobNo;
        i.offqr = r.offQr;
        i.shopLogo = r.shopLogo;
        i.shopType = r.shopType;
        i.Bbox = r.Bbox;

        return i;
    }

    /**
     * Builds the login reply as a JSON string. When errno is 0, shopInfo, queue, custWave and
     * callWave must all be non-null, because they are read or looped over without checks. netMode
     * and printer are copied into the message unchanged.
     */
    public static String toLoginMessage(ShopInfo shopInfo, int errno, Queue queue[],
                                        int netMode, int printer) {
        JSONObject msg = new JSONObject();

        try {
            msg.put("MsgType", 4);
            msg.put("errno", errno);

            // For a non-zero errno only MsgType, errno and a fixed errmsg text are written, and
            // shopInfo and queue are not read at all, so they may be null.
            if (errno == 0) {
                msg.put("SessionID", shopInfo.sessionId);
                msg.put("ShopID", shopInfo.shop_id);
                msg.put("ShopName", shopInfo.shop_name);
                // Tel, AD and Notice go through ShopInfo getters rather than raw fields, unlike
                // most neighbouring keys.
                msg.put("Tel", shopInfo.getShopTel());
                msg.put("AD", shopInfo.getShopAD());
                msg.put("NowAD", shopInfo.nowAd);
                msg.put("AppNewAD", shopInfo.adInfo);
                msg.put("Specify", shopInfo.specify);
                msg.put("SpecifyMore", shopInfo.specifyMore);
                msg.put("TVRemark", shopInfo.tvRemark);
                msg.put("Notice", shopInfo.getShopNotice());
                msg.put("OrderNotice", shopInfo.ordernotice);
                msg.put("QR", shopInfo.QRBase);
                msg.put("QLogo", shopInfo.LogoUrl);
                msg.put("TopImg", shopInfo.topImgUrl);
                msg.put("RightImg", shopInfo.rightImgUrl);
                msg.put("ForceMobile", shopInfo.inputMobNo);
                msg.put("PhoneQueue", shopInfo.bEnablePhone ? 1 : 0);
                msg.put("active", shopInfo.qractive);
                msg.put("CallPrefix", shopInfo.callPref);
                msg.put("CallWave", shopInfo.callTail);
                msg.put("CustVoice", shopInfo.custWaveZip);
                msg.put("PrintType", shopInfo.printway);
                msg.put("Bbox", shopInfo.Bbox);
                msg.put("Style", shopInfo.printstyle);
                msg.put("DefineStyle", shopInfo.templateUrl);
                msg.put("offQr", shopInfo.offqr);
                msg.put("PayEn", shopInfo.bPayEn ? 1 : 0);
                msg.put("DishEn", shopInfo.bDishEn ? 1 : 0);
                msg.put("define_call_type", shopInfo.callNumType);
                // call_times comes from the global call counter, not from shopInfo.
                msg.put("call_times", QueueGlobal.getCallCount());

                msg.put("TSEP", shopInfo.pmstart);
                msg.put("AMStart", shopInfo.amstart);
                msg.put("isDefaultPmStart", shopInfo.isDefaultPmStart ? 1 : 0);
                msg.put("NetMode", netMode);
                msg.put("Printer", printer);
                msg.put("CallType", shopInfo.callway);
                msg.put("OrderEn", shopInfo.bOrderEn ? 1 : 0);

                // Each queue becomes an object with seven keys; the status message sends a longer
                // form of the same entries.
                JSONArray jsonQueues = new JSONArray();
                for (int i = 0; i < queue.length; i++) {
                    JSONObject jsonQueue = new JSONObject();
                    jsonQueue.put("Name", queue[i].quename);
                    jsonQueue.put("ID", queue[i].queid);
                    jsonQueue.put("Min", queue[i].min);
                    jsonQueue.put("Max", queue[i].max);
                    jsonQueue.put("VIP", queue[i].vip);
                    jsonQueue.put("Prefix", queue[i].prefix);
                    jsonQueue.put("call_voice", queue[i].callEndVoiceUrl);
                    jsonQueues.put(jsonQueue);
                }
                msg.put("Queues", jsonQueues);

                // wait_disc2 is only filled by toShopInfo, so a ShopInfo from fromLoginResult may
                // hold null here; that case sends an empty NewWaitDis array instead of failing.
                JSONArray jsonDisc = new JSONArray();
                if (shopInfo.wait_disc2 != null) {
                    for (ShopInfo.WaitDisc2 waitDisc2 : shopInfo.wait_disc2) {
                        JSONObject jobj = new JSONObject();
                        jobj.put("Wait", waitDisc2.wait);
                        jobj.put("QueueID", waitDisc2.queid);
                        jobj.put("Desc", waitDisc2.description);
                        jobj.put("PhoneNeed", waitDisc2.mobile);
                        jsonDisc.put(jobj);
                    }
                }
                msg.put("NewWaitDis", jsonDisc);

                JSONArray jsonWave = new JSONArray();
                // Custom waves report AutoPlay through getAuto(), while the status message reads
                // the raw auto field.
                for (ShopInfo.Wave o : shopInfo.custWave) {
                    JSONObject jobj = new JSONObject();
                    jobj.put("Name", o.name);
                    jobj.put("Wave", o.path);
                    jobj.put("AutoPlay", o.getAuto());
                    jsonWave.put(jobj);
                }
                msg.put("Wave", jsonWave);

                // Call waves go under CD with their path keyed as Url, while custom waves above
                // use the key Wave.
                JSONArray jsonCallWave = new JSONArray();
                for (ShopInfo.Wave w : shopInfo.callWave) {
                    JSONObject jobj = new JSONObject();
                    jobj.put("Name", w.name);
                    jobj.put("Url", w.path);
                    jsonCallWave.put(jobj);
                }
                msg.put("CD", jsonCallWave);
            } else {
                msg.put("errmsg", "用户名不存在！");
            }
        } catch (JSONException e) {
            // Any JSONException drops the partial message: the stack trace is printed and an empty
            // string is returned, so callers must treat an empty result as failure.
            e.printStackTrace();
            return "";
        }
        return msg.toString();
    }

    /**
     * Builds the fuller status reply. queueVersion, s_start, s_end and s_total are copied in
     * unchanged. Besides shopInfo it reads QueueGlobal, AppPrefs, PrefUtils and a serialized
     * APMQueue, so its output depends on current app state as well as the arguments. When errno is
     * 0, wait_disc, custWave, callWave and queue must be non-null.
     */
    public static String toStatusMessage(ShopInfo shopInfo, int errno, Queue queue[],
                                         String queueVersion,
                                         String s_start, String s_end, int s_total) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("MsgType", 26);
            msg.put("errno", errno);

            if (errno == 0) {
                // now carries the current time formatted by TimeUtil at the moment the message is
                // built.
                msg.put("now", TimeUtil.formatNow());
                msg.put("SessionID", shopInfo.sessionId);
                msg.put("ShopID", shopInfo.shop_id);
                msg.put("ShopName", shopInfo.shop_name);
                msg.put("QR", shopInfo.QRBase);
                msg.put("shopWxQr", shopInfo.shopWxQr);
                msg.put("shopWxQrNotice", shopInfo.shopWxQrNotice);
                msg.put("PrintType", shopInfo.printway);
                msg.put("Bbox", shopInfo.Bbox);
                msg.put("Style", shopInfo.printstyle);
                msg.put("DefineStyle", shopInfo.templateUrl);

                msg.put("Tel", shopInfo.getShopTel());
                msg.put("AD", shopInfo.getShopAD());
                msg.put("AppNewAD", shopInfo.adInfo);
                msg.put("NowAD", shopInfo.nowAd);
                msg.put("Specify", shopInfo.specify);
                msg.put("SpecifyMore", shopInfo.specifyMore);
                msg.put("Notice", shopInfo.getShopNotice());
                msg.put("OrderNotice", shopInfo.ordernotice);
                msg.put("QLogo", shopInfo.LogoUrl);
                msg.put("TopImg", shopInfo.topImgUrl);
                msg.put("RightImg", shopInfo.rightImgUrl);

                msg.put("ForceMobile", shopInfo.inputMobNo);

                msg.put("CallPrefix", shopInfo.callPref);
                msg.put("CallWave", shopInfo.callTail);
                msg.put("CustVoice", shopInfo.custWaveZip);
                msg.put("CallType", shopInfo.callway);
                msg.put("offQr", shopInfo.offqr);

                // Each boolean feature flag is sent as 1 or 0.
                msg.put("Mem", shopInfo.bMemEn ? 1 : 0);
                msg.put("QueueEn", shopInfo.bQueueEn ? 1 : 0);
                msg.put("BookEn", shopInfo.bBookEn ? 1 : 0);
                msg.put("PayEn", shopInfo.bPayEn ? 1 : 0);
                msg.put("CashEn", shopInfo.bCashEn ? 1 : 0);
                msg.put("CouponEn", shopInfo.bCouponEn ? 1 : 0);
                msg.put("PreOrderEn", shopInfo.bPreOrderEn ? 1 : 0);
                msg.put("DishEn", shopInfo.bDishEn ? 1 : 0);
                msg.put("PauseMobleEn", shopInfo.bPauseEn ? 1 : 0);
                msg.put("OrderEn", shopInfo.bOrderEn ? 1 : 0);
                msg.put("YdEn", shopInfo.bYiDingEn ? 1 : 0);
                // PauseMobleStatus is present only when pause is enabled; the same daily check is
                // sent unconditionally as mobileTakeEn further down.
                if (shopInfo.bPauseEn) {
                    msg.put("PauseMobleStatus", AppPrefs.checkMobileSupportDaily() ? 1 : 0);
                }
                // Putting offQr again replaces the identical value written above, so the message
                // still holds a single offQr key.
                msg.put("offQr", shopInfo.offqr);
                msg.put("BookVersion", shopInfo.bookVersion);
                msg.put("active", shopInfo.qractive);
                // OpMsgEn and PhoneBoxIp are read from preferences, not from shopInfo.bOpMsgEn or
                // shopInfo.phoneBoxIp.
                msg.put("OpMsgEn", PrefUtils.getBoolean2("is_selftake", false) ? 1 : 0);
                msg.put("PhoneBoxIp", AppPrefs.getNetPhoneIp());
                msg.put("mobileTakeEn", AppPrefs.checkMobileSupportDaily() ? 1 : 0);
                msg.put("define_call_type", shopInfo.callNumType);
                msg.put("BookingQueid", shopInfo.getBookingQueid());
                msg.put("isbooking", QueueGlobal.isBooking() ? 1 : 0);
                msg.put("UserID", shopInfo.userId);
                msg.put("callCount", QueueGlobal.getCallCount());
                JSONArray jsonQueues = new JSONArray();
                // Each queue here gets twelve keys: the seven from the login message plus
                // StartNum, F, NameVoice, W and apmId, where apmId is the queue's groupId.
                for (int i = 0; i < queue.length; i++) {
                    JSONObject jsonQueue = new JSONObject();
                    jsonQueue.put("Name", queue[i].quename);
                    jsonQueue.put("ID", queue[i].queid);
                    jsonQueue.put("Min", queue[i].min);
                    jsonQueue.put("Max", queue[i].max);
                    jsonQueue.put("VIP", queue[i].vip);
                    jsonQueue.put("StartNum", queue[i].getNumbase());
                    jsonQueue.put("Prefix", queue[i].prefix);
                    jsonQueue.put("F", queue[i].format);
                    jsonQueue.put("NameVoice", queue[i].voicename);
                    jsonQueue.put("W", queue[i].waitn);
                    jsonQueue.put("call_voice", queue[i].callEndVoiceUrl);
                    jsonQueue.put("apmId", queue[i].groupId);
                    jsonQueues.put(jsonQueue);
                }
                msg.put("Queues", jsonQueues);
                msg.put("QueueVersion", queueVersion);

                msg.put("Start", s_start);
                msg.put("End", s_end);
                msg.put("Total", s_total);

                msg.put("TSEP", shopInfo.pmstart);
                msg.put("AMStart", shopInfo.amstart);
                msg.put("isDefaultPmStart", shopInfo.isDefaultPmStart ? 1 : 0);

                JSONArray jsonDisc = new JSONArray();
                // wait_disc has no null check, unlike wait_disc2 in the login message. Each entry
                // is written with lowercase keys such as waittime and description.
                for (int i = 0; i < shopInfo.wait_disc.length; i++) {
                    JSONObject jobj = new JSONObject();
                    jobj.put("id", shopInfo.wait_disc[i].id);
                    jobj.put("waittime", shopInfo.wait_disc[i].waittime);
                    jobj.put("description", shopInfo.wait_disc[i].description);
                    jobj.put("print", shopInfo.wait_disc[i].print);
                    jobj.put("AppOn", shopInfo.wait_disc[i].appOn);
                    jobj.put("tag", shopInfo.wait_disc[i].remark);
                    jsonDisc.put(jobj);
                }
                msg.put("WaitDisc", jsonDisc);

                JSONArray jsonNewDisc = new JSONArray();
                // The same wait_disc entries are written a second time under WaitDiscount, this
                // time with capitalized keys such as Wait and Desc.
                for (int i = 0; i < shopInfo.wait_disc.length; i++) {
                    JSONObject jobj = new JSONObject();
                    jobj.put("ID", shopInfo.wait_disc[i].id);
                    jobj.put("Wait", shopInfo.wait_disc[i].waittime);
                    jobj.put("Desc", shopInfo.wait_disc[i].description);
                    jobj.put("Print", shopInfo.wait_disc[i].print);
                    jobj.put("AppOn", shopInfo.wait_disc[i].appOn);
                    jobj.put("Tag", shopInfo.wait_disc[i].remark);
                    jsonNewDisc.put(jobj);
                }
                msg.put("WaitDiscount", jsonNewDisc);

                JSONArray jsonWave = new JSONArray();
                // The status form of each custom wave adds Id and the startTime and endTime
                // window, and takes AutoPlay from the raw auto field.
                for (int i = 0; i < shopInfo.custWave.length; i++) {
                    JSONObject jobj = new JSONObject();
                    jobj.put("Id", shopInfo.custWave[i].id);
                    jobj.put("Name", shopInfo.custWave[i].name);
                    jobj.put("Wave", shopInfo.custWave[i].path);
                    jobj.put("AutoPlay", shopInfo.custWave[i].auto);
                    jobj.put("startTime", shopInfo.custWave[i].startTime);
                    jobj.put("endTime", shopInfo.custWave[i].endTime);
                    jsonWave.put(jobj);
                }
                msg.put("Wave", jsonWave);

                JSONArray jsonSeat = new JSONArray();
                // Each seat discount becomes a four-element array, not an object: start, end,
                // content and remark. Null seatDiscs gives an empty Seat array.
                if (shopInfo.seatDiscs != null) {
                    for (SeatDisc item : shopInfo.seatDiscs) {
                        JSONArray array = new JSONArray();
                        // substring(11) keeps everything from index 11 onward, so every start and
                        // end time must be at least 11 characters long.
                        array.put(item.startTime.substring(11));
                        array.put(item.endTime.substring(11));
                        array.put(item.discContent);
                        array.put(item.remark);
                        jsonSeat.put(array);
                    }
                }
                msg.put("Seat", jsonSeat);

                // These settings come from preferences with their own defaults: for example, seat
                // discounts and order printing count as on when unset, and wait printing and VIP
                // hiding count as off.
                msg.put("seat_enabled", (PrefUtils.getBoolean2("enable_seatDisc", true) ? 1 : 0));
                msg.put("seat_print_disc_enabled", (PrefUtils.getBoolean2("seat_print_wait", false) ? 1 : 0));
                msg.put("seat_print_order_enabled", (PrefUtils.getBoolean2("seat_print_order", true) ? 1 : 0));
                msg.put("is_show_edit_custom_dialog", (PrefUtils.getBoolean2("is_show_edit_custom_dialog", true) ? 1 : 0));
                msg.put("isHideVip", (PrefUtils.getBoolean2("is_hide_vip", false) ? 1 : 0));
                msg.put("que_name_show_type", PrefUtils.getInt2("que_name_show_type", 1));
                msg.put("putoffEnable", QueueGlobal.isPutoffEnabled() ? 1 : 0);
                msg.put("putoffCount", QueueGlobal.getPutoffCount());

                // queue group info, when grouping is enabled
                if (QueueGlobal.partEnabled) {
                    // Only when grouping is enabled and a stored APMQueue can be loaded, Gson
                    // serializes it to a JSON string. groupInfo is therefore a string inside the
                    // message, not a nested object, and readers must parse it again.
                    APMQueue apmQueue = (APMQueue) SerializedFileStore.loadObject(AppContext.getContext(), APMQueue.class.getName());
                    if (null != apmQueue) {
                        Gson gson = new Gson();
                        String groupInfos = gson.toJson(apmQueue);
                        msg.put("groupInfo", groupInfos);
                    }
                }

                JSONArray jsonCallWave = new JSONArray();
                for (ShopInfo.Wave o : shopInfo.callWave) {
                    JSONObject jobj = new JSONObject();
                    jobj.put("Name", o.name);
                    jobj.put("Url", o.path);
                    jsonCallWave.put(jobj);
                }
                msg.put("CD", jsonCallWave);
            } else {
                // The failure text here is a fixed message that differs from the one in the login
                // reply.
                msg.put("errmsg", "用户名或者密码错误！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return msg.toString();
    }

    /**
     * Builds a short online notice that carries only session, shop id, shop name and the queue
     * flag on success, or the fixed errmsg otherwise. On a JSONException it returns an empty
     * string, the same as the other builders.
     */
    public static String toOnlineMessage(ShopInfo shopInfo, int errno) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("MsgType", 47);
            msg.put("errno", errno);

            if (errno == 0) {
                msg.put("now", TimeUtil.formatNow());
                msg.put("SessionID", shopInfo.sessionId);
                msg.put("ShopID", shopInfo.shop_id);
                msg.put("ShopName", shopInfo.shop_name);

                // online is always 1 whenever errno is 0; nothing in shopInfo affects it.
                msg.put("online", 1);
                msg.put("QueueEn", shopInfo.bQueueEn ? 1 : 0);
            } else {
                msg.put("errmsg", "用户名或者密码错误！");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return msg.toString();
    }
}
