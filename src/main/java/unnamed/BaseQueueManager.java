/*
 * Holds the shared state and logic of a queue manager whose subclasses supply the abstract
 * callbacks for called, changed, loaded and sent numbers. Number operations go through
 * QueueManager's store and database. Marking a number called or postponing it updates its row,
 * records a QNumOp and then reports through onMsgSent. dispatchNum builds a QueMsg from a QNum and
 * hands it to onQueMsg. The constructor starts a background thread that loads the static print
 * icons. playCycleWaves replays cycle-mode voice prompts unless checkSinglePlay has found a
 * single-play prompt, and one XlPrinter is created lazily and kept until closeXlPrinter.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.mw.printer.impl.BasePrinter.PrintImage;
import com.mw.printer.impl.XlPrinter;
import com.mw.queue.R;
import com.mw.queue.entity.CallNum;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QNumOp;
import com.mw.queue.entity.QueMsg;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.entity.TTS;
import com.mw.queue.receiver.NetworkStateReceiver;
import com.mw.queue.util.QueueStore;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.PrefUtils;
import com.mw.queue.util.DateFormats;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.raldelor.android.queue.log.QueueLog;

/**
 * QueueManagerFactory creates the subclasses. status starts at STATUS_ERR and changes only through
 * setStatus.
 */
@SuppressLint("NewApi")
public abstract class BaseQueueManager {
    public final static String TAG = "QueManager";
    public final static int STATUS_UNK = -1;
    public final static int STATUS_ERR = 0;
    public final static int STATUS_OK = 1;
    public final static int STATUS_LINKED_SERVER = 2;
    public final static int BASE_PERIOD = 2000, UPDATE_PERIOD = 3, SYNC_NUMBER_PERIOD = 5, PING_IP_PRD = 150,
            TEST_NET_PERIOD = 20, CHECK_OFFLINE_PRD = 300, TERM_UPDATE_PERIOD = 10, KEEPALIVE_PERIOD=15, CHECK_LOGIN_PRD = 30,
            CHECK_UNSYNCED_PERIOD = 10;

    public static final int ERROR_CODE_REGET = -1;
    public static final int ERROR_CODE_PRINTER = -2;
    public static final int ERROR_CODE_NETWORK = -3;
    public static final int ERROR_CODE_DATABASE = -4;
    public static final int ERROR_CODE_SERVER = -5;
    public static final int ERROR_CODE_TIMEOUT = -6;
    public static final int ERROR_CODE_CODE_INIT = -7;
    public static final int ERROR_CODE_PEOPLE = -8;
    public static final int ERROR_CODE_QUEUE_LIMIT = -9;
    public static final int ERROR_CODE_FAIL_BEFORE = -10;
    public static final int ERROR_CODE_GROUP_LIMIT = -11;
    public static final int ERROR_CODE_PAUSE_REMOTE_QUE = -12;

    public static final int MAX_PEOPLE_NUM = 50;

    public final static int  TERMINAL_TIMEOUT = 15;

    public final static int ERROR_CODE_TEMPLATE_FILE_NOT_EXIST = -100;
    public final static int ERROR_CODE_TEMPLATE_FILE_PARSE_ERROR = -101;
    public static String statusText = "";
    protected Context context;
    public NetworkStateReceiver networkReceiver;
    public boolean active = false, autoPlay = true, enabled = true;
    protected int status = STATUS_ERR;
    /**
     * These icons are shared by every instance and filled by the constructor's background thread,
     * so they can still be null right after construction. dontWorryIcon and dontWorryIcon64 stay
     * null on the listed tablet models.
     */
    public static PrintImage wifiFreeIcon, huiIcon, combinedIcon, ticketIcon, dontWorryIcon, dontWorryIcon64, ticketIcon64, ticketBlankIcon, topImgIcon;
    /**
     * dispatchNum sets this to the number it dispatched most recently.
     */
    public static QNum lastQNum;
    public static Set<String> serialSet = new HashSet<>();
    public boolean printing = false;
    public String lastText = "";
    public int retryCount = 0;
    boolean singlePlayActive = false;

    /**
     * Handles time of day only, so parsed values fall on the epoch day and compare as times of
     * day.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Created by the first getXlPrinter call and cleared by closeXlPrinter.
     */
    XlPrinter xlPrinter = null;

    public void setStatus(int lStatus) {
        status = lStatus;
    }

    public int getStatus() {
        return status;
    }

    public abstract void onCallNum(QNum num, boolean played, QueMsg msg);

    public abstract void onNumChanged(int queueIndex, QNum num);

    public abstract void onQueMsg(QueMsg queMsg);

    public abstract void onMsgSent(QueMsg queMsg);

    public abstract void onNumsLoaded(QNum[] nums, int waitingSize, int skippedSize);

    public abstract void onStateChanged(boolean state);

    public abstract void onReset();

    /** Stops the manager, as onReset does. */
    public void stop() {
        onReset();
    }

    public void release() {
        stop();
    }

    /** Readies the manager for a new login: stopped here, a login starts it again. */
    public void init() {
        stop();
    }

    public BaseQueueManager(final Context context) {
        this.context = context;
        status = STATUS_ERR;

        networkReceiver = new NetworkStateReceiver();
        // The QueueManager singleton is initialised here, before the number operations below use
        // its store and database.
        QueueManager.getInstance().init();

        // Icons are decoded off the calling thread, so they appear some time after the constructor
        // returns. combinedIcon is built from huiIcon and wifiFreeIcon, so it must come after
        // them.
        new Thread(new Runnable() {
            public void run() {
                wifiFreeIcon = new PrintImage(context.getResources(), R.drawable.wifi_free);
                huiIcon = new PrintImage(context.getResources(), R.drawable.hui);
                combinedIcon = new PrintImage(huiIcon, wifiFreeIcon, 32);

                //以下型号的平板不需要
                if (!(Build.MODEL.startsWith("SM-T") || Build.MODEL.startsWith("SM-P") || Build.MODEL.equals("G71") || Build.MODEL.startsWith("P11") || Build.MODEL.startsWith("ASUS") || Build.MODEL.startsWith("ViewPad"))) {
                    dontWorryIcon = new PrintImage(context.getResources(), R.drawable.dont_worry);
                    dontWorryIcon64 = new PrintImage(context.getResources(), R.drawable.dont_worry64);
                }
            }
        }).start();

    }

    /**
     * Records qnum as lastQNum, copies its fields into a new QueMsg of the given type and passes
     * it to onQueMsg, where the subclass decides what happens next.
     */
    public void dispatchNum(QNum qnum, int msgType) {
        lastQNum = qnum;

        QueMsg queMsg = new QueMsg(qnum.serialId, qnum.mobile, qnum.value, qnum.queid, qnum.cust_num, msgType, qnum.termtype, 0);
        queMsg.isFirstInQue = qnum.isFirstInQue;
        queMsg.param = qnum.custcallwav;
        queMsg.time = qnum.time;
        queMsg.groupId = qnum.groupId;
        queMsg.sceneId=qnum.sceneId;
        queMsg.targetQueueId=qnum.targetQueueId;

        // Only a postpone message gets a new sort position. It uses the same nextSortNum as
        // postponeNum, so the value can be modeError or modeUnset.
        if (msgType == QueMsg.MSG_OP_PUT_OFF)
            queMsg.numIndex = nextSortNum(qnum.queid, qnum.numIndex);

        // Username and visit time are copied together, and only when a username exists.
        if (qnum.username != null) {
            queMsg.username = qnum.username;
            queMsg.visitime = qnum.visitime;
        }
        onQueMsg(queMsg);
    }

    /**
     * 叫号时使用的自定义语音(1 起)
     */
    public void updateCallWave(QNum num, int wave) {
        num.custcallwav = wave;
    }

    /**
     * Sets the number's state back to 0. Only if that update succeeds does it also clear
     * called_num, record an undo operation and report the message as sent. The log line is written
     * either way.
     */
    public void markCalled(QueMsg msg) {

        if (QueueManager.getInstance().updateState(msg.serialId, msg.queid, msg.number, "state", 0L)) {
            QueueManager.getInstance().updateState(msg.serialId, msg.queid, msg.number, "called_num", 0L);
            QNumOp numOp = new QNumOp(msg.queid + msg.number, msg.number, QNumOp.QNUM_OP_UNDO, TimeUtil.formatNow(), msg.queid);
            QueueManager.getInstance().queueDb.insertOp(numOp);
            onMsgSent(msg);
        }

        String logInfo = String.format("延桌=%s,手机=%s,id=%d,sortNum=%d", msg.number, msg.mobile, msg.serialId, msg.numIndex);
        QueueLog.log(logInfo);
    }

    /**
     * Moves a called number back into the waiting order. Too many postponements only logs, and an
     * empty queue falls back to markCalled. Otherwise sortNum, called_num and state are written in
     * one update before a put-off operation is recorded.
     */
    public void postponeNum(QueMsg msg) {
        String logInfo = null;

            long numIndex = nextSortNum(msg.queid, msg.numIndex);
            if (numIndex == QueueGlobal.modeError) {
                QueueLog.log("延桌次数过多，已超过阀值");

            } else if (numIndex == QueueGlobal.modeUnset) {
                QueueLog.log("延桌，当前队列无排队，按撤销处理");
                markCalled(msg);
            }   else {
                ContentValues values = new ContentValues();
                values.put("sortNum", numIndex);
                values.put("called_num", 0);
                values.put("state", 0);
                // The operation record and onMsgSent depend on this update succeeding; the log
                // line below does not.
                if (QueueStore.getInstance().updateValues(msg.serialId, msg.queid, msg.number, values)) {
                    QNumOp numOp = new QNumOp(msg.queid + msg.number, msg.number, QNumOp.QNUM_OP_PUTOFF, TimeUtil.formatNow(), msg.queid);
                    QueueManager.getInstance().queueDb.insertOp(numOp);
                    onMsgSent(msg);
                }

                logInfo = String.format("延桌=%s,手机=%s,id=%d,sortNum=%d", msg.number, msg.mobile, msg.serialId, msg.numIndex);
                QueueLog.log(logInfo);
            }

    }

    /**
     * Picks the sort position for a postponed number. It returns modeError when sortNum is at the
     * top of its block of queueScale. It returns sortNum unchanged when the queue has no last
     * serial or when sortNum already equals that serial. In every other case it returns one past
     * the last serial.
     */
    private long nextSortNum(String queid, long sortNum) {

        // This compares sortNum with the last value before the next multiple of queueScale above sortNum/queueScale.
        if(sortNum >= (sortNum/ QueueGlobal.queueScale + 1) * QueueGlobal.queueScale - 1)
        {
            // For example, with a scale of 1000, sortNum 1999 gives (1 + 1) * 1000 - 1 = 1999 and
            // is rejected, while 1998 passes.
            return QueueGlobal.modeError;
        }
        long maxIndex = QueueStore.getInstance().getLastSerial(queid);
        if (maxIndex == QueueGlobal.modeUnset) {
            return sortNum;
        } else if (sortNum <= 0 || sortNum != maxIndex)
            return maxIndex + 1;
        else
            return sortNum;
    }


    public void addMultiCallInfo(QNum qNum, int callIndex) {

        if (qNum == null) {
            QueueLog.log("addMutiCallInfo num is null");
            return;
        }

        // A null or empty remark is treated as empty for the searches below.
        String remark = TextUtils.isEmpty(qNum.remark) ? "" : qNum.remark;
        String target = String.format("@%d#", callIndex);

        if (!remark.contains(target)) {
            String toBeReplaced = null;
            // Only the span from the first @ to the next # counts as the marker. An @ with no
            // later # leaves nothing to replace.
            int s = remark.indexOf("@");
            if (s >= 0) {
                //若索引中存在
                int e = remark.indexOf("#", s + 1);
                if (e != -1) {
                    toBeReplaced = remark.substring(s, e + 1);
                }
            }

            if (toBeReplaced == null) {
                qNum.remark += target;
            } else {
                // For example, remark "vip@2#" with callIndex 3 becomes "vip@3#". Every copy of
                // the old marker text is replaced.
                qNum.remark = remark.replace(toBeReplaced, target);
            }

            QueueManager.getInstance().markReserved(qNum);
        }
    }


    public static String getLatestLoginTime() {
        // Falls back to the current time when no login time is stored, so a formatted time is
        // always returned.
        long currentTimeInMillis = PrefUtils.getLong2("latest_login_time", System.currentTimeMillis());
        Date date = new Date(currentTimeInMillis);
        return DateFormats.dateTimeFormat.get().format(date);
    }

    public static String getLastNumber() {
        // Returns an empty string when nothing is stored.
        return PrefUtils.getString3("que_last_number", "");
    }

    public void playCustomWave() {
        ShopInfo shop = QueueGlobal.getCurrentShop();
        // Inserts the current shop's custom waves into the TTS database; it does not play them.
        TtsDbHelper.getInstance(context).insertWaves(shop.custWave);
    }

    /**
     * Sets singlePlayActive when any in-list TTS entry is marked single play. playCycleWaves then
     * skips every pass until a later check clears the flag.
     */
    public void checkSinglePlay() {
        singlePlayActive = false;

        List<TTS> ttss = TtsDbHelper.getInstance(context).getByReserved(TTS.INLIST);

        for (TTS tts : ttss) {
            if (tts.singlePlay == true) {
                singlePlayActive = true;
                break;
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    protected void playCycleWaves() {
        ShopInfo shopInfo = QueueGlobal.getCurrentShop();
        // Nothing plays while a single-play prompt is active, autoplay is off or the shop's queue
        // is disabled.
        if (singlePlayActive || !QueueGlobal.isAutoplayEnabled() || !shopInfo.bQueueEn)
            return;
        ArrayList<TTS> ttss = TtsDbHelper.getInstance(context).getByPlayMode(TTS.CYCLEMODE);
        if (ttss == null || ttss.size() <= 0)
            return;

        QueueStore store = QueueManager.getInstance().getQueueStore();

        /*
        查询屏无号单不置播放
         */
        if (store.store.getWaitingNumbersPage(1).size() <= 0 && !QueueGlobal.isAutoplayEnabledAfterLogin()) {
            return;
        }


        // VoicePlayer plays the network-error clip, so the whole pass is skipped while it runs.
        if (VoicePlayer.getInstance().isPlaying()) {//正在播报中
            return;
        }
        for (TTS tts : ttss) {
            if (tts.wave_type == TTS.SYS_CUST_WAVE) {

                // Only the first shop wave whose local path matches is checked. The break after
                // the try ends the search even when parsing fails.
                for (ShopInfo.Wave item : shopInfo.custWave) {
                    if (item.localPath().equals(tts.tts_file_path)) {
                        try {
                            // A wave that lacks either a start or an end time is never played
                            // here.
                            if (item.startTime != null && item.endTime != null) {
                                Date date1 = timeFormat.parse(item.startTime);
                                long time1 = date1.getTime();
                                Date date2 = timeFormat.parse(item.endTime);
                                long time2 = date2.getTime();
                                // Formatting now and parsing it back drops the date, so all three
                                // values are times of day. For example, a 09:00:00–21:00:00 window
                                // plays at 12:30:00 but not at exactly 09:00:00, and a window that
                                // ends before it starts matches no time.
                                Date date3 = timeFormat.parse(timeFormat.format(new Date()));
                                long time3 = date3.getTime();

                                if (time3 > time1 && time3 < time2) {
                                    QNum num = new QNum(item.localPath());
                                    num.waveType = tts.wave_type;

                                    onCallNum(num, false, null);

                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            } else {
                File file = new File(tts.tts_file_path);
                // Non-custom entries play only when their path is an existing regular file.
                if (file.isFile() && file.exists()) {
                    QNum num = new QNum(tts.tts_file_path);
                    num.waveType = tts.wave_type;
                    CallNum.call(num);
                }
            }
        }

    }

    /**
     * Creates the printer and starts connecting only on the first call, using the stored Bluetooth
     * MAC or an empty string. Every call then points the printer's callbacks at the given handler.
     */
    public XlPrinter getXlPrinter(Handler handler) {
        if (xlPrinter == null) {
            String xlDeviceMac = PrefUtils.getString3("xunlen_bt_mac", "");
            xlPrinter = new XlPrinter(context, xlDeviceMac);
            xlPrinter.asyncConnect();
        }
        xlPrinter.setHandler(handler);
        return xlPrinter;
    }

    /**
     * After closing, the next getXlPrinter call builds a new printer.
     */
    public void closeXlPrinter() {
        if (xlPrinter != null) {
            Log.i("XL", "stopXl" + xlPrinter.toString());
            xlPrinter.close();
            xlPrinter = null;
        }
    }
}
