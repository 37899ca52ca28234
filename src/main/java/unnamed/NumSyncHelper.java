/*
 * Polls the PD server for queue changes, applies them to the local queue store, the UI and
 * connected number terminals, and then acknowledges them. syncQueueStatus sends the print state
 * and the version counters. A normal reply feeds its number list, departure list and delay list,
 * in that order, to processNums, processOffInfos and processDelayItems. processNums and
 * processDelayItems end by acking the serial ids they handled. fetchEdOrders separately pulls
 * orders starting from the maxUpdateTime preference and hands them to updateEdOrders, which stores
 * them and moves that preference forward.
 */
package unnamed;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.raldelor.android.queue.commonservice.PrinterService;
import cn.raldelor.android.queue.commonservice.SessionService;
import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.google.gson.JsonObject;
import com.mw.printer.PrintTaskExecutor;
import com.mw.queue.entity.AsynResult;
import com.mw.queue.entity.BindOrderInfo;
import com.mw.queue.entity.DelayItem;
import com.mw.queue.entity.EdOrder;
import com.mw.queue.entity.NumCacheEntity;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QueMsg;
import com.mw.queue.entity.YdAsynResult;
import com.mw.queue.event.PdEvent;
import com.mw.queue.event.UpdateYdCountEvent;
import com.mw.queue.util.QueueMsgSender;
import com.mw.queue.util.QueueStore;
import com.mw.queue.util.TimeUtil;
import com.mw.router.QueueAppRouter;
import com.mw.tools.AppContext;
import com.mw.tools.GlobalStore;
import com.mw.tools.PrefUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 处理 PD server 返回的号码列表、离场信息和推迟信息
public class NumSyncHelper {

    // 更新本地的线上订单
    // 本方法为 fetchEdOrders 内部回调使用
    static void saveEdOrders(List orders) {
        // Unchecked pass-through: the raw list is handed to updateEdOrders as a list of EdOrder.
        updateEdOrders(orders);
    }

    /**
     * When printway is not 0, PState is 1 only if timeMillis is under 40 whole seconds old. For
     * example, 39,999 ms ago gives 39 and reports 1, while 40,000 ms gives 40 and reports 0. With
     * printway 0, the printer manager's connection state is sent instead.
     */
    public static void syncQueueStatus(int tvVersion, int gvVersion, long timeMillis, int tsVersion, int tvType, int gType) {
        String sessionId = GlobalStore.getString("sessionId", "");
        int printState = 0;
        if (QueueGlobal.getCurrentShop().printway == 0) {
            printState = PrinterManager.isPrinterConnected();
        } else if ((System.currentTimeMillis() - timeMillis) / 1000 < 40) {
            printState = 1;
        }
        HttpRequest.newRequestBuilder()
                .url(PdServerUrls.PD_SERVER_URL_ASYN)
                .addParam("SessionID", sessionId)
                .addNumberParam("PState", Integer.valueOf(printState))
                .addNumberParam("TS", Integer.valueOf(tsVersion))
                .addNumberParam("TV", Integer.valueOf(tvVersion))
                .addNumberParam("GV", Integer.valueOf(gvVersion))
                .addNumberParam("tvType", Integer.valueOf(tvType))
                .addNumberParam("gType", Integer.valueOf(gType))
                .addParam("shopId", QueueGlobal.getCurrentShop().getShopID())
                .addParam("cityId", QueueGlobal.storeRegion)
                .callback(new TypedHttpCallback<AsynResult>() {
                    @Override
                    public void onSuccess(AsynResult response) {
                        // Every reply that parses counts as a keep-alive tick, even one carrying
                        // an error code.
                        NetRemindManager.onKeepAliveTick();
                        // errno 12 is logged as a session timeout and refreshes the session when
                        // the router service resolves. Both 12 and 48 return before any list is
                        // applied, so nothing is acked for that round.
                        if (response.errno == 12) {
                            LogHelper.info("keepAlive,session timeout");
                            SessionService sessionService = (SessionService) ARouter.getInstance().build("/service/session").navigation();
                            if(sessionService != null){
                                sessionService.refreshSession();
                            }
                            return;
                        } else if (response.errno == 48) {
                            LogHelper.info("线程检测结果 STATUS_ERR=48");
                            AppVisibilityTracker.onLifecycleEvent(0);
                            return;
                        }
                        // The three lists are applied in this fixed order on every normal reply,
                        // and each method ignores a null list.
                        AppVisibilityTracker.onLifecycleEvent(2);
                        NumSyncHelper.processNums(response.numlist);
                        NumSyncHelper.processOffInfos(response.offInfos);
                        NumSyncHelper.processDelayItems(response.delayItems);
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        LogHelper.info("onFail 线程检测结果 STATUS_ERR=" + errmsg);
                        AppVisibilityTracker.onLifecycleEvent(0);
                        // A failed request is recorded as a failure and still counts as a tick.
                        NetRemindManager.onKeepAliveFailed();
                        NetRemindManager.onKeepAliveTick();
                    }
                })
                .execute();
    }

    /**
     * The first pass normalizes each entry in place. An entry with a preOrderId is bound to its
     * pre-order: print_id is set, a bind message is sent and event 7005 is posted. The number is
     * parsed from value, and feeIconStatus comes from extraCount: 22 with isCashDeposit 1 gives 3,
     * other 22 gives 2, 21 gives 1, anything else 0.
     */
    private static void processNums(ArrayList<QNum> numList) {
        if (numList == null) return;
        for (int i = 0; i < numList.size(); i++) {
            QNum num = numList.get(i);
            if (!TextUtils.isEmpty(num.preOrderId)) {
                num.prdorderState = 1;
                BindOrderInfo bindOrderInfo = new BindOrderInfo(1, num.serialId);
                QueueManager.getInstance().getQueueStore().updateNumberField(num.serialId, "", "", "print_id", bindOrderInfo.status);
                QueueMsgSender.sendToServer(bindOrderInfo.opBindOrderMsg(bindOrderInfo));
                EventBus.getDefault().post(new PdEvent(7005, num));
            }
            num.number = QNum.parserNum(num.value);
            switch (num.extraCount) {
                case 21:
                    num.feeIconStatus = 1;
                    break;
                case 22:
                    if (num.isCashDeposit == 1) {
                        num.feeIconStatus = 3;
                    }else {
                        num.feeIconStatus = 2;
                    }
                    break;
                default:
                    num.feeIconStatus = 0;
                    break;
            }
        }
        // Second pass: lArr and iArr collect serial id and status by index for the final ack.
        // hashMap collects the queue ids that changed, and bChgUI decides whether the UI refresh
        // event is posted.
        if (numList.size() > 0) {
            QueueMaster master = ((QueueMaster) QueueGlobal.getQueueManager());
            HashMap hashMap = new HashMap();
            long[] lArr = new long[numList.size()];
            int[] iArr = new int[numList.size()];
            boolean bChgUI = false;
            // Time string of the newest number seen so far, kept in preferences; comparisons with
            // it use plain string order, ignoring case.
            String lastNum = PrefUtils.getString3("que_last_number", "");
            for (int i = 0; i < numList.size(); i++) {
                QNum num = numList.get(i);
                LogHelper.info(String.format("prd msg:sid=%d ot=%s", num.serialId, num.optime));
                // stateType picks the state message sent to a number terminal: 1 for a newly added
                // number, 9 for an update to an existing one, 5 for a cancellation. 0 sends
                // nothing.
                int stateType = 0;
                if (num.status == 0) {
                    // A status-0 entry with number 0 from a retryable terminal type is a
                    // take-number request. When isPauseAllowed passes, it may be created locally;
                    // otherwise a failure with code -12 is reported for its serial id.
                    if (num.number == 0 && QueueMessageCodec.isRetryable(num.termtype)) {
                        LogHelper.info(String.format("rest msg to getnum:sid=%d mob=%s vip=%s", num.serialId, num.mobile, num.vip));
                        if (QueueGlobal.isPauseAllowed(QueueGlobal.getCurrentShop())) {
                            // 本地尚无此号单时，按取号消息入库
                            if (!QueueManager.getInstance().getQueueStore().updateInt(num.serialId, num.mobile, 0)) {
                                // Fee status 2 or 3 becomes fee type 22 on the message, and 3 also
                                // sets isCashDeposit, matching the first-pass mapping.
                                QueMsg msg = new QueMsg(num.serialId, num.mobile, "", "", num.cust_num, 1, num.termtype, num.vip);
                                msg.groupId = num.groupId;
                                msg.onlieWxCode = num.code;
                                if (num.feeIconStatus == 2 || num.feeIconStatus == 3) {
                                    msg.feeType = 22;
                                }
                                if (num.feeIconStatus == 3) {
                                    msg.isCashDeposit = 1;
                                }
                                // num is replaced by the created number, so the number > 0 block
                                // below works on that object rather than the server entry.
                                num = master.createNumFromMsg(msg);
                            }
                        }else {
                            LogHelper.info(String.format("商家已暂停手机取号,不处理此Asyn取号。sid = %d,type=%d", num.serialId, num.termtype));
                            QNum synNum = new QNum(-12, "商家已暂停手机取号", num.termtype);
                            synNum.serialId = num.serialId;
                            synNum.queid = num.queid;
                            NumberFailReporter.reportGetFail(synNum, synNum.errmsg);
                        }
                    } else if (num.vip == 1) { //会员
                        LogHelper.info(String.format("chg to vip:sid=%d mob=%s num=%s,qid=%s", num.serialId, num.mobile, num.value, num.queid));
                        master.changeToVip(num.mobile, num.cust_num, num.serialId, num.termtype, num.aliUserId);
                        lArr[i] = num.serialId;
                        iArr[i] = num.status;
                        continue;
                    } else if (num.openid != null && !num.openid.isEmpty()) { // 绑定wx人员信息
                        LogHelper.info(String.format("wx bind:sid=%d mob=%s num=%s", num.serialId, num.mobile, num.value));
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("user", num.mobile);
                        contentValues.put("scaned", Integer.valueOf(num.scaned));
                        QueueManager.getInstance().getQueueStore().updateValues(num.serialId, num.queid, num.value, contentValues);
                        lArr[i] = num.serialId;
                        iArr[i] = num.status;
                        bChgUI = true;
                        continue;
                    }

                    if (num.number > 0) {
                        // A positive result from addNumber marks the number as new locally.
                        // Otherwise the else branch handles it as a record already stored under
                        // that serial id and updates it.
                        if (QueueManager.getInstance().addNumber(num) > 0L) {
                            hashMap.put(num.queid, true);
                            // A new booking number that is newer than lastNum continues to the
                            // next entry without moving lastNum. It gets no printing and no state
                            // message, and its ack slots keep their default 0.
                            if (num.time.compareToIgnoreCase(lastNum) > 0) {
                                if (num.isBookingNum()) {
                                    bChgUI = true;
                                    continue;
                                } else {
                                    lastNum = num.time;
                                    PrefUtils.putPref("que_last_number", lastNum);
                                }
                            }
                            // Numbers of termtype 78 are handled only when the online_number_print
                            // preference allows it. Printway 0 or 2 prints locally if the print
                            // service exists and is ready; any other printway sends an ack built
                            // by buildAck through sendByType.
                            if (num.termtype == 78 && PrefUtils.getBoolean2("online_number_print", true)) {
                                if(QueueGlobal.getCurrentShop().printway != 0 && QueueGlobal.getCurrentShop().printway != 2){
                                    QueueMsgSender.sendByType(QueueGlobal.getQueueManager().lastText, 1, QueueMessageCodec.buildAck(0, num, "", null));
                                }else {
                                    PrinterService printerService  = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
                                    boolean isCanPrint = false;
                                    if(printerService!=null){
                                        isCanPrint = printerService.isReady();
                                    }
                                    if (isCanPrint) {
                                        PrintQNumTask printTask = new PrintQNumTask(num);
                                        PrintTaskExecutor.getInstance().execute(printTask);
                                    }
                                }
                            }
                            stateType = 1;
                        } else {
                            // For an existing record the mobile is always rewritten. A
                            // non-retryable terminal type also gets scaned and a fresh op_time,
                            // while a retryable one has its fields reset by resetNumFields.
                            QNum checkNum = QueueManager.getInstance().getQueueStore().store.getNumberBySerial(num.serialId);
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("user", num.mobile);
                            if (!QueueMessageCodec.isRetryable(checkNum.termtype)) {
                                contentValues.put("scaned", Integer.valueOf(num.scaned));
                                contentValues.put("op_time", TimeUtil.formatNow());
                                LogHelper.info(String.format("定时同步，线下号单绑定=%s,手机=%s,id=%d", num.value, num.mobile, num.serialId));
                            } else {
                                LogHelper.info(String.format("定时同步，预留号单修改手机号,号码=%s,id=%d,mob=%s", num.value, num.serialId, num.mobile));
                                master.resetNumFields(contentValues, checkNum);
                            }
                            QueueManager.getInstance().getQueueStore().updateValues(num.serialId, num.queid, num.value, contentValues);
                            if (!TextUtils.isEmpty(num.mobile)) {
                                LabelCache.queryLabel(num.serialId, num.mobile);
                            }

                            // Paid entries, with fee status 1, get a second update writing
                            // fee_icon_status 1 and type 8.
                            if (num.feeIconStatus == 1) {
                                LogHelper.info(String.format("asyn.php 号单 %s付费, mobile=%s sid=%d,type=%d", num.value, num.mobile, num.serialId, num.termtype));
                                ContentValues payValues = new ContentValues();
                                payValues.put("user", num.mobile);
                                payValues.put("fee_icon_status", Integer.valueOf(1));
                                payValues.put("type", Integer.valueOf(8));
                                QueueManager.getInstance().getQueueStore().updateValues(num.serialId, num.queid, num.value, payValues);
                            }
                            stateType = 9;
                        }
                        bChgUI = true;
                    }
                } else if (num.status == 2) {
                    // If no local record takes the cancellation, the serial id is cached with the
                    // current time unless it is already cached. The cancel event, posted only when
                    // QueueGlobal.ready is set, and state 5 follow either way.
                    if (QueueManager.getInstance().updateState(num.serialId, num.queid, num.value, "state", 2L)) {
                        hashMap.put(num.queid, true);
                        // A retryable terminal type posts event 7101 with the serial id only when
                        // if_show_mobilecall_remind is on, which it is not by default.
                        if (QueueMessageCodec.isRetryable(num.termtype)
                                && PrefUtils.getBoolean2("if_show_mobilecall_remind", false)) {
                            EventBus.getDefault().post(new PdEvent(7101, Long.valueOf(num.serialId)));
                        }
                        bChgUI = true;
                    } else {
                        LogHelper.info(String.format("asyn 取消事件先到 sid=%d", num.serialId));
                        NumCacheEntity numCacheEntity = new NumCacheEntity(num.serialId, TimeUtil.currentMillis());
                        if (!master.hasNumCache(numCacheEntity)) {
                            master.addNumCache(numCacheEntity);
                        }
                    }
                    LogHelper.info(String.format("定时同步，取消=%s,id=%d", num.value, num.serialId));
                    if (QueueGlobal.ready) {
                        QueMsg queMsg = new QueMsg(num.serialId, num.mobile, num.value, "", 0, 5, num.termtype, 0);
                        EventBus.getDefault().post(new PdEvent(5, queMsg));
                    }
                    stateType = 5;
                }
                // Statuses other than 0 and 2 reach here untouched and are only recorded for the
                // ack.
                lArr[i] = num.serialId;
                iArr[i] = num.status;

                // State messages go out only when a latest operating terminal IP is recorded and a
                // state was chosen.
                if (!QueueAppRouter.getLatestOpTermIp(AppContext.getContext()).isEmpty() && stateType > 0) { // 如果为排号机,发状态给排号机
                    QueueMsgSender.sendToServer(QueueMessageCodec.buildNumberState(stateType, num));
                }
            }
            if (bChgUI) {
                // The event carries the distinct queue ids that changed; it can be empty when only
                // openid or existing-record entries set bChgUI.
                EventBus.getDefault().post(new PdEvent(6003, hashMap.keySet().toArray()));
            }
            // One ack covers the whole batch and is sent after every entry is applied, even when
            // nothing changed.
            QueueApi.ackQueueIds(lArr, iArr);
        }
    }

    /**
     * Any non-empty departure list sets QueueMaster.alarmMode to 1, then marks each serial id with
     * status 2 in the serial allocator. Nothing is acked here.
     */
    private static void processOffInfos(ArrayList<Long> offInfos) {
        if (offInfos != null && offInfos.size() > 0) {
            QueueMaster master = (QueueMaster) QueueGlobal.getQueueManager();
            QueueMaster.alarmMode = 1;
            for (Long serialId : offInfos) {
                QueueManager.getInstance().serialAllocator.updateSerialStatus(serialId.longValue(), 2);  // 离场
            }
            LogHelper.info("offInfo size = " + offInfos.size());
        }
    }

    /**
     * Each delay item becomes a type-24 sync message carrying its delay in minutes and is passed
     * to the queue master. The ack then sends status 1 for every serial id, with confirmStatus
     * left at 0.
     */
    private static void processDelayItems(ArrayList<DelayItem> delayItems) {
        if (delayItems != null && delayItems.size() > 0) {
            QueueMaster master = (QueueMaster) QueueGlobal.getQueueManager();
            int len = delayItems.size();
            long[] sids = new long[delayItems.size()];
            int[] status = new int[delayItems.size()];
            int[] confirmStatus = new int[delayItems.size()];
            for (int i = 0; i < len; i++) {
                DelayItem delayItem = delayItems.get(i);
                sids[i] = delayItem.serialId;
                status[i] = 1;
                QueMsg queMsg = new QueMsg(delayItem.serialId, delayItem.mobile, delayItem.number, delayItem.queid, 0, 24, 0, 0);
                queMsg.delayTime = delayItem.delayTime;
                queMsg.isSyncMsg = true;
                master.onQueMsg(queMsg);
                LogHelper.info(String.format("定时同步，推迟number=%s,sid=%d,delayTime=%d分钟", delayItem.number, sids[i], delayItem.delayTime));
            }
            QueueApi.ackQueueIdsWithExtra(sids, confirmStatus, status);
        }
    }

    // 拉取订划算订单的结果回调
    public interface OrderFetchCallback {
        void onSuccess();

        void onError(String msg);
    }

    /**
     * startTime is the stored maxUpdateTime, which is empty until updateEdOrders first stores a
     * time. errno 12 refreshes the session and reports an empty error message, and errno 48
     * reports a data format error. Any other errno is treated as success and its data saved.
     */
    public static void fetchEdOrders(final OrderFetchCallback callback) {
        String sessionId = GlobalStore.getString("sessionId", "");
        String maxUpdateTime = PrefUtils.getString3("maxUpdateTime", "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", sessionId);
        jsonObject.addProperty("startTime", maxUpdateTime);
        HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_ED_ORDER_LIST)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(jsonObject.toString())
                .callback(new TypedHttpCallback<YdAsynResult>() {
                    @Override
                    public void onSuccess(YdAsynResult response) {

                        if (response.errno == 12) {
                            SessionService sessionService = (SessionService) ARouter.getInstance().build("/service/session").navigation();
                            if(sessionService != null){
                                sessionService.refreshSession();
                            }

                            if(callback != null)
                                callback.onError("");
                            return;
                        } else if (response.errno == 48) {
                            if(callback != null)
                                callback.onError("数据格式有误");
                            return;
                        }
                        saveEdOrders(response.data);
                        if(callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        LogHelper.info(errmsg);
                        if(callback != null){
                            callback.onError(errmsg);
                        }
                    }
                })
                .execute();
    }

    /**
     * The newest updateTime is found by string comparison: for 0930, 1005 and 0950 it becomes
     * 1005. An order with an empty updateTime makes the method return before anything is saved, so
     * the whole batch is dropped.
     */
    private static void updateEdOrders(List<EdOrder> edOrders) {
        if (edOrders == null || edOrders.size() == 0) return;
        String maxUpdateTime = "";
        for (int i = 0; i < edOrders.size(); i++) {
            EdOrder order = edOrders.get(i);
            if(TextUtils.isEmpty(order.updateTime)){
                return;
            }
            if(maxUpdateTime.compareTo(order.updateTime) < 0){
                maxUpdateTime = order.updateTime;    // 最新更新时间
            }
        }

        String localUpdateTime = PrefUtils.getString3("maxUpdateTime", "");
        // The stored time only moves forward; an older batch is still saved below but leaves the
        // preference unchanged.
        if(localUpdateTime.compareTo(maxUpdateTime) < 0){    // 下发订单的最新更新时间晚于本地记录时，更新本地最新更新时间
            PrefUtils.putPref("maxUpdateTime", maxUpdateTime);
            LogHelper.info("更新订划算本地最新更新时间=" + maxUpdateTime);
        }

        // The list is non-empty here because of the early return above. After saving, today's
        // waiting count is recounted and posted as an UpdateYdCountEvent.
        if(edOrders.size()>0) {
            LogHelper.info("更新插入订划算订单数量=" + edOrders.size());
            // 保存订划算订单
            QueueStore.getInstance().store.saveYdOrders(edOrders);

            int ydCount = QueueStore.getInstance().store.countTodayYdWaiting();
            EventBus.getDefault().post(new UpdateYdCountEvent(ydCount));
        }
    }
}
