/*
 * Keeps the app's settings in one private SharedPreferences file, read and written through static
 * getters and setters that share a single SharedPreferences object and a single Editor. initPrefs
 * has to run before any other method, because the accessors dereference prefs or editor, which
 * stay null until it does. Setters follow their puts with commit, which writes synchronously
 * before returning. A few reads do more than read: getNetMode and checkMobileSupportDaily compare
 * the stored login date with today and reset settings on a new day, and getDeviceId falls back to
 * a generated identifier.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.mw.tools.AppContext;
import com.mw.tools.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppPrefs {
    /**
     * Taken from AppContext in initPrefs and used only to open the preferences file.
     */
    private static Context appContext;

    /**
     * Opened in initPrefs; getters read from it directly, so they see values as soon as a setter
     * has put them through the shared editor.
     */
    private static SharedPreferences prefs;
    /**
     * Created once in initPrefs and reused by every setter instead of calling prefs.edit() each
     * time; commit's boolean result is discarded by the setters.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Changing this name opens a different file, so every previously stored value would read back
     * as its default.
     */
    public static final String PREFERENCE_FILE_NAME = "com_dalroren_pref_info";

    private final static String XL_MAC = "xunlen_bt_mac";//初始化小票打印机的蓝牙信息
    public static final String PREORDER_LAST_OPTIME = "preLastOpTime";//前台最后一次对后台访问的时间
    private static final String CALL_VOICE_INTERVAL = "call_voice_interval_enable";
    private static final String VERSION_CODE = "version_code";
    private static final String SYNC_RESET2SERVER = "SyncReset";
    public static final String ALL_WAIT_QUEUE_FIRST = "all_wait_queue_first";
    public static final String IS_SUPPORT_AUTOUPDATE = "isSupportAutoUpdate";
    /**
     * isFirstRunAfterUpgrade defaults to true, so a device with nothing stored under this key
     * reports a first run until setFirstRunAfterUpgrade(false) stores a value.
     */
    private static final String IS_FIRST_RUN_AFTER_UPGRADE = "is_first_run_after_upgrade2325";
    private static final String LOCAL_CALL_VOL = "local_call_volume";

    private static final String KEY_SERVER_DELTA_TIME = "delta_time";
    private static final String LAST_PRINT_NUM_TIME = "last_print_num_time";

    public final static String ORDER_TIME_VALUE = "ordertime_value";
    public final static String ORDER_DESK_VALUE = "orderdesk_valus";
    /**
     * Values for EMPTYDESK_MODE; getEmptydeskMode returns EMPTYDESK_MODE_NFC (2) when nothing is
     * stored.
     */
    public final static int EMPTYDESK_MODE_XL = 1;
    public final static int EMPTYDESK_MODE_NFC = 2;
    /**
     * Holds the yyyy-MM-dd string written by saveLoginInfo; getNetMode and checkMobileSupportDaily
     * compare it with today's formatted date to detect the first use on a new day.
     */
    private static final String LOGIN_DATE = "last_login_date";

    private static final String KEY_LOG_UL_MILS = "LogULMils";

    public static final String KEY_SHOP_ID = "ShopID";
    private static final String KEY_NET_MODE = "WorkMode";

    /**
     * LAN is 0 and WAN is 1; WAN is also what getNetMode returns when no mode is stored.
     */
    public static final int NET_MODE_LAN = 0;
    public static final int NET_MODE_WAN = NET_MODE_LAN+1;

    public static final String KEY_DEVICE_ID="DeviceID";
    private static final String PRITER_CONN = "printer_conn";
    public static final String A83_BAUD_RATE = "a83_baud_rate";//a8p蓝牙打印机的波特率
    public static final String KEY_PRINTER_BRAND = "PrinterBrand";


    public static final String KEY_PAPER_SIZE = "PaperSize";//纸张的宽度（58/80）
    private static final String WIFI_EN = "wifishare";
    private static final String WIFI_HOTSPOT_SSID = "wifi_ap_ssid";
    private static final String WIFI_HOTSPOT_PASSWORD = "wifi_ap_passwd";
    private static final String WIFI_HOTSPOT_AUTO_EXIT = "wifishare_auto_exit";

    private static final String ONLYORDER_ISCHECK = "onlyorder_ischeck";//是否只有是预订餐

    private static final String BOOK_VERSION = "bookVersion";
    private static final String POS_ENABLE = "pos_enable";
    private static final String AUTOPLAY_ENABLE = "autoplay_enable";

    private static final String BIND_AP_SSID = "bind_ap_ssid";
    private static final String WXQrBase = "wxqrbase";
    private static final String IF_BIND_SSID = "if_bind_ssid";
    private final static String BIND_AP_DYNA_SSID = "dyna_bind_ap_ssid";
    private static final String TERMINAL_ENABLE = "terminal_enable";

    private static final String BT_PRINTER_TYPE = "bt_type";
    private static final String REMEMBER_PASSWORD = "remember_password";

    private static final String BIND_AP_PASS = "bind_ap_pass";
    private static final String SEAT_PRINT_WAIT = "seat_print_wait";
    public final static String STATIC_BIND_BSSID = "bindBssid";
    public final static String STATIC_BIND_PASSWORD = "bindWifiPassword";
    public final static String STATIC_PAD_IP = "padIp";
    public final static String STATIC_GATEWAY_IP = "gatewayIp";
    public final static String STATIC_DNS_IP = "dnsIp";
    public final static String UPGRADE_EMPTYDESK_CONFIG = "upgrade_emptydesk_config";
    public final static String EMPTYDESK_MODE = "emptydesk_mode";

    public final static String SHUTDOWN_LOCAL_TIME = "shutdown_local_time";
    public final static String SHUTDOWN_TIME = "shutdown_time";//关机时间

    public static void setVersionCode(final int versionCode) {
        int oldVersion = prefs.getInt(VERSION_CODE, 0);
        editor.putInt(VERSION_CODE, versionCode);
        editor.commit();
    }

    public static int getVersionCode() {
        return prefs.getInt(VERSION_CODE, 0);
    }


    /**
     * Must be called before any other method here; calling it again replaces both prefs and editor
     * with fresh objects for the same file.
     */
    public static void initPrefs() {

        appContext = AppContext.getContext();
        prefs = appContext.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Returns the stored ID when it is non-empty; otherwise, on API 24 and above, an ID from
     * DeviceIdProvider, and below that the empty string. A generated ID is not stored here, so it
     * is asked for again on each call until setDeviceId saves one.
     */
    public static String getDeviceId() {
        String vStr = prefs.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(vStr)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                vStr = new DeviceIdProvider(AppContext.getContext()).getDeviceId();
            }
        }
        return vStr;
    }

    public static void setDeviceId(String value) {
        // A null argument leaves any stored ID untouched, while an empty string is stored and
        // makes getDeviceId fall back again.
        if (value == null) {
            return;
        }
        editor.putString(KEY_DEVICE_ID, value);
        editor.commit();
    }

    public static void setAllWaitQueueFirst(boolean flag) {
        editor.putBoolean(ALL_WAIT_QUEUE_FIRST, flag);
        editor.commit();
    }

    public static boolean isAllWaitQueueFirst() {
        // Defaults to true when the flag was never stored.
        return prefs.getBoolean(ALL_WAIT_QUEUE_FIRST, true);
    }

    public static boolean isFirstRunAfterUpgrade() {
        return prefs.getBoolean(IS_FIRST_RUN_AFTER_UPGRADE, true);
    }

    public static void setFirstRunAfterUpgrade(boolean v) {
        editor.putBoolean(IS_FIRST_RUN_AFTER_UPGRADE, v);
        editor.commit();
    }

    public static int getPrinterBrand() {
        return prefs.getInt(KEY_PRINTER_BRAND, 0);
    }

    public static void setPrinterBrand(int v) {
        editor.putInt(KEY_PRINTER_BRAND, v);
        editor.commit();
    }

    public static int getPaperSize() {
        return prefs.getInt(KEY_PAPER_SIZE, 0);
    }

    public static void setPaperSize(int v) {
        editor.putInt(KEY_PAPER_SIZE, v);
        editor.commit();
    }

    /**
     * Reads the stored mode (default WAN). When the saved login date is not today, including when
     * none is saved, since "" never equals a formatted date, a stored LAN mode is switched to WAN
     * and persisted, and autoplay is turned back on; the reset repeats on every call until
     * saveLoginInfo records today.
     */
    public static int getNetMode() {
        int netMode = prefs.getInt(KEY_NET_MODE, NET_MODE_WAN);
        String date = prefs.getString(LOGIN_DATE, "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        String nowDate = sdf.format(now);
        // A non-zero result only means the two strings differ; the formatted date holds only
        // digits and dashes, so ignoring case changes nothing.
        if (nowDate.compareToIgnoreCase(date) != 0) {

            if (netMode == NET_MODE_LAN) {
                netMode = NET_MODE_WAN;
                setNetMode(netMode);
            }
            // Runs on every call with a stale login date, whatever the net mode was.
            setAutoplayEnable(true);
        }
        return netMode;
    }
    /**
     * On a new day (the same date test as getNetMode) stores true through setMobileSupportEnabled
     * and returns true without reading the flag; on the same day returns the stored flag, default
     * true.
     */
    public static boolean checkMobileSupportDaily() {
        String date = prefs.getString(LOGIN_DATE, "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        String nowDate = sdf.format(now);
        if (nowDate.compareToIgnoreCase(date) != 0) {
            setMobileSupportEnabled(true);

            return true;
        }
        return prefs.getBoolean("enable_mobile_support", true);
    }
    public static void setMobileSupportEnabled(boolean enable) {
        editor.putBoolean("enable_mobile_support", enable);
        editor.commit();
        // Mirrors the stored flag into QueueGlobal so the in-memory flag matches what was just
        // committed.
        QueueGlobal.setMobileCallFlag(enable);
    }

    public static void setNetMode(int v) {
        editor.putInt(KEY_NET_MODE, v);
        editor.commit();
    }

    public static void setShowMobileCallRemind(boolean flag) {
        editor.putBoolean("if_show_mobilecall_remind", flag);
        editor.commit();
    }

    public static boolean isShowMobileCallRemind() {
        // False until setShowMobileCallRemind stores a value.
        return prefs.getBoolean("if_show_mobilecall_remind", false);
    }


    public static void setShopId(String s) {
        editor.putString(KEY_SHOP_ID, s);
        editor.commit();

    }

    public static String getShopId() {

        return prefs.getString(KEY_SHOP_ID, "");
    }
    public static void setWxQrBase(String s) {
        editor.putString(WXQrBase, s);
        editor.commit();

    }

    public static String getWxQrBase() {
        return prefs.getString(WXQrBase, "");
    }

    public static void setSlave(boolean enable) {
        editor.putBoolean("is_slave", enable);
        editor.commit();
    }

    public static boolean isSlave() {
         return prefs.getBoolean("is_slave", false);
    }

    public static void setShowEmptyBox(boolean enable) {
        editor.putBoolean("show_empty_box", enable);
        editor.commit();

    }

    public static void setNfcInstallMode(boolean enable) {
        editor.putBoolean("nfc_install_mode", enable);
        editor.commit();

    }

    public static boolean isNfcInstallMode() {
        return prefs.getBoolean("nfc_install_mode", false);
    }

    public static void setXlMode(boolean enable) {
        editor.putBoolean("xl_mode", enable);
        editor.commit();

    }

    public static boolean isXlMode() {
        return prefs.getBoolean("xl_mode", false);
    }

    /** Whether the tablet's own hotspot is switched off when the program quits. */
    public static boolean isCloseApOnExit() {
        // False when the key was never stored; no setter for this key appears in this class.
        return prefs.getBoolean("close_ap_on_exit", false);
    }

    /** Set once the user dismissed the first-run drawer guide; until then the drawer stays locked. */
    public static boolean isDrawerGuideSkipped() {
        return prefs.getBoolean("drawer_guide_skipped", false);
    }


    public static void setBookVersion(String s) {
        editor.putString(BOOK_VERSION, s);
        editor.commit();

    }

    public static String getBookVersion() {
        return prefs.getString(BOOK_VERSION, "");
    }

    public static void clearBookVersion() {
        // After removal getBookVersion returns its default "" rather than an old version.
        editor.remove(BOOK_VERSION);
        editor.commit();

    }

    public static void setNetPhoneIp(String ip) {
        editor.putString("netPhoneIp", ip);
        editor.commit();
    }

    public static String getNetPhoneIp() {
        return prefs.getString("netPhoneIp", "");
    }
    public static void setXunlenBtMac(String s) {
        editor.putString(XL_MAC, s);
        editor.commit();

    }

    public static String getXunlenBtMac() {
        return prefs.getString(XL_MAC, "");
    }

    /**
     * The remember flag and today's date go through the shared editor and are written by the
     * single commit at the end. Account and password are handed to PrefUtils instead, so they are
     * not part of that commit.
     */
    public static void saveLoginInfo(boolean rememberPW,
                                     String account, String password) {
        editor.putBoolean(REMEMBER_PASSWORD, rememberPW);

        PrefUtils.putPref("last_login_account", account);
        PrefUtils.putPref("auto_login_password", password);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        String nowDate = sdf.format(now);
        // Recording today's date here stops getNetMode and checkMobileSupportDaily from repeating
        // their daily resets for the rest of the day.
        editor.putString(LOGIN_DATE, nowDate);

        editor.commit();


    }

    public static String getLastLoginAccount() {
        return prefs.getString("last_login_account", "");
    }

    public static String getAutoLoginPassword() {
        return prefs.getString("auto_login_password", "");
    }

    public static void setQueVersion(String s) {
        editor.putString("que_version", s);
        editor.commit();

    }

    public static boolean isPosEnabled() {
        return prefs.getBoolean(POS_ENABLE, false);
    }

    public static void setPosEnabled(boolean enable) {
        editor.putBoolean(POS_ENABLE, enable);
        editor.commit();
    }

    public static void setAutoplayEnable(boolean enable) {
        editor.putBoolean(AUTOPLAY_ENABLE, enable);
        editor.commit();
    }


    public static int getLocalCallVolume() {
        // Returns 50 when no volume was stored.
        return prefs.getInt(LOCAL_CALL_VOL, 50);
    }

    public static void setSeatPrintWait(boolean enable) {
        editor.putBoolean(SEAT_PRINT_WAIT, enable);
        editor.commit();
    }

    public static boolean isWifiShare() {
        return prefs.getBoolean(WIFI_EN, false);
    }

    public static void setWifiShare(boolean isWifiShare) {

        editor.putBoolean(WIFI_EN, isWifiShare);
        editor.commit();
    }

    public static boolean isWifiHotspotAutoExit() {
        // Defaults to true, unlike isWifiShare, which defaults to false.
        return prefs.getBoolean(WIFI_HOTSPOT_AUTO_EXIT,
                true);
    }

    public static void setWifiHotspotAutoExit(boolean isAutoExit) {

        editor.putBoolean(WIFI_HOTSPOT_AUTO_EXIT,
                isAutoExit);
        editor.commit();
    }

    public static String getWifiHotspotSsid() {

        return prefs.getString(WIFI_HOTSPOT_SSID,
                "");
    }

    public static void setWifiHotspotSsid(String ssid) {

        editor.putString(WIFI_HOTSPOT_SSID, ssid);
        editor.commit();
    }

    public static String getWifiHotspotPassword() {

        return prefs.getString(WIFI_HOTSPOT_PASSWORD,
                "");
    }

    public static void setWifiHotspotPassword(String passwd) {

        editor.putString(WIFI_HOTSPOT_PASSWORD,
                passwd);
        editor.commit();
    }

    /**
     * Returns the last value saved by setPrinterConn, not a live check of the printer.
     */
    public static boolean isPrinterConnected() {

        return prefs.getBoolean(PRITER_CONN, false);
    }

    public static void setPrinterConn(boolean isPrinterConn) {

        editor.putBoolean(PRITER_CONN, isPrinterConn);
        editor.commit();
    }

    public static void setBtPrinterType(int type) {

        editor.putInt(BT_PRINTER_TYPE, type);
        editor.commit();
    }

    public static boolean isIfBindSsid() {
        return prefs.getBoolean(IF_BIND_SSID, false);

    }

    public static void setIfBindSsid(boolean ifBindSsid) {
        editor.putBoolean(IF_BIND_SSID, ifBindSsid);
        editor.commit();

    }

    public static String getBindApSsid() {
        return prefs.getString(BIND_AP_SSID, "");

    }

    public static void setBindApSsid(String bindSsid) {
        editor.putString(BIND_AP_SSID, bindSsid);
        editor.commit();

    }

    public static String getDynaBindApSsid() {
        return prefs.getString(BIND_AP_DYNA_SSID, "");

    }

    public static void setDynaBindApSsid(String bindSsid) {
        editor.putString(BIND_AP_DYNA_SSID, bindSsid);
        editor.commit();
    }

    public static String getBindApPass() {

        // Falls back to DefaultConfig.DEFAULT_BIND_AP_PASS when nothing is stored.
        return prefs.getString(BIND_AP_PASS, DefaultConfig.DEFAULT_BIND_AP_PASS);

    }

    public static void setBindApPass(String bindSsid) {
        editor.putString(BIND_AP_PASS, bindSsid);
        editor.commit();

    }

    /**
     * Stored as a plain int; the parameter name says seconds, and getDeltaTime returns 0 when
     * unset.
     */
    public static void setDeltaTime(int timeInSec) {
        editor.putInt(KEY_SERVER_DELTA_TIME, timeInSec);
        editor.commit();

    }

    public static int getDeltaTime() {
        return prefs.getInt(KEY_SERVER_DELTA_TIME, 0);
    }

    public static long getLogUlMils() {

        return prefs.getLong(KEY_LOG_UL_MILS, 0);
    }


    public static void setOnlyOrderCheck(boolean ischeck) {

        editor.putBoolean(ONLYORDER_ISCHECK, ischeck);
        editor.commit();
    }

    public static boolean isOnlyOrderCheck() {

        return prefs.getBoolean(ONLYORDER_ISCHECK, false);
    }

    public static boolean getStoredBoolean(String key) {
        // Goes through PrefUtils.getBoolean2 with default false rather than this class's prefs
        // object.
        return PrefUtils.getBoolean2(key, false);
    }

    public static String getBindBssid() {
        return prefs.getString(STATIC_BIND_BSSID, "");
    }

    public static void setBindBssid(String ip) {
        editor.putString(STATIC_BIND_BSSID, ip);
        editor.commit();
    }

    public static String getPadIp() {
        // The pad, gateway and DNS getters each return a fixed address when their key was never
        // stored, so a fresh install gets a complete static network setup.
        return prefs.getString(STATIC_PAD_IP, "192.168.123.254");
    }

    public static void setPadIp(String ip) {
        editor.putString(STATIC_PAD_IP, ip);
        editor.commit();
    }

    public static String getGatewayIp() {
        return prefs.getString(STATIC_GATEWAY_IP, "192.168.123.1");
    }

    public static void setGatewayIp(String ip) {
        editor.putString(STATIC_GATEWAY_IP, ip);
        editor.commit();
    }

    public static String getDnsIp() {
        return prefs.getString(STATIC_DNS_IP, "192.168.123.1");
    }

    public static void setDnsIp(String ip) {
        editor.putString(STATIC_DNS_IP, ip);
        editor.commit();
    }
    public static String getBindWifiPassword() {
        return prefs.getString(STATIC_BIND_PASSWORD, "YOUR_BIND_WIFI_PASSWORD");
    }

    public static void setBindWifiPassword(String pwd) {
        editor.putString(STATIC_BIND_PASSWORD, pwd);
        editor.commit();
    }
    public static void setMutilGet(boolean mutilGet) {
        editor.putBoolean("mutil_get", mutilGet);
        editor.commit();
    }

    public static boolean isSyncReset() {
        return prefs.getBoolean(SYNC_RESET2SERVER, false);
    }

    public static void setSyncReset(boolean syncReset) {
        editor.putBoolean(SYNC_RESET2SERVER, syncReset);
        editor.commit();
    }

    /**
     * 重置订单编号
     */
    public static void resetOrderCounters() {
        // Both counters become 0, which differs from the -1 their getters return when the keys
        // were never stored, so callers can tell a reset from never set.
        setOrderDeskValue(0);
        setOrderTimeValue(0);
    }
    public static void setOrderDeskValue(int orderdeskValue) {
        editor.putInt(ORDER_DESK_VALUE, orderdeskValue);
        editor.commit();
    }

    public static void setOrderTimeValue(int ordertimeValue) {
        editor.putInt(ORDER_TIME_VALUE, ordertimeValue);
        editor.commit();
    }

    public static int getOrderTimeValue() {
        // -1 means the key was never stored; 0 comes from resetOrderCounters.
        return prefs.getInt(ORDER_TIME_VALUE, -1);
    }

    public static int getOrderDeskValue() {
        return prefs.getInt(ORDER_DESK_VALUE, -1);
    }

    public static long getLastPrintNumTime() {
        return prefs.getLong(LAST_PRINT_NUM_TIME, 0L);
    }

    public static void setLastPrintNumTime(long ts) {
        editor.putLong(LAST_PRINT_NUM_TIME, ts);
        editor.commit();
    }

    public static void setUpgradeEmptydeskConfig(boolean isUpdate) {
        editor.putBoolean(UPGRADE_EMPTYDESK_CONFIG, isUpdate);
        editor.commit();
    }

    public static boolean isUpgradeEmptydeskConfig() {
        return prefs.getBoolean(UPGRADE_EMPTYDESK_CONFIG, false);
    }

    public static void setEmptydeskMode(int mode) {
        editor.putInt(EMPTYDESK_MODE, mode);
        editor.commit();
    }

    public static int getEmptydeskMode() {
        return prefs.getInt(EMPTYDESK_MODE, EMPTYDESK_MODE_NFC);
    }

    public static void setCallVoiceIntervalEnable(boolean enable) {
        editor.putBoolean(CALL_VOICE_INTERVAL, enable);
        editor.commit();
    }

    public static void setA83BaudRate(int br) {
        editor.putInt(A83_BAUD_RATE, br);
        editor.commit();
    }

    public static int getA83BaudRate() {
        // Returns 38400 when no baud rate was stored.
        return prefs.getInt(A83_BAUD_RATE, 38400);
    }

    public static void setBootTime(long boottime) {
        editor.putLong("boot_time", boottime);
        editor.commit();
    }

    public static long getBootTime() {
        return prefs.getLong("boot_time", 0);
    }

    public static void setShutdownTime(long time) {
        // The literal key equals SHUTDOWN_TIME, and the one in setShutdownLocalTime equals
        // SHUTDOWN_LOCAL_TIME, so code using the public constants reads and writes the same
        // entries.
        editor.putLong("shutdown_time", time);
        editor.commit();
    }

    public static long getShutdownTime() {
        return prefs.getLong("shutdown_time", 0);
    }

    public static void setShutdownLocalTime(long time) {
        editor.putLong("shutdown_local_time", time);
        editor.commit();
    }

    public static long getShutdownLocalTime() {
        return prefs.getLong("shutdown_local_time", 0);
    }
    public static void setPreLastOpTime(String time) {
        // Kept as a string, so the format is whatever the caller passes.
        editor.putString(PREORDER_LAST_OPTIME, time);
        editor.commit();
    }

    public static boolean isQueueOrderFirst() {
        return prefs.getBoolean("queue_order_first", false);
    }

}
