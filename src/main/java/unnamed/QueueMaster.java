/*
 * Acts as the master node of a restaurant queueing system. A main-looper Handler receives LAN and
 * XMPP messages by code and routes number operations into onQueMsg, which applies them to the
 * local queue store by opcode. onMsgSent then reports each result to the server, or records it in
 * sync_flag while offline. Calls fan out to local audio, the number-taking terminal, TV call
 * terminals or cancel terminals according to the shop's callway. Call terminals share
 * termRequests, taskSeq and the authPassed gate. onStateChanged(true) starts the servers and a
 * 2-second tick loop that drives periodic sync and keepalive; onReset stops them.
 */
package unnamed;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.raldelor.android.queue.commonservice.PrinterService;
import cn.raldelor.android.queue.commonservice.dialog.GlobalDialog;
import cn.raldelor.android.queue.globaldialog.impl.GlobalDialogService;
import cn.raldelor.android.queue.lan.LanTask;
import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;
import cn.raldelor.android.table.okhttp.OkHttpResponse;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mw.cw.analysis.sdk.EventStatistics;
import com.mw.printer.PrintTaskExecutor;
import com.mw.queue.R;
import com.mw.queue.entity.BindOrderInfo;
import com.mw.queue.entity.CallNum;
import com.mw.queue.entity.DeskInfo;
import com.mw.queue.entity.GroupDisplay;
import com.mw.queue.entity.NfcInfo;
import com.mw.queue.entity.NumCacheEntity;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QNumOp;
import com.mw.queue.entity.QueMsg;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.QueueGroup;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.entity.TermReq;
import com.mw.queue.event.PdEvent;
import com.mw.queue.event.UiUpdateEvent;
import com.mw.queue.event.UpdateQueueEvent;
import com.mw.queue.exception.NoSuitableQueueException;
import com.mw.queue.exception.QueueNotConfigException;
import com.mw.queue.request.BaseResponse;
import com.mw.queue.request.BindTableRequest;
import com.mw.queue.util.BluetoothUtil;
import com.mw.queue.util.NetworkTimeTracker;
import com.mw.queue.util.QueueMsgSender;
import com.mw.queue.util.QueueStore;
import com.mw.queue.util.RequestUtil;
import com.mw.queue.util.ResourceDownloader;
import com.mw.queue.util.StoragePaths;
import com.mw.queue.util.TimeUtil;
import com.mw.router.QueueAppRouter;
import com.mw.tools.AppContext;
import com.dalroren.BuildConfig;
import com.mw.tools.DialogHelper;
import com.mw.tools.GlobalStore;
import com.mw.tools.Md5Util;
import com.mw.tools.PrefUtils;
import com.mw.tools.ResourceUtils;
import com.mw.tools.NetworkUtils;
import com.mw.queue.util.DateFormats;
import com.mw.tools.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueueMaster extends BaseQueueManager {
    /**
     * When this is 1, checkNumAvailable asks for more serial ids on every call, not only when
     * fewer than 10 remain.
     */
    public static int alarmMode;
    /**
     * Holds the result of the last checkNumAvailable run in initSerialAlloc. TakeNumberProcessor
     * reads it through isSingleMachine.
     */
    public boolean ready;
    /**
     * Set through the take-number delegate's setBusy. When it is true, buildCallJson appends one
     * more sentence to the shop ad text.
     */
    public boolean followWeChat = false;
    /**
     * Call terminals keyed by IP. The meaning of ttl depends on proto: proto 0 stores
     * TERM_TIMEOUT, proto 1 stores the login time in ms. broadcastToTerms drops proto-1 entries
     * after 30 s without a login, and the tick clears the whole map once reconnectCount reaches
     * 15.
     */
    public HashMap<String, TermReq> termRequests;
    /**
     * Only ever holds two keys, "ip" and "ttl", for the most recent empty-desk reminder terminal.
     */
    public HashMap<String, Object> termState;
    /**
     * Runs on the main looper, so every branch below touches the shared fields from one thread.
     * Every message is ignored until the login flag is set.
     */
    public final Handler msgHandler;
    public final static int RES_MIN_SIZE = 10;
    public final static int RES_ALLOC_SIZE = 30;
    /**
     * Set to true just before an alloc request is sent. While it is set, requestAlloc returns
     * false and sendSyncFlagsAndRefresh does nothing.
     */
    public boolean allocPending = false;
    /**
     * Stored as the ttl of proto-0 terminals. broadcastToTerms only checks that this value is
     * positive.
     */
    static final int TERM_TIMEOUT = 3;
    /**
     * Starts true so the first upload pass scans the directory. It becomes false when a scan finds
     * no files, and uploadOfflineFiles is a no-op after that.
     */
    boolean hasOfflineFiles;
    /**
     * Serial ids that must not be issued a number: ones whose issue failed, or whose cancel
     * arrived first. Entries expire after 4 hours, and the list is persisted per shop so it
     * survives restarts.
     */
    public List<NumCacheEntity> numCache;
    private boolean authPassed;
    /**
     * Version stamp of the call list. markTermDirty increments it, buildCallJson sends it as "T",
     * and handleTermLogin resends the list to any terminal whose taskid differs from it.
     */
    private int taskSeq;
    /**
     * Time of the last broadcast by sendCallStatus, used for its 20-second throttle.
     */
    long lastSendTime;
    /**
     * Version and type reported by the call terminal at login (6012). The two ...New fields
     * further down come from number-taking and cancel terminals. reportTermStatus reports all
     * four.
     */
    private int termVersion;
    private int termVersionType;
    /**
     * Rotating position in the group displays used by buildCallJson. registerTerm overwrites it
     * with the terminal's count.
     */
    private int groupIndex;
    /**
     * Ticks since the last call-terminal login. Starting at 15 means no status is broadcast until
     * a terminal logs in. A login resets it to 0, which allows 15 status sends, about 30 s, before
     * the terminal list is cleared.
     */
    private int reconnectCount;
    private int termVersionNew;
    private int termVersionTypeNew;
    String lastTermIp;
    /**
     * Time of the last heartbeat or login from a number-taking or reminder terminal, passed to
     * reportTermStatus.
     */
    private long lastTermHeartbeat;
    String lastTvIp;
    /**
     * Set when the login has expired. While it is set, the tick task stops rescheduling itself.
     */
    boolean timedOut;
    /**
     * Time of the last XMPP message (7000).
     */
    long lastXmppTime;
    /**
     * Counts ticks of 2 s each. Every periodic job in tickTask is keyed to a remainder of this
     * counter.
     */
    private int tickCount;
    private Handler tickHandler;
    private Runnable tickTask;
    final String fileSuffix;

    /**
     * Builds both handlers and the tick task, but starts nothing. The tick loop first runs from
     * onStateChanged. Cached failed serials are loaded at the end of construction.
     */
    public QueueMaster(Context context) {
        super(context);
        authPassed = false;
        taskSeq = 0;
        lastSendTime = 0;
        termVersion = 0;
        termVersionType = 0;
        groupIndex = 0;
        // Starting at the limit keeps sendCallStatus silent until a call terminal logs in and
        // resets the count.
        reconnectCount = 15;
        termVersionNew = 0;
        termVersionTypeNew = 0;
        lastTermIp = "";
        lastTermHeartbeat = 0;
        termRequests = new HashMap<>();
        lastTvIp = "";
        termState = new HashMap<>();
        msgHandler = new Handler(AppContext.get().getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (!GlobalStore.getBoolean("isLogin", false)) {
                    LogHelper.info(String.format("未登录，不处理请求,msgtype=%d", message.what));
                    return;
                }
                switch (message.what) {
                    default:
                        break;
                    // Call terminal login. The terminal is registered first, so that isNew is
                    // known before the authentication and list send in handleTermLogin.
                    case 6012: {
                        reconnectCount = 0;
                        TermReq req = (TermReq) message.obj;
                        termVersion = req.version;
                        termVersionType = req.versionType;
                        int isNew = registerTerm(req);
                        handleTermLogin(req, isNew);
                        return;
                    }
                    // An operation from a cancel terminal. src = 1 marks it as
                    // terminal-originated, so onQueMsg does not echo it back to terminals. The
                    // sender's IP is remembered in statusText and serialSet for later forwarding.
                    case 43: {
                        QueMsg msg = (QueMsg) message.obj;
                        msg.src = 1;
                        statusText = msg.ip;
                        serialSet.add(msg.ip);
                        onQueMsg(msg);
                        return;
                    }
                    // Cancel terminal login. Access requires the account (case-insensitive) and
                    // the password to match this device's stored login. On success the ack carries
                    // the queues, queue version, earliest unsynced time, last number and waiting
                    // count; on failure it is errno -1 with empty data. Either reply goes to UDP
                    // port 9905.
                    case 6025: {
                        TermReq req = (TermReq) message.obj;
                        statusText = req.ip;
                        serialSet.add(req.ip);
                        String ack;
                        if ((req.account.compareToIgnoreCase(PrefUtils.getString3("last_login_account", "")) == 0) && (req.password.equals(PrefUtils.getString3("auto_login_password", "")))) {
                            termVersionNew = req.version;
                            termVersionTypeNew = req.versionType;
                            String syncKey = QueueManager.getInstance().getQueueStore().store.getEarliestTime();
                            String lastNumber = PrefUtils.getString3("que_last_number", "");
                            int waitCount = QueueManager.getInstance().getQueueStore().countWaiting(null, -1);

                            // Fills each queue's waitn before the queues are serialized into the
                            // ack; otherwise stale counts would be sent.
                            for (Queue queue : QueueManager.getInstance().queueUtil.getQueues()) {
                                queue.waitn = QueueManager.getInstance().getQueueStore().countWaiting(queue.queid, 0);
                            }
                            ack = QueueAppRouter.opTermLoginAck(0, QueueManager.getInstance().queueUtil.getQueues(), PrefUtils.getString3("que_version", ""), syncKey, lastNumber, waitCount);
                        } else {
                            LogHelper.info("销号终端账号密码错误");
                            ack = QueueAppRouter.opTermLoginAck(-1, null, "", "", "", 0);
                        }
                        UdpManager.sendUdp(statusText, 9905, ack);
                        return;
                    }
                    // Paged request for unsynced records. The cursor and page come from the
                    // terminal, and the reply also carries the earliest unsynced time.
                    case 6027: {
                        TermReq req = (TermReq) message.obj;
                        statusText = req.ip;
                        serialSet.add(req.ip);
                        int cursor = req.cursor;
                        int page = req.page;
                        QueueMsgSender.sendToServer(QueueMessageCodec.buildQueueList(QueueManager.getInstance().getQueueStore().store.getUnsyncedPage(cursor, page, req.utime), cursor, 0, QueueManager.getInstance().getQueueStore().store.getEarliestTime()));
                        return;
                    }
                    // Cancel-terminal operation. It is applied locally first, then every opcode
                    // except a call is forwarded to the server stamped with the current time. For
                    // a call (opcode 2), a positive param records multi-call info against the
                    // stored number.
                    case 6031: {
                        QueMsg msg = (QueMsg) message.obj;
                        msg.src = 1;
                        statusText = msg.ip;
                        serialSet.add(msg.ip);
                        onQueMsg(msg);
                        if (msg.opcode != 2) {
                            msg.time = TimeUtil.formatNow();
                            QueueMsgSender.sendToServer(QueueMessageCodec.buildQueryMsg(msg));
                            return;
                        } else if (msg.param > 0) {
                            QNum num = QueueManager.getInstance().getQueueStore().findNum(msg.queid, msg.number);
                            if (num != null) {
                                de.greenrobot.event.EventBus.getDefault().post(new UpdateQueueEvent(num.queid));
                                addMultiCallInfo(num, msg.param);
                                return;
                            }
                        }
                        return;
                    }
                    // Request from a number-taking terminal. lastText and retryCount remember its
                    // address and protocol for every later reply to it.
                    case 6014: {
                        QueMsg msg = (QueMsg) message.obj;
                        lastText = msg.ip;
                        retryCount = msg.proto;
                        msg.src = 1;
                        msg.isMaster = false;
                        LogHelper.info(String.format("取号终端请求取号:人数%d,mob=%s,VIP=%d", msg.cust_num, msg.mobile, msg.param));
                        // If this mobile already has a waiting number with the same party size,
                        // and the shop prints (printway nonzero), the existing number is re-sent
                        // with fresh time, name and visit data instead of a new number being
                        // issued.
                        if (!msg.mobile.isEmpty()) {
                            QNum num = QueueManager.getInstance().getQueueStore().getNumByQueue(msg.mobile, 0);
                            if ((num != null) && (num.cust_num == msg.cust_num) && (QueueGlobal.getCurrentShop().printway != 0)) {
                                num.time = TimeUtil.formatNow();
                                num.username = msg.username;
                                num.visitime = msg.visitime;
                                LogHelper.info(String.format("取号终端取号请求  username=%s visitime=%d", num.username, num.visitime));
                                ShopInfo shop = QueueGlobal.getCurrentShop();
                                // QR data is filled only for numbers that have a server serial id,
                                // and only while online.
                                if ((num.serialId != 0L) && (NetworkUtils.isNetworkConnected(AppContext.get()))) {
                                    num.SetQrInfo(null, shop.getQrBase(), QueueGlobal.getWxQrBase());
                                }
                                Queue queue = QueueManager.getInstance().getQueue(num.queid);
                                if (queue != null) {
                                    num.quename = String.format("%s(%s)_", new Object[]{queue.quename, queue.getCapacity()});
                                } else {
                                    num.quename = "UNK_";
                                }
                                // The wait count is recomputed for the refreshed time before the
                                // ack is built.
                                num.wait_num = QueueManager.getInstance().getWaitNumber(num.queid, num.value, num.time);
                                QueueMsgSender.sendByType(msg.ip, msg.proto, QueueMessageCodec.buildAck(0, num, "", msg));
                                return;
                            }
                        }
                        // Any other case, including an empty mobile or a party-size mismatch,
                        // issues a new number through onQueMsg.
                        LogHelper.info(String.format("取号终端取号请求  username=%s visitime=%d qmsg.opcode=%d", msg.username, msg.visitime, msg.opcode));
                        onQueMsg(msg);
                        return;
                    }
                    // Heartbeat only. It refreshes the terminal address and the heartbeat time.
                    case 6016: {
                        TermReq req = (TermReq) message.obj;
                        lastText = req.ip;
                        lastTermHeartbeat = System.currentTimeMillis();
                        return;
                    }
                    // Plays a voice file named by the terminal. isInsideDir compares canonical
                    // paths, so a name such as "../x.wav" that resolves outside the wave directory
                    // is logged and not played.
                    case 6024: {
                        TermReq req = (TermReq) message.obj;
                        String waveDir = String.valueOf(StoragePaths.getWaveDirInApp());
                        String wavePath = waveDir + File.separator + req.filename;
                        if (isInsideDir(waveDir, wavePath)) {
                            QueueMaster.this.onCallNum(new QNum(wavePath), false, null);
                        } else {
                            LogHelper.info(String.format("语音文件不在语音目录内:%s", req.filename));
                        }
                        statusText = req.ip;
                        serialSet.add(req.ip);
                        return;
                    }
                    // Login of a number-taking terminal. Its version is recorded for status
                    // reports, and the shop info is sent back to it at once.
                    case 6013: {
                        TermReq req = (TermReq) message.obj;
                        termVersionNew = req.version;
                        termVersionTypeNew = req.versionType;
                        lastText = req.ip;
                        lastTermHeartbeat = System.currentTimeMillis();
                        sendTermInfo();
                        LogHelper.info(String.format("取号终端登录v=%d,ip=%s", req.version, req.ip));
                        return;
                    }
                    // Bulk state sync from a terminal. The list is acknowledged with errno 0
                    // before processing. Numbers missing locally are skipped, and a number is
                    // applied only when its optime compares greater than the stored one. The
                    // string comparison orders correctly only because both sides use the same
                    // fixed-width timestamp format.
                    case 6029: {
                        List nums = (ArrayList) message.obj;
                        boolean changed = false;
                        if (nums.size() > 0) {
                            QueueMsgSender.sendToServer(QueueMessageCodec.buildErrno(0));
                            for (QNum num : (List<QNum>) nums) {
                                QNum local = QueueManager.getInstance().getQueueStore().store.getNumberByKey(num.serialId, num.queid, num.value);
                                if (local == null) {
                                    LogHelper.info(String.format("号码(%d %s %s)不存在", num.serialId, num.queid, num.value));
                                    continue;
                                }
                                if (num.optime.compareTo(local.optime) > 0) {
                                    // The status is written only if it differs, and changed is set
                                    // only if the store reports the update succeeded.
                                    if ((local.status != num.status) && (QueueManager.getInstance().getQueueStore().store.updateNumberState(
                                            local.serialId, local.queid, local.value, num.status, num.syncflag, num.optime))) {
                                        LogHelper.info(String.format("num(%d %s %s)new status=%d updated", local.serialId, num.queid, num.value, num.status));
                                        changed = true;
                                    }
                                    // An empty incoming remark never clears a stored one. A
                                    // non-empty, different remark is stored locally and, for
                                    // numbers with a serial id, pushed to the server while online.
                                    if ((!num.remark.isEmpty()) && (!num.remark.equals(local.remark))) {
                                        QueueManager.getInstance().getQueueStore().updateString(local.serialId, local.queid, local.value, "reserved2", num.remark);
                                        if ((local.serialId != 0L) && (NetworkUtils.isNetworkConnected(AppContext.get()))) {
                                            QueueNumberUpdater.updateQueueField(local.serialId, "R", num.remark);
                                        }
                                        changed = true;
                                    }
                                }
                            }
                        }
                        // One resync and one UI refresh cover the whole batch, however many
                        // numbers changed.
                        if (changed) {
                            if (NetworkUtils.isNetworkConnected(AppContext.get())) {
                                NumberSyncer.syncUnsynced();
                            }
                            postEventCode(6003);
                            QueueMaster.this.notifyQueueChanged();
                        }
                        return;
                    }
                    // Numbers called by a terminal. arg1 carries the call parameter, and source 1
                    // makes onNumsLoaded only play them locally, without re-broadcasting.
                    case 6035: {
                        QNum[] nums = (QNum[]) message.obj;
                        QueueMaster.this.onNumsLoaded(nums, message.arg1, 1);
                        return;
                    }
                    case 6100:
                        PrefUtils.getInt2("SoftLock", 0);
                        return;
                    // XMPP push. Messages whose time fails TimeUtil.isBusinessExpired are dropped.
                    // A take-number request (opcode 1) is refused with code -12, and reported to
                    // the server, while the shop has paused remote numbers.
                    case 7000: {
                        lastXmppTime = System.currentTimeMillis();
                        QueMsg msg = (QueMsg) message.obj;
                        LogHelper.info(String.format("xmpp req=%d,sid = %d,type=%d", msg.opcode, msg.serialId, msg.termtype));
                        if (TimeUtil.isBusinessExpired(msg.time)) {
                            LogHelper.info(String.format("xmpp req=%d TIMEOUT:%s sid =%d,type=%d", msg.opcode, msg.time, msg.serialId, msg.termtype));
                            return;
                        }
                        if (msg.opcode == 1) {
                            if (QueueGlobal.isPauseAllowed(QueueGlobal.getCurrentShop())) {
                                QueueMaster.this.onQueMsg(msg);
                                return;
                            }
                            LogHelper.info(String.format("商家已暂停手机取号,不处理此XMPP取号。sid = %d,type=%d", msg.serialId, msg.termtype));
                            QNum num = new QNum(-12, "商家已暂停手机取号", msg.termtype);
                            num.serialId = msg.serialId;
                            num.queid = msg.queid;
                            NumberFailReporter.reportGetFail(num, num.errmsg);
                            return;
                        }
                        QueueMaster.this.onQueMsg(msg);
                        return;
                    }
                    // Empty-desk report from an NFC terminal. The ack (errno 0, MsgType 52) goes
                    // to UDP port 9906: directly if the terminal IP is known, otherwise broadcast.
                    case 7006: {
                        NfcInfo nfcInfo = (NfcInfo) message.obj;
                        JSONObject ack = new JSONObject();
                        try {
                            ack.put("errno", 0);
                            ack.put("MsgType", 52);
                            if (TextUtils.isEmpty(nfcInfo.nfcIp)) {
                                UdpManager.broadcastUdp(9906, ack.toString());
                            } else {
                                UdpManager.sendUdp(nfcInfo.nfcIp, 9906, ack.toString());
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        // Desk handling runs only when the empty-box feature is on. In install
                        // mode, the report is passed to the UI and the desk state is left
                        // unchanged.
                        if (PrefUtils.getBoolean2("show_empty_box", false)) {
                            if (PrefUtils.getBoolean2("nfc_install_mode", false)) {
                                de.greenrobot.event.EventBus.getDefault().post(new PdEvent(7006, message.obj));
                                LogHelper.info(String.format("空桌提醒  安装nfc id=%s", nfcInfo.nfcId));
                                return;
                            }
                            LogHelper.info(String.format("空桌提醒终端上报空桌信息 id=%s", nfcInfo.nfcId));
                            DeskInfo deskInfo = QueueManager.getInstance().getDeskStore().findDesk(nfcInfo.nfcId);
                            // Unknown desk ids are ignored. A known desk is marked free (status 0)
                            // with the reporting IP and current time before printing is decided.
                            if (deskInfo != null) {
                                ContentValues values = new ContentValues();
                                values.put("status", Integer.valueOf(0));
                                values.put("clientIp", nfcInfo.nfcIp);
                                values.put("operate_time", TimeUtil.formatNow());
                                QueueManager.getInstance().getDeskStore().updateDesk(nfcInfo.nfcId, values);
                                // On the first report the desk ticket is printed if callmode is
                                // on, and the next number is called if auto-call is on. After a
                                // print, a repeated report triggers this again only when more than
                                // 3 s have passed since the desk's optime, so a burst of reports
                                // prints once.
                                if (deskInfo.isPrint == 0) {
                                    LogHelper.info(String.format("更新桌位状态(数据库操作) deskid=%s,deskname = %s", deskInfo.deskid, deskInfo.deskname));
                                    if (PrefUtils.getBoolean2("callmode", true)) {
                                        QueueMaster.this.printDesk(deskInfo);
                                    }
                                    if (PrefUtils.getBoolean2("is_autocall", false)) {
                                        QueueMaster.this.callNextNum(deskInfo.queid);
                                    }
                                } else {
                                    LogHelper.info(String.format("已经打印过  deskid=%s,deskname=%s", deskInfo.deskid, deskInfo.deskname));
                                    if ((!TextUtils.isEmpty(deskInfo.optime)) && (TimeUtil.secondsBetween(TimeUtil.formatNow(), deskInfo.optime) > 3L)) {
                                        LogHelper.info(String.format("已经打印过，过了3s后又来了，再打印  deskid=%s,deskname=%s", deskInfo.deskid, deskInfo.deskname));
                                        if (PrefUtils.getBoolean2("callmode", true)) {
                                            QueueMaster.this.printDesk(deskInfo);
                                        }
                                        if (PrefUtils.getBoolean2("is_autocall", false)) {
                                            QueueMaster.this.callNextNum(deskInfo.queid);
                                        }
                                    }
                                }
                                de.greenrobot.event.EventBus.getDefault().post(new PdEvent(7008));
                            }
                        }
                        return;
                    }
                    case 7007:
                        postPdEvent(7007, message.obj);
                        return;
                    // Keepalive from an empty-desk reminder terminal. It records the terminal and
                    // answers with standby info.
                    case 7009: {
                        TermReq req = (TermReq) message.obj;
                        lastText = req.ip;
                        lastTermHeartbeat = System.currentTimeMillis();
                        registerRemindTerm(req);
                        sendStandbyInfo();
                        LogHelper.verbose(String.format("空桌提醒终端登录保活v=%d,ip=%s", req.version, req.ip));
                        return;
                    }
                    // Request from a window terminal. The window label is remembered like a
                    // terminal IP, and windowCall picks the number for that window.
                    case 6039: {
                        QueueMessageCodec.WinInfo winInfo = (QueueMessageCodec.WinInfo) message.obj;
                        statusText = winInfo.label;
                        serialSet.add(winInfo.label);
                        QueueMaster.this.windowCall(winInfo);
                        return;
                    }
                    // Bind-order result. The status is stored in the number's print_id field, the
                    // UI is notified, and the message is relayed to the server.
                    case 7005: {
                        BindOrderInfo order = (BindOrderInfo) message.obj;
                        QueueManager.getInstance().getQueueStore().updateNumberField(order.serialId, "", "", "print_id", order.status);
                        postPdEvent(7005, order);
                        QueueMsgSender.sendToServer(order.opBindOrderMsg(order));
                        return;
                    }
                }
            }
        };
        timedOut = false;
        lastXmppTime = 0;
        tickCount = 0;
        tickHandler = new Handler(AppContext.get()
                .getMainLooper());
        // runs every 2 seconds; the periodic jobs are spread over the tick counter
        tickTask = new Runnable() {
            @Override
            public void run() {
                // While logged out the tick does nothing but reschedule itself, so tickCount stays
                // frozen until login.
                if (GlobalStore.getBoolean("isLogin", false)) {
                    if (NetworkUtils.isNetworkConnected(QueueMaster.this.context)) {
                        // With a 2 s tick, tickCount % 5 means every 10 s, % 15 every 30 s (tick 0
                        // excluded), % 40 every 80 s, and (tickCount + 1) % 300 every 600 s, first
                        // at tick 299.
                        if (tickCount % 5 == 0) {
                            NumberSyncer.syncUnsynced();
                            MemberSyncer.syncMembers();
                        }
                        if ((QueueGlobal.getCurrentShop().bQueueEn) && (tickCount != 0) && (tickCount % 15 == 0)) {
                            reportTermStatus();
                        }
                        if (QueueGlobal.getCurrentShop().bYiDingEn && tickCount % 40 == 0) {
                            NumSyncHelper.fetchEdOrders((NumSyncHelper.OrderFetchCallback) null);
                        }
                        if ((tickCount + 1) % 300 == 0) {
                            uploadOfflineFiles();
                        }
                        // The outer check already limits this block to multiples of 30 ticks, so
                        // the 90-tick branch inside runs on multiples of 90, every 180 s.
                        if ((QueueGlobal.getCurrentShop().bQueueEn) && (QueueGlobal.isBooking()) && (tickCount % 30 == 0)) {
                            if (tickCount % 30 == 0) {
                                String pendingSerial = QueueManager.getInstance().queueStore.store.getUnsyncedBookingJson();
                                if (!TextUtils.isEmpty(pendingSerial)) {
                                    QueueApi.confirmQuickSeat(pendingSerial);
                                }
                            }
                            if (tickCount % 90 == 0) {
                                if (!TextUtils.isEmpty(QueueGlobal.getCurrentShop().getBookingQueid())) {
                                    QueueSync.syncQueue(QueueGlobal.getCurrentShop().getBookingQueid(), (Lifecycle) null);
                                }
                                if (QueueGlobal.isQueueSupported()) {
                                    // Saved table bindings are resent only when the shop supports
                                    // queueing and at least one is stored.
                                    ArrayList<BindTableRequest.TabBindInfo> tabBinds = BindTableHelper.loadBindInfo();
                                    if (tabBinds != null && tabBinds.size() > 0) {
                                        BindTableRequest req = new BindTableRequest();
                                        req.setToken("sessionId");
                                        req.setTabBind(tabBinds);
                                        // taken out of the file: a failed resend stores them again, once
                                        BindTableHelper.clearBindInfo();
                                        BindTableHelper.bindTable(req);
                                    }
                                }

                            }
                        }
                    } else if (QueueGlobal.getCurrentShop().bQueueEn && (tickCount - 5) % 15 == 0) {
                        NetRemindManager.onKeepAliveFailed();
                        NetRemindManager.onKeepAliveTick();
                    }
                    // The counter is incremented here, so every check below this point sees the
                    // new value.
                    tickCount++;
                    if (QueueGlobal.getCurrentShop().bQueueEn) {
                        // Status is broadcast on each of the 15 ticks after a call-terminal login.
                        // After that, all call terminals are dropped and the UI is told the count
                        // is 0, until the next login resets reconnectCount.
                        if (reconnectCount < 15) {
                            QueueMaster.this.sendCallStatus();
                            reconnectCount += 1;
                        } else if (QueueMaster.this.termRequests.size() > 0) {
                            QueueMaster.this.termRequests.clear();
                            QueueMaster.this.postPdEvent(6010, Integer.valueOf(QueueMaster.this.termRequests.size()));
                            LogHelper.info("All call term disconnected");
                        }
                        // Converts the autoplay period in seconds to ticks. For example, 10 s
                        // gives 5 ticks, so term info is sent every 5th tick. Any period under 2 s
                        // gives 0 and disables the send.
                        int n = QueueGlobal.getAutoplayPeriod() * 1000 / 2000;
                        if ((n != 0) && (tickCount % n == 0)) {
                            QueueMaster.this.sendTermInfo();
                        }
                        PrinterService printerService = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
                        // Discount slips are printed every 30 ticks, and only when a print service
                        // exists and reports ready.
                        if ((printerService != null ? printerService.isReady() : false) && (tickCount % 30 == 0)) {
                            SeatDiscPrinter.printFirstWaitDiscounts(QueueMaster.this.context);
                        }
                    }
                    // In net mode 0, the queue snapshot is forced every 20 ticks (40 s). Between
                    // forced refreshes it is tried every 3 ticks while the server accepted the
                    // last upload, and it actually uploads only when autoPlay is set.
                    if ((NetworkUtils.isNetworkConnected(QueueMaster.this.context)) && (QueueAppRouter.getNetMode(QueueMaster.this.context) == 0)) {
                        if (tickCount % 20 == 0) {
                            refreshQueueStatus(true);
                        } else if ((enabled) && (tickCount % 3 == 0)) {
                            refreshQueueStatus(false);
                        }
                    }
                    // Every 30 ticks (60 s) the login time and the last number time are checked.
                    // If either has expired, the login state is cleared, timedOut stops this loop
                    // and the UI shows a timeout prompt.
                    if ((tickCount % 30 == 0) && ((TimeUtil.isBusinessExpired(BaseQueueManager.getLatestLoginTime())) || (TimeUtil.isBusinessExpired(BaseQueueManager.getLastNumber())))) {
                        timedOut = true;
                        LoginStateCleaner.clearLoginState();
                        LogHelper.info("排队系统登录已超时，请重新登录！");
                        NetRemindManager.reset();
                        de.greenrobot.event.EventBus.getDefault().post(new PdEvent(-9999, "排队系统登录已超时，请重新登录！"));
                    }
                }
                // This is the only place the loop re-arms itself. Once timedOut is set, it stays
                // stopped until onStateChanged(true) posts it again.
                if (!timedOut) {
                    tickHandler.postDelayed(QueueMaster.this.tickTask, 2000L);
                }

            }
        };
        fileSuffix = ".txt";
        hasOfflineFiles = true;
        // Unregistering first lets a second instance, or a repeated construction, register without
        // greenrobot EventBus rejecting a duplicate subscriber.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        de.greenrobot.event.EventBus.getDefault().register(this);
        // This default list is replaced by the persisted one when loadNumCache finds a saved file.
        numCache = new ArrayList<>(20);
        loadNumCache();
    }

    /**
     * Picks a queue for the group, party size and flags, then issues a number in it. If no queue
     * is configured, createNumInQueue is called with null and returns code -8 with no message. A
     * party size that fits no queue returns -8 with an error message. Non-positive numbers always
     * mean failure.
     */
    public QNum createNumInAny(int groupId, String phone, int personNum, long serialId, int fromType, int flags, String openId, QueMsg queMsg) {
        Queue queue;
        try {
            queue = QueueManager.getInstance().queueUtil.selectQueue(groupId, personNum, flags);
        } catch (QueueNotConfigException e) {
            ThrowableExtension.printStackTrace(e);
            LogHelper.verbose(String.format("未找到合适的队列,手机号：%s, 就餐人数：%d, serialid: %d", new Object[]{phone, personNum, serialId}));
            return createNumInQueue(null, phone, personNum, serialId, fromType, openId, queMsg);
        } catch (NoSuitableQueueException e) {
            ThrowableExtension.printStackTrace(e);
            LogHelper.verbose(String.format("人数错误,手机号：%s, 就餐人数：%d, serialid: %d", new Object[]{phone, personNum, serialId}));
            return new QNum(-8, "人数错误", fromType);
        }
        return createNumInQueue(queue, phone, personNum, serialId, fromType, openId, queMsg);
    }

    /**
     * Failure codes returned as QNum numbers: -8 when there is no queue, -11 when the queue's
     * group is full, -9 when the queue is full, -1 when the mobile is already waiting, or any
     * non-positive value from nextNumber. On success the QNum carries the formatted number, queue
     * name with capacity, waiting count, VIP flag, scaled index and remote-user tokens.
     */
    public QNum createNumInQueue(Queue queue, String mobile, int personNum, long serialId, int fromType, String aliUserId, QueMsg queMsg) {
        if (queue == null) {
            return new QNum(-8, "", fromType);
        }
        // Capacity limits apply only when the limit is enabled and the limit type is 2. When
        // groups are enabled, the group limit is checked first and wins.
        if ((PrefUtils.getBoolean2("enable_que_capacity_limit", false)) && (PrefUtils.getInt2("queue_limit_type", 1) == 2) && (QueueManager.getInstance().queueUtil.isQueueLimitReached(queue))) {
            if (QueueGlobal.partEnabled) {
                QueueGroup queueGroup = QueueManager.getInstance().queueUtil.findGroupByQueueId(queue.queid);
                if ((queueGroup != null) && (QueueManager.getInstance().queueUtil.isGroupLimitReached(queueGroup.id))) {
                    QNum num = new QNum(-11, ResourceUtils.getAppString(R.string.group_limit_error), fromType);
                    num.queid = queue.queid;
                    return num;
                }
            }
            // Only a single-queue limit sets the per-queue pref "q-<queid>" to 1; a group limit
            // leaves it unset.
            PrefUtils.putPref("q-" + queue.queid, Integer.valueOf(1));

            QNum num = new QNum(-9, ResourceUtils.getAppString(R.string.que_limit_error), fromType);
            num.queid = queue.queid;
            return num;
        }
        // Numbers in the booking queue skip the duplicate-mobile check. Anywhere else, a true
        // result from updateInt(0, mobile, 0) is treated as this mobile already waiting.
        if ((!TextUtils.isEmpty(mobile)) && (!queue.queid.equals(QueueGlobal.getCurrentShop().getBookingQueid())) && (QueueManager.getInstance().getQueueStore().updateInt(0L, mobile, 0))) {
            LogHelper.info(String.format("手机号码%s在排队等待中", new Object[]{mobile}));
            return new QNum(-1, "", fromType);
        }
        int num;
        if (queue != null) {
            num = QueueManager.getInstance().nextNumber(queue.queid);
        } else {
            num = -8;
        }
        if (num <= 0) {
            return new QNum(num, "", fromType);
        }
        // Guards against the clock running behind the last issued number's time. If the gap
        // exceeds 864,000,000 ms (10 days) and a boot time is saved, the time is rebuilt from
        // boot_time plus elapsed realtime. If the gap is under 300,000 ms (5 min), the last
        // number's time is reused. For example, a last number at 12:10 with a clock reading 12:07
        // gets 12:10. Gaps in between keep the clock's time.
        String nowText = TimeUtil.formatNow();
        if (nowText.compareToIgnoreCase(PrefUtils.getString3("que_last_number", "")) < 0) {
            try {
                long l = Math.abs(DateFormats.dateTimeFormat.get().parse(PrefUtils.getString3("que_last_number", "")).getTime() - new Date().getTime());
                if (l > 864000000L) {
                    if (PrefUtils.getLong2("boot_time", 0L) > 0L) {
                        l = PrefUtils.getLong2("boot_time", 0L) + SystemClock.elapsedRealtime();
                        Date d2 = new Date();
                        d2.setTime(l);
                        nowText = DateFormats.dateTimeFormat.get().format(d2);
                    }
                } else if (l < 300000L) {
                    nowText = PrefUtils.getString3("que_last_number", "");
                }
            } catch (ParseException e) {
                ThrowableExtension.printStackTrace(e);
                nowText = PrefUtils.getString3("que_last_number", "");
            }
        }
        QNum qNum = new QNum(queue.queid, queue.format(num), mobile, serialId, personNum, fromType, 0, 1, nowText, "");
        qNum.quename = String.format("%s(%s)", new Object[]{queue.quename, queue.getCapacity()});
        qNum.wait_num = QueueManager.getInstance().getWaitingCount(queue.queid);
        qNum.vip = queue.vip;
        qNum.numIndex = QueueGlobal.scaleQueueValue(num);
        qNum.aliUserId = aliUserId;
        // Remote channels pass their tokens through the message. Numbers issued by changeToVip
        // have no message and keep these fields unset.
        if (queMsg != null) {
            qNum.fToken = queMsg.fToken;
            qNum.aliOpenId = queMsg.aliOpenId;
            qNum.onlieWxCode = queMsg.onlieWxCode;
        }
        return qNum;
    }

    /**
     * Issues a number for a remote take-number message. A serial or mobile already waiting returns
     * -1. A serial found in numCache returns -10, so a serial that failed, or was cancelled before
     * it arrived, is not retried within 4 hours.
     */
    public QNum createNumFromMsg(QueMsg queMsg) {
        if (QueueManager.getInstance().getQueueStore().updateInt(queMsg.serialId, queMsg.mobile, 0)) {
            return new QNum(-1, "", queMsg.termtype);
        }
        NumCacheEntity entity = new NumCacheEntity(queMsg.serialId, TimeUtil.currentMillis());
        if (hasNumCache(entity)) {
            LogHelper.info(String.format(" sid=%d 之前取号失败", queMsg.serialId));
            return new QNum(-10, "该sid之前取号失败", queMsg.termtype);
        }
        QNum num = createNumInAny(queMsg.groupId, queMsg.mobile, queMsg.cust_num, queMsg.serialId, queMsg.termtype, queMsg.param, null, queMsg);
        // Fee type 22 marks the number's fee icon: 3 for a cash deposit, 2 otherwise.
        if (queMsg.feeType == 22) {
            if (queMsg.isCashDeposit == 1) {
                num.feeIconStatus = 3;
            } else {
                num.feeIconStatus = 2;
            }
        }
        // On success the number is enqueued, and a member lookup starts only while fewer than 6
        // lookups are pending. On failure the server is told, and the serial is cached so later
        // retries are refused with -10.
        if (num.number > 0) {
            EnqueueHelper.enqueue(num);
            if ((QueueGlobal.getCurrentShop().bMemEn) && (MemberQueryHelper.pendingRequests < 6)) {
                new MemberQueryHelper().queryMember(num.mobile, num.queid);
            }
        } else {
            num.serialId = queMsg.serialId;
            num.cust_num = queMsg.cust_num;
            NumberFailReporter.reportGetFail(num, "取号失败");
            addNumCache(entity);
        }
        return num;
    }

    /**
     * Applies one number operation by opcode and then reports through onMsgSent. Most branches
     * update the store first and call onMsgSent only if the update succeeded. Take-number (1) is
     * handed to TakeNumberProcessor, and its delegate routes issuing, serial acks, availability
     * and busy state back to this class.
     */
    @Override
    public void onQueMsg(QueMsg queMsg) {
        switch (queMsg.opcode) {
            case 7:
                markCalled(queMsg);
                break;
            case 1: {
                // Five numbers are issued only when both the mutil_get pref and the message's
                // isMutilGet flag are set; otherwise one.
                int count = (!PrefUtils.getBoolean2("mutil_get", false) || !queMsg.isMutilGet) ? 1 : 5;
                for (int index = 0; index < count; index++) {
                    new TakeNumberProcessor(queMsg, lastText, retryCount, new TakeNumberProcessor.NumberDelegate() {
                        @Override
                        public void showMessage(String message) {
                            QueueMsgSender.sendToServer(message);
                        }

                        @Override
                        public void notify(int eventCode, Object payload) {
                            postPdEvent(eventCode, payload);
                        }

                        @Override
                        public QNum issueNumber(int groupId, String phone, int personNum, long serialId, int fromType, int flags, String openId, QueMsg queMsg) {
                            return createNumInAny(groupId, phone, personNum, serialId, fromType, flags, openId, queMsg);
                        }

                        @Override
                        public QNum issueNumberFor(QueMsg queMsg) {
                            return createNumFromMsg(queMsg);
                        }

                        @Override
                        public void saveSerial(long serialId, int fromType) {
                            sendSyncFlag(serialId, fromType);
                        }

                        @Override
                        public boolean hasNumberAvailable() {
                            return checkNumAvailable();
                        }

                        @Override
                        public void setBusy(boolean busy) {
                            followWeChat = busy;
                        }

                        @Override
                        public boolean isSingleMachine() {
                            // Answers with the serial-availability result stored by
                            // initSerialAlloc.
                            return ready;
                        }
                    });
                }
                break;
            }
            // Call. The value returned by updateCount for called_num is treated as the current
            // call count: a negative value skips the call, otherwise callTimes is that value plus
            // 1. Booking numbers are not announced; they are only relayed to cancel terminals when
            // the message did not come from one.
            case 2: {
                int calledNum = QueueManager.getInstance().getQueueStore().updateCount(queMsg.serialId, queMsg.queid, queMsg.number, "called_num");
                if (calledNum >= 0) {
                    QNumOp op = new QNumOp(queMsg.queid + queMsg.number, queMsg.number, 1, TimeUtil.formatNow(), queMsg.queid);
                    QueueManager.getInstance().queueDb.insertOp(op);
                    int callTimes = calledNum + 1;
                    QueueManager.getInstance().updateState(queMsg.serialId, queMsg.queid, queMsg.number, "called_num", callTimes);
                    String voiceName = "";
                    for (Queue queue : QueueManager.getInstance().queueUtil.getQueues()) {
                        if (queue.queid.equals(queMsg.queid)) {
                            voiceName = queue.voicename;
                            break;
                        }
                    }
                    if (QueueGlobal.isBooking() && QNum.isBookingNum(queMsg.queid)) {
                        LogHelper.info("预约号单通知" + queMsg.number);
                        if (queMsg.src != 1) {
                            QueueMsgSender.sendRaw(QueueMessageCodec.buildDelayMsg(queMsg));
                        }
                    } else {
                        onCallNum(new QNum(queMsg.queid, queMsg.number, QueueGlobal.getCallCount(), queMsg.param, voiceName), false, queMsg);
                    }
                    queMsg.callTimes = callTimes;
                    // The countdown starts only on the first call (calledNum 0), and only when
                    // countdowns are enabled.
                    if (QueueGlobal.countdownEnabled && calledNum == 0) {
                        startCountdown(QueueManager.getInstance().getQueueStore().getNum(queMsg.serialId));
                    }
                    onMsgSent(queMsg);
                }
                break;
            }
            // Seated (3) or equivalent (10). Any ongoing call of this number is stopped and the
            // state becomes 3. A seated booking number is moved to quick-wait. The operation log
            // entry (type 2) and printing run even if the state update failed.
            case 3:
            case 10: {
                QNum call = new QNum(queMsg.queid, queMsg.number, 1, queMsg.param, "");
                call.time = queMsg.time;
                call.serialId = queMsg.serialId;
                call.targetQueueId = queMsg.targetQueueId;
                CallNum.cancelCall(call);
                if (QueueManager.getInstance().updateState(queMsg.serialId, queMsg.queid, queMsg.number, "state", 3L)) {
                    if (call.isBookingNum()) {
                        QueueManager.getInstance().getQueueStore().setQuickWait(call);
                    }
                    onMsgSent(queMsg);
                }
                LogHelper.info(String.format("就餐成功=%s,手机=%s,id=%d,op=%d", queMsg.number, queMsg.mobile, queMsg.serialId, queMsg.opcode));
                QNumOp op = new QNumOp(queMsg.queid + queMsg.number, queMsg.number, 2, TimeUtil.formatNow(), queMsg.queid);
                QueueManager.getInstance().queueDb.insertOp(op);
                if (call.isBookingNum()) {
                    QNum booked = QueueManager.getInstance().getQueueStore().store.getBookingNumber(String.valueOf(queMsg.serialId));
                    // A booking number gets a seat certificate only if it has a positive quickWait
                    // and printing is enabled for this message's source. Other numbers get the
                    // seat discount and preorder slips.
                    if ((booked != null) && (booked.quickWait > 0) && (PrintDispatcher.getInstance().isPrintEnabled(queMsg.src))) {
                        PrintDispatcher.getInstance().printSeatCertificate(booked, TimeUtil.formatNow());
                    }
                } else {
                    if (PrintDispatcher.getInstance().isPrintEnabled(queMsg.src)) {
                        PrintDispatcher.getInstance().printSeatDiscount(call);
                        PrintDispatcher.getInstance().printPreorder(call);
                    }
                    // The discount receipt prints with server printing switched off, and the flag
                    // is then set back to true whatever its previous value was.
                    if ((PrefUtils.getBoolean2("seat_print_wait", false)) && (SeatDiscPrinter.hasWaitDisc()) && (AddedServiceEntity.isServiceValid(1))) {
                        call.optime = TimeUtil.formatNow();
                        PrintDispatcher.serverPrintEnabled = false;
                        PrintDispatcher.getInstance().printDiscountReceipt(queMsg.src, call);
                        PrintDispatcher.serverPrintEnabled = true;
                    }
                }
                break;
            }
            // Passed over. The call is stopped and the state is set back to 1. The log entry (type
            // 3) and the report happen only if the update succeeded.
            case 4: {
                CallNum.cancelCall(new QNum(queMsg.queid, queMsg.number, 1, queMsg.param, ""));
                if (QueueManager.getInstance().updateState(queMsg.serialId, queMsg.queid, queMsg.number, "state", 1L)) {
                    onMsgSent(queMsg);
                    QNumOp op = new QNumOp(queMsg.queid + queMsg.number, queMsg.number, 3, TimeUtil.formatNow(), queMsg.queid);
                    QueueManager.getInstance().queueDb.insertOp(op);
                }
                LogHelper.info(String.format("过号=%s,手机=%s,id=%d", queMsg.number, queMsg.mobile, queMsg.serialId));
                break;
            }
            // Cancel (5, 12, 31) sets state 2. For a cancel coming from terminal types 2 or 6, the
            // UI is asked to show a reminder when that pref is on.
            case 5:
            case 12:
            case 31: {
                if (QueueManager.getInstance().updateState(queMsg.serialId, queMsg.queid, queMsg.number, "state", 2L)) {
                    onMsgSent(queMsg);
                    if ((queMsg.termtype == 2 || queMsg.termtype == 6) && PrefUtils.getBoolean2("if_show_mobilecall_remind", false)) {
                        de.greenrobot.event.EventBus.getDefault().post(new PdEvent(7101, Long.valueOf(queMsg.serialId)));
                    }
                } else if (queMsg.opcode == 5 && queMsg.serialId != 0L) {
                    // the cancel arrived before the number was created
                    LogHelper.info(String.format("取消事件先到 sid=%d", queMsg.serialId));
                    // Caching the serial makes a take-number for it that arrives later fail with
                    // -10 in createNumFromMsg.
                    NumCacheEntity entity = new NumCacheEntity(queMsg.serialId, TimeUtil.currentMillis());
                    if (!hasNumCache(entity)) {
                        addNumCache(entity);
                    }
                }
                // Only opcode 5 is acknowledged to the server with sync flag 2, whether or not the
                // local update succeeded.
                if (5 == queMsg.opcode) {
                    sendSyncFlag(queMsg.serialId, 2);
                }
                QNumOp op = new QNumOp(queMsg.queid + queMsg.number, queMsg.number, 5, TimeUtil.formatNow(), queMsg.queid);
                QueueManager.getInstance().queueDb.insertOp(op);
                LogHelper.info(String.format("取消成功=%s,手机=%s,id=%d,op=%d", queMsg.number, queMsg.mobile, queMsg.serialId, queMsg.opcode));
                break;
            }
            // Binds a mobile to an existing number. Numbers of a type QueueStore does not support
            // are marked scaned 2. Supported ones have their per-number fields reset by
            // resetNumFields. The serial is acknowledged with flag 0 even when the number is not
            // found.
            case 9: {
                ContentValues values = new ContentValues();
                QNum num = QueueManager.getInstance().getQueueStore().store.getNumberBySerial(queMsg.serialId);
                values.put("user", queMsg.mobile);
                if (num != null) {
                    if (!QueueStore.isSupportedType(num.termtype)) {
                        LogHelper.info(String.format("xmpp，线下号单绑定=%s,手机=%s,id=%d", queMsg.number, queMsg.mobile, queMsg.serialId));
                        values.put("scaned", Integer.valueOf(2));
                        values.put("op_time", TimeUtil.formatNow());
                    } else {
                        LogHelper.info(String.format("xmpp，预留号单修改手机号,号码=%s,id=%d,mob=%s", queMsg.number, queMsg.serialId, queMsg.mobile));
                        resetNumFields(values, num);
                    }
                    if (!TextUtils.isEmpty(queMsg.mobile)) {
                        QueueNumberUpdater.updateQueueField(queMsg.serialId, "Mobile", queMsg.mobile);
                    }
                    QueueManager.getInstance().getQueueStore().updateValues(queMsg.serialId, queMsg.queid, queMsg.number, values);
                    onMsgSent(queMsg);
                } else {
                    LogHelper.info(String.format("手机发起排号单绑定未查询到serialId = %d 号单", queMsg.serialId));
                }
                sendSyncFlag(queMsg.serialId, 0);
                break;
            }
            // Scan bind. The store is updated, and onMsgSent is called without checking whether
            // the update found a record.
            case 14: {
                ContentValues values = new ContentValues();
                values.put("scaned", Integer.valueOf(1));
                values.put("user", queMsg.mobile);
                QueueManager.getInstance().getQueueStore().updateValues(queMsg.serialId, queMsg.queid, queMsg.number, values);
                onMsgSent(queMsg);
                sendSyncFlag(queMsg.serialId, 0);
                if (!TextUtils.isEmpty(queMsg.mobile)) {
                    QueueNumberUpdater.updateQueueField(queMsg.serialId, "Mobile", queMsg.mobile);
                }
                break;
            }
            // Moves the serial's number into a VIP queue. The serial is acknowledged with flag 0
            // whether or not the move succeeded.
            case 15:
                if (changeToVip(queMsg.mobile, queMsg.cust_num, queMsg.serialId, queMsg.termtype,
                        queMsg.aliUserId)) {
                    onMsgSent(queMsg);
                }
                sendSyncFlag(queMsg.serialId, 0);
                break;
            // Payment. Marks the fee icon as 1 and the number type as 8.
            case 21: {
                ContentValues values = new ContentValues();
                values.put("user", queMsg.mobile);
                values.put("fee_icon_status", Integer.valueOf(1));
                values.put("type", Integer.valueOf(8));
                QueueManager.getInstance().getQueueStore().updateValues(queMsg.serialId, queMsg.queid, queMsg.number, values);
                LogHelper.info(String.format("号单 %s付费, mobile=%s sid=%d ", queMsg.number, queMsg.mobile, queMsg.serialId));
                onMsgSent(queMsg);
                break;
            }
            // Delay request. A live message is acknowledged with extra flag 1, and a sync replay
            // is not acknowledged. The delay dialog opens only if the global dialog service can be
            // resolved.
            case 24: {
                if (!queMsg.isSyncMsg) {
                    sendSyncFlagWithExtra(queMsg.serialId, 0, 1);
                    LogHelper.info(String.format("xmpp延迟叫号,number=%s,sid=%d", queMsg.number, queMsg.serialId));
                }
                GlobalDialogService globalDialogService = (GlobalDialogService) ARouter.getInstance().build("/global/dialog").navigation();
                if (globalDialogService != null) {
                    globalDialogService.showDialog(new GlobalDialog.GlobalDialogBuilder().setDestAction("com.mw.queue.delay.ui.DelayApplyActivity").withString("number", queMsg.number).withInt("waitMinutes", queMsg.delayTime).withLong("sid", queMsg.serialId).setCustomDialog(true).create());
                }
                onMsgSent(queMsg);
                break;
            }
            case 25: {
                ContentValues values = new ContentValues();
                values.put("user", queMsg.mobile);
                QueueManager.getInstance().getQueueStore().updateValues(queMsg.serialId, queMsg.queid, queMsg.number, values);
                LogHelper.info(String.format("修改手机号 %s, mobile=%s sid=%d ", queMsg.number, queMsg.mobile, queMsg.serialId));
                onMsgSent(queMsg);
                break;
            }
            // Opcodes 32 and 34 set the number's reserved field to 1 and 2. windowCall and
            // callNextNum skip numbers with reserved == 1.
            case 32:
                QueueManager.getInstance().getQueueStore().updateNumberField(queMsg.serialId, queMsg.queid, queMsg.number, "reserved", 1L);
                onMsgSent(queMsg);
                break;
            // Resets the stored call count to 0 and stops the current call, so the next call
            // counts as a first call again.
            case 33: {
                CallNum.cancleCall();
                ContentValues values = new ContentValues();
                values.put("called_num", Integer.valueOf(0));
                QueueManager.getInstance().updateRecord(queMsg.serialId, queMsg.queid, queMsg.number, values);
                queMsg.callTimes = 0;
                onMsgSent(queMsg);
                break;
            }
            case 34:
                QueueManager.getInstance().getQueueStore().updateNumberField(queMsg.serialId, queMsg.queid, queMsg.number, "reserved", 2L);
                onMsgSent(queMsg);
                break;
            // Reprint. The stored number is re-rendered through onNumChanged with a freshly
            // computed wait count.
            case 35: {
                QNum num = QueueManager.getInstance().getQueueStore().store.getNumberByKey(queMsg.serialId, queMsg.queid, queMsg.number);
                if (num == null) {
                    LogHelper.info(String.format("重打印号(%d %s %s)不存在", queMsg.serialId, queMsg.queid, queMsg.number));
                    break;
                }
                onNumChanged(QueueManager.getInstance().getWaitNumber(num.queid, num.value, num.time), num);
                LogHelper.info(String.format("重打印号(%d %s %s)", queMsg.serialId, queMsg.queid, queMsg.number));
                break;
            }
            // Clears a queue group's numbers, then lets QueueManager handle the same message.
            case 36:
                LogHelper.info("销号号码归零请求 ");
                QueueManager.getInstance().getQueueStore().clearQueue(queMsg.groupId);
                QueueManager.getInstance().handleQueueMsg(queMsg, null);
                break;
            // Remark. It is stored as reserved2 and, for numbers with a serial id, pushed to the
            // server while online.
            case 37:
                QueueManager.getInstance().getQueueStore().updateString(queMsg.serialId, queMsg.queid, queMsg.number, "reserved2", queMsg.sparam);
                LogHelper.info(String.format("备注：n=%s,m=%s,id=%d,r=%s", queMsg.number, queMsg.mobile, queMsg.serialId, queMsg.sparam));
                onMsgSent(queMsg);
                if (queMsg.serialId != 0L && NetworkUtils.isNetworkConnected(AppContext.get())) {
                    QueueNumberUpdater.updateQueueField(queMsg.serialId, "R", queMsg.sparam);
                }
                break;
            // The username is expected as "name suffix". The first token becomes the visit name.
            // The second token's ending against MemberApi.presetStrings[2] or [1] gives gender 2
            // or 1, and anything else gives 0. A name without a space has one token and therefore
            // gender 0.
            case 38: {
                QueueManager.getInstance().getQueueStore().updateString(queMsg.serialId, queMsg.queid, queMsg.number, "reserved1", queMsg.username);
                String[] parts = queMsg.username.split(" ");
                String str = parts[0];
                int t = 0;
                if (parts.length > 1) {
                    t = (parts[1].endsWith(MemberApi.presetStrings[2])) ? 2 : (parts[1].endsWith(MemberApi.presetStrings[1])) ? 1 : 0;
                }
                ContentValues values = new ContentValues();
                values.put("name", str);
                values.put("gender", Integer.valueOf(t));
                QueueManager.getInstance().getOfflineStore().updateVisit(queMsg.mobile, values);
                LogHelper.info(String.format("会员名：n=%s,m=%s,id=%d,r=%s", queMsg.number, queMsg.mobile, queMsg.serialId, queMsg.username));
                onMsgSent(queMsg);
                break;
            }
            case 54:
                PrintDispatcher.getInstance().printMessage(queMsg);
                break;
            case 55: {
                ContentValues values = new ContentValues();
                values.put("delayCDStartT", queMsg.startDelayTime);
                values.put("delayTime", Integer.valueOf(queMsg.delayTime));
                if (!TextUtils.isEmpty(queMsg.startDelayTime)) {
                    DelayTimerHelper.start(queMsg.serialId, queMsg.startDelayTime, null);
                }
                QueueManager.getInstance().getQueueStore().updateValues(queMsg.serialId, queMsg.queid, queMsg.number, values);
                onMsgSent(queMsg);
                break;
            }
            case 56:
                postponeNum(queMsg);
                break;
            default:
                break;
        }
        // Relays the operation to cancel terminals only when one is known, the message did not
        // come from a terminal, and it is neither a take (1) nor a call (2). Those two are relayed
        // on their own paths.
        if ((!statusText.isEmpty()) && (queMsg.src != 1) && (queMsg.opcode != 1) && (queMsg.opcode != 2)) {
            QueueMsgSender.sendRaw(QueueMessageCodec.buildDelayMsg(queMsg));
        }
    }

    /**
     * Prepares the values that clear a reused number's per-number data: remark, call count,
     * reserved flags, delay, SMS and print state. The caller must write the values itself. Cancel
     * terminals are sent opcode 37 with the number when one is known.
     */
    public void resetNumFields(ContentValues values, QNum num) {
        num.remark = "";
        values.put("reserved1", "");
        values.put("reserved3", Integer.valueOf(0));
        values.put("called_num", Integer.valueOf(0));
        values.put("reserved", Integer.valueOf(0));
        values.put("reserved2", "");
        values.put("delayTime", Integer.valueOf(0));
        values.put("sms_send_status", Integer.valueOf(0));
        values.put("print_id", Integer.valueOf(0));
        values.put("op_time", TimeUtil.formatNow());
        if (!statusText.isEmpty()) {
            QueueMsgSender.sendToServer(QueueMessageCodec.buildNumberState(37, num));
        }
    }

    /**
     * Starts the wait countdown once per number. It needs a positive waitMinutes and no recorded
     * start. The start time is persisted, a timer is started, the UI is notified (24), and
     * terminals get an opcode 55 message carrying the delay and the start time.
     */
    private void startCountdown(QNum num) {
        if ((num != null) && (num.waitMinutes > 0) && (TextUtils.isEmpty(num.startDelayTime))) {
            String str = TimeUtil.formatNow();
            QueueManager.getInstance().getQueueStore().updateString(num.serialId, num.queid, num.value, "delayCDStartT", str);
            DelayTimerHelper.start(num.serialId, str, null);
            de.greenrobot.event.EventBus.getDefault().post(new PdEvent(24));
            LogHelper.info(String.format("开始倒计时,number=%s,sid=%d,starttime=%s", num.value, num.serialId, str));

            QueMsg queMsg = new QueMsg(num.serialId, "", "", "", 0, 55, 0, 0);
            queMsg.delayTime = num.waitMinutes;
            queMsg.startDelayTime = str;
            QueueMsgSender.sendRaw(QueueMessageCodec.buildDelayMsg(queMsg));
        }
    }

    /**
     * Calls several numbers at once. Only numbers found in the store count: each gets called_num +
     * 1 and joins the joined value, so "A01" and "A02" become "A01-A02". The first number's queue
     * supplies the voice. Source 0 (local) calls through the shop's callway; any other source only
     * plays the call locally, and only for callway 0 or 3.
     */
    @Override
    public void onNumsLoaded(QNum[] nums, int callParam, int source) {
        if ((nums == null) || (nums.length < 1)) {
            return;
        }
        QNum first = nums[0];
        ArrayList called = new ArrayList<>();
        String values = "";
        for (QNum item : nums) {
            QNum num = QueueManager.getInstance().getQueueStore().findNum(item.queid, item.value);
            if (num != null) {
                QueueManager.getInstance().updateState(item.serialId, item.queid, item.value, "called_num", num.called_num + 1);
                // num.called_num is the value before this call, so 0 means this is the first call.
                if ((QueueGlobal.countdownEnabled) && (num.called_num == 0)) {
                    startCountdown(num);
                }
                item.called_num = (num.called_num + 1);
                called.add(item);
                if (!values.isEmpty()) {
                    values = values + "-";
                }
                values = values + item.value;
                if (callParam > 0) {
                    addMultiCallInfo(num, callParam);
                }
            }
        }
        String voiceName = "";
        for (Queue queue : QueueManager.getInstance().queueUtil.getQueues()) {
            if (queue.queid.equals(first.queid)) {
                voiceName = queue.voicename;
                break;
            }
        }
        QNum call = new QNum(first.queid, values, QueueGlobal.getCallCount(), callParam, voiceName);
        int callway = QueueGlobal.getCurrentShop().callway;
        // Local calls route by callway. 0 plays locally. 1 sends to the number-taking terminal on
        // UDP 9904. 2 sends to the TV call terminals. 3 uses every channel through
        // callWithNumList. 4 sends a JSON call to the server. Callways 1 and 2 stop with a toast
        // when their target is unknown.
        if (source == 0) {
            String callMsg = call.toCallMsg(QueueGlobal.getCallVolume(), QueueGlobal.getVideoVolume());
            // If the call text cannot be encoded in LanTask.S_ENCODING, the method returns before
            // sending, logging or notifying.
            try {
                callMsg.getBytes(LanTask.S_ENCODING);
            } catch (UnsupportedEncodingException e) {
                return;
            }
            if (callway == 0) {
                CallNum.call(call);
            } else if (callway == 1) {
                if (lastText.isEmpty()) {
                    DialogHelper.getInstance(context).showToast(0, "叫号失败！请检查取号终端是否开启，并确认网络连接正常");
                    return;
                }
                UdpManager.sendUdp(lastText, 9904, callMsg);
            } else if (callway == 2) {
                if (termRequests.isEmpty()) {
                    DialogHelper.getInstance(context).showToast(0, "叫号失败！请检查电视叫号软件是否开启，并确认网络连接正常");
                    return;
                }
                broadcastToTerms(callMsg);
            } else if (callway == 3) {
                callWithNumList(call, nums, callParam);
            } else if (callway == 4) {
                QueueMsgSender.sendToServer(QueueJsonCodec.buildCallMsg(nums, callParam));
            }
        } else if ((callway == 0) || (callway == 3)) {
            CallNum.call(call);
        }
        // Only the first number gets an operation log entry, whatever the size of the batch.
        QNumOp op = new QNumOp(first.queid + first.value, first.value, 1, TimeUtil.formatNow(), first.queid);
        QueueManager.getInstance().queueDb.insertOp(op);
        postPdEvent(53, called);
        if (!NetworkUtils.isNetworkConnected(AppContext.get())) {
            return;
        }
        // Reports each call to the server while online. It needs a serial id, and for terminal
        // types 0 and 4 the call must be the first (called_num ≤ 1 after the increment above).
        // Other types are reported on every call. Type 1 without a mobile longer than one
        // character is never reported.
        for (QNum num : nums) {
            if ((num.serialId != 0L) && ((num.termtype == 2) || (num.termtype == 3) || (num.termtype >= 5) || ((num.mobile != null) && (num.mobile.length() > 1)) || (num.termtype == 0) || (num.termtype == 4))
                    && ((num.termtype != 0 && num.termtype != 4) || num.called_num <= 1)) {
                QueueApi.handleNumber(num.serialId, 2L, num.numIndex);
            }
        }
    }

    /**
     * Used for callway 3: plays locally, then sends to TV terminals, cancel terminals and the
     * number-taking terminal, each only when it is known. An encoding failure stops everything
     * after the local play.
     */
    void callWithNumList(QNum num, QNum[] nums, int callParam) {
        CallNum.call(num);
        String str = num.toCallMsg(QueueGlobal.getCallVolume(), QueueGlobal.getVideoVolume());
        try {
            str.getBytes(LanTask.S_ENCODING);
        } catch (UnsupportedEncodingException e) {
            return;
        }
        if (!termRequests.isEmpty()) {
            broadcastToTerms(str);
        }
        if (!statusText.isEmpty()) {
            QueueMsgSender.sendToServer(QueueJsonCodec.buildCallMsg(nums, callParam));
        }
        if (!lastText.isEmpty()) {
            UdpManager.sendUdp(lastText, 9904, str);
        }
    }

    /**
     * Posts the operation to the UI, then reports it. A terminal message without a serial id takes
     * the value updateCount returns for user_id as its serial. While offline, every opcode except
     * a call is stored in sync_flag for later replay, and nothing is sent.
     */
    @Override
    public void onMsgSent(QueMsg queMsg) {
        postPdEvent(queMsg.opcode, queMsg);
        if ((queMsg.src == 1) && (queMsg.serialId == 0L)) {
            queMsg.serialId = QueueManager.getInstance().getQueueStore().updateCount(queMsg.serialId, queMsg.queid, queMsg.number, "user_id");
        }
        if (!NetworkUtils.isNetworkConnected(AppContext.get())) {
            if ((queMsg.serialId != 0L) && (queMsg.opcode != 2)) {
                QueueManager.getInstance().updateState(queMsg.serialId, queMsg.queid, queMsg.number, "sync_flag", queMsg.opcode);
            }
            return;
        }
        if (queMsg.serialId == 0L) {
            LogHelper.warn(String.format("sendOpResult:serialId=0,num=%s,op=%d", queMsg.number, queMsg.opcode));
            return;
        }
        // Online, opcodes 3, 4, 7, 10, 12 and 56 fall through to the bottom: the server is told
        // the opcode and sync_flag is set to it. Opcode 15 sends nothing. Opcode 31 is reported as
        // 5, and 33 as 7. Opcode 5 only sets sync_flag to 0, and any other opcode is ignored.
        int opcode = queMsg.opcode;
        if (opcode != 7 && opcode != 10 && opcode != 12) {
            if (opcode == 15) {
                return;
            }
            if (opcode == 31) {
                QueueApi.handleNumber(queMsg.serialId, 5L, queMsg.numIndex);
                QueueManager.getInstance().updateState(queMsg.serialId, queMsg.queid, queMsg.number, "sync_flag", 5L);
                return;
            }
            if (opcode == 33) {
                QueueManager.getInstance().updateState(queMsg.serialId, queMsg.queid, queMsg.number, "sync_flag", 7L);
                QueueApi.handleNumber(queMsg.serialId, 7L, queMsg.numIndex);
                return;
            }
            if (opcode != 56) {
                switch (opcode) {
                    case 2: {
                        // A call is not reported for terminal types below 5 other than 0, 2, 3 and
                        // 4 (for example type 1) unless the number has a mobile longer than one
                        // character.
                        if ((queMsg.termtype != 2) && (queMsg.termtype != 4) && (queMsg.termtype != 0) && (queMsg.termtype != 3) && (queMsg.termtype < 5) && ((queMsg.mobile == null) || (queMsg.mobile.length() <= 1))) {
                            return;
                        }
                        // The time is kept to its low 31 bits and stored as call_time. For types
                        // other than 0 and 4, a repeat within 1000 ms of the stored call_time is
                        // dropped. Types 0 and 4 are reported only while called_num is below 2,
                        // and their sync_flag is set to 2.
                        long l = TimeUtil.currentMillis() & 0x7fffffffL;
                        ContentValues values = new ContentValues();
                        if ((queMsg.termtype != 0) && (queMsg.termtype != 4)) {
                            if (l - QueueManager.getInstance().getQueueStore().updateCount(queMsg.serialId, queMsg.queid, queMsg.number, "call_time") < 1000L) {
                                return;
                            }
                        } else {
                            if (QueueManager.getInstance().getQueueStore().updateCount(queMsg.serialId, queMsg.queid, queMsg.number, "called_num") >= 2) {
                                return;
                            }
                            values.put("sync_flag", Integer.valueOf(2));
                        }
                        values.put("call_time", Long.valueOf(l));
                        QueueManager.getInstance().getQueueStore().updateValues(queMsg.serialId, queMsg.queid, queMsg.number, values);
                        QueueApi.handleNumber(queMsg.serialId, queMsg.opcode, queMsg.numIndex);
                        return;
                    }
                    case 3:
                    case 4:
                        break;
                    case 5:
                        QueueManager.getInstance().updateState(queMsg.serialId, queMsg.queid, queMsg.number, "sync_flag", 0L);
                        return;
                    default:
                        return;
                }
            }
        }
        QueueApi.handleNumber(queMsg.serialId, queMsg.opcode, queMsg.numIndex);
        QueueManager.getInstance().updateState(queMsg.serialId, queMsg.queid, queMsg.number, "sync_flag", queMsg.opcode);
    }

    /**
     * Acknowledges a single serial to the server with the given flag and no extra value.
     */
    public void sendSyncFlag(long serialId, int flag) {
        QueueApi.ackQueueIdsWithExtra(new long[]{serialId}, new int[]{flag}, null);
    }

    public void sendSyncFlagWithExtra(long serialId, int flag, int extra) {
        QueueApi.ackQueueIdsWithExtra(new long[]{serialId}, new int[]{flag}, new int[]{extra});
    }

    /**
     * Marks the call list as changed for the TV terminals and asks for a snapshot upload on the
     * next eligible tick.
     */
    public void notifyQueueChanged() {
        markTermDirty();
        requestSnapUpload();
    }

    public void requestSnapUpload() {
        // autoPlay is consumed by refreshQueueStatus, which clears it before uploading.
        autoPlay = true;
    }

    /**
     * active makes the next sendCallStatus send at once, past its 20-second throttle. The taskSeq
     * increment makes terminals that report an older taskid receive the full list when they next
     * log in.
     */
    public void markTermDirty() {
        active = true;
        taskSeq += 1;
    }

    /**
     * Does nothing while status is 1. Otherwise, when forced or when an upload is pending,
     * queue-enabled shops upload the snapshot and other shops ping the server.
     */
    public void refreshQueueStatus(boolean force) {
        if (status == 1) {
            return;
        }
        if (force || autoPlay) {
            autoPlay = false;
            if (QueueGlobal.getCurrentShop().bQueueEn) {
                uploadQueues();
                return;
            }
            QueueAppRouter.startPingServer();
        }
    }

    /**
     * Posts a snapshot of every queue (ID, Wait, Call, Max) with the account and an MD5 of a fixed
     * prefix plus the stored password. Any exception while building the snapshot abandons the
     * upload.
     */
    private void uploadQueues() {
        JSONObject snapshot = new JSONObject();
        String str;
        try {
            JSONArray queueArray = new JSONArray();
            for (Queue queue : QueueManager.getInstance().queueUtil.getQueues()) {
                JSONObject queueJson = new JSONObject();
                queueJson.put("ID", queue.queid);
                queueJson.put("Wait", QueueManager.getInstance().getWaitingCount(queue.queid));
                queueJson.put("Call", QueueManager.getInstance().getQueueStore().getCallingNumber(queue));
                queueJson.put("Max", QueueManager.getInstance().getQueueDisplay(queue));
                queueArray.put(queueJson);
            }
            snapshot.put("Queues", queueArray);
            str = snapshot.toString();
        } catch (Exception e) {
            LogHelper.info(e.getMessage());
            str = null;
        }
        if (str == null) {
            return;
        }
        HttpRequest.newCallbackBuilder().url(PdServerUrls.PD_SERVER_URL_SNAP).addParam("UserName", PrefUtils.getString3("last_login_account", "")).addParam("Password", Md5Util.md5Hex("SALT_PLACEHOLDER" + PrefUtils.getString3("auto_login_password", ""))).addParam("Queues", snapshot.toString()).addParam("shopId", QueueGlobal.getCurrentShop().getShopID()).addParam("cityId", QueueGlobal.storeRegion).callback(new TypedHttpCallback<OkHttpResponse>() {
            @Override
            public void onSuccess(OkHttpResponse response) {
                // Success keeps frequent uploads enabled and re-arms autoPlay, so the 3-tick check
                // uploads again. An error or a nonzero errno turns them off until a forced 20-tick
                // refresh succeeds.
                enabled = response.errno == 0;
                if (enabled) {
                    autoPlay = enabled;
                }
            }

            @Override
            public void onError(int errno, String errmsg) {
                enabled = false;
            }
        }).execute();
    }

    /**
     * Builds the MsgType 8 call list sent to TV call terminals. It lists the queues with their
     * waiting count, current number, called numbers and display maximum, plus the shop name, ad
     * text and version stamp T. A JSONException is logged, and whatever was built before it is
     * still returned.
     */
    public String buildCallJson() {
        JSONObject callJson = new JSONObject();
        JSONArray queueArray = new JSONArray();
        List queues = new ArrayList<>();
        try {
            // In group mode one group is sent per message, in turn, with Count giving its
            // position. groupIndex is reset once it passes the number of displays, and the modulo
            // keeps the lookup in range. With no displays available, GroupWrongTime is true and no
            // queues are listed.
            if (QueueGlobal.partEnabled) {
                callJson.put("GroupEnable", true);
                List displays = QueueManager.getInstance().queueUtil.getAvailableDisplays();
                if ((displays != null) && (displays.size() != 0)) {
                    callJson.put("GroupWrongTime", false);
                    if (groupIndex > displays.size()) {
                        groupIndex = 0;
                    }
                    // groups are shown in turn, one per message
                    QueueGroup group = ((GroupDisplay) displays.get(groupIndex % displays.size())).group;
                    callJson.put("GroupId", group.id);
                    callJson.put("GroupName", group.name);
                    if ((group != null) && (group.queueList != null)) {
                        queues.addAll(group.queueList);
                        callJson.put("Count", groupIndex + 1);
                        groupIndex += 1;
                    }
                } else {
                    groupIndex = 0;
                    callJson.put("GroupWrongTime", true);
                }
            } else {
                callJson.put("GroupEnable", false);
                queues.addAll(Arrays.asList(QueueManager.getInstance().queueUtil.getQueues()));
            }
            for (Queue queue : (List<Queue>) queues) {
                // VIP queues of level 1 or 2 are left out when the queue is set to hide them.
                if (queue.isHideVip() && queue.isVip1or2()) {
                    continue;
                }
                JSONObject queueJson = new JSONObject();
                queueJson.put("ID", queue.queid);
                queueJson.put("Name", queue.quename);
                queueJson.put("Min", queue.getCapacity());
                queueJson.put("QuePrefix", queue.prefix);
                queueJson.put("QueMax", queue.max);
                queueJson.put("QueMin", queue.min);
                queueJson.put("VIP", queue.vip);
                queueJson.put("WaitN", QueueManager.getInstance().getWaitingCount(queue.queid));
                queueJson.put("Number", QueueManager.getInstance().getQueueStore().getCallingNumber(queue));
                ArrayList<QNum> calledNums = QueueManager.getInstance().getQueueStore().listCalled(queue.queid);
                JSONArray callingArray = new JSONArray();
                for (QNum num : calledNums) {
                    callingArray.put(num.value);
                }
                queueJson.put("Calling", callingArray);
                queueJson.put("LastNum", QueueManager.getInstance().getQueueDisplay(queue));
                queueArray.put(queueJson);
            }
            callJson.put("Queues", queueArray);
            ShopInfo shopInfo = QueueGlobal.getCurrentShop();
            String shopName = shopInfo.getShopName();
            String shopAD = shopInfo.getSingleLineShopAD() + shopInfo.getNowAD();
            String qrBase = shopInfo.getQrBase();
            // The QR guidance text is added only online, with no custom QR and with a non-empty QR
            // base. Its wording depends on the QR base host, and followWeChat adds one more
            // sentence.
            if ((NetworkUtils.isNetworkConnected(AppContext.get())) && (shopInfo.customQr == 0) && (qrBase != null) && (qrBase.length() > 0)) {
                if (qrBase.contains("weixin.qq.com")) {
                    shopAD = shopAD + "使用微信扫一扫功能扫描排号单上二维码，关注”排队好帮手”公众账号，随时了解您的最新排队进展";
                } else {
                    shopAD = shopAD + "使用微信、我查查等扫描排号单上二维码，可查看排队进展或下载”排队好帮手”APP";
                    if (followWeChat) {
                        shopAD = shopAD + "也可微信关注“排队好帮手”公众账号，输入编号后，随时查看您的最新排队进展并获得实时提醒哦！";
                    }
                }
            }
            if ((shopInfo.specify != null) && (shopInfo.specify.length() > 0)) {
                shopAD = shopAD + shopInfo.specify;
            }
            if ((shopInfo.specifySingleLine != null) && (shopInfo.specifySingleLine.length() > 0)) {
                shopAD = shopAD + shopInfo.specifySingleLine;
            }
            if ((shopInfo.tvRemark != null) && (shopInfo.tvRemark.length() > 0)) {
                shopAD = shopAD + shopInfo.tvRemark;
            }
            callJson.put("CT", shopInfo.callway);
            callJson.put("T", taskSeq);
            callJson.put("SessionID", GlobalStore.getString("sessionId", ""));
            callJson.put("ShopID", QueueGlobal.getCurrentShop().getShopID());
            callJson.put("ShopName", shopName);
            callJson.put("ShopAD", shopAD);
            callJson.put("Code", String.format("http://www.queue-shop.example/d?%s", new Object[]{QueueGlobal.getCurrentShop().getShopID()}));
            callJson.put("HideWaitN", shopInfo.bHideWaitNOnTV ? 1 : 0);
            callJson.put("MsgType", 8);
            callJson.put("DanmuEn", shopInfo.bDanmuEn ? 1 : 0);
        } catch (JSONException e) {
            LogHelper.warn("生成叫号JSON异常" + e);
        }
        return callJson.toString();
    }

    /**
     * Broadcasts the call list to the TV terminals when authentication has passed. A pending
     * change (active) sends at once. Otherwise it sends at most once every 20 s. The tick calls it
     * while reconnectCount is below 15.
     */
    public void sendCallStatus() {
        if (!authPassed) {
            LogHelper.verbose("第三方认证未通过，不发送消息");
            return;
        }
        if (active) {
            active = false;
        } else if ((System.currentTimeMillis() - lastSendTime) / 1000L < 20L) {
            return;
        }
        lastSendTime = System.currentTimeMillis();
        broadcastToTerms(buildCallJson());
    }

    /**
     * Announces one number. A number with a wave type (waveType ≥ 0) is only played locally. For
     * callway 0 it plays locally, and a locally started call is relayed to cancel terminals.
     * Callway 1 sends to the number-taking terminal. Callway 2 sends to TV terminals. Callway 3
     * plays locally and, unless localOnly or terminal-originated, relays everywhere. Any other
     * callway, unless localOnly, relays to every known terminal except the sender.
     */
    @Override
    public void onCallNum(QNum num, boolean localOnly, QueMsg queMsg) {
        int src = 0;
        if (queMsg != null) {
            src = queMsg.src;
        }
        if (num.waveType >= 0) {
            CallNum.call(num);
            return;
        }
        if (QueueGlobal.getCurrentShop().callway == 0) {
            CallNum.call(num);
            if ((!statusText.isEmpty()) && (src == 0)) {
                QueueMsgSender.sendToServer(QueueMessageCodec.buildDelayMsg(new QueMsg(num.serialId, num.mobile, num.value, num.queid, num.cust_num, 2, num.termtype, 0)));
            }
        } else {
            String str = num.toCallMsg(QueueGlobal.getCallVolume(), QueueGlobal.getVideoVolume());
            // If the call text cannot be encoded for the LAN, nothing is sent.
            try {
                str.getBytes(LanTask.S_ENCODING);
            } catch (UnsupportedEncodingException e) {
                return;
            }
            if (QueueGlobal.getCurrentShop().callway == 1) {
                if (lastText.isEmpty()) {
                    DialogHelper.getInstance(context).showToast(0, "叫号失败！请检查取号终端是否开启，并确认网络连接正常");
                    return;
                }
                UdpManager.sendUdp(lastText, 9904, str);
            } else if (QueueGlobal.getCurrentShop().callway == 2) {
                if (termRequests.isEmpty()) {
                    DialogHelper.getInstance(context).showToast(0, "叫号失败！请检查电视叫号软件是否开启，并确认网络连接正常");
                    return;
                }
                broadcastToTerms(str);
            } else if (QueueGlobal.getCurrentShop().callway == 3) {
                CallNum.call(num);
                if ((!localOnly) && (src != 1)) {
                    if (!statusText.isEmpty()) {
                        QueueMsgSender.sendToServer(QueueMessageCodec.buildDelayMsg(new QueMsg(num.serialId, num.mobile, num.value, num.queid, num.cust_num, 2, num.termtype, num.custcallwav)));
                    }
                    if (!lastText.isEmpty()) {
                        UdpManager.sendUdp(lastText, 9904, str);
                    }
                    broadcastToTerms(str);
                }
            } else if (!localOnly) {
                for (String ip : serialSet) {
                    if ((queMsg == null) || (TextUtils.isEmpty(queMsg.ip)) || (!queMsg.ip.equals(ip))) {
                        QueueMsgSender.sendToTarget(ip, QueueMessageCodec.buildDelayMsg(new QueMsg(num.serialId, num.mobile, num.value, num.queid, num.cust_num, 2, num.termtype, num.custcallwav)));
                    }
                }
            }
        }
    }

    /**
     * Sends the shop info to the number-taking terminal. The print flag is 1 when the shop prints
     * or POS is enabled. retryCount is passed as the protocol selector recorded from that
     * terminal's last message.
     */
    public void sendTermInfo() {
        if (lastText.isEmpty()) {
            return;
        }
        ShopInfo shopInfo = QueueGlobal.getCurrentShop();
        int i = 0;
        if ((shopInfo.printway > 0) || (PrefUtils.getBoolean2("pos_enable", false))) {
            i = 1;
        }
        String str = QueueAppRouter.termLoginAck(shopInfo, i);
        QueueMsgSender.sendByType(lastText, retryCount, str);
    }

    /**
     * Answers reminder terminals on UDP port 9906, broadcasting when no reminder terminal IP is
     * recorded.
     */
    public void sendStandbyInfo() {
        if (lastText.isEmpty()) {
            return;
        }
        String str = QueueAppRouter.remindTermLoginAck(QueueGlobal.getCurrentShop());
        if (TextUtils.isEmpty(lastTvIp)) {
            UdpManager.broadcastUdp(9906, str);
        } else {
            UdpManager.sendUdp(lastText, 9906, str);
        }
    }

    /**
     * Records a call terminal. It returns 1 for an IP not seen before and 0 for a known one (or a
     * null request). proto 0 terminals get ttl TERM_TIMEOUT, and proto 1 terminals get the current
     * time, which broadcastToTerms ages. groupIndex is taken from the terminal so group rotation
     * continues from its count.
     */
    public int registerTerm(TermReq termReq) {
        int i = 0;
        if (termReq == null) {
            return 0;
        }
        if (termReq.proto == 0) {
            termReq.ttl = TERM_TIMEOUT;
        } else {
            termReq.ttl = System.currentTimeMillis();
        }
        if (!termRequests.containsKey(termReq.ip)) {
            i = 1;
        }
        lastTermIp = termReq.ip;
        groupIndex = termReq.count;
        termRequests.put(termReq.ip, termReq);
        return i;
    }

    /**
     * Version types 0 and 6 pass without checks. Any other type needs a non-empty authToken that
     * the server verifies asynchronously. authPassed is shared by all call terminals, so one
     * failure stops status broadcasts to every terminal until a later login passes.
     */
    private void handleTermLogin(final TermReq termReq, final int isNew) {
        if (termReq == null) {
            return;
        }
        if ((termReq.versionType != 0) && (termReq.versionType != 6)) {
            if (TextUtils.isEmpty(termReq.authToken)) {
                authPassed = false;
                LogHelper.info(String.format("认证失败! >>> req.authToken 为空", new Object[0]));
                broadcastToTerms(QueueMessageCodec.buildErrorMsg(-1, "认证失败! authToken 为空"));
                return;
            }
            verifyAuth(termReq.authToken, new TypedHttpCallback<OkHttpResponse>() {
                @Override
                public void onSuccess(OkHttpResponse response) {
                    if (response.errno == 0) {
                        authPassed = true;
                        LogHelper.info("认证成功！");
                        // The list is sent to a new terminal, or to a known one whose reported
                        // taskid (negative meaning none) differs from taskSeq.
                        if ((isNew == 1) || ((termReq.taskid >= 0) && (termReq.taskid != taskSeq))) {
                            sendCallList(termReq);
                            LogHelper.info(String.format("new call term(v%d)(%s), proto=%d,total=%d", new Object[]{Integer.valueOf(termVersion), termReq.ip, Integer.valueOf(termReq.proto), Integer.valueOf(termRequests.size())}));
                            postPdEvent(6010, Integer.valueOf(termRequests.size()));
                        }
                    } else {
                        authPassed = false;
                        LogHelper.info(String.format("认证失败! >>>  %s", new Object[]{response.errmsg}));
                        String str = QueueMessageCodec.buildErrorMsg(response.errno, response.errmsg);
                        broadcastToTerms(str);
                    }
                }

                @Override
                public void onError(int errno, String errmsg) {
                    authPassed = false;
                    LogHelper.info(String.format("认证失败! >>>  %s", new Object[]{errmsg}));
                    String str = QueueMessageCodec.buildErrorMsg(errno, errmsg);
                    broadcastToTerms(str);
                }
            });
            return;
        }
        authPassed = true;
        if ((isNew == 1) || ((termReq.taskid >= 0) && (termReq.taskid != taskSeq))) {
            sendCallList(termReq);
            LogHelper.info(String.format("new call term(v%d)(%s), proto=%d,total=%d", new Object[]{Integer.valueOf(termVersion), termReq.ip, Integer.valueOf(termReq.proto), Integer.valueOf(termRequests.size())}));
            postPdEvent(6010, Integer.valueOf(termRequests.size()));
        }
    }

    /**
     * Sends the current list to one terminal: proto 1 by UDP port 9903, others by a FileVerifyTask
     * tagged with taskSeq. Nothing is sent while authentication has not passed.
     */
    private void sendCallList(TermReq termReq) {
        if (!authPassed) {
            LogHelper.verbose("第三方认证未通过，不发送消息");
            return;
        }
        String str = buildCallJson();
        if (termReq.proto == 1) {
            UdpManager.sendUdp(termReq.ip, 9903, str);
            return;
        }
        new FileVerifyTask(str, taskSeq, new String[]{termReq.ip}, 1).execute(new Integer[0]);
    }

    /**
     * Posts the terminal's token together with the shop session token as JSON, and hands the
     * result to the caller's callback.
     */
    private void verifyAuth(String authToken, TypedHttpCallback<OkHttpResponse> callback) {
        HttpRequest.newCallbackBuilder().mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON).url(PdServerUrls.PD_SERVER_URL_VERIFY_AUTH).addParam("token", QueueGlobal.getCurrentShop().sessionId).addParam("authToken", authToken).callback(callback).execute();
    }

    // UDP terms get the message at once; other terms are served by one task; silent UDP terms are dropped
    public void broadcastToTerms(String message) {
        // The arrays are sized to the whole map, so every terminal fits however they split.
        // proto-1 terminals older than 30 s by ttl are collected and removed after the loop, and
        // the UI then gets the new terminal count (6010).
        long now = System.currentTimeMillis();
        Iterator<String> iterator = termRequests.keySet().iterator();
        String[] taskIps = new String[termRequests.size()];
        String[] staleIps = new String[termRequests.size()];
        int taskCount = 0;
        int staleCount = 0;
        while (iterator.hasNext()) {
            String ip = iterator.next();
            TermReq termReq = termRequests.get(ip);
            if (termReq.proto == 1) {
                if ((now - termReq.ttl) / 1000L < 30L) {
                    UdpManager.sendUdp(ip, 9903, message);
                    continue;
                }
                staleIps[staleCount] = ip;
                staleCount++;
                continue;
            }
            if (termReq.ttl > 0L) {
                taskIps[taskCount] = ip;
                taskCount++;
                continue;
            }
            termRequests.remove(ip);
        }
        // All non-UDP terminals share a single task carrying this message and the current taskSeq.
        if (taskCount > 0) {
            new FileVerifyTask(message, taskSeq, taskIps, taskCount).execute(new Integer[0]);
        }
        if (staleCount > 0) {
            for (int m = 0; m < staleCount; m++) {
                String staleIp = staleIps[m];
                termRequests.remove(staleIp);
                LogHelper.info(String.format("udp tvterm(%s) disconnected,rest count=%d", new Object[]{staleIp, Integer.valueOf(termRequests.size())}));
            }
            de.greenrobot.event.EventBus.getDefault().post(new PdEvent(6010, Integer.valueOf(termRequests.size())));
        }
    }

    /**
     * Remembers the reminder terminal's IP and contact time in termState. sendStandbyInfo reads
     * lastTvIp to choose between a direct send and a broadcast.
     */
    public int registerRemindTerm(TermReq termReq) {
        int r;
        if (!this.termState.containsKey(termReq.ip)) {
            r = 1;
        } else {
            r = 0;
        }
        this.lastTvIp = termReq.ip;
        this.termState.put("ip", this.lastTvIp);
        this.termState.put("ttl", System.currentTimeMillis());
        return r;
    }

    /**
     * Prints a desk ticket when the print service exists and is ready, and shows a toast
     * otherwise. The callback Handler is created on the calling thread's looper; a negative arg1
     * shows a failure toast, and any other result marks the desk printed.
     */
    private void printDesk(final DeskInfo deskInfo) {
        PrinterService service = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
        if (service != null ? !service.isReady() : true) {
            ToastUtil.show("无打印机！");
            return;
        }
        deskInfo.shopname = QueueGlobal.getCurrentShop().getShopName();
        deskInfo.handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.arg1 < 0) {
                    DialogHelper.getInstance(AppContext.get()).showToast(1, "打印失败，请检查打印机连接是否正常");
                } else {
                    LogHelper.info("修改桌子状态为已打印，" + deskInfo.deskname);
                    QueueManager.getInstance().getDeskStore().updateIntField(deskInfo.deskid, "isPrinted", 1);
                }
            }
        };
        DeskPrintTask deskPrintTask = new DeskPrintTask(deskInfo);
        PrintTaskExecutor.getInstance().execute(deskPrintTask);
    }

    /**
     * True only when path resolves inside baseDir after canonicalization, which removes ".." and
     * symlinks. The trailing separator keeps a sibling such as "/a/wave2" from matching the base
     * "/a/wave". Any IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Every UI notification in this class goes through PdEvent on the default EventBus, with an
     * event code and an optional payload.
     */
    public void postPdEvent(int eventCode, Object payload) {
        de.greenrobot.event.EventBus.getDefault().post(new PdEvent(eventCode, payload));
    }

    public void postEventCode(int eventCode) {
        postPdEvent(eventCode, (Object) null);
    }

    /**
     * Gives a window terminal a number from the first 20 waiting in its queue.
     */
    void windowCall(QueueMessageCodec.WinInfo winInfo) {
        LogHelper.info(String.format("windowCall:serial=%d,w=%d,queId=%s", winInfo.serial, winInfo.winNo, winInfo.queueId));
        ArrayList<QNum> waiting = QueueManager.getInstance().getQueueStore().listPage(winInfo.queueId, 0, 20);
        // terminal serial in the high bits, window number in the low 8 bits
        int windowId = winInfo.serial << 8 | winInfo.winNo;
        // For example, serial 3 and window 2 give 3 << 8 | 2 = 770. A number already holding that
        // id is answered again as a repeat. Otherwise the first number that is not reserved (1)
        // and not assigned to any window is assigned here. If none qualifies, an empty reply is
        // sent.
        for (QNum num : waiting) {
            if (num.call_window == windowId) {
                LogHelper.info(String.format("重复ID，再次回复;queId=%s,%s", new Object[]{num.queid, num.value}));
                replyWindow(num, winInfo.winNo);
                return;
            }
            if ((num.reserved != 1) && (num.call_window == 0)) {
                LogHelper.info(String.format("窗口分配:queId=%s,%s", new Object[]{num.queid, num.value}));
                replyWindow(num, winInfo.winNo);
                QueueManager.getInstance().getQueueStore().updateNumberField(num.serialId, num.queid, num.value, "callwin_no", windowId);
                return;
            }
        }
        replyWindow(null, winInfo.winNo);
    }

    /**
     * For a chosen number, the reply carries the queue's waiting count, and the number is called
     * through onQueMsg with the window number as param. A null number sends a single-queue message
     * with count 0.
     */
    void replyWindow(QNum qnum, int winNo) {
        int i = 0;
        if (qnum != null) {
            i = QueueManager.getInstance().getQueueStore().countWaiting(qnum.queid, 0);
            onQueMsg(new QueMsg(qnum.serialId, qnum.mobile, qnum.value, qnum.queid, qnum.cust_num, 2, qnum.termtype, winNo));
        }
        QueueMsgSender.sendToServer(QueueMessageCodec.buildSingleQueue(qnum, i));
    }

    private void reportTermStatus() {
        NumSyncHelper.syncQueueStatus(this.termVersion, this.termVersionNew, this.lastTermHeartbeat, this.termRequests.size(), this.termVersionType, this.termVersionTypeNew);
    }

    /**
     * Reprints a number. For printway 1 the terminal prints it: an opcode 35 message goes to the
     * server, and the number-taking terminal gets the ack if it differs from the cancel terminal.
     * Any other printway prints on the local printer when it is ready.
     */
    @Override
    public void onNumChanged(int waitNum, QNum num) {
        ShopInfo shopInfo = QueueGlobal.getCurrentShop();
        if ((num.serialId != 0L) && (NetworkUtils.isNetworkConnected(AppContext.get()))) {
            num.SetQrInfo(null, shopInfo.getQrBase(), QueueGlobal.getWxQrBase());
        }
        shopInfo.fillInfo(num);
        num.wait_num = waitNum;
        num.reprintTime = TimeUtil.formatNow();
        Queue queue = QueueManager.getInstance().getQueue(num.queid);
        if (queue != null) {
            num.quename = String.format("%s(%s)_", new Object[]{queue.quename, queue.getCapacity()});
        }
        if (shopInfo.printway == 1) {
            QueueMsgSender.sendToServer(QueueMessageCodec.buildDelayMsg(new QueMsg(num.serialId, num.mobile, num.value, num.queid, num.cust_num, 35, num.termtype, 0)));
            if ((!lastText.isEmpty()) && (!lastText.equals(statusText))) {
                QueueMsgSender.sendByType(this.lastText, this.retryCount, QueueMessageCodec.buildAck(0, num, "", null));
            }
            return;
        }
        PrinterService service = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
        if (service != null ? service.isReady() : false) {
            num.handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    if (message.arg1 < 0) {
                        ToastUtil.show("号码打印失败，请检查打印机连接是否正常");
                    }
                }
            };
            // For one specific shop name, the slip also carries offlineCount and onlineCount from
            // the day's countByDate values.
            if (shopInfo.getShopName().contains("示例酒家")) {
                num.offlineCount = QueueManager.getInstance().getQueueStore().countByDate(num.queid, 0, num.time);
                num.onlineCount = QueueManager.getInstance().getQueueStore().countByDate(num.queid, -1, num.time);
            }
            PrintQNumTask printQNumTask = new PrintQNumTask(num);
            PrintTaskExecutor.getInstance().execute(printQNumTask);
        } else {
            ToastUtil.show("打印机连接异常");
        }
    }

    /**
     * Called on login-state changes. The printing flag guards a one-time start: ARP and TCP
     * servers, the network receiver, the tick loop, the printer thread and custom voices. onReset
     * undoes that start.
     */
    @Override
    public void onStateChanged(boolean loggedIn) {
        if (NetworkUtils.isNetworkConnected(AppContext.get()) && loggedIn) {
            sendSyncFlagsAndRefresh();
        }
        if (QueueGlobal.getCurrentShop().bQueueEn) {
            initSerialAlloc(TimeUtil.formatNow());
        }
        if (!printing) {
            printing = true;

            if (QueueGlobal.getCurrentShop().bQueueEn) {
                QueueAppRouter.startArpServer();
            }
            QueueAppRouter.startTcpServer();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            AppContext.get().registerReceiver(networkReceiver, intentFilter);
            NetworkTimeTracker.skipOfflineRecord = false;
            tickHandler.postDelayed(tickTask, 2000L);
            PrinterService printerService = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
            if (printerService != null) {
                printerService.startPrintThread();
            }
            if (QueueGlobal.getCurrentShop().bQueueEn) {
                LogHelper.info("系统语音录入数据库");
                playCustomWave();
            }
        }
        if (loggedIn) {
            String str = GlobalStore.getString("sessionId", "");
            if ((!TextUtils.isEmpty(str)) && (NetworkUtils.isNetworkConnected(context))) {
                EventStatistics.uploadReport(PdServerUrls.PD_SERVER_URL_ROOT, str,
                        () -> String.valueOf(BuildConfig.VERSION_CODE));
            }
            sendTermInfo();
            // A tick loop stopped by the login timeout is restarted here, because it cannot
            // restart itself.
            if (timedOut) {
                timedOut = false;
                tickHandler.postDelayed(tickTask, 2000L);
            }
            // After a login that needs a daily reset, a master device tells the cancel terminals
            // to zero their numbers with a timeout opcode 36 message, then clears the pending
            // flag.
            if ((QueueGlobal.resetPending) && (!PrefUtils.getBoolean2("is_slave", false))) {
                LogHelper.info("隔天登录通知销号端号单归零");
                QueMsg queMsg = new QueMsg(0L, "", "", "", 0, 36, 0, 0);
                queMsg.isTimeOut = true;
                QueueMsgSender.sendRaw(QueueMessageCodec.buildTimeoutMsg(queMsg));
                QueueGlobal.resetPending = false;
            }
        } else {
            postPdEvent(6010, Integer.valueOf(termRequests.size()));
        }
        CallNum.AudBluetoothEn(BluetoothUtil.isBluetoothAudioConnected());
    }

    /**
     * Stops the servers, the receiver and the tick loop started by onStateChanged, and
     * unsubscribes from events. Clearing timedOut keeps a later login from posting a second tick
     * loop beside the one its start block posts.
     */
    @Override
    public void onReset() {
        LogHelper.info("QueueMaster destroy");
        if (printing) {
            AppContext.get().unregisterReceiver(this.networkReceiver);
            UdpManager.stopServer();
            TcpServer.stop();
            UdpClient.stop();
            LoginStateCleaner.clearLoginState();
            printing = false;
        }
        if ((this.tickHandler != null) && (this.tickTask != null)) {
            this.tickHandler.removeCallbacks(this.tickTask);
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        this.timedOut = false;
    }

    /**
     * Counts the unused serial ids. With none left it requests more and returns false. Below 10,
     * or in alarm mode 1, it requests more but still returns true.
     */
    public boolean checkNumAvailable() {
        int serialNumber = QueueManager.getInstance().serialAllocator.countSerials(0);
        if (serialNumber == 0) {
            requestAlloc();
            return false;
        }
        if ((serialNumber < 10) || (alarmMode == 1)) {
            requestAlloc();
        }
        return true;
    }

    /**
     * Returns false only while a request is already pending. A batch is normally 30 ids, and 15
     * under one QR-base and account condition. A saved allocAck id is re-acknowledged before the
     * next allocation.
     */
    public boolean requestAlloc() {
        if (allocPending) {
            return false;
        }
        int len = 30;
        if ((QueueGlobal.getCurrentShop().getQrBase().contains("weixin.qq.com")) && (PrefUtils.getString3("last_login_account", "").endsWith("7c"))) {
            len = 15;
        }
        if (!TextUtils.isEmpty(RequestUtil.readPref("allocAck"))) {
            retryAllocAck(len);
        } else {
            startAlloc(len);
        }
        return true;
    }

    /**
     * The saved ack id is cleared in every outcome and allocation always follows, so a failed
     * re-ack never blocks new serials.
     */
    private void retryAllocAck(final int len) {
        final String reqId = RequestUtil.readPref("allocAck");
        HttpRequest.newCallbackBuilder().url(PdServerUrls.ALLOC_ACK).mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON).addParam("requestId", reqId).addParam("token", GlobalStore.getString("sessionId", "")).callback(new TypedHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (response.getErrno() == 0) {
                    RequestUtil.clearPref("allocAck");
                    startAlloc(len);
                    LogHelper.info(String.format("retry alloc reack success reqId=%s", new Object[]{reqId}));
                } else {
                    RequestUtil.clearPref("allocAck");
                    LogHelper.info(String.format("retry alloc ack fail reqId=%s", new Object[]{reqId}));
                    startAlloc(len);
                }
            }

            @Override
            public void onError(int errno, String errmsg) {
                RequestUtil.clearPref("allocAck");
                LogHelper.info(String.format("retry alloc ack fail reqId=%s", new Object[]{reqId}));
                startAlloc(len);
            }
        }).execute();
    }

    /**
     * Offline, nothing is sent and allocPending stays false. A cached "alloc" request id is
     * reused, so a retry after a lost response carries the same id.
     */
    private void startAlloc(int len) {
        if (NetworkUtils.isNetworkConnected(context)) {
            String reqId = RequestUtil.readPref("alloc");
            if (TextUtils.isEmpty(reqId)) {
                LogHelper.info(String.format("generate new alloc reqId=%s", new Object[]{reqId}));
                reqId = RequestUtil.buildRequestId("alloc");
            } else {
                LogHelper.info(String.format("cached alloc reqId=%s", new Object[]{reqId}));
            }
            allocPending = true;
            AllocApi.alloc(len, reqId);
        }
    }

    /**
     * Compares the first 10 characters (the date part) of now with the last alloc time. Serials
     * are cleared on a new day, and also when no alloc was ever recorded. ready then holds the
     * availability check.
     */
    public void initSerialAlloc(String now) {
        String today = now.substring(0, 10);
        String allocTime = PrefUtils.getString3("serialid_alloc_time", "");
        if (!allocTime.isEmpty()) {
            if (!today.equals(allocTime.substring(0, 10))) {
                QueueManager.getInstance().clearSerial();
            }
        } else if (QueueManager.getInstance().serialAllocator != null) {
            QueueManager.getInstance().serialAllocator.clearSerials();
        }
        ready = checkNumAvailable();
    }

    /**
     * Skipped while an alloc is pending. Otherwise it refreshes the shop's voice files and logo
     * images and uploads one offline file.
     */
    public void sendSyncFlagsAndRefresh() {
        if (allocPending) {
            return;
        }
        ShopInfo shopInfo = QueueGlobal.getCurrentShop();
        ResourceDownloader.syncWaves(shopInfo);
        ResourceDownloader.syncLogoImages(shopInfo);
        uploadOfflineFiles();
    }

    /**
     * Re-issues the serial's number in a VIP queue (flags 1, group 0). The existing record is
     * rewritten with the new queue, value, time and type, and sync_flag 1. For example, if the new
     * number is 5 and countWaitingFor returns 5, current_num becomes 6. The change is then
     * uploaded, and false is returned if no number could be issued.
     */
    public boolean changeToVip(String mobile, int personNum, long serialId, int fromType, String aliUserId) {
        QNum qnum = createNumInAny(0, "", personNum, serialId, fromType, 1, aliUserId, null);
        if (qnum.number <= 0) {
            LogHelper.info(String.format("fail to Change2VipQ:%s,err=%d", new Object[]{mobile, Integer.valueOf(qnum.number)}));
            return false;
        }
        LogHelper.info(String.format("Change2VipQ:%s,new=%s", new Object[]{mobile, qnum.value}));
        qnum.mobile = mobile;
        ContentValues values = new ContentValues();
        values.put("queId", qnum.queid);
        values.put("value", qnum.value);
        values.put("user", qnum.mobile);
        values.put("time", qnum.time);
        values.put("type", Integer.valueOf(qnum.termtype));
        values.put("sync_flag", Integer.valueOf(1));
        QueueManager.getInstance().getQueueStore().updateValues(serialId, "", "", values);
        notifyQueueChanged();
        int number = qnum.number;
        if (number >= QueueManager.getInstance().countWaitingFor(qnum.queid)) {
            QueueManager.getInstance().queueUtil.setAttrInt(qnum.queid, "current_num", number + 1);
        }
        uploadVipNumber(qnum);
        return true;
    }

    /**
     * Posts the new VIP number to the server. Success sets sync_flag back to 0; failure leaves the
     * record flagged.
     */
    private void uploadVipNumber(final QNum num) {
        HttpRequest.newRequestBuilder().url(PdServerUrls.PD_SERVER_URL_UPDATE_NUM)
                .addParam("SessionID", GlobalStore.getString("sessionId", "")).addNumberParam("SerialID", Long.valueOf(num.serialId)).addParam("QueueID", num.queid).addParam("Number", num.value).addNumberParam("Total", Integer.valueOf(num.wait_num)).addParam("Time", num.time).addNumberParam("numIndex", Long.valueOf(num.numIndex)).addParam("shopId", QueueGlobal.getCurrentShop().getShopID()).addParam("cityId", QueueGlobal.storeRegion).callback(new TypedHttpCallback<OkHttpResponse>() {
            @Override
            public void onSuccess(OkHttpResponse response) {
                if (response.errno != 0) {
                    LogHelper.info(String.format("update ERROR=%s!ID=%d,q=%s,value=%s", new Object[]{response.errmsg, Long.valueOf(num.serialId), num.queid, num.value}));
                } else {
                    AppVisibilityTracker.onLifecycleEvent(2);
                    QueueManager.getInstance().getQueueStore().updateNumberField(num.serialId, "", "", "sync_flag", 0L);
                    LogHelper.info(String.format("update SUCCESS!ID=%d,q=%s,value=%s", new Object[]{Long.valueOf(num.serialId), num.queid, num.value}));
                }

            }

            @Override
            public void onError(int errno, String errmsg) {
                LogHelper.info(String.format("update onFail,update.php!ID=%d,q=%s,value=%s", new Object[]{Long.valueOf(num.serialId), num.queid, num.value}));
                AppVisibilityTracker.onLifecycleEvent(0);
            }
        }).execute();
    }

    /**
     * Looks in paidui/offline_<shopId> on external storage and returns its .txt files
     * (case-insensitive), or null when the directory does not exist.
     */
    public File[] listOfflineFiles() {
        String str = Environment.getExternalStorageDirectory() + File.separator + "paidui" + File.separator + "offline_" + QueueGlobal.getCurrentShop().getShopID();
        File dir = new File(str);
        if (!dir.exists()) {
            return null;
        }
        return dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                return name.toLowerCase().endsWith(".txt");
            }
        });
    }

    /**
     * Uploads one file per call, the first listed, and calls come every 300 ticks and on refresh.
     * An empty scan sets hasOfflineFiles to false, which stops further scans.
     */
    public void uploadOfflineFiles() {
        if (!hasOfflineFiles) {
            return;
        }
        File[] files = listOfflineFiles();
        if ((files != null) && (files.length > 0)) {
            hasOfflineFiles = true;
            new OfflineUploadTask(files[0]).execute(new Integer[0]);
            return;
        }
        hasOfflineFiles = false;
    }

    /**
     * Auto-calls the first number that is not reserved (1) among the first 10 waiting, with a call
     * count of 5. The server is told only on its first call, called_num grows by 5, and the queue
     * view refreshes.
     */
    public void callNextNum(String queid) {
        List<QNum> list = QueueManager.getInstance().getQueueStore().listPage(queid, 0, 10);
        if (list.size() == 0) {
            LogHelper.info("无人在排队");
            return;
        }
        for (QNum qnum : list) {
            if (qnum.reserved != 1) {
                String str = "";
                for (Queue queue : QueueManager.getInstance().queueUtil.getQueues()) {
                    if (queue.queid.equals(qnum.queid)) {
                        str = queue.voicename;
                        break;
                    }
                }
                onCallNum(new QNum(qnum.queid, qnum.value, 5, 0, str), false, null);
                if (qnum.called_num == 0) {
                    QueueApi.handleNumber(qnum.serialId, 2L, qnum.numIndex);
                }
                QueueManager.getInstance().getQueueStore().updateNumberField(qnum.serialId, qnum.queid, qnum.value, "called_num", qnum.called_num + 5);
                de.greenrobot.event.EventBus.getDefault().post(new UpdateQueueEvent(qnum.queid));
                return;
            }
        }
    }

    /**
     * greenrobot EventBus delivers this on the main thread. Flag 0 relays a PdEvent, 1 marks the
     * queue changed, and 2 reports a queue message as sent.
     */
    public void onEventMainThread(UiUpdateEvent event) {
        switch (event.flag) {
            case 0:
                de.greenrobot.event.EventBus.getDefault().post(new PdEvent(event.progress, event.payload));
                break;
            case 1:
                this.notifyQueueChanged();
                break;
            case 2:
                onMsgSent((QueMsg) event.payload);
                break;
            default:
                break;
        }
    }

    /**
     * Matching depends on NumCacheEntity's equality.
     */
    public boolean hasNumCache(NumCacheEntity numCacheEntity) {
        return numCache.contains(numCacheEntity);
    }

    /**
     * Expired entries are purged before adding, and the whole list is written back after each
     * addition.
     */
    public void addNumCache(NumCacheEntity numCacheEntity) {
        purgeNumCache();
        numCache.add(numCacheEntity);
        saveNumCache();
    }

    /**
     * Overwrites a file named after the shop ID with the list as a serialized array. An
     * IOException is only logged, so the memory list and the file may then differ.
     */
    private void saveNumCache() {
        File file = new File(StoragePaths.getLocalStorageDir(), QueueGlobal.getCurrentShop().getShopID());
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(file, false));
            NumCacheEntity[] numCacheEntities = new NumCacheEntity[numCache.size()];
            numCache.toArray(numCacheEntities);
            objectOutputStream.writeObject(numCacheEntities);
            objectOutputStream.close();
        } catch (IOException ioException) {
            ThrowableExtension.printStackTrace(ioException);
        }
    }

    /**
     * A missing file or a read error leaves the current list in place. Expired entries are purged
     * in either case.
     */
    public void loadNumCache() {
        File file = new File(StoragePaths.getLocalStorageDir(), QueueGlobal.getCurrentShop().getShopID());
        try {
            if (file.exists()) {
                ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(file));
                NumCacheEntity[] numCacheEntityArray = (NumCacheEntity[]) objectInputStream.readObject();
                numCache = new ArrayList<>(Arrays.asList(numCacheEntityArray));
                objectInputStream.close();
            }
        } catch (IOException ioException) {
            ThrowableExtension.printStackTrace(ioException);
        } catch (ClassNotFoundException classNotFoundException) {
            ThrowableExtension.printStackTrace(classNotFoundException);
        }
        purgeNumCache();
    }

    /**
     * Drops entries older than 14,400,000 ms (4 hours), measured from the ssl time set when the
     * entry was created.
     */
    public void purgeNumCache() {
        Iterator<NumCacheEntity> iterator = numCache.iterator();
        while (iterator.hasNext()) {
            NumCacheEntity numCacheEntity = iterator.next();
            if (TimeUtil.currentMillis() - numCacheEntity.ssl > 14400000L) {
                iterator.remove();
            }
        }
    }
}
