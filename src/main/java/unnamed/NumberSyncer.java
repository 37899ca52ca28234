/*
 * Uploads queue numbers that are not yet synced to the server and marks them synced on success.
 * syncUnsynced picks up to ten unsynced numbers, using the booking-aware query when booking is on,
 * and drops any taken or changed in the last six seconds. uploadNumbers may append an offline
 * number, serializes the list and reuses the request id for an identical payload through
 * pendingCaches. The static uploading flag stops overlapping uploads. onUploadSuccess writes
 * server serial ids and icon labels back, clears sync flags, posts an event and, on a QueueMaster,
 * starts the next round.
 */
package unnamed;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.raldelor.android.queue.commonservice.SessionService;
import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.ReqCache;
import com.mw.queue.entity.SynQueuingResponse;
import com.mw.queue.event.PdEvent;
import com.mw.queue.util.RequestUtil;
import com.mw.queue.util.StoragePaths;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.GlobalStore;
import com.mw.tools.Md5Util;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地和服务端的排队信息同步
 */

public class NumberSyncer {

    public static final String API_NAME_SYN_QUEUING = "synqueuing";
    public static boolean uploading = false;
    /**
     * Holds one ReqCache per payload still waiting for a successful upload; entries leave only in
     * onUploadSuccess, so data resent after an error or a nonzero errno is found here again and
     * keeps its earlier request id.
     */
    public static ArrayList<ReqCache> pendingCaches = new ArrayList<>();

    public static void uploadNumbers(final List<QNum> numbers, boolean isContainOfflineNumber) {
        // hasOfflineOrder is sent as 2 when the caller flagged an offline number and 1 otherwise.
        final int containOfflineNmber = isContainOfflineNumber ? 2 : 1;
        final String only;

        LogHelper.info(String.format("unSynced numbers=%d", numbers.size()));

        // Until a successful sync sets the reset flag, or whenever offline numbers are involved,
        // the first entry from getNextUnsynced is appended and only is "0"; otherwise only is "1".
        // The append changes the caller's list, which onUploadSuccess later walks.
        if (isContainOfflineNumber || !QueueGlobal.isSyncReset()) {
            //带上最新未同步离线单最新的一个
            ArrayList<QNum> offlineNumbers = QueueManager.getInstance().getQueueStore().store.getNextUnsynced();
            if (offlineNumbers.size() > 0)
                numbers.add(offlineNumbers.get(0));

            only = "0";
        } else {
            only = "1";
        }

        final String json = QNum.format2Json(numbers);
        String md5 = Md5Util.md5Hex(json);
        final ReqCache reqCache;
        final String reqId;

        // The probe carries only the MD5; if an equal entry is already pending, its stored reqId
        // is reused, otherwise a new id is built and the probe itself is stored.
        ReqCache tempcache = new ReqCache(md5, "");
        if (pendingCaches.contains(tempcache)) {

            int index = pendingCaches.indexOf(tempcache);

            reqCache = pendingCaches.get(index);
            reqId = reqCache.reqId;

            LogHelper.info(String.format("data has cached,use cached reqId = %s,only=%s,isContainOfflineNumber=%d", reqId, only, containOfflineNmber));
        } else {
            reqId = RequestUtil.buildRequestId(API_NAME_SYN_QUEUING);

            reqCache = tempcache;
            reqCache.reqId = reqId;
            pendingCaches.add(reqCache);

            LogHelper.info(String.format("cache reqId = %s,only=%s,isContainOfflineNumber=%d", reqId, only, containOfflineNmber));
        }

        // Nothing is sent for empty JSON, and uploading is set only once a request is about to go
        // out.
        if (TextUtils.isEmpty(json))
            return;

        uploading = true;
        String sessionID = GlobalStore.getString("sessionId", "");

        HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_NUM_UPLOAD)
                .addParam("SessionID", sessionID)
                .addParam("Queues", json)
                .addParam("only", only)
                .addParam("requestId", reqId)
                .addParam("hasOfflineOrder", String.valueOf(containOfflineNmber))
                .addParam("shopId", QueueGlobal.getCurrentShop().getShopID())
                .addParam("cityId", QueueGlobal.storeRegion)
                .callback(new TypedHttpCallback<SynQueuingResponse>() {


                    @Override
                    public void onSuccess(final SynQueuingResponse result) {
                        uploading = false;
                        if (result.errno == 0) {
                            onUploadSuccess(result, reqId, reqCache, numbers);
                        } else {
                            if (result.errno == 12) {
                                // session无效了,重新登陆
                                LogHelper.info("upload,session timeout");
                                SessionService sessionService = (SessionService) ARouter.getInstance().build("/service/session").navigation();
                                if (sessionService != null) {
                                    sessionService.refreshSession();
                                }
                            } else {
                                LogHelper.info("upload failOp fail:" + result.errmsg);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String s) {
                        uploading = false;
                        LogHelper.info("upload failOp fail" + s);
                    }
                }).execute();
    }

    private static void onUploadSuccess(SynQueuingResponse result, String reqId, ReqCache reqCache, List<QNum> numbers) {
        BaseQueueManager dbManager = QueueGlobal.getQueueManager();
        LogHelper.info(String.format("synQueuing upload success,remove reqId = %s", reqId));
        // Dropping the entry means a later upload of the same data gets a fresh request id.
        pendingCaches.remove(reqCache);
        // Records that a sync has succeeded, so later calls without offline numbers send only=1
        // and skip the extra offline number.
        if (!QueueGlobal.isSyncReset())
            QueueGlobal.setSyncReset(true);

        if (result.qrItems != null) {
            Gson gson = new Gson();
            for (SynQueuingResponse.QrItem item : result.qrItems) {

                // Each returned item writes its new serial id into user_id and, when present, its
                // icon label list as JSON, on the stored number found by its queue id and number.
                ContentValues cv = new ContentValues();
                cv.put("user_id", item.newSerialId);
                if (item.iconLabel != null)
                    cv.put("iconLabel", gson.toJson(item.iconLabel, new TypeToken<List<Integer>>() {
                    }.getType()));
                QueueManager.getInstance().getQueueStore().updateValues(0L, item.queid, item.number, cv);
            }
            LogHelper.info(String.format("号码同步到服务器,更新serialid count=%d", result.qrItems.size()));
        }

        // Only numbers whose syncflag is nonzero are written back, so numbers already at 0 cause
        // no store update.
        for (QNum num : numbers) {
            if (num.syncflag != 0)
                QueueManager.getInstance().getQueueStore().updateNumberField(num.serialId, num.queid, num.value, "sync_flag", 0L);
        }

        EventBus.getDefault().post(new PdEvent(6003));

        LogHelper.info("upload failOp success");

        if (dbManager instanceof QueueMaster) {
            syncUnsynced();// 如果有未成功提交的，继续提交；
        }
    }

    /**
     * 同步所有未同步信息.
     */
    public static void syncUnsynced() {
        // Returns at once while an upload is in flight.
        if (uploading)
            return;

        int unSynced = QueueManager.getInstance().getQueueStore().store.countUnsyncedNumbers();
        if (unSynced > 0) {
            LogHelper.info(String.format("not synced n=%d", unSynced));

            ArrayList<QNum> unSyncedNums;

            boolean isContainOfflineNumber = false;

            if (QueueGlobal.isBooking()) {
                //预排队
                unSyncedNums = QueueManager.getInstance().getQueueStore().store.getUnsyncedWithBooking(10);
            } else {
                //以前
                unSyncedNums = QueueManager.getInstance().getQueueStore().store.getUnsyncedNumbers(10);
            }

            List<QNum> waitSyncNums = new ArrayList<>();

            for (QNum num : unSyncedNums) {
                // diff is the number of seconds since the number was taken (status 0) or last
                // operated on. It starts at 6 so that it causes no skip unless it is set, and it
                // is -1 when optime is empty, so such a number is never skipped. Example: taken 3
                // seconds ago gives 3, which is skipped; 10 seconds gives 10, which is sent.
                int diff = 6;

                if (num.status == 0) {
                    diff = TimeUtil.secondsBetween(null, num.time);
                    //重置号码的等候人数,预防模拟排队时号码的等待人数错乱.
                    num.wait_num = QueueManager.getInstance().getQueueStore().insertNum(num);
                } else {
                    if (!num.optime.isEmpty())
                        diff = TimeUtil.secondsBetween(null, num.optime);
                    else
                        diff = -1;
                }

                // Non-booking numbers go out with quickWait forced to -1.
                if (!num.isBookingNum())
                    num.quickWait = -1;

                if (diff < 6 && diff >= 0) {
                    // 5秒内取号，正在上传，不处理
                    LogHelper.info(String.format("sid=%d,n=%s may syncing...,so conitnue", num.serialId, num.value));
                    continue;
                }

                // A zero serial id sets isContainOfflineNumber, so uploadNumbers also appends an
                // offline number and sends hasOfflineOrder 2.
                if (num.serialId == 0)
                    isContainOfflineNumber = true;

                waitSyncNums.add(num);
            }

            if (waitSyncNums.size() > 0)
                uploadNumbers(waitSyncNums, isContainOfflineNumber);
        } else {
            try {
                // With nothing unsynced, a leftover SyncQueuingReqId file in local storage is
                // deleted; any failure is only logged.
                File file = new File(StoragePaths.getLocalStorageDir(), "SyncQueuingReqId");
                if (file.exists()) {
                    LogHelper.info("没有离线数据但是缓存有ReqId,删之");
                    //把可能存在的ReqId文件删除
                    file.delete();
                }
            } catch (Exception e1) {
                LogHelper.logException(e1);
            }
        }
    }


}
