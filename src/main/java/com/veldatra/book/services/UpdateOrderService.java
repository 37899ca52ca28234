/*
 * Runs an Android background service whose worker thread loops every two seconds while the service
 * runs, handling four timed jobs: pulling the latest orders from the server, fetching booking base
 * data (desks, times, areas, operators, periods, remarks) when needed, posting pending
 * online-order callbacks, and writing buffered virtual contacts to the database. The jobs share
 * timestamp fields that public reset methods set to zero to force the next pass to run a job at
 * once. The order sync interval moves between 20 and 60 seconds depending on whether each request
 * succeeds. onCreate must run first, because it sets the static instance and builds the store,
 * contact map and Gson that every job uses.
 */
package com.veldatra.book.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mw.tools.AppContext;
import com.mw.tools.NetworkUtils;
import com.veldatra.book.entity.BooksPeriod;
import com.veldatra.book.entity.CallbackEntity;
import com.veldatra.book.entity.OrderBooksAreaEntity;
import com.veldatra.book.entity.OrderBooksDeskEntity;
import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.book.entity.OrderBooksOperatorEntity;
import com.veldatra.book.entity.OrderBooksRemarkEntity;
import com.veldatra.book.entity.OrderBooksTimeEntity;
import com.veldatra.book.entity.VirtualContactEntity;
import com.veldatra.login.entity.LoginSession;

import cn.raldelor.android.queue.log.LogHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.BooksPeriodUtil;
import unnamed.BookSyncChecker;
import unnamed.DateUtils;
import unnamed.RandomDigitsUtil;
import unnamed.HttpManager;
import unnamed.MessageCode;
import unnamed.OrderBooksDbManager;
import unnamed.OrderBooksParser;
import unnamed.OrderRefreshNotifier;
import unnamed.SignUtil;
import unnamed.SpUtil;

/**
 * Started-only service whose work all happens on SyncThread, apart from NotifyHandler messages.
 */
public class UpdateOrderService extends Service {

    /**
     * Used both as the starting sync interval and as the step it grows or shrinks by, so with the
     * 20 s and 60 s bounds the interval only ever holds 20, 40 or 60 seconds.
     */
    private static final long UPDATE_ALLSTATUS_DELAY = 20 * 1000; // 20秒更新一次

    /**
     * Minimum gap between flushes, measured from lastVirtualContactCleanTime;
     * resetVirtualContactTime sets that to zero so the next pass flushes regardless of this gap.
     */
    private static final long VIRTUAL_CONTACT_INTERVAL = 60 * 1000;// 虚拟号码保存1分钟同步一次

    /**
     * Pause at the end of every loop pass and after each failed callback request.
     */
    private static final long SLEEP_TIME = 2 * 1000;// 自动同步操作间隔 2秒钟

    private static final int MAX_UPDATE_INTERVAL = 60 * 1000; // 最长1分钟自动同步一次

    private static final int MIN_UPDATE_INTERVAL = 20 * 1000; // 最短20秒自动同步一次

    /**
     * Once base data is loaded, this many loop passes with both desk and time values at 0 trigger
     * another base-data request, e.g. 20 passes of at least 2 s each means at least about 40 s.
     */
    private static final int MAX_AUTOCHECK_COUNT = 20;// 自动检查预订设置的次数上限

    private static final int ONLINE_CALLBACK_INTERVAL = 60 * 1000;// 在线订单回调时间为1分钟一次

    /**
     * Set in onCreate and never cleared here, so the static accessors return null only before the
     * first onCreate.
     */
    private static UpdateOrderService instance;

    /**
     * Set by the worker thread itself on entry and exit; onCreate checks it so a second thread is
     * not started while one is looping.
     */
    private boolean threadRunning = false;

    /**
     * A string literal used as the monitor shared by addVirtualContact and flushVirtualContacts to
     * guard virtualContactMap.
     */
    private static final String VIRTUAL_CONTACT_LOCK = "virtualContact";

    /**
     * Zero makes the first loop pass send callbacks immediately.
     */
    private long lastCallbackTime = 0;// 最近一次回调时间

    // 最近一次同步的时间
    public static long lastUpdateTime = 0;

    // 同步的时间间隔，一开始20秒，根据网络情况调整，最长1分钟，最短20秒
    private long updateIntervalTime = UPDATE_ALLSTATUS_DELAY;

    /**
     * Starts true so the first pass fetches base data; cleared after a success or alreadyinit
     * reply, and set back to true when the server's version differs from the stored one.
     */
    private boolean needInitOrder = true;

    /**
     * Created in onCreate, so its messages run on the thread that called onCreate.
     */
    private NotifyHandler handler = null;

    /**
     * Pending contacts keyed by phone; entries leave the map only when flushVirtualContacts saves
     * them.
     */
    private HashMap<String, VirtualContactEntity> virtualContactMap = null;

    private HashMap<Integer, String> statusTexts = null;

    /**
     * Loop condition for SyncThread; onDestroy clears it so the thread stops after finishing its
     * current pass.
     */
    private boolean serviceRunning = true;

    private Intent syncBroadcastIntent = null;

    private OrderBooksDbManager orderStore = null;

    /**
     * Zero means the next loop pass flushes pending virtual contacts.
     */
    private long lastVirtualContactCleanTime = 0;

    private static final int NOTIFY_FLOAT_BTN = 10002;

    /**
     * This start value is replaced with 0 on the first pass, because needInitOrder starts true.
     */
    private int autoCheckCount = 21;

    private Gson gson = null;

    /**
     * Returns null until onCreate has run.
     */
    public static UpdateOrderService getInstance() {
        return instance;
    }

    public static boolean isInstanceNull() {
        return instance == null;
    }

    /**
     * Makes the next loop pass sync orders, since the gap from zero exceeds any interval.
     */
    public void resetUpdateTime() {
        lastUpdateTime = 0;
    }

    /**
     * Pushes the next order sync back by the full current interval.
     */
    public void markUpdateTime() {
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Makes the next loop pass send online-order callbacks.
     */
    public void resetCallbackTime() {
        lastCallbackTime = 0;
    }

    // 定时地将虚拟号码更新到数据库中
    private void flushVirtualContacts() {
        // Holding the lock for the whole flush means addVirtualContact waits until it ends.
        // Iterating a shallow copy lets entries be removed from the live map during the loop; each
        // is removed by its phone, which is the key addVirtualContact stored it under.
        synchronized (VIRTUAL_CONTACT_LOCK) {
            HashMap<String, VirtualContactEntity> cloneMap = (HashMap<String, VirtualContactEntity>) virtualContactMap
                    .clone();
            Iterator<Entry<String, VirtualContactEntity>> iterator = cloneMap
                    .entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, VirtualContactEntity> entry = iterator.next();
                VirtualContactEntity vc = entry.getValue();
                orderStore.saveVirtualContact(vc);
                if (virtualContactMap.containsKey(vc.getPhone())) {
                    virtualContactMap.remove(vc.getPhone());
                }
            }
        }
    }

    /**
     * Sends nothing while offline. For each stored callback it posts a signed request with the
     * order id; a reply whose log is success or repeatSuccess deletes the record, anything else
     * keeps it for the next run a minute later. It runs on the worker thread, so every failure
     * delays the loop by 2 s.
     */
    private void sendOnlineOrderCallbacks() {
        // 判断是否是联网模式
        Context context = com.mw.tools.AppContext.getContext();
        boolean isOnline = NetworkUtils.isNetworkConnected(context);
        LogHelper.info("addOnlineOrderRequest 是否是联网模式：" + isOnline);
        if (isOnline) {
            // 获取回调接口list
            ArrayList<CallbackEntity> list = OrderBooksDbManager.getInstance()
                    .getCallbacks();
            LogHelper.info("addOnlineOrderRequest 需要请求的list长度是："
                    + list.size());
            for (int i = 0; i < list.size(); i++) {
                boolean isNormal = true;
                CallbackEntity entity = list.get(i);
                LogHelper.info("addOnlineOrderRequest 需要请求的第" + i
                        + "个，callbackId=" + entity.getCallbackId() + "   orderId="
                        + entity.getOrderId());
                // Every request gets a fresh 6-digit nonce and a current timestamp, and the
                // signature is built from both; the same parameter block is built in
                // initOrderSetting and syncLatestOrders.
                HashMap<String, Object> map = new HashMap<String, Object>();
                String nonce = RandomDigitsUtil.randomDigits(6);
                String timeStamp = String.valueOf(System.currentTimeMillis());
                String sign = SignUtil.sign(timeStamp, nonce);
                map.put("signature", sign);
                map.put("timestamp", timeStamp);
                map.put("nonce", nonce);
                map.put("api", 1);
                map.put("appkey", AppConfig.accountName);
                map.put("sessionId", AppConfig.signKey);
                map.put("orderId", entity.getOrderId());
                LogHelper.info("线上订单回调 orderId=" + entity.getOrderId());
                String url = AppConfig.encrypt("orderCallback.htm");
                try {
                    LogHelper.info("addOnlineOrderRequest url = " + url);
                    String result = HttpManager.getInstance().postWithParams(
                            url, map);
                    LogHelper.info("addOnlineOrderRequest result = " + result);
                    // A null reply, a log other than the two success values, or a reply with no
                    // log key (thrown and caught below) all count as failure.
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result);
                        String log = jsonObject.getString("log");
                        if (log.equals("success") || log.equals("repeatSuccess")) {
                            isNormal = true;
                            LogHelper
                                    .info("addOnlineOrderRequest log 等于 success ");
                        } else {
                            isNormal = false;
                            LogHelper
                                    .info("addOnlineOrderRequest log 不等于 success ");
                        }
                    } else {
                        isNormal = false;
                    }
                } catch (Exception e) {
                    isNormal = false;
                    LogHelper.info("addOnlineOrderRequest 请求异常");
                }
                // Only a success removes the record, so a failed callback is retried in a later
                // run.
                if (isNormal) {
                    // 请求成功了，删除此条数据库
                    boolean deleteResult = OrderBooksDbManager.getInstance()
                            .deleteCallback(entity) > 0;
                    LogHelper.info("addOnlineOrderRequest  isNormal=true  deleteResult="
                            + deleteResult);
                } else {
                    LogHelper.info("addOnlineOrderRequest  isNormal=false");
                    // 请求失败，也需要等两秒钟，然后请求下一个
                    try {
                        Thread.sleep(SLEEP_TIME);
                    } catch (Exception ex) {

                    }
                }
            }
        }

    }

    /**
     * Runs only while logged in with a session id. It sends the stored book version, or an empty
     * one when BookSyncChecker asks for a reset, and lets parseBookResponse save any returned base
     * data. Failure codes leave needInitOrder true, so the loop calls this again on its next pass.
     */
    public void initOrderSetting() {
        if (LoginSession.isLoggedIn()
                && !TextUtils.isEmpty(LoginSession.getSessionId())) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            String nonce = RandomDigitsUtil.randomDigits(6);
            String timeStamp = String.valueOf(System.currentTimeMillis());
            String sign = SignUtil.sign(timeStamp, nonce);
            map.put("signature", sign);
            map.put("timestamp", timeStamp);
            map.put("nonce", nonce);
            map.put("api", 1);
            map.put("appkey", AppConfig.accountName);
            map.put("sessionId", AppConfig.signKey);
            // 检查是否需要重新同步数据
            boolean isCheckInit = BookSyncChecker.checkAndResetSync(this);
            if (isCheckInit) {
                // 需要重新设置同步数据，则需要将版本号清空
                AppPrefs.clearBookVersion();
                map.put("bookVersion", "");
            } else {
                String pre = AppPrefs.getBookVersion();
                map.put("bookVersion", pre);
            }

            // Starts as the error sentinel so a thrown request maps to code 1 in
            // parseBookResponse.
            String result = "error";
            try {
                String shopName = AppConfig.encrypt("initOrderNowBooks.htm");
                LogHelper
                        .info("BookVersion handlerInitOrderSetting 初始化备注   url="
                                + shopName);
                result = HttpManager.getInstance().postWithParams(shopName,
                        map);
                LogHelper
                        .info("BookVersion handlerInitOrderSetting 初始化备注   result="
                                + result.toString());
            } catch (Exception e) {
                result = "error";
            }
            String log = parseBookResponse(result);
            // Codes 1, 2 and 3 mean no usable reply or partial processing; nothing changes and the
            // request is retried later.
            if (log.equals("1") || log.equals("2") || log.equals("3")) {
                // error before log错误 log 没有解析或者 部分解析完

            } else {
                // The reply has the form log:toast, e.g. alreadyinit:ok splits to alreadyinit,
                // which clears needInitOrder without reloading anything.
                String[] logResult = log.split(":");
                // log 内容为 success 或 alreadyinit 时表示初始化完成
                String internalLog = logResult[0];
                // Base data has already been saved by parseBookResponse; resetting lastUpdateTime
                // makes the next pass sync orders against it, and the operator names are reloaded
                // from the new data.
                if (internalLog.equals("success")) {
                    needInitOrder = false;
                    if (!isInstanceNull())
                        UpdateOrderService.getInstance().resetUpdateTime();
                    if (!isInstanceNull())
                        UpdateOrderService.getInstance().reloadStatusMap();
                    EventBus.getDefault().post(new MessageCode(101));
                    LogHelper.info("handlerInitOrderSetting log=success");
                } else if (internalLog.equals("alreadyinit")) {
                    needInitOrder = false;
                    LogHelper.info("handlerInitOrderSetting log=alreadyinit");
                }
            }
        }
    }

    /**
     * 解析初始化备注：1为结果为空或出错，2为log解析失败，3为数据处理到一半失败，否则返回 log:toast
     */
    private String parseBookResponse(String result) {
        // The error sentinel or an empty reply gives code 1.
        if (result.equals("error") || TextUtils.isEmpty(result)) {
            return "1";
        }
        String log = "";
        String toast = "";
        JSONObject object;
        try {
            // A reply that is not JSON or lacks either log or toast gives code 2.
            object = new JSONObject(result.toString());
            log = object.getString("log");
            toast = object.getString("toast");
            LogHelper.info("log = " + log + "   toast=" + toast);
        } catch (Exception ex) {
            return "2";
        }
        try {
            // Only a success log is parsed and stored; any other log passes through as log:toast
            // with nothing saved.
            if (log.equals("success")) {
                // 开始解析数据
                JSONObject resultJson = object.getJSONObject("result");
                // 解析
                Gson gson = new Gson();
                ArrayList<OrderBooksDeskEntity> desks = OrderBooksParser
                        .parseDesks(gson, resultJson);
                ArrayList<OrderBooksTimeEntity> times = OrderBooksParser
                        .parseTimes(gson, resultJson);
                ArrayList<OrderBooksAreaEntity> areas = OrderBooksParser
                        .parseAreas(gson, resultJson);
                ArrayList<OrderBooksOperatorEntity> operators = OrderBooksParser
                        .parseOperators(gson, resultJson);
                ArrayList<BooksPeriod> periods = OrderBooksParser.parsePeriods(
                        gson, resultJson);
                ArrayList<OrderBooksRemarkEntity> remarks = OrderBooksParser
                        .parseRemarks(gson, resultJson);
                // optInt yields 0 when isDeposit is absent.
                int isDeposit = resultJson.optInt("isDeposit");
                SpUtil.put(com.mw.tools.AppContext.getContext(), "set",
                        "isDeposit", isDeposit);
                // 代客点单 离线点单优惠字段
                if (resultJson.has("bookConfig")) {
                    JSONObject daikeDesk = resultJson.getJSONObject("bookConfig");
                    // 折扣类型0折扣和1现额
                    String offlineDType = daikeDesk.getString("offlineDType");
                    int offlineDTypeValue = TextUtils.isEmpty(offlineDType) ? 0
                            : Integer.valueOf(offlineDType);
                    SpUtil.put(com.mw.tools.AppContext.getContext(), "set",
                            "offlineDType", offlineDTypeValue);
                    // 折扣值
                    String offlineDDef = daikeDesk.getString("offlineDDef");
                    float offlineDDefValue = TextUtils.isEmpty(offlineDDef) ? 0
                            : Float.valueOf(offlineDDef);
                    SpUtil.put(com.mw.tools.AppContext.getContext(), "set",
                            "offlineDDef", offlineDDefValue);
                    // 支持线上叠加离线折扣
                    String offlineDIsSum = daikeDesk.getString("offlineDIsSum");
                    int offlineDIsSumValue = TextUtils.isEmpty(offlineDIsSum) ? 0
                            : Integer.valueOf(offlineDIsSum);
                    SpUtil.put(com.mw.tools.AppContext.getContext(), "set",
                            "offlineDIsSum", offlineDIsSumValue);
                    // 人均消费
                    String offlineDPeople = daikeDesk.getString("offlineDPeople");
                    float offlineDPeopleValue = TextUtils
                            .isEmpty(offlineDPeople) ? 0 : Float
                            .valueOf(offlineDPeople);
                    SpUtil.put(com.mw.tools.AppContext.getContext(), "set",
                            "offlineDPeople", offlineDPeopleValue);
                    // 点单折扣
                    String offlineDOrder = daikeDesk.getString("offlineDOrder");
                    float offlineDOrderValue = TextUtils
                            .isEmpty(offlineDOrder) ? 0 : Float
                            .valueOf(offlineDOrder);
                    SpUtil.put(com.mw.tools.AppContext.getContext(), "set",
                            "offlineDOrder", offlineDOrderValue);
                }
                // This stored version is what syncLatestOrders compares with the server's version
                // to decide whether base data must be fetched again.
                String version = object.getString("version");
                LogHelper.info("LoginHostActivity version=" + version);
                AppPrefs.setBookVersion(version);
                // 保存数据
                OrderBooksDbManager.getInstance().saveBaseData(desks, remarks,
                        areas, times, operators, periods);
                // The period cache is cleared before loading so only the newly received periods
                // and desks remain in it.
                BooksPeriodUtil.clear();
                BooksPeriodUtil.load(periods, desks);
            }
        } catch (Exception ex) {
            return "3";
        }
        // E.g. log success with toast done returns success:done.
        return log + ":" + toast;
    }

    /**
     * Posts to the handler so the refresh notice runs on the handler's thread rather than the
     * caller's; the entity travels as the message object.
     */
    public void sendOrderMessage(OrderBooksEntity entity) {
        handler.obtainMessage(NOTIFY_FLOAT_BTN, entity).sendToTarget();
    }

    /**
     * Runs only when logged in and both the desk and time values equal 1. It requests orders
     * changed since the store's sync time with api 3, hands a successful list to handleOrderList,
     * and reports each outcome to adjustUpdateInterval.
     */
    private void syncLatestOrders() {
        DateUtils.getToday();
        boolean timeIsNeedUpdate = true;
        boolean isLogin = LoginSession.isLoggedIn();

        boolean hasDesk = (AppPrefs.getOrderDeskValue() == 1 ? true : false);
        boolean hasTime = (AppPrefs.getOrderTimeValue() == 1 ? true : false);
        LogHelper.info("timeIsNeedUpdate = " + timeIsNeedUpdate + "  isLogin="
                + isLogin + " hasDesk=" + hasDesk + "  hasTime=" + hasTime);
        if (timeIsNeedUpdate && isLogin && hasDesk && hasTime) {
            // 可以进行同步操作了
            // 请求的参数：syncTime 请求的api都是3的
            boolean isSuccess = false;
            String result = "error";
            HashMap<String, Object> map = new HashMap<String, Object>();
            String nonce = RandomDigitsUtil.randomDigits(6);
            String timeStamp = String.valueOf(System.currentTimeMillis());
            String sign = SignUtil.sign(timeStamp, nonce);
            map.put("signature", sign);
            map.put("timestamp", timeStamp);
            map.put("nonce", nonce);
            map.put("api", 3);
            map.put("appkey", AppConfig.accountName);
            map.put("sessionId", AppConfig.signKey);
            map.put("syncTime",
                    orderStore.getSyncTime());

            String shopName = AppConfig.getShopName();
            try {
                LogHelper
                        .info("自动同步最新订单数据  url=" + shopName);

                result = HttpManager.getInstance()
                        .postWithParams(shopName,
                                map);
                LogHelper.info("自动同步最新订单数据  result=" + result);
                // An empty reply counts as a failure and widens the interval.
                if (TextUtils.isEmpty(result)) {
                    onSyncResult(false);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String log = jsonObject.getString("log");
                        // Any parsable reply with a log key counts as success for interval
                        // purposes, including sessionNoavail. If later handling throws, the catch
                        // also reports failure, e.g. 40 goes to 20 and back to 40.
                        isSuccess = true;
                        onSyncResult(isSuccess);
                        if (log.equals("success")) {

                            // The order list is handled only when obres is present and equals
                            // success.
                            if (!jsonObject.isNull("obres")
                                    && jsonObject.getString("obres").equals(
                                    "success")) {
                                // 开始处理list
                                handleOrderList(jsonObject);
                            }
                            if (!jsonObject.isNull("version")) {
                                String bookVersion = jsonObject
                                        .getString("version");
                                LogHelper
                                        .info("BookVersion 本地的bookVersion="
                                                + AppPrefs.getBookVersion()
                                                + "   网上的bookVersion="
                                                + bookVersion);

                                // A version mismatch sets needInitOrder, and the loop checks that
                                // right after this call, so base data is fetched on the same pass.
                                if (!AppPrefs.getBookVersion().equals(
                                        bookVersion)) {
                                    // bookVersion版本不相同，需要从新同步接口需要的数据
                                    needInitOrder = true;
                                }
                            }
                        } else if (log.equals("sessionNoavail")) {
                            // 登录凭证不可用，不做处理
                        }
                    } catch (JSONException ex) {
                        onSyncResult(false);
                        LogHelper.error("自动同步最新订单数据出错   cause="
                                + ex.getCause() + "  message="
                                + ex.getMessage());
                    } catch (Exception ex) {
                        onSyncResult(false);
                        LogHelper.error("自动同步最新订单数据出错   cause="
                                + ex.getCause() + "  message="
                                + ex.getMessage());
                    }
                }
            } catch (Exception e) {
                // Network errors and timeouts count as failure.
                onSyncResult(false);
                LogHelper.error("UpdateOrderService类的自动同步超时");
            }
        }
    }

    // 任务完成时
    public void onSyncResult(boolean success) {
        // Public entry to the interval adjustment for callers reporting a sync outcome.
        adjustUpdateInterval(success);
    }

    /**
     * 调整更新时间间隔，一开始20秒，最长1分钟，最短20秒
     *
     */
    private void adjustUpdateInterval(boolean success) {
        // E.g. starting at 20 s: failure gives 40, another gives 60, a third stays 60; then
        // success gives 40, another 20, and a further success stays 20.
        if (success) {
            // 成功了
            if (updateIntervalTime > MIN_UPDATE_INTERVAL) {
                updateIntervalTime = updateIntervalTime
                        - UPDATE_ALLSTATUS_DELAY;
            }
            LogHelper
                    .info("自动同步的时间间隔为 " + "网络正常：updateIntervalTime变更为"
                            + updateIntervalTime);
        } else {
            // 失败了
            if (updateIntervalTime < MAX_UPDATE_INTERVAL) {
                updateIntervalTime = updateIntervalTime
                        + UPDATE_ALLSTATUS_DELAY;
            }
            LogHelper
                    .info("自动同步的时间间隔为 " + "网络差：updateIntervalTime变更为"
                            + updateIntervalTime);
        }
    }

    /**
     * Maps each obList item to an entity with Gson, blanks a desk number or id of 0 and a cancel
     * cause of 无, and queues each customer as a virtual contact with source 3. The list is stored
     * only when desk and time values are both 1, and a store result of 1 triggers the update
     * broadcast.
     */
    private void handleOrderList(JSONObject jsonObject) throws Exception {
        // 先判断是否需要手动开启桌台和时间
        boolean hasDesk = (AppPrefs.getOrderDeskValue() == 1 ? true : false);
        boolean hasTime = (AppPrefs.getOrderTimeValue() == 1 ? true : false);
        JSONArray array = jsonObject.getJSONArray("obList");
        LogHelper.info("自动同步最新订单数据 handlerOrderEntity长度是："
                + array.length());
        ArrayList<OrderBooksEntity> listOld = null;
        for (int i = 0; i < array.length(); i++) {
            // The list is created only when at least one item exists, so an empty obList stores
            // nothing and leaves syncResult at 0.
            if (listOld == null) {
                listOld = new ArrayList<OrderBooksEntity>();
            }
            JSONObject objectItem = array.getJSONObject(i);
            OrderBooksEntity entity = gson.fromJson(objectItem.toString(),
                    OrderBooksEntity.class);
            if (entity.getDeskNum() != null && entity.getDeskNum().equals("0")) {
                entity.setDeskNum("");
            }
            if (entity.getDeskId() != null && entity.getDeskId().equals("0")) {
                entity.setDeskId("");
            }
            // 取消原因为“无”时置空
            String des = entity.getCancleCause();
            if (des.equals("无")) {
                entity.setCancleCause("");
            }
            listOld.add(entity);

            // 记录虚拟号码
            addVirtualContact(entity.getName(), entity.getPhone(),
                    entity.getSex(), 3, true);
        }
        // 如果同步的订单长度超过50 则增加同步频率
        long syncResult = 0;
        if (null != listOld) {
            // With 50 or more orders the timestamp is zeroed, so the next pass, about 2 s later,
            // syncs again instead of waiting the full interval.
            if (listOld.size() >= 50) {
                lastUpdateTime = 0;
            }
            LogHelper.warn("等待处理...");
            if (hasDesk && hasTime) {
                LogHelper.info("长度为：" + listOld.size());
                syncResult = orderStore.syncOnlineOrders(listOld);
                // The server's syncTime is saved under the set preferences key syncTime after the
                // orders are stored.
                LogHelper.info("syncTime = " + jsonObject.getLong("syncTime"));
                SpUtil.put(instance, "set", "syncTime",
                        jsonObject.getLong("syncTime"));
            }

        }
        LogHelper.info("syncResult = " + syncResult);
        if (syncResult == 1) {
            // Sent only when the store returns exactly 1, using the action set in initComponents.
            sendBroadcast(syncBroadcastIntent);
        }

    }

    /**
     * The next loop pass flushes pending contacts whatever the one-minute gap says.
     */
    public void resetVirtualContactTime() {
        lastVirtualContactCleanTime = 0;
    }

    /**
     * 添加新的虚拟号码
     */
    public void addVirtualContact(String name, String phone, int sex,
                                  int source, boolean resetTime) {
        // 屏蔽掉无效号码
        if (TextUtils.isEmpty(phone) || phone.equals("10000000000")
                || phone.equals("11111111111")) {
            // Empty phones and the two fixed numbers listed above are not recorded.
            return;
        }
        // Each new entry is created with status 0; when resetTime is true the contacts are flushed
        // on the next loop pass.
        LogHelper.info("operateVirtualContact 添加了一个虚拟号码  name=" + name
                + " phone=" + phone + " sex=" + sex + "  source=" + source);

        // 状态一律设置为未处理
        VirtualContactEntity vc = new VirtualContactEntity(name, sex, phone,
                source, 0);
        // A new phone is added. An existing one is replaced if the stored entry has status 1 or
        // the new source is not greater than the stored one, e.g. stored source 3 is replaced by a
        // new source 3, but stored source 1 is kept against a new source 3.
        synchronized (VIRTUAL_CONTACT_LOCK) {
            if (!virtualContactMap.containsKey(phone)) {
                virtualContactMap.put(phone, vc);
            } else {
                VirtualContactEntity vc2 = virtualContactMap.get(phone);
                // 如果已经被处理过了，则进行替换
                if (vc2.getStatus() == 1) {
                    virtualContactMap.put(phone, vc);
                } else {
                    // 来源值不大于之前添加的，则替换
                    if (vc.getSource() <= vc2.getSource()) {
                        virtualContactMap.put(phone, vc);
                    }
                }
            }
        }
        if (resetTime) {
            // 重置虚拟号码时间，下次循环时写入数据库
            resetVirtualContactTime();
        }
    }

    /**
     * The cleared or new map is replaced by the store's result, so getStatusMap returns whatever
     * the store supplies.
     */
    public void reloadStatusMap() {
        if (statusTexts == null) {
            statusTexts = new HashMap<Integer, String>();
        } else {
            statusTexts.clear();
        }
        statusTexts = orderStore.getOperatorNames();
    }

    public HashMap<Integer, String> getStatusMap() {
        return statusTexts;
    }

    /**
     * The store must exist before reloadStatusMap runs, because that call reads operator names
     * from it.
     */
    private void initComponents() {
        gson = new Gson();
        orderStore = new OrderBooksDbManager(this);
        virtualContactMap = new HashMap<String, VirtualContactEntity>();
        syncBroadcastIntent = new Intent();
        syncBroadcastIntent.setAction("com.smart.update.order");
        reloadStatusMap();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initComponents();
        if (!threadRunning) {
            new SyncThread().start();
        }
        handler = new NotifyHandler();
    }

    @Override
    public void onDestroy() {
        // Only stops the loop; the worker finishes its current pass and sleep, and instance still
        // points at this service.
        super.onDestroy();
        this.serviceRunning = false;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is used only as a started service.
        return null;
    }

    /**
     * Each pass runs in a fixed order: order sync, base-data check, online callbacks, contact
     * flush, a check event, then a 2 s sleep.
     */
    private class SyncThread extends Thread {
        @Override
        public void run() {
            LogHelper.info("启动 自动同步订单数据");
            threadRunning = true;
            while (serviceRunning) {
                long now;
                // 判断是需要同步最新订单数据
                now = System.currentTimeMillis();
                // 判断是否已经启动同步操作
                if (Math.abs(now - lastUpdateTime) >= updateIntervalTime) {
                    LogHelper.info("自动同步的时间间隔为：" + updateIntervalTime);
                    lastUpdateTime = now;
                    syncLatestOrders();
                }
                // 开始去处理没有初始化的内容
                if (needInitOrder) {
                    // While base data is missing, every pass calls initOrderSetting and keeps the
                    // counter at 0.
                    autoCheckCount = 0;
                    initOrderSetting();
                } else {
                    // 判断是否是手动设置了桌台状态和预订时间
                    if (AppPrefs.getOrderDeskValue() == 0
                            && AppPrefs.getOrderTimeValue() == 0) {
                        autoCheckCount = autoCheckCount + 1;
                        if (autoCheckCount >= MAX_AUTOCHECK_COUNT) {
                            autoCheckCount = 0;
                            // 开启自动更新订单模式
                            lastUpdateTime = 0;
                            initOrderSetting();
                        }
                    }
                }
                LogHelper.info("BookVersion autoCheckCount=" + autoCheckCount);
                now = System.currentTimeMillis();
                if (Math.abs(now - lastCallbackTime) >= ONLINE_CALLBACK_INTERVAL) {
                    // 处理线上订单回调
                    lastCallbackTime = now;
                    sendOnlineOrderCallbacks();
                }
                // 更新虚拟号码
                now = System.currentTimeMillis();
                if (Math.abs(now - lastVirtualContactCleanTime) >= VIRTUAL_CONTACT_INTERVAL) {
                    lastVirtualContactCleanTime = now;
                    // The emptiness check skips taking the lock when nothing is pending.
                    if (virtualContactMap != null && !virtualContactMap.isEmpty()) {
                        flushVirtualContacts();
                    }
                }
                // Posted on every pass, whatever the jobs above did.
                EventBus.getDefault().post(new MessageCode(MessageCode.CHECK_BOOK_ORDER));
                try {
                    Thread.sleep(SLEEP_TIME);
                } catch (Exception e) {
                }
            }
            // Clearing the flag lets a later onCreate start a new thread.
            threadRunning = false;
        }
    }

    private class NotifyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only NOTIFY_FLOAT_BTN is handled; the order entity carried in the message is not
            // read here.
            if (msg.what == NOTIFY_FLOAT_BTN) {
                OrderRefreshNotifier.notifyRefresh(1002);
            }
        }
    }

}
