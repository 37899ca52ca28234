/*
 * Process-wide static state for the queue app, covering mode flags, the current and previous shop,
 * the database session and settings backed by PrefUtils preferences. init() loads currentShop from
 * storage, caches several settings in private fields and opens the database session in the
 * database field, so it must run before code that reads those. Settings with a cached field are
 * changed through setters that update the field and write the preference together. Other settings
 * have no cache and are read from preferences on every call. getQueueManager builds the manager
 * lazily and replaces it whenever the stored slave flag no longer matches the manager's type.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.raldelor.android.queue.log.QueueLog;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.db.greendao.DaoMaster;
import com.mw.queue.db.greendao.DaoSession;
import com.mw.queue.entity.ShopInfo;
import com.mw.tools.AppContext;
import com.mw.tools.DeviceUtil;
import com.mw.tools.GmtOffset;
import com.mw.tools.PrefUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class QueueGlobal {

    public static final String TAG = "QueueGlobal";

    public static boolean paused = false;
    public static boolean ready = true;


    public static final int QUEUE_PAGE_SIZE = 8;

    public static boolean deviceSupported = false;

    /**
     * 是否开启排队状态
     * */
    public static int queueMode;
    /**
     * isQueueModeActive treats only modeSingle and modeMulti as active, so a queueMode of
     * modeUnset, modeError or any other value counts as inactive.
     */
    public static int modeSingle = 1;
    public static int modeMulti = 2;
    /**
     * Multiplier applied by scaleQueueValue.
     */
    public static int queueScale = 100;
    /**
     * Fallback for getPutoffCount when no putoffCount preference is stored.
     */
    public static int defaultPutoffCount = 3;
    public static int modeUnset = -1;
    public static int modeError = -2;

    public static int pendingCount;

    /**
     * 首次叫号后开始延时倒计时
     */
    public static boolean countdownEnabled;

    public static DaoSession database;

    public static ShopInfo previousShop;
    public static ShopInfo currentShop;

    public static String storeRegion;

    public static boolean partEnabled = true;
    public static BaseQueueManager queueManager;

    public static String language;
    public static String country;
    public static String timezone;

    private static boolean showAllWaiting;
    private static boolean autoplayEnabled;
    private static boolean autoplayEnabledAfterLogin;
    private static boolean mobileCallFlag;
    private static int autoplayPeriod;
    public static int queueCounter;
    public static boolean resetPending;
    public static int shopMode;
    public static boolean isStandardShop() {
        return shopMode == 1;
    }

    public static boolean isQueueModeActive() {
        return queueMode == modeMulti || queueMode == modeSingle;
    }

    public static HashMap<String, Integer> cacheMap = new HashMap<>(4);

    public static BaseQueueManager getQueueManager() {
        // The first call creates the manager for the current role.
        if (queueManager == null) {
            queueManager = QueueManagerFactory.createManager(isSlave());
        } else if ((isSlave() && !(queueManager instanceof SlaveQueueManager)) || (!isSlave() && !(queueManager instanceof QueueMaster))) {
            LoggerGlobal.getLogger().i("destroy current and create new queManager");
            queueManager.onReset();
            queueManager = QueueManagerFactory.createManager(isSlave());
        }
        // Runs on every call, including when the cached manager is returned unchanged.
        QueueManager.getInstance().refreshOfflineFlag();
        return queueManager;
    }

    public static void init() {
        QueueGlobal.currentShop = ShopInfo.fromStorage();
        showAllWaiting = PrefUtils.getBoolean2("if_show_all_waiting", false);
        autoplayEnabled = PrefUtils.getBoolean2("autoplay_enable", true);
        autoplayEnabledAfterLogin = PrefUtils.getBoolean2("autoplay_enable_after_login", false);
        autoplayPeriod = PrefUtils.getInt2("autoplay_prd", 300);
        // The preference key carries the shop id, the same key setPartEnabled writes, so this line
        // depends on currentShop having been loaded at the top of init.
        partEnabled = PrefUtils.getBoolean2("is_part_enabled" + QueueGlobal.getCurrentShop().shop_id, false);
        QueueGlobal.logLocaleInfo();
        // Opens the greenDAO session on the "mw_queue.db" file; the database field stays null
        // until this line runs.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(AppContext.getContext(), "mw_queue.db", null);
        QueueGlobal.database = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static void logLocaleInfo() {
        QueueGlobal.language = Locale.getDefault().getLanguage();
        QueueGlobal.country = Locale.getDefault().getCountry();
        QueueGlobal.timezone = GmtOffset.currentGmtOffset();
        // Logging failures are caught and printed, so they never stop init. The offset is the raw
        // offset in milliseconds divided by 3600000 with integer division, so a +5:30 zone
        // (19800000 ms) logs 5.
        try {
            LoggerGlobal.getLogger().i(TimeZone.getDefault().getID() +
                    ",language=" + QueueGlobal.language
                    + ",country=" + QueueGlobal.country
                    + ",offset=" + TimeZone.getDefault().getRawOffset() / (3600 * 1000)
                    + ",语言码=" +
                    AppContext.getApplication().getResources().getConfiguration().locale.getLanguage()
                    +",timezone="+QueueGlobal.timezone
            );
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static ShopInfo getCurrentShop() {
        return currentShop;
    }

    /**
     * The outgoing shop becomes previousShop, which isBooking reads first. The new shop is saved
     * at once, so shopInfo must not be null.
     */
    public static void setCurrentShop(ShopInfo shopInfo) {
        QueueGlobal.previousShop = currentShop;
        QueueGlobal.currentShop = shopInfo;
        QueueGlobal.currentShop.save();
    }

    public static boolean isSyncReset() {
        return PrefUtils.getBoolean2("SyncReset", false);
    }

    /**
     * Writes the same per-shop key that init reads, then updates the cached flag.
     */
    public static void setPartEnabled(boolean enabled) {
        PrefUtils.putPref("is_part_enabled" + QueueGlobal.getCurrentShop().shop_id,
                enabled);
        QueueGlobal.partEnabled = enabled;
    }

    public static void setSyncReset(boolean b) {
        PrefUtils.putPref("SyncReset", b);
    }

    public static void setWxQrBase(String wxQrBase) {
        PrefUtils.putPref("wxqrbase", (Object) wxQrBase);
    }

    public static String getWxQrBase() {
        return PrefUtils.getString3("wxqrbase", "");
    }

    public static void setQueVersion(String queVersion) {
        PrefUtils.putPref("que_version", (Object) queVersion);
    }

    public static void setGroupVersion(String groupVersion) {
        PrefUtils.putPref("group_version", (Object) groupVersion);
    }

    /**
     * Read from preferences on every call and defaults to true.
     */
    public static boolean isAllWaitQueueFirst() {
        return PrefUtils.getBoolean2("all_wait_queue_first",
                true);
    }

    public static boolean isShowAllWaiting() {
        return showAllWaiting;
    }

    public static void setShowAllWaiting(boolean ifShowAllWaiting) {
        PrefUtils.putPref("if_show_all_waiting", ifShowAllWaiting);
        showAllWaiting = ifShowAllWaiting;
    }

    public static boolean isCallVoiceIntervalEnabled() {
        return PrefUtils.getBoolean2("call_voice_interval_enable",
                true);
    }

    public static boolean isAutoplayEnabled() {
        return autoplayEnabled;
    }

    /**
     * The cached field and the stored preference are updated together so the next init restores
     * the same value.
     */
    public static void setAutoplayEnabled(boolean autoplayEnable) {
        QueueGlobal.autoplayEnabled = autoplayEnable;
        PrefUtils.putPref("autoplay_enable", autoplayEnable);
    }

    public static int getAutoplayPeriod() {
        return autoplayPeriod;
    }

    public static void setAutoplayPeriod(int autoplayPeriod) {
        QueueGlobal.autoplayPeriod = autoplayPeriod;
        PrefUtils.putPref("autoplay_prd", autoplayPeriod);
    }

    public static boolean isAutoplayEnabledAfterLogin() {
        return autoplayEnabledAfterLogin;
    }

    public static void setAutoplayEnabledAfterLogin(boolean autoplayEnabledAfterLogin) {
        QueueGlobal.autoplayEnabledAfterLogin = autoplayEnabledAfterLogin;
        PrefUtils.putPref("autoplay_enable_after_login", autoplayEnabledAfterLogin);
    }

    /**
     * Read from preferences on every call, so getQueueManager and isQueueSupported see a role
     * change immediately.
     */
    public static boolean isSlave() {
        return PrefUtils.getBoolean2("is_slave", false);
    }

    /**
     * True only when all four hold: the deviceSupported flag is set, the device is a tablet, it is
     * not a slave and it is not a Weipos device.
     */
    public static boolean isQueueSupported() {
        return QueueGlobal.deviceSupported
                && DeviceUtil.isTablet(AppContext.getContext())
                && !isSlave()
                && !WeiposImpl.IsWeiposDevice();
    }

    public static boolean isMobileCallFlag() {
        return mobileCallFlag;
    }

    public static void setMobileCallFlag(boolean mobileCallFlag) {
        QueueGlobal.mobileCallFlag = mobileCallFlag;
    }

    /**
     * 获取修改后的叫号次数
     */
    public static int getCallCount() {
        // Defaults to 2 calls when the preference is unset.
        return PrefUtils.getInt2("call_count", 2);
    }

    /**
     * 获取修改后的叫号音量
     */
    public static int getCallVolume() {
        // Defaults to 80 when unset.
        return PrefUtils.getInt2("call_volume", 80);
    }

    /**
     * 获取视频音量
     */
    public static int getVideoVolume() {
        return PrefUtils.getInt2("video_volume", 10);
    }

    /**
     * 获取人脸识别提示音量
     */
    public static int getFaceTipVolume() {
        return PrefUtils.getInt2("face_tip_volume", 50);
    }

    public static boolean isShowEmptyBox() {
        return PrefUtils.getBoolean2("show_empty_box", false);
    }

    /**
     * previousShop's value takes precedence while it is set, which is why setBooking clears it.
     * With neither shop present the result is false.
     */
    public static boolean isBooking() {
        if (previousShop != null) {
            return previousShop.bBooking;
        }
        if (currentShop != null) {
            return currentShop.bBooking;
        }
        return false;
    }

    /**
     * Does nothing when there is no current shop. Otherwise it stores the flag on currentShop and
     * saves it, so later isBooking calls read that value.
     */
    public static void setBooking(boolean isBooking) {
        if (QueueGlobal.currentShop != null) {
            // 清除previousShop数据，避免数据不一致
            previousShop = null;
            QueueGlobal.currentShop.bBooking = isBooking;
            QueueGlobal.currentShop.save();
        }
    }

    public static boolean isMobileCallEnabled() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = tm.getPhoneType();
        int simState = tm.getSimState();

        boolean mobileCallEn = false;
        // Mobile calling counts as available only when the device has a phone radio and the SIM is
        // ready. For example, a Wi-Fi-only tablet reports PHONE_TYPE_NONE and gets false.
        if (phoneType != TelephonyManager.PHONE_TYPE_NONE && simState == TelephonyManager.SIM_STATE_READY) {
            mobileCallEn = true;
        }
        LoggerGlobal.getLogger().i("mobileCallEn = " + mobileCallEn);
        return mobileCallEn;
    }

    public static boolean isPauseAllowed(ShopInfo shopInfo) {
        // Returns false only when the shop has bPauseEn set and mobileCallFlag is off; every other
        // combination allows pausing. shopInfo must not be null.
        if ((shopInfo.bPauseEn) && !QueueGlobal.isMobileCallFlag()) {
            return false;
        }
        return true;
    }

    public static int scaleQueueValue(int orig) {
        // With the default queueScale of 100, an input of 3 gives 300. The multiplication is plain
        // int arithmetic.
        return orig * queueScale;
    }

    public static int getPutoffCount() {
        return PrefUtils.getInt2("putoffCount", QueueGlobal.defaultPutoffCount);
    }

    public static boolean isPutoffEnabled() {
        return PrefUtils.getBoolean2("putoffEnable", false);
    }

    public static void setPutoffCount(int putoffCount) {
        // A positive count enables put-off and stores the count. Zero or a negative count only
        // clears putoffEnable and leaves the old putoffCount stored, so getPutoffCount still
        // returns it.
        if (putoffCount > 0) {
            QueueLog.important(String.format("延桌配置开启，延桌桌数%d桌", putoffCount));
            PrefUtils.putPref("putoffEnable", true);
            PrefUtils.putPref("putoffCount", putoffCount);
        } else {
            QueueLog.important(String.format("延桌配置关闭，延桌桌数%d桌", putoffCount));
            PrefUtils.putPref("putoffEnable", false);
        }

    }
}
