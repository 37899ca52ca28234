/*
 * Keeps a secondary queue terminal's local number store in step with a master host on the LAN, and
 * carries out queue operations such as take, call, pass, cancel and seat on that store. A 2-second
 * tick in periodicTask drives the timeouts: it re-requests a down-sync page after 3 s, resends the
 * upload batch after 4 s, resyncs after more than 20 s of silence from the master, and expires a
 * take-number request after 5 s. Replies from the master arrive as Messages on messageHandler,
 * which pages the down-sync through mergeNums and requestSyncPage and then starts uploadUnsynced.
 * Operations enter through onQueMsg or the EventBus, update the store, and go to the master
 * through onMsgSent and sendToMaster. The shared state is syncState, syncCursor, unsyncedNums, the
 * timeout timestamps and the static latestTime.
 */
package unnamed;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.raldelor.android.queue.commonservice.PrinterService;
import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.qt.serial.QTCommandManager;
import cn.raldelor.qt.serial.QtNumberStatus;
import cn.raldelor.qt.serial.TakeNumberCommandResp;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mw.printer.PrintTaskExecutor;
import com.mw.queue.entity.BindOrderInfo;
import com.mw.queue.entity.CallNum;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QNumOp;
import com.mw.queue.entity.QueMsg;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.QueueListSlave;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.event.PdEvent;
import com.mw.queue.event.UiUpdateEvent;
import com.mw.queue.util.NetworkTimeTracker;
import com.mw.queue.util.QueueStore;
import com.mw.queue.util.ResourceDownloader;
import com.mw.queue.util.TimeUtil;
import com.mw.router.QueueAppRouter;
import com.mw.tools.AppContext;
import com.mw.tools.DialogHelper;
import com.mw.tools.NetworkUtils;
import com.mw.tools.PrefUtils;
import com.mw.tools.GlobalStore;
import com.mw.tools.constants.Result;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order of use: the constructor registers on the EventBus and starts the LAN server.
 * onStateChanged starts the tick loop, the network receiver and the printer once, guarded by the
 * printing flag, and onReset undoes what that flag recorded.
 */
public class SlaveQueueManager extends BaseQueueManager {

    /**
     * Holds the newest op or take time seen in the current down-sync, compared as strings in
     * mergeNums. restartSync clears it, and it is copied into lastSyncedTime only when a sync
     * finishes and the value is non-empty.
     */
    public static String latestTime = "";

    /**
     * 同步分页大小
     */
    private static final int SYNC_PAGE_SIZE = 8;

    /**
     * 下行同步累计号码数
     */
    int totalSynced = 0;
    /**
     * 下行同步页码
     */
    int syncCursor = 0;
    /** 本地上次同步到的号码时间 */
    String lastSyncedTime = "";
    /**
     * 下行同步处理的号码数
     */
    int updateCount = 0;
    /**
     * 上次收到主机消息时间
     */
    long lastReceiveTime = 0;
    /**
     * 同步重试累计次数
     */
    long syncTimeoutCount = 0;
    /** 周期任务计数 */
    private int tickCount = 0;
    /** 是否在等待取号响应 */
    boolean awaitingTakeNumResp = false;
    /** 取号请求发送时间 */
    long takeNumSentTime = 0;

    /** 周期任务用Handler */
    private Handler tickHandler = new Handler();
    /**
     * Runs every 2000 ms and reposts itself as its last step, so tick counts map to time: 4 ticks
     * is about 8 s, 10 about 20 s, 30 about 60 s and 40 about 80 s. The loop stops only when
     * onReset removes the callback.
     */
    private Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            // While logged out, tickCount does not advance and none of the sync or print checks
            // run.
            if (!GlobalStore.getBoolean("isLogin", false)) {
                // 未登录时只继续计时
                tickHandler.postDelayed(periodicTask, 2000L);
                return;
            }
            long now = System.currentTimeMillis();
            // 下行同步超时后重新请求当前页
            if (syncState == 2) {
                // Once the 3 s timeout has passed, the same cursor is requested again.
                // requestSyncPage resets downSyncStartTime, so the next resend waits another 3 s.
                if (now - downSyncStartTime > 3000) {
                    syncTimeoutCount++;
                    requestSyncPage(syncCursor);
                }
            }
            if (uploadingUnsynced) {
                // uploadUnsynced keeps the unacknowledged batch in unsyncedNums, so this resend
                // carries the same numbers instead of a new batch.
                if (now - upSyncStartTime > 4000) {
                    syncTimeoutCount++;
                    uploadUnsynced();
                }
            }
            // Only a 6028 page reply or a 6030 upload reply resets the counter. After more than 8
            // resends the toast shows on every tick, and the IP broadcast goes out when tickCount
            // is 3, 7, 11 and so on.
            if (syncTimeoutCount > 8) {
                // 每4个周期(约8秒)发一次广播
                if ((tickCount + 1) % 4 == 0) {
                    UdpClient.broadcastIpRequest();
                }
                DialogHelper.getInstance(context).showToast(0, "同步超时，请检查网络是否正常，确认主机软件是否开启");
            }
            // Fires when tickCount is 9, 19, 29, and so on. The upload is skipped while one is
            // already in flight, so batches do not overlap.
            if ((tickCount + 1) % 10 == 0) {
                if (!uploadingUnsynced) {
                    uploadUnsynced();
                }
            }
            // 开启预订时每40个周期拉取一次
            if (QueueGlobal.getCurrentShop().bYiDingEn) {
                // tickCount starts at 0, so the first logged-in tick already fetches orders when
                // booking is on.
                if (tickCount % 40 == 0) {
                    NumSyncHelper.fetchEdOrders((NumSyncHelper.OrderFetchCallback) null);
                }
            }
            // 超过20秒未收到主机消息且未在同步，重新同步
            if ((now - lastReceiveTime) / 1000 > 20 && syncState == 0) {
                restartSync();
            }
            // 检查取号请求是否超时（5秒无响应）
            if (awaitingTakeNumResp && now - takeNumSentTime > 5000) {
                awaitingTakeNumResp = false;
                LogHelper.warn("QueManager", "取号无响应");
                EventBus.getDefault().post(new PdEvent(1, new QNum(-3, "取号无响应", 0)));
            }

            // The checks above read the value before this increment and the checks below read it
            // after. That is why the earlier ones test tickCount + 1.
            tickCount++;
            // 按自动播放周期触发
            int autoplayEvery = QueueGlobal.getAutoplayPeriod() * 1000 / 2000;
            if (autoplayEvery > 0 && tickCount % autoplayEvery == 0) {
                playCycleWaves();
            }
            // 打印机连接时每30个周期打印一次
            PrinterService mIPrinterService = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
            if ((mIPrinterService != null ? mIPrinterService.isReady() : false)) {
                if (tickCount % 30 == 0) {
                    SeatDiscPrinter.printFirstWaitDiscounts(context);
                }
            }

            tickHandler.postDelayed(periodicTask, 2000L);
        }
    };

    /**
     * Holds the batch being uploaded until case 6030 answers it. Timeout resends reuse the batch,
     * and the reply clears it so the next call reads a fresh batch from the store.
     */
    ArrayList<QNum> unsyncedNums = null;
    int syncState = 0; // 0 空闲，1 正在接收，2 已发出请求
    boolean uploadingUnsynced = false;
    /**
     * Set by requestSyncPage and read by the 3 s down-sync timeout in periodicTask.
     */
    long downSyncStartTime = 0;
    /**
     * Set by uploadUnsynced and read by the 4 s upload timeout in periodicTask.
     */
    long upSyncStartTime = 0;

    /**
     * Processes replies from the master on the main looper, one at a time, and uses msg.what to
     * choose the reply type.
     */
    public final Handler messageHandler = new Handler(AppContext.get().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6028: { // 下行同步返回一页号码
                    syncTimeoutCount = 0;
                    lastReceiveTime = System.currentTimeMillis();
                    QueueJsonCodec.QueueListResult r = (QueueJsonCodec.QueueListResult) msg.obj;
                    // Replies whose cursor does not match the current page are ignored. These
                    // include late answers to a request that was already resent.
                    if (r.cursor == syncCursor) {
                        syncState = 1;
                        // que_last_number is the time of the newest number added locally. On the
                        // first page, when the master sends no server time or one that sorts after
                        // this value, the local data counts as expired and is wiped before
                        // merging.
                        String last_number = PrefUtils.getString3("que_last_number", "");
                        if (syncCursor == 0 && !last_number.isEmpty()
                                && (r.serverTime.isEmpty() || r.serverTime.compareToIgnoreCase(last_number) > 0)) {
                            LogHelper.verbose("本地号码数据已过期,自动清除！");
                            QueueManager.getInstance().reset(false);
                            QueueManager.getInstance().resetAllNumbers();
                        }

                        ArrayList<QNum> ary = r.getQueues();
                        LogHelper.info(String.format("号码下行同步,cursor=%d,number count=%d", r.cursor, ary.size()));
                        // mergeNums may also raise que_last_number, but last_number is read above,
                        // before this call.
                        mergeNums(ary, last_number);
                        totalSynced += ary.size();
                        // For example, 20 numbers arrive as pages of 8, 8 and 4. The cursor
                        // advances to 1 and then 2, and the 4-number page ends the sync.
                        if (ary.size() >= SYNC_PAGE_SIZE) {
                            // 本页已满，继续下页同步
                            syncCursor++;
                            requestSyncPage(syncCursor);
                        } else {
                            // lastSyncedTime decides which numbers later syncs skip. It changes
                            // only when this pass saw at least one number.
                            if (!latestTime.isEmpty()) {
                                lastSyncedTime = latestTime;
                            }
                            syncState = 0;
                            LogHelper.info(String.format("下行同步完成，update=%d,total=%d", updateCount, totalSynced));
                            EventBus.getDefault().post(new PdEvent(6003));
                            // Starts the upload only after the download finishes, so local changes
                            // are pushed once the master's state has been merged.
                            uploadUnsynced();
                        }
                    }
                    break;
                }
                case 6031: { // 接收号码消息
                    QueMsg queMsg = (QueMsg) msg.obj;
                    // src = 1 marks the message as coming from the master. onQueMsg then stores a
                    // taken number directly, and sendToMaster does not echo the message back.
                    queMsg.src = 1;
                    onQueMsg(queMsg);
                    lastReceiveTime = System.currentTimeMillis();
                    break;
                }
                // Handled like 6031, but it does not refresh lastReceiveTime, so it does not hold
                // off the 20 s resync.
                case 43: {
                    QueMsg queMsg = (QueMsg) msg.obj;
                    queMsg.src = 1;
                    onQueMsg(queMsg);
                    break;
                }
                case 6030: { // 上行同步返回
                    // Clears the in-flight flag before the result check, so a failed upload is not
                    // resent by the 4 s timeout. Its numbers stay flagged in the store.
                    uploadingUnsynced = false;
                    syncTimeoutCount = 0;
                    Result r = (Result) msg.obj;
                    if (r.getErrorNo() == 0) {
                        // With no batch held there is nothing to mark. The method returns without
                        // starting another upload, and the next upload comes from the 10-tick
                        // cycle.
                        if (unsyncedNums == null) return;
                        for (QNum n : unsyncedNums) {
                            // Setting sync_flag to 0 on each uploaded number keeps it from being
                            // picked up again by a later batch.
                            QueueManager.getInstance().getQueueStore().updateNumberField(n.serialId, n.queid, n.value, "sync_flag", 0L);
                        }
                    } else {
                        LogHelper.info(String.format("上行同步失败:%s", r.getErrorMsg()));
                    }
                    // The batch is dropped on failure as well. The uploadUnsynced call below then
                    // reads a new batch from the store, which can include the numbers that failed.
                    unsyncedNums = null;
                    uploadUnsynced(); // 继续上传剩余未同步号码
                    break;
                }
                case 6032: { // 主机返回操作确认
                    QueMsg queMsgViaNetwork = (QueMsg) msg.obj;
                    if (queMsgViaNetwork != null) {
                        // A call acknowledgement (opcode 2) only reaches the log. Every other
                        // acknowledged operation clears sync_flag and takes the master's sort
                        // index and op time when they are present.
                        if (queMsgViaNetwork.opcode != 2) {
                            ContentValues cv = new ContentValues();
                            cv.put("sync_flag", 0);
                            if (queMsgViaNetwork.numIndex != 0) {
                                cv.put("sortNum", queMsgViaNetwork.numIndex);
                            }
                            if (!TextUtils.isEmpty(queMsgViaNetwork.time)) {
                                cv.put("op_time", queMsgViaNetwork.time);
                            }
                            QueueManager.getInstance().getQueueStore().updateValues(queMsgViaNetwork.serialId,
                                    queMsgViaNetwork.queid, queMsgViaNetwork.number, cv);
                        }

                        LogHelper.info(String.format("ULOP_ACK:%s,op=%d,numIndex=%d",
                                queMsgViaNetwork.number, queMsgViaNetwork.opcode, queMsgViaNetwork.numIndex));
                    }
                    break;
                }
                case 6035: {
                    QNum[] nums = (QNum[]) msg.obj;
                    // Passes src 1, so onNumsLoaded announces the batch call but does not send it
                    // back to the master.
                    onNumsLoaded(nums, msg.arg1, 1);
                    break;
                }
                case 6036: { // 取号响应
                    QNum nn = (QNum) msg.obj;
                    ShopInfo si = QueueGlobal.getCurrentShop();
                    // A reply has arrived, so the 5 s timeout in periodicTask must no longer fire.
                    awaitingTakeNumResp = false;
                    LogHelper.info("QueManager", String.format("取号响应%s", nn.value));
                    // A positive number means the take succeeded. Numbers of zero or below skip
                    // the printing and storing and only reach the reply and event steps further
                    // down.
                    if (nn.number > 0) {
                        boolean bPrint = false;
                        // For termtypes 78 and 101 printing follows the online_number_print
                        // preference, which defaults to true. It is turned off when the number
                        // came from the master and printway is 2. For other termtypes printing
                        // depends only on printway being above 0.
                        if (78 == nn.termtype || 101 == nn.termtype) {
                            bPrint = PrefUtils.getBoolean2("online_number_print", true);
                            LogHelper.info("QueManager", "print:" + bPrint + ", ismaster:" + nn.isMaster + ", printway:" + si.printway);
                            if (bPrint && nn.isMaster && si.printway == 2) bPrint = false;
                        } else {
                            bPrint = true;
                        }
                        if (si.printway > 0 && bPrint) {
                            PrinterService mIPrinterService = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
                            boolean isConnected = mIPrinterService != null ? mIPrinterService.isReady() : false;
                            if (isConnected) {
                                si.fillInfo(nn);
                                // The print task reports its result through this handler, where a
                                // negative arg1 means failure.
                                nn.handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        if (msg.arg1 < 0) {
                                            Toast.makeText(context, "打印失败，请确认打印机是否连接正常！", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, "打印成功！", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                };
                                // Only for shops whose name contains this fixed text, the receipt
                                // also gets counts for the number's queue and date: offline
                                // numbers (type argument 0) and online numbers (-1).
                                if (si.getShopName().contains("武林厨神")) {
                                    nn.offlineCount = QueueManager.getInstance().getQueueStore().countByDate(nn.queid, 0, nn.time);
                                    nn.onlineCount = QueueManager.getInstance().getQueueStore().countByDate(nn.queid, -1, nn.time);
                                }
                                PrintQNumTask task = new PrintQNumTask(nn);
                                PrintTaskExecutor.getInstance().execute(task);
                            } else {
                                Toast.makeText(context, "打印失败，请确认打印机是否连接正常！", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // addNumber returns a positive id when it inserts a row. Otherwise the
                        // number already exists, and only its query id is attached to the existing
                        // row.
                        long id = QueueManager.getInstance().addNumber(nn);
                        if (id > 0) {
                            // Keeps que_last_number at the newest locally added time, which
                            // down-sync and checkListSync use to detect expired data.
                            PrefUtils.putPref("que_last_number", nn.time);
                            LogHelper.debug(String.format("TERM_TAKE_ACK send MSG_OP_GET username=%s visitime=%d", nn.username, nn.visitime));
                        } else {
                            LogHelper.info(String.format("号码%d,%s,%s,已存在", nn.serialId, nn.queid, nn.value));
                            if (null != nn.queryId && nn.queryId.length() > 0)
                                QueueManager.getInstance().getQueueStore().updateString(nn.serialId, nn.queid, nn.value, "wx_queryid", nn.queryId);
                        }
                    }
                    // 派位机取号，回复派位机
                    if (nn.termtype == 101 && !nn.isMaster) {
                        // The reply status comes from the number. A positive number is waiting. -1
                        // looks up the mobile's existing number and reports it as called if it has
                        // been called at least once, otherwise as before-take. Any other value is
                        // a failure.
                        TakeNumberCommandResp takeNumberCommandResp = null;
                        if (nn.number > 0) {
                            takeNumberCommandResp = TakeNumberProcessor.buildResponse(QtNumberStatus.WAITING.getStatus(), nn);
                        } else if (nn.number == -1) { // 取号前
                            int status = QtNumberStatus.TAKE_BEFORE.getStatus();
                            QNum qNum = QueueManager.getInstance().getQueueStore().getNumByQueue(nn.mobile, 0);
                            if (qNum.called_num > 0) {
                                status = QtNumberStatus.CALLED.getStatus();
                            }
                            takeNumberCommandResp = TakeNumberProcessor.buildResponse(status, qNum);
                        } else {
                            takeNumberCommandResp = TakeNumberProcessor.buildResponse(QtNumberStatus.FAIL.getStatus(), nn);
                        }

                        // A positive qtType picks the manager for that device type. Otherwise the
                        // reply goes to the manager for type 2 and to the default manager.
                        if (nn.qtType > 0) {
                            QTCommandManager instance = QTCommandManager.getInstance(nn.qtType);
                            if (instance != null)
                                instance.sendCommand(takeNumberCommandResp, TimeUtil.currentMillis());
                            else
                                LogHelper.info("刷脸取号后响应的实体为空,type=" + nn.qtType);
                        } else {
                            QTCommandManager instance = QTCommandManager.getInstance(2);
                            if (instance != null)
                                instance.sendCommand(takeNumberCommandResp, TimeUtil.currentMillis());
                            QTCommandManager.getInstance().sendCommand(takeNumberCommandResp, TimeUtil.currentMillis());
                        }
                    }
                    // termtype is cleared only after the print and reply decisions above. The
                    // PdEvent listeners and QNumProcessor therefore see 0.
                    nn.termtype = 0;
                    EventBus.getDefault().post(new PdEvent(1, nn));
                    QNumProcessor.process(nn);
                    break;
                }
                case 11: {
                    // 发送取号请求的结果
                    boolean qtSearchResult = (boolean) msg.obj;
                    // The send attempt has finished either way, so the 5 s wait is cancelled. A
                    // failure is reported at once as the -3 placeholder number.
                    awaitingTakeNumResp = false;
                    if (!qtSearchResult) {
                        LogHelper.warn("QueManager", "发送取号请求超时");
                        EventBus.getDefault().post(new PdEvent(1, new QNum(-3, "发送取号请求失败", 0)));
                    }
                    break;
                }
                case PrinterManager.MSG_NOTI_PRINTER_MSG:
                    // An arg1 below 1 means the printer connection failed.
                    if (msg.arg1 < 1) {
                        Toast.makeText(context, "打印机连接失败，请检查打印机", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 7005: {
                    BindOrderInfo bindOrderInfo = (BindOrderInfo) msg.obj;
                    // Stores the bind status in the print_id column, matched by serial id alone
                    // with empty queue id and number.
                    QueueManager.getInstance().getQueueStore().updateNumberField(bindOrderInfo.serialId, "", "", "print_id", bindOrderInfo.status);
                    EventBus.getDefault().post(new PdEvent(7005, bindOrderInfo));
                    break;
                }
                case 6100:
                    // Saves the raw message object under the SoftLock preference without checking
                    // it.
                    PrefUtils.putPref("SoftLock", msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Unregistering before registering prevents a second registration of the same instance, which
     * EventBus rejects.
     */
    public SlaveQueueManager(Context context) {
        super(context);
        QueueAppRouter.startLANServer();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
    }

    /** Stopped, then the LAN client open again as the constructor leaves it, so the login screen reaches the master. */
    @Override
    public void init() {
        super.init();
        QueueAppRouter.startLANServer();
    }

    /**
     * Stores a number that the master has already issued. A message without a number text or queue
     * id is logged and dropped. On success que_last_number moves to the number's time and a
     * PdEvent is posted; a duplicate is only logged.
     */
    private void saveTakeNum(QueMsg msg) {
        if (msg.number.isEmpty() || msg.queid == null) {
            LogHelper.info(String.format("号码%d,%s,%s,信息有误", msg.serialId, msg.queid, msg.number));
            return;
        }
        QNum newNum = new QNum(msg.queid, msg.number, msg.mobile,
                msg.serialId,
                msg.cust_num,
                msg.termtype,
                0, 0, msg.time, "");
        if (msg.username != null) newNum.username = msg.username;
        newNum.visitime = msg.visitime;
        newNum.remark = msg.sparam;
        newNum.sceneId = msg.sceneId;
        // The numeric number is parsed from the display text, which can carry a queue prefix.
        newNum.number = QNum.parserNum(msg.number);
        newNum.numIndex = msg.numIndex;

        long sid = QueueManager.getInstance().addNumber(newNum);
        if (sid > 0) {
            PrefUtils.putPref("que_last_number", newNum.time);
            EventBus.getDefault().post(new PdEvent(1, newNum));
        } else {
            LogHelper.info(String.format("号码%d,%s,%s,已存在", newNum.serialId, newNum.queid, newNum.value));
        }
    }

    /**
     * Applies one queue operation to the local store based on its opcode. Most branches end in
     * onMsgSent, which either clears sync_flag (master-sourced, src 1) or flags the row and
     * forwards the message to the master (local).
     */
    @Override
    public void onQueMsg(QueMsg msg) {
        QNum q;
        switch (msg.opcode) {
            case 7:
                markCalled(msg);
                break;
            case 1: { // 取号
                // Only the master issues numbers. A local take request is sent over TCP and the
                // number is stored later, when the 6036 reply arrives. A master-sourced take is
                // saved directly.
                if (msg.src == 1) {
                    saveTakeNum(msg);
                } else {
                    String takeMsg = QueueJsonCodec.buildEnqueueMsg(msg.groupId, msg.queid, msg.username, msg.visitime,
                            msg.mobile, msg.cust_num, msg.param, msg.sparam, msg.aliUserId,
                            msg.termtype, msg.reqId, msg.fToken, msg.aliOpenId, msg.appId,
                            msg.fromQT);
                    if (takeMsg != null) {
                        try {
                            LanTcpSender.sendTcp(takeMsg);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        // These are set even when sendTcp throws, because the exception is caught
                        // above. The 5 s timeout then reports "no response".
                        takeNumSentTime = System.currentTimeMillis();
                        awaitingTakeNumResp = true;
                    }
                }
                // The op log gets a take entry (type 0) on both paths. The key is the queue id
                // joined with the number text.
                QNumOp takeOp = new QNumOp(msg.queid + msg.number, msg.number, 0,
                        TimeUtil.formatNow(), msg.queid);
                QueueNumberDb.getInstance(context).insertOp(takeOp);
                break;
            }
            case 2: { // 叫号
                // A negative result skips everything down to the fallback at the end of this case.
                // Otherwise the count goes up by one, for example 0 becomes 1 on the first call,
                // and is stored in the row and in the message.
                int calledNum = QueueManager.getInstance().getQueueStore().updateCount(
                        msg.serialId, msg.queid, msg.number, "called_num");
                if (calledNum >= 0) {
                    QNumOp callOp = new QNumOp(msg.queid + msg.number, msg.number, 1,
                            TimeUtil.formatNow(), msg.queid);
                    QueueManager.getInstance().queueDb.insertOp(callOp);
                    QueueStore store = QueueManager.getInstance().getQueueStore();
                    int newCount = calledNum + 1;
                    store.updateNumberField(msg.serialId, msg.queid, msg.number, "called_num", newCount);
                    msg.callTimes = newCount;
                    int callway = QueueGlobal.getCurrentShop().callway;
                    // Call ways 3 and 4 announce the number on this device. A booking number is
                    // not announced while booking mode is on.
                    if (callway == 3 || callway == 4) {
                        String queName = "";
                        for (Queue queue : QueueManager.getInstance().queueUtil.getQueues()) {
                            if (queue.queid.equals(msg.queid)) {
                                queName = queue.voicename;
                                break;
                            }
                        }
                        if (!QueueGlobal.isBooking() || !QNum.isBookingNum(msg.queid)) {
                            CallNum.call(new QNum(msg.queid, msg.number, QueueGlobal.getCallCount(), msg.param, queName));
                        }
                    }
                    // Other positive call ways start the delay countdown only on the first local
                    // call (calledNum 0) of a number with a wait time but no start time yet. The
                    // countdown is then sent to the master as a type-55 message. Call way 0, 3 and
                    // 4 forward the call itself through sendToMaster.
                    if (callway != 3 && callway != 4 && callway > 0) {
                        // 首次叫号时开始延时倒计时
                        if (msg.src != 1 && QueueGlobal.countdownEnabled && calledNum == 0) {
                            QNum num = QueueManager.getInstance().getQueueStore().getNum(msg.serialId);
                            if (num != null && num.waitMinutes > 0 && TextUtils.isEmpty(num.startDelayTime)) {
                                String startTime = TimeUtil.formatNow();
                                QueueManager.getInstance().getQueueStore().updateString(msg.serialId, msg.queid, msg.number,
                                        "delayCDStartT", startTime);
                                EventBus.getDefault().post(new PdEvent(24));
                                LogHelper.info(String.format("开始倒计时,number=%s,sid=%d,starttime=%s",
                                        msg.number, msg.serialId, startTime));
                                QueMsg delayMsg = new QueMsg(num.serialId, "", "", "", 0, 55, 0, 0);
                                delayMsg.delayTime = num.waitMinutes;
                                delayMsg.startDelayTime = startTime;
                                // The delay message carries only the serial id, the wait minutes
                                // and the start time. Its queue id and number fields are empty.
                                UdpClient.sendToServer(QueueJsonCodec.buildQueMsg(delayMsg));
                            }
                        }
                    } else {
                        sendToMaster(msg);
                    }
                    EventBus.getDefault().post(new PdEvent(msg.opcode, msg));
                    // Returning here skips the fallback below, which is only for numbers the store
                    // could not count.
                    return;
                }
                // When the number was not found, only call ways 3 and 4 announce it, and only by
                // its number text.
                int callway = QueueGlobal.getCurrentShop().callway;
                if (callway != 3 && callway != 4) {
                    return;
                }
                CallNum.call(new QNum(msg.number));
                break;
            }
            case 4: // 过号
                // The announcement is cancelled before the state change. The pass is logged in the
                // op log (type 3) and forwarded only when the store row was updated.
                CallNum.cancelCall(new QNum(msg.queid, msg.number, 1, msg.param, ""));
                if (QueueManager.getInstance().getQueueStore().updateNumberField(msg.serialId,
                        msg.queid, msg.number, "state", 1L)) {
                    QNumOp passOp = new QNumOp(msg.queid + msg.number, msg.number, 3,
                            TimeUtil.formatNow(), msg.queid);
                    QueueManager.getInstance().queueDb.insertOp(passOp);
                    onMsgSent(msg);
                }
                LogHelper.info(String.format("过号=%s,手机=%s,id=%d,op=%d",
                        msg.number, msg.mobile, msg.serialId, msg.opcode));
                break;
            case 5:
            case 12:
            case 31: { // 取消
                // Opcodes 5, 12 and 31 all set state 2. The cancel op (type 5) is logged even when
                // no row was updated.
                if (QueueManager.getInstance().getQueueStore().updateNumberField(msg.serialId,
                        msg.queid, msg.number, "state", 2L)) {
                    onMsgSent(msg);
                }
                QNumOp offCancelOp = new QNumOp(msg.queid + msg.number, msg.number, 5,
                        TimeUtil.formatNow(), msg.queid);
                QueueManager.getInstance().queueDb.insertOp(offCancelOp);
                LogHelper.info(String.format("取消成功=%s,手机=%s,id=%d,op=%d",
                        msg.number, msg.mobile, msg.serialId, msg.opcode));
                break;
            }
            case 3:
            case 10: { // 就餐
                // The QNum is built from the message so that the announcement can be cancelled and
                // the booking and print steps have the queue, time, serial id and target queue.
                q = new QNum(msg.queid, msg.number, 1, msg.param, "");
                q.time = msg.time;
                q.serialId = msg.serialId;
                q.targetQueueId = msg.targetQueueId;
                CallNum.cancelCall(q);
                if (QueueManager.getInstance().getQueueStore().updateNumberField(msg.serialId,
                        msg.queid, msg.number, "state", 3L)) {
                    // A booking number is marked as quick-wait only after its state has changed to
                    // seated (3).
                    if (q.isBookingNum()) {
                        QueueManager.getInstance().getQueueStore().setQuickWait(q);
                    }
                    onMsgSent(msg);
                }
                LogHelper.info(String.format("就餐成功=%s,手机=%s,id=%d,op=%d",
                        msg.number, msg.mobile, msg.serialId, msg.opcode));
                QNumOp onOp = new QNumOp(msg.queid + msg.number, msg.number, 2,
                        TimeUtil.formatNow(), msg.queid);
                QueueManager.getInstance().queueDb.insertOp(onOp);

                // Booking numbers print only a seat certificate, when quick wait is set and
                // printing is on for this source. The return skips the discount and pre-order
                // prints below.
                if (q.isBookingNum()) {
                    QNum pn = QueueManager.getInstance().getQueueStore().store.getBookingNumber(String.valueOf(msg.serialId));
                    if (pn != null && pn.quickWait > 0 && PrintDispatcher.getInstance().isPrintEnabled(msg.src)) {
                        PrintDispatcher.getInstance().printSeatCertificate(pn, TimeUtil.formatNow());
                    }
                    return;
                }
                if (PrintDispatcher.getInstance().isPrintEnabled(msg.src)) {
                    PrintDispatcher.getInstance().printSeatDiscount(q);
                    PrintDispatcher.getInstance().printPreorder(q);
                }
                // While the discount receipt prints, server printing is switched off and then back
                // on. The static flag stays off if printDiscountReceipt throws.
                if (PrefUtils.getBoolean2("seat_print_wait", false) && SeatDiscPrinter.hasWaitDisc() && AddedServiceEntity.isServiceValid(1)) {
                    q.optime = TimeUtil.formatNow();
                    PrintDispatcher.serverPrintEnabled = false;
                    PrintDispatcher.getInstance().printDiscountReceipt(msg.src, q);
                    PrintDispatcher.serverPrintEnabled = true;
                }
                break;
            }
            case 9: { // 绑定手机
                // The number is looked up by serial id alone. The termtype decides whether binding
                // marks an offline ticket as scanned (2) with a new op time, or resets the row's
                // fields through fillDefaults for the new phone.
                QNum num = QueueManager.getInstance().getQueueStore().store.getNumberBySerial(msg.serialId);
                ContentValues values = new ContentValues();
                values.put("user", msg.mobile);
                if (num != null) {
                    if (!QueueStore.isSupportedType(num.termtype)) {
                        LogHelper.info(String.format("xmpp，线下号单绑定=%s,手机=%s,id=%d",
                                msg.number, msg.mobile, msg.serialId));
                        values.put("scaned", 2);
                        values.put("op_time", TimeUtil.formatNow());
                    } else {
                        LogHelper.info(String.format("xmpp，预留号单修改手机号,号码=%s,id=%d,mob=%s",
                                msg.number, msg.serialId, msg.mobile));
                        fillDefaults(values, num);
                    }
                    QueueManager.getInstance().getQueueStore().updateValues(msg.serialId, msg.queid, msg.number, values);
                    onMsgSent(msg);
                    LogHelper.info(String.format("绑定=%s,手机=%s,id=%d,op=%d",
                            msg.number, msg.mobile, msg.serialId, msg.opcode));
                    // Returns after a successful bind. Falling through to break happens only when
                    // the serial id was not found, which is logged.
                    return;
                }
                LogHelper.info(String.format("手机发起排号单绑定未查询到serialId = %d 号单", msg.serialId));
                break;
            }
            case 14: { // 扫码
                ContentValues cv4 = new ContentValues();
                // Scanning sets scaned to 1 and records the mobile on the number without any
                // existence check, then forwards through onMsgSent.
                cv4.put("scaned", 1);
                cv4.put("user", msg.mobile);
                QueueManager.getInstance().getQueueStore().updateValues(msg.serialId, msg.queid, msg.number, cv4);
                onMsgSent(msg);
                break;
            }
            case 21: { // 付费
                ContentValues cv2 = new ContentValues();
                cv2.put("user", msg.mobile);
                // Payment is recorded by setting the fee icon flag to 1 alongside the paying
                // mobile.
                cv2.put("fee_icon_status", 1);
                QueueManager.getInstance().getQueueStore().updateValues(msg.serialId, msg.queid, msg.number, cv2);
                LogHelper.info(String.format("号单 %s付费, mobile=%s sid=%d ", msg.number, msg.mobile, msg.serialId));
                onMsgSent(msg);
                break;
            }
            case 25: { // 修改手机号
                ContentValues cv99 = new ContentValues();
                cv99.put("user", msg.mobile);
                QueueManager.getInstance().getQueueStore().updateValues(msg.serialId, msg.queid, msg.number, cv99);
                LogHelper.info(String.format("修改手机号 %s, mobile=%s sid=%d ", msg.number, msg.mobile, msg.serialId));
                onMsgSent(msg);
                break;
            }
            case 32:
                // Opcodes 32 and 34 set reserved to 1 and 2, and opcode 33 resets called_num to 0.
                // onMsgSent forwards all three to the master without changing sync_flag.
                QueueManager.getInstance().getQueueStore().updateNumberField(msg.serialId, msg.queid, msg.number, "reserved", 1L);
                onMsgSent(msg);
                break;
            case 33:
                QueueManager.getInstance().getQueueStore().updateNumberField(msg.serialId, msg.queid, msg.number, "called_num", 0L);
                onMsgSent(msg);
                break;
            case 34:
                QueueManager.getInstance().getQueueStore().updateNumberField(msg.serialId, msg.queid, msg.number, "reserved", 2L);
                onMsgSent(msg);
                break;
            case 35: // 重打印
                // Reprints from the stored row. onNumChanged receives the waiting count before
                // this number and either prints locally or asks the master.
                q = QueueManager.getInstance().getQueueStore().store.getNumberByKey(msg.serialId, msg.queid, msg.number);
                if (q == null) {
                    LogHelper.info(String.format("重打印号(%d %s %s)不存在", msg.serialId, msg.queid, msg.number));
                    return;
                }
                onNumChanged(QueueManager.getInstance().getWaitNumber(q.queid, q.value, q.time), q);
                LogHelper.info(String.format("重打印号(%d %s %s)", msg.serialId, msg.queid, msg.number));
                break;
            case 36: // 主机号码归零
                LogHelper.verbose("主机号码归零请求 ");
                // The group's numbers are cleared locally before QueueManager handles the reset
                // message.
                QueueManager.getInstance().getQueueStore().clearQueue(msg.groupId);
                QueueManager.getInstance().handleQueueMsg(msg, null);
                break;
            case 37: // 备注
                QueueManager.getInstance().getQueueStore().updateString(msg.serialId, msg.queid, msg.number, "reserved2", msg.sparam);
                LogHelper.info(String.format("备注：n=%s,m=%s,id=%d,r=%s",
                        msg.number, msg.mobile, msg.serialId, msg.sparam));
                onMsgSent(msg);
                break;
            case 38: { // 会员名
                QueueManager.getInstance().getQueueStore().updateString(msg.serialId, msg.queid, msg.number, "reserved1", msg.username);
                // Format "name suffixed-gender". The text after the first space is matched by its
                // ending against MemberApi.presetStrings. A match on index 2 gives gender 2, on
                // index 1 gives gender 1, and anything else gives 0.
                String[] parts = msg.username.split(" ");
                // For example, "A B C" gives the name "A" and tests only "B" for gender, so "C" is
                // ignored. A username without a space gives gender 0.
                String name = parts[0];
                int g = 0;
                if (parts.length > 1) {
                    if (parts[1].endsWith(MemberApi.presetStrings[2])) {
                        g = 2;
                    } else if (parts[1].endsWith(MemberApi.presetStrings[1])) {
                        g = 1;
                    }
                }
                ContentValues cv3 = new ContentValues();
                cv3.put("name", name);
                cv3.put("gender", g);
                // The name and gender go to the offline visit record keyed by mobile. The full
                // username has already been stored as reserved1 on the number.
                QueueManager.getInstance().getOfflineStore().updateVisit(msg.mobile, cv3);
                LogHelper.info(String.format("会员名：n=%s,m=%s,id=%d,r=%s",
                        msg.number, msg.mobile, msg.serialId, msg.username));
                onMsgSent(msg);
                break;
            }
            case 54:
                PrintDispatcher.getInstance().printMessage(msg);
                break;
            case 55: { // 延时
                // Applies the countdown start time and delay minutes received from the master, or
                // those built in the call branch above, to the number's row.
                ContentValues cvDelay = new ContentValues();
                cvDelay.put("delayCDStartT", msg.startDelayTime);
                cvDelay.put("delayTime", msg.delayTime);
                QueueManager.getInstance().getQueueStore().updateValues(msg.serialId, msg.queid, msg.number, cvDelay);
                onMsgSent(msg);
                break;
            }
            case 56:
                postponeNum(msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNumsLoaded(QNum[] ary, int excp, int src) {
        if (ary == null || ary.length < 1) return;
        QNum q = ary[0];
        ArrayList<QNum> as = new ArrayList<>();

        String numbers = "";
        for (QNum i : ary) {
            int cc = QueueManager.getInstance().getQueueStore().
                    updateCount(i.serialId, i.queid, i.value, "called_num");
            if (cc < 0) continue;
            cc++;
            QueueManager.getInstance().getQueueStore().updateNumberField(i.serialId,
                    i.queid, i.value, "called_num", cc);
            i.called_num = cc;
            as.add(i);
            if (!numbers.isEmpty()) numbers += "-";
            numbers += i.value;
        }

        // The op log gets a single call entry, for ary[0], even when that entry was skipped above.
        EventBus.getDefault().post(new PdEvent(53, as));
        QNumOp onOp = new QNumOp(q.queid + q.value, q.value, 1,
                TimeUtil.formatNow(), q.queid);
        QueueManager.getInstance().queueDb.insertOp(onOp);

        int callway = QueueGlobal.getCurrentShop().callway;
        // Call ways 3 and 4 announce the joined string here. Only a local batch (src 0) is also
        // sent to the master; call way 0 sends a local batch without announcing it, and other call
        // ways do nothing more.
        if (callway == 3 || callway == 4) {
            String queName = "";

            for (Queue i : QueueManager.getInstance().queueUtil.getQueues()) {
                if (i.queid.equals(q.queid)) {
                    queName = i.voicename;
                    break;
                }
            }

            CallNum.call(new QNum(q.queid, numbers, QueueGlobal.getCallCount(), excp, queName));
            if (src == 0) {
                UdpClient.sendToServer(QueueJsonCodec.buildCallMsg(ary, excp));
            }
            return;
        }
        if (callway == 0 && src == 0) {
            UdpClient.sendToServer(QueueJsonCodec.buildCallMsg(ary, excp));
        }
    }

    /**
     * Used when a reserved number is bound to a new phone. It clears the QNum's remark and the
     * row's name, visit, call, reserve, remark, delay, SMS and print fields, and stamps op_time.
     * The user column is left to the caller.
     */
    public void fillDefaults(ContentValues cv, QNum qNum) {
        qNum.remark = "";
        cv.put("reserved1", "");
        cv.put("reserved3", 0);
        cv.put("called_num", 0);
        cv.put("reserved", 0);
        cv.put("reserved2", "");
        cv.put("delayTime", 0);
        cv.put("sms_send_status", 0);
        cv.put("print_id", 0);
        cv.put("op_time", TimeUtil.formatNow());
    }

    @Override
    public void onNumChanged(int left, QNum q) {
        ShopInfo si = QueueGlobal.getCurrentShop();
        if (si.printway == 0) {
            sendToMaster(new QueMsg(q.serialId, q.mobile, q.value, q.queid, q.cust_num,
                    35, q.termtype, 0));
            return;
        }
        if (q.serialId != 0) {
            String qrpostContent = si.getQrBase();
            q.SetQrInfo(null, qrpostContent, "http://weixin.qq.com/q/");
        }
        si.fillInfo(q);
        q.wait_num = left;
        q.reprintTime = TimeUtil.formatNow();

        Queue queue = QueueManager.getInstance().getQueue(q.queid);
        if (queue != null) {
            // The label is the queue name followed by its capacity in parentheses and an
            // underscore.
            q.quename = String.format("%s(%s)_", queue.quename, queue.getCapacity());
        }
        q.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 < 0) {
                    Toast.makeText(context, "号码打印失败，请检查打印机连接是否正常", Toast.LENGTH_LONG).show();
                }
            }
        };
        if (si.getShopName().contains("武林厨神")) {
            q.offlineCount = QueueManager.getInstance().getQueueStore().countByDate(q.queid, 0, q.time);
            q.onlineCount = QueueManager.getInstance().getQueueStore().countByDate(q.queid, -1, q.time);
        }
        PrintQNumTask task = new PrintQNumTask(q);
        PrintTaskExecutor.getInstance().execute(task);
    }

    @Override
    public void onMsgSent(QueMsg queMsg) {
        EventBus.getDefault().post(new PdEvent(queMsg.opcode, queMsg));
        switch (queMsg.opcode) {
            case 3:
            case 4:
            case 5:
            case 7:
            case 10:
            case 12:
            case 31:
            case 56:
                if (queMsg.src == 1) {
                    QueueManager.getInstance().getQueueStore().updateNumberField(queMsg.serialId,
                            queMsg.queid, queMsg.number, "sync_flag", 0L);
                } else {
                    QueueManager.getInstance().getQueueStore().updateNumberField(queMsg.serialId,
                            queMsg.queid, queMsg.number, "sync_flag", queMsg.opcode);
                    sendToMaster(queMsg);
                }
                break;
            // A call changes no state flag here; the call branch of onQueMsg has already stored
            // the count.
            case 2:
                sendToMaster(queMsg);
                break;
            case 32:
            case 33:
            case 34:
            case 37:
            case 38:
                sendToMaster(queMsg);
                break;

            default:
                break;
        }

    }

    /**
     * Every message to the master passes through here, encoded by QueueJsonCodec and sent over
     * UDP.
     */
    public void sendToMaster(QueMsg queMsg) {
        // Master-sourced messages are not sent back, so the two sides cannot bounce a change
        // between them.
        if (queMsg.src == 1) return; // 来自主机的消息不再回发
        String msg = QueueJsonCodec.buildQueMsg(queMsg);

        UdpClient.sendToServer(msg);
    }

    @Override
    public void onCallNum(QNum num, boolean isCallOnce, QueMsg msg) {
        if (msg != null) {
            int src = msg.src;
        }

        // A number with a wave type of 0 or more is always played locally, whatever the call way.
        if (num.waveType >= 0) {
            CallNum.call(num);
            return;
        }

        int callway = QueueGlobal.getCurrentShop().callway;
        // Call way 4 plays locally. Call way 3 and all other values hand the call to the server
        // over UDP when the number produces a call message.
        if (callway == 3) {
            String msg1 = num.toCallMsg();
            if (null != msg1) {
                UdpClient.sendToServer(msg1);
            }
        } else if (callway == 4) {
            CallNum.call(num);
        } else {
            String msg1 = num.toCallMsg();
            if (null != msg1) {
                UdpClient.sendToServer(msg1);
            }
        }
    }

    @Override
    public void onStateChanged(boolean b) {
        if (null != QueueGlobal.getCurrentShop() && NetworkUtils.isNetworkConnected(AppContext.get())
                && QueueGlobal.getCurrentShop().bQueueEn) {
            ShopInfo si = QueueGlobal.getCurrentShop();
            ResourceDownloader.syncWaves(si);
            ResourceDownloader.syncLogoImages(si);
        }

        if (!printing) {
            printing = true;
            IntentFilter networkFilter = new IntentFilter();
            networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            AppContext.get().registerReceiver(networkReceiver, networkFilter);

            NetworkTimeTracker.skipOfflineRecord = false;

            // The first tick runs 2 s after start. Registering the receiver here pairs it with the
            // unregister in onReset, which runs only while printing is true.
            tickHandler.postDelayed(periodicTask, 2000L);
            QueueAppRouter.startLANServer();
            if (QueueGlobal.getCurrentShop().printway == 0) {
                PrinterService mIPrinterService = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
                if (null != mIPrinterService) mIPrinterService.disconnect();
            } else {
                LogHelper.info("QueManager", "启动打印线程...");
                PrinterService mIPrinterService = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
                if (null != mIPrinterService) mIPrinterService.connect();
            }
        }
    }

    @Override
    public void onReset() {
        // Stops the servers and unregisters the receiver only if onStateChanged started them. This
        // avoids an unregister of a receiver that was never registered, which Android rejects.
        LogHelper.info("QueueSlave destroy");
        if (printing) {
            TcpServer.stop();
            UdpClient.stop();
            AppContext.get().unregisterReceiver(networkReceiver);
            printing = false;
        }
        if (tickHandler != null && periodicTask != null) {
            // removeCallbacks has no effect when no tick is pending, so this runs on every reset.
            tickHandler.removeCallbacks(periodicTask);
        }
    }

    /**
     * Compares the master's list summary with local data. Times are compared as strings. A master
     * total of 0 clears local numbers. A local last number earlier than the master's first counts
     * as expired and is cleared. A master end time later than the local value, which includes any
     * local "", starts a full down-sync; otherwise only local changes are uploaded.
     */
    public void checkListSync(QueueListSlave qls) {
        int totalNums = qls.total;
        String firstNum = qls.firstTime;
        String lastNum = qls.endTime;

        if (totalNums == 0) {
            QueueManager.getInstance().reset(false);
            return;
        }
        String localOnLine = PrefUtils.getString3("que_last_number", "");
        if (!localOnLine.isEmpty() && (localOnLine.compareToIgnoreCase(firstNum) < 0)) {
            LogHelper.verbose("本地号码过期，清除号单");
            QueueManager.getInstance().reset(false);
            localOnLine = "";
        }
        if (lastNum.compareToIgnoreCase(localOnLine) > 0) {
            LogHelper.verbose("主机号单比较新，请求从主机请求更新号码");
            restartSync();
        } else {
            uploadUnsynced();
        }
    }

    /**
     * Merges one page from the master into the store. A number is skipped only when both its take
     * time and op time sort before lastSyncedTime, so with the initial "" nothing is skipped.
     * Booking numbers are matched by serial id, others by queue and value.
     */
    void mergeNums(ArrayList<QNum> ary, String last_number) {
        String last_number1 = last_number;
        boolean hasUpdated = false;
        for (QNum q : ary) {
            if (q.time.compareToIgnoreCase(lastSyncedTime) < 0
                    && q.optime.compareToIgnoreCase(lastSyncedTime) < 0) {
                LogHelper.info("QueManager", String.format("该号码%s,%s已同步", q.value, q.time));
                continue;
            } // 早于上次同步时间的跳过
            QNum merge = null;
            if (q.isBookingNum()) {
                merge = QueueManager.getInstance().getQueueStore().getNum(q.serialId);
            } else {
                merge = QueueManager.getInstance().getQueueStore().findNum(q.queid, q.value);
            }

            if (merge != null) { // 更新现有号码
                ContentValues cv = new ContentValues();
                // The state changes only when the master's op time is newer than the local one.
                // This keeps a more recent local operation from being overwritten. The sync flag
                // is cleared with it because the master already has this state.
                if (q.status != merge.status && q.optime.compareTo(merge.optime) > 0) {
                    cv.put("state", q.status);
                    cv.put("op_time", q.optime);
                    if (merge.syncflag != 0) {
                        cv.put("sync_flag", 0);
                    }
                }
                if (q.serialId != merge.serialId) {
                    cv.put("user_id", q.serialId);
                }
                if (!q.mobile.equals(merge.mobile)) {
                    cv.put("user", q.mobile);
                }
                if (q.termtype != merge.termtype) {
                    cv.put("type", q.termtype);
                }
                // An empty remark or username from the master does not clear a local value.
                if (!q.remark.isEmpty() && !q.remark.equals(merge.remark)) {
                    cv.put("reserved2", q.remark);
                }
                if (q.prdorderState != merge.prdorderState) {
                    cv.put("print_id", q.prdorderState);
                }
                if (q.feeIconStatus != merge.feeIconStatus) {
                    cv.put("fee_icon_status", q.feeIconStatus);
                }
                if (q.scaned != merge.scaned) {
                    cv.put("scaned", q.scaned);
                }
                if (!q.username.isEmpty() && !q.username.equals(merge.username)) {
                    cv.put("reserved1", q.username);
                }
                if (q.visitime != merge.visitime) {
                    cv.put("reserved3", q.visitime);
                }
                if (q.waitMinutes != merge.waitMinutes) {
                    cv.put("delayTime", q.waitMinutes);
                }
                if (!q.startDelayTime.equals(merge.startDelayTime)) {
                    cv.put("delayCDStartT", q.startDelayTime);
                }
                if (q.numIndex != merge.numIndex) {
                    cv.put("sortNum", q.numIndex);
                }
                // Icon label lists are compared by their JSON text, so [1,2] and [2,1] count as
                // different.
                Gson gson = new Gson();
                String resultQNum = gson.toJson(q.iconLabel, new TypeToken<List<Integer>>() {
                }.getType());
                String resultMerge = gson.toJson(merge.iconLabel, new TypeToken<List<Integer>>() {
                }.getType());
                if (!resultQNum.equals(resultMerge)) {
                    cv.put("iconLabel", resultQNum);
                }

                // Writes only the columns that differ and skips untouched rows. The booking copy
                // is refreshed only when something changed.
                if (cv.size() > 0) {
                    QueueManager.getInstance().getQueueStore().updateValues(merge.serialId, q.queid, q.value, cv);
                    QueueManager.getInstance().addBookingNumber(q);
                }
            } else { // 不存在号码
                // For new numbers the newest take time is tracked, so que_last_number moves
                // forward only past its current value.
                QueueManager.getInstance().addNumber(q);
                QueueManager.getInstance().addBookingNumber(q);
                if (q.time.compareTo(last_number1) > 0) {
                    last_number1 = q.time;
                    hasUpdated = true;
                }
            }

            // latestTime becomes the later of the op time and take time. It is updated for every
            // merged number, whether new, changed or unchanged.
            if (q.optime.compareToIgnoreCase(latestTime) >= 0) {
                latestTime = q.optime;
            }
            if (q.time.compareToIgnoreCase(latestTime) >= 0) {
                latestTime = q.time;
            }
            // updateCount counts every number that was not skipped, including those with no
            // changes, and is only logged.
            updateCount++;
        }
        if (hasUpdated) {
            // Saved once after the loop, holding the largest new take time in the page.
            PrefUtils.putPref("que_last_number", last_number1);
        }
    }

    void requestSyncPage(int cursor) {
        // Asks for one page of at most 8 numbers newer than lastSyncedTime. The state and start
        // time are set before sending, so the 3 s timeout covers a lost request as well.
        String req = QueueJsonCodec.buildQueryQueuesMsg(cursor, SYNC_PAGE_SIZE, lastSyncedTime);
        downSyncStartTime = System.currentTimeMillis();
        syncState = 2;
        LogHelper.verbose(String.format("销号端向主机发送同步请求 serverAddress = %s", LanTcpSender.serverIp));
        UdpClient.sendToServer(req);
    }

    /**
     * Starts a fresh paged sync from cursor 0. lastSyncedTime is kept, so the sync still asks only
     * for numbers after the last completed one.
     */
    void restartSync() {
        syncCursor = 0;
        totalSynced = 0;
        latestTime = "";
        updateCount = 0;
        requestSyncPage(syncCursor);
    }

    /**
     * Queue list versions are compared as strings. A newer master version is saved with its
     * version, while an equal or older one only replaces the in-memory list.
     */
    public void updateQueueList(QueueListSlave qList) {
        String tVer = qList.getVersion();
        if (qList == null || tVer == null) return;
        String oldVer = PrefUtils.getString3("que_version", "");
        if (tVer.compareToIgnoreCase(oldVer) > 0) {
            LogHelper.info(String.format("队列从服务器更新%s，本地%s", tVer, oldVer));
            QueueManager.getInstance().queueUtil.saveQueues(qList.getList(), qList.getVersion());
        } else {
            QueueManager.getInstance().queueUtil.setQueues(qList.getList());
        }
    }

    /**
     * Sends at most 8 numbers as one op message. A non-empty batch left from a timed-out attempt
     * is resent as is, and a new batch is read from the store only when none is held.
     */
    void uploadUnsynced() {
        // 取本地未同步的号码
        if (unsyncedNums == null || unsyncedNums.size() == 0) {
            unsyncedNums = QueueManager.getInstance().getQueueStore().listByType(SYNC_PAGE_SIZE);
        }

        // With nothing to upload, no message goes out and the in-flight flag is left unchanged.
        if (unsyncedNums.size() > 0) {
            // 执行上行同步
            LogHelper.info(String.format("上传未同步号码到主机,count=%d", unsyncedNums.size()));
            String msg = QueueJsonCodec.buildOpMsg(unsyncedNums);
            upSyncStartTime = System.currentTimeMillis();
            UdpClient.sendToServer(msg);
            uploadingUnsynced = true;
        }
    }

    /**
     * Builds the call display message: one entry per visible queue with its waiting count, next
     * number, calling numbers and last number, plus shop fields and an advert line. On a
     * JSONException the warning is logged and the fields added so far are returned.
     */
    public String buildCallJson() {
        JSONObject jsCall = new JSONObject();

        try {
            JSONArray arrayQueue = new JSONArray();

            for (Queue q : QueueManager.getInstance().queueUtil.getQueues()) {
                // Member queues flagged as hidden are left out of the display list.
                if (q.isHideVip() && q.isVip1or2()) continue; // 跳过隐藏的会员队列

                JSONObject objQue = new JSONObject();
                objQue.put("ID", q.queid);
                objQue.put("Name", q.quename);
                objQue.put("Min", q.getCapacity());
                objQue.put("QuePrefix", q.prefix);
                objQue.put("QueMax", q.max);
                objQue.put("QueMin", q.min);
                objQue.put("VIP", q.vip);
                objQue.put("WaitN", QueueManager.getInstance().getWaitingCount(q.queid));
                objQue.put("Number", QueueManager.getInstance().getQueueStore().getNextNumber(q));
                ArrayList<QNum> nums = QueueManager.getInstance().getQueueStore().listByQueueId(q.queid);
                JSONArray arrayNum = new JSONArray();
                for (QNum n : nums) {
                    arrayNum.put(n.value);
                }
                objQue.put("Calling", arrayNum);
                objQue.put("LastNum", QueueManager.getInstance().getLastNumber(q));
                arrayQueue.put(objQue);
            }
            jsCall.put("Queues", arrayQueue);
            ShopInfo si = QueueGlobal.getCurrentShop();

            // 拼装商铺名称和广告语
            String shopName = si.getShopName();
            // The advert line is made up in a fixed order: single-line shop advert, current
            // advert, QR hint, specify, single-line specify and TV remark. Empty or null parts are
            // skipped.
            String tvRemarkSetting = si.getSingleLineShopAD() + si.getNowAD();
            String qrpostContent = si.getQrBase();
            boolean networkConnected = NetworkUtils.isNetworkConnected(AppContext.get());
            // The QR hint is added only when the device is online, the shop has no custom QR and a
            // QR base exists. Its wording depends on whether the QR base points to a WeChat
            // domain.
            if (networkConnected && si.customQr == 0 && qrpostContent != null && qrpostContent.length() > 0) {
                if (qrpostContent.contains("weixin.qq.com")) { // 微信公众号
                    tvRemarkSetting += "使用微信扫一扫功能扫描排号单上二维码，关注”快排通”公众账号，随时了解您的最新排队进展";
                } else {
                    tvRemarkSetting += "使用微信、我查查等扫描排号单上二维码，可查看排队进展或下载”快排通”APP";
                }
            }
            if (si.specify != null && si.specify.length() > 0) {
                tvRemarkSetting += si.specify;
            }
            if (si.specifySingleLine != null && si.specifySingleLine.length() > 0) {
                tvRemarkSetting += si.specifySingleLine;
            }

            if (si.tvRemark != null && si.tvRemark.length() > 0) {
                tvRemarkSetting += si.tvRemark;
            }

            jsCall.put("CT", si.callway);
            jsCall.put("T", 0);
            jsCall.put("SessionID", GlobalStore.getString("sessionId", ""));
            jsCall.put("ShopID", QueueGlobal.getCurrentShop().getShopID());
            jsCall.put("ShopName", shopName);
            jsCall.put("ShopAD", tvRemarkSetting);
            // The shop ID is appended as the query part of this address.
            jsCall.put("Code", String.format("http://www.shop-queue.example/d?%s", QueueGlobal.getCurrentShop().getShopID()));
            jsCall.put("HideWaitN", si.bHideWaitNOnTV ? 1 : 0);
            jsCall.put("MsgType", 8);
            jsCall.put("DanmuEn", si.bDanmuEn ? 1 : 0);
        } catch (JSONException je) {
            LogHelper.warn("生成叫号JSON异常" + je);
        }
        return jsCall.toString();
    }

    /**
     * EventBus calls this method on the main thread. Flag 2 passes locally started operations
     * through onMsgSent, so they follow the same flag-and-forward path as those from onQueMsg.
     */
    public void onEventMainThread(UiUpdateEvent eu) {
        switch (eu.flag) {
            case 2:
                onMsgSent((QueMsg) eu.payload);
                return;
        }
    }
}
