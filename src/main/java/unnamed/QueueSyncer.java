/*
 * Brings local queue state in line with server data for a shop. run() first stores the shop
 * globally. handleShopSwitch then wipes local numbers, tables, audio files and several settings
 * when the shop id changed. Finally syncQueues saves newer queue definitions and compares the
 * latest ticket time on the server with the locally stored one. When the server is ahead or
 * nothing is stored locally, a full QueueSync is started and syncEnabled is cleared so run() skips
 * onSyncFinished. Otherwise finishSync rolls back numbers if the queues changed and, on a master,
 * pushes unsynced numbers.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import cn.raldelor.android.queue.log.QueueLog;

import com.mw.queue.R;
import com.mw.queue.entity.QueMsg;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.QueueV;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.table.ui.TableStatusDbManager;
import com.mw.queue.table.ui.TableTcpClient;
import com.mw.queue.util.QueueResetHelper;
import com.mw.queue.util.QueueStore;
import com.mw.queue.util.StoragePaths;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.AppContext;
import com.mw.tools.DialogHelper;
import com.mw.tools.FileUtils;
import com.mw.tools.PrefUtils;

import java.util.List;

public class QueueSyncer {

    private Context context;
    private QueueV queueData;
    private ShopInfo previousShop;
    private ShopInfo currentShop;
    private SyncCallback callback;
    private String lastShopId;
    private Lifecycle queueSource;
    /**
     * Set when newer queue definitions are saved; finishSync then rolls back numbers.
     */
    private boolean queueUpdated = false;
    /**
     * Cleared when number syncing is handed to QueueSync, which stops run() from firing
     * onSyncFinished.
     */
    private boolean syncEnabled = true;
    /**
     * Latest server ticket time, kept here because uploadOrFetchNumber may run later from a reset
     * callback.
     */
    private String serverNumTime = "";

    public void setQueueData(QueueV queueData) {
        this.queueData = queueData;
    }

    public QueueSyncer(Context context, ShopInfo previousShop,
                       QueueV queueData, ShopInfo currentShop,
                       Lifecycle source,
                       SyncCallback callback) {
        this.context = context;
        // previousShop must not be null here, even though handleShopSwitch later checks it for
        // null.
        this.lastShopId = previousShop.getShopID();
        this.previousShop = previousShop;
        this.queueData = queueData;
        this.currentShop = currentShop;
        this.queueSource = source;
        this.callback = callback;
    }

    public void run() {
        // Moves the previous global shop into QueueGlobal.previousShop before any sync step reads
        // the global state.
        QueueGlobal.setCurrentShop(currentShop);
        handleShopSwitch();
        syncQueues();
        // When the number sync was handed off, this method does not report completion.
        if (syncEnabled && callback != null) {
            callback.onSyncFinished();
        }
    }

    public void handleShopSwitch() {
        // A manager status of 1 clears all numbers and sets the status back to 0 before anything
        // else runs.
        if (QueueGlobal.getQueueManager().getStatus() == 1) {
            clearQueueNumber();
            QueueGlobal.getQueueManager().setStatus(0);
        }
        String newMerchantId = currentShop.getShopID();
        // A switch needs both ids present and different. "A" to "B" wipes local data, while "" to
        // "B" (no earlier shop) does not.
        if (newMerchantId != null && !TextUtils.isEmpty(lastShopId) && !newMerchantId.equals(lastShopId)) {
            QueueLog.important("切换至其他店铺账号，重置店铺数据");
            // With que_version emptied, any non-empty server version compares greater in
            // syncQueues, so the new shop's queues are always saved.
            PrefUtils.putPref("que_version", (Object) "");
            clearQueueNumber();
            QueueManager.getInstance().clearSerial();
            QueueManager.getInstance().clearDesks();
            QueueStore.getInstance().close();
            PrefUtils.putPref("maxUpdateTime", (Object) "");
            resetLocalState();
            TableStatusDbManager.clearTables(AppContext.getContext());
            TtsDbHelper.getInstance(AppContext.getContext()).deleteAll();

            FileUtils.deletePath(StoragePaths.getWaveDirInApp());
            QueueGlobal.database.getDelayTableDao().deleteAll();
            if (callback != null) {
                callback.onShopChanged(currentShop);
            }
        } else {
            // For the same shop, only a change in customQr matters, and it clears the serial.
            int newCustomQr = currentShop.customQr;
            if (previousShop != null && newCustomQr != previousShop.customQr) {
                QueueLog.info("customQr changed to=" + newCustomQr);
                QueueManager.getInstance().clearSerial();
            }
        }

        // Both branches reopen the store; the switch branch closed it above, so this open must
        // come last.
        QueueManager.getInstance().getQueueStore().open();
    }

    private void resetLocalState() {
        PermissionChecker.reset();
        PrefUtils.putPref("isGuideViewShowed", false);
        PrefUtils.putPref("have_can_try_services", false);
        PrefUtils.putPref("is_show_store_update_tip", false);
        PrefUtils.putPref("is_showing_store_update_tip", false);
        PrefUtils.putPref("dataLoadFinish", false);
    }

    private void syncQueues() {
        // Does nothing when queueing is disabled or no data arrived. An empty queue list shows a
        // toast and returns before any version or number sync.
        if (currentShop.bQueueEn && queueData != null) {
            List<Queue> queues = queueData.queues;
            if(queues == null || queues.size() == 0) {
                DialogHelper.getInstance(context).showToast(0, R.string.empty_queue);
                return;
            }
            for (int i = 0,size = queues.size(); i < size; i++) {
                // Every queue named "预约" or with vip 12 is stored as the booking queue and the
                // shop is saved each time, so the last match in the list wins.
                if (queues.get(i).quename.equals("预约") || queues.get(i).vip == 12) {
                    currentShop.setBookingQueid(queues.get(i).queid);
                    QueueGlobal.setCurrentShop(currentShop);
                }
            }
            String serverVersion = queueData.version;
            if (!TextUtils.isEmpty(serverVersion)) {
                String localVersion = PrefUtils.getString3("que_version", "");
                // Uses a case-insensitive string comparison, not a numeric one, so version "9"
                // counts as newer than "10".
                if (serverVersion.compareToIgnoreCase(localVersion) > 0) {
                    QueueLog.info(String.format("队列从服务器更新%s，本地%s", serverVersion, localVersion));
                    Queue[] queueArray = new Queue[queues.size()];
                    QueueManager.getInstance().queueUtil.saveQueues(queues.toArray(queueArray), serverVersion);
                    queueUpdated = true;
                }
                // Number sync runs only when the server sent a non-empty version, whether or not
                // the queues were updated.
                syncLastNumber(context, queueData);
            }
        }
    }

    private void syncLastNumber(Context context, QueueV serverQ) {
        //从服务器获取所有队列中最新的一号单
        String latestNumTime = "";
        String yuyueLastQueueing = "";
        // Each queue's lastqueueing must be non-null. A time is considered only if it beats the
        // best regular time so far. So with regular "T5" followed by booking "T3", the booking
        // time is never recorded.
        for (Queue queue : serverQ.queues) {
            if (queue.lastqueueing.compareToIgnoreCase(latestNumTime) > 0) {
                //判断最新队列叫号是否是预约单，如果是预约单，不用做最新叫号同步
                if (queue.queid.equals(QueueGlobal.getCurrentShop().getBookingQueid())) {
                    yuyueLastQueueing = queue.lastqueueing;
                    QueueLog.info("预约队列不做为号单取号同步时间  yuyueLastQueueing = " + yuyueLastQueueing);
                } else {
                    latestNumTime = queue.lastqueueing;
                }
            }
        }
        //无普通号单且有预约号单时从服务端更新预约号单信息
        if (TextUtils.isEmpty(latestNumTime) && !TextUtils.isEmpty(yuyueLastQueueing)) {
            latestNumTime = yuyueLastQueueing;
            QueueLog.info("无普通号单且有预约号单时从服务端更新预约号单信息  latestNumTime = " + latestNumTime);
        }

        serverNumTime = latestNumTime;
        String localNumTime = PrefUtils.getString3("que_last_number", "");

        // 检测本地号码是否过时
        if (TimeUtil.isBusinessExpired(localNumTime)) {
            QueueLog.info(String.format("本地号码过时%s,清空", localNumTime));
            // 删除已有的号码
            clearQueueNumber();
            // 重置队号起始值
            QueMsg msg = new QueMsg(0L, "", "", "", 0, 36, 0, 0);
            msg.groupId = 0;
            QueueManager.getInstance().handleQueueMsg(msg, new QueueResetHelper.ResetCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                    uploadOrFetchNumber();
                }
            });

            // Table bindings and pending open requests are cleared only on devices where
            // isQueueSupported is true.
            if (QueueGlobal.isQueueSupported()) {
                BindTableHelper.clearBindInfo();
                TableTcpClient.clearFailedOpenRequests();
            }
        } else {
            uploadOrFetchNumber();
        }
    }

    private void uploadOrFetchNumber() {
        String localNumTime = PrefUtils.getString3("que_last_number", "");
        String latestNumTime = serverNumTime;

        // The server is used when its time is greater or nothing is stored locally. Server "T2"
        // against local "T1" fetches; server "" against local "" also fetches because local is
        // empty. Server "T1" against local "T2" keeps local data.
        if (latestNumTime.compareToIgnoreCase(localNumTime) > 0 || localNumTime.isEmpty()) {
            QueueLog.info(String.format("号码从服务器更新%s，本地%s", latestNumTime, localNumTime));
            syncEnabled = false;
            QueueSync.syncQueue("", queueSource);
        } else {
            QueueLog.notice(String.format("检测本地上传，服务器%s，本地%s", latestNumTime, localNumTime));
            finishSync();
        }
    }

    private void clearQueueNumber() {
        QueueLog.notice("清空号码,起始号码重置");
        QueueManager.getInstance().getQueueStore().clearQueue(0);
        QueueManager.getInstance().reset(false);
        QueueManager.getInstance().resetAllNumbers();
        // resetPending tells other code that numbers were reset. The delay-table rows are removed
        // along with the numbers.
        QueueGlobal.resetPending = true;
        QueueGlobal.database.getDelayTableDao().deleteAll();
    }

    private void finishSync() {
        // Rollback happens only if this run saved newer queue definitions.
        if (queueUpdated) {
            QueueManager.getInstance().rollbackNumbers();
        }
        // Only a master pushes unsynced numbers; a slave manager skips this.
        if (QueueGlobal.getQueueManager() instanceof QueueMaster) {
            NumberSyncer.syncUnsynced();
        }
    }

    /**
     * onShopChanged fires only when the shop id actually changed. onSyncFinished fires from run()
     * only when the number sync was not handed to QueueSync.
     */
    public interface SyncCallback {
        void onShopChanged(ShopInfo currentShop);
        void onSyncFinished();
    }
}
