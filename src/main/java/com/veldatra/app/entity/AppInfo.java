/*
 * Holds the app's process-wide state in static fields and ties together device setup, persisted
 * settings, push callbacks and network handling. initialize must run first. It stores the context
 * that later calls such as initDeviceId, adjustVolume and checkNetworkState read, builds the
 * database and cache helpers, and then lets loadConfig copy AppPrefs values into static mirrors.
 * The paired setters for modes, server host and shop id write both the static field and its
 * AppPrefs key, so loadConfig reads the value back after a restart. exitApp shuts the app down
 * step by step and saves the latest pending sync request, which the next loadConfig restores.
 */
package com.veldatra.app.entity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.raldelor.android.queue.commonservice.dialog.GlobalDialog;
import cn.raldelor.android.queue.globaldialog.impl.GlobalDialogService;
import cn.raldelor.qt.serial.QTCommandManager;
import cn.zenvavan.pos.sdk.Weipos;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jiongbull.jlog.LoggerGlobal;
import com.mw.cw.analysis.sdk.EventStatistics;
import com.mw.printer.PrinterAddressStore;
import com.mw.queue.entity.ReqCache;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.util.AppManager;
import com.mw.queue.util.FragmentHelper;
import com.mw.queue.util.StoragePaths;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.GlobalStore;
import com.mw.tools.NetworkUtils;
import com.mw.tools.PrefUtils;
import com.veldatra.activitys.AppMainActivity;
import com.veldatra.login.entity.LoginSession;
import com.veldatra.service.OnAccountConflictDialogEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NumberSyncer;
import unnamed.PrefStore;
import unnamed.PrinterManager;
import unnamed.NetRemindManager;
import unnamed.AppVisibilityTracker;
import unnamed.QueueGlobal;
import unnamed.QueueMaster;
import unnamed.DeviceIdTask;
import unnamed.WifiConnector;
import unnamed.WifiHotspotHelper;
import unnamed.PushMessageHandler;
import unnamed.OrderBooksDbManager;
import unnamed.OrderSyncService;
import unnamed.SmartReceiverManager;
import unnamed.UpdateServiceManager;
import unnamed.PhoneInDialog;
import unnamed.AppPrefs;
import unnamed.TcpServer;
import unnamed.UdpClient;
import unnamed.UdpManager;
import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.PushConnectionCallback;
import unnamed.XmppMessageHandler;

public class AppInfo {
    /**
     * Cached result of getQueueMode, where -1 means not yet resolved. Because the field is public,
     * setting it back to -1 makes the next getQueueMode call recompute it from the shop flags.
     */
    public static int queueMode = -1;

    /**
     * Message code that messageHandler answers by showing the phone-info dialog with msg.obj as
     * its text.
     */
    public static final int SHOW_PHONEINFO = 10120;
    private static final String TAG = "AppInfo";
    public static final String VERSION_NAME = "3.23.5";
    public static final int VERSION_CODE = 435;
    public static final int TYPE_ANDROID_QUE_PADV3 = 25;
    public static final int TYPE_ANDROID_WATCHDOG = 1000;
    public static final int TYPE_ANDROID_FIRE_QUEUE = 1001;
    private static int appMode;
    static String cachedIp = "";
    private static OrderSyncService cacheStore;
    /**
     * cashierMode, autoStart and hotspotMode mirror the PrinterConnected, PosEnabled and WifiShare
     * preferences; loadConfig fills them and each of their setters writes both sides.
     */
    private static boolean cashierMode;
    private static boolean autoStart;
    public static Activity currentActivity;
    static boolean enabled;
    public static boolean fireMode;
    public static boolean syncDone;
    static String gateway = "";
    private static boolean hotspotMode;
    /**
     * The address strings start as empty strings, so their getters return "" rather than null
     * before any setter has run.
     */
    static String ipAddress = "";
    static String serverHost;
    /**
     * Read from AppPrefs by initDeviceId and possibly filled later by the Weipos listener;
     * setDeviceId also copies it into LoggerGlobal so log output carries it.
     */
    private static String deviceId;
    /**
     * Created in initialize; initDefaults reaches the database through
     * OrderBooksDbManager.getInstance() rather than through this field.
     */
    private static OrderBooksDbManager dbHelper;
    static String shopId;
    private static boolean shopChanged;
    private static PrefStore settings;
    static String subnetMask = "";
    public static boolean watchdogMode;

    /**
     * Callback that initDeviceId hands to the Weipos SDK; on success it derives the device id from
     * the SDK device info, but only when no id is stored yet.
     */
    static class WeiposInitListener implements Weipos.OnInitListener {
        WeiposInitListener() {
        }

        @Override
        public void onInitOk() {
            Log.i("WP", "onInitOk");
            String deviceName = WeiposImpl.as().getDeviceInfo();
            if (deviceName == null) {
                LoggerGlobal.getLogger().e("fail to get Weipos DeviceInfo");
            } else if (AppInfo.deviceId.isEmpty()) {
                try {
                    // The device info is JSON, and its en value with every space removed becomes
                    // the id, e.g. "AB 12 CD" becomes "AB12CD". Bad JSON or a missing key throws
                    // JSONException, which is logged, and the id stays empty.
                    String en = new JSONObject(deviceName).getString("en");
                    if (en != null) {
                        deviceName = en.replaceAll(" ", "");
                        // Persisted so that on the next start this listener finds a non-empty id
                        // and keeps it.
                        AppPrefs.setDeviceId(deviceName);
                        AppInfo.deviceId = deviceName;
                        LoggerGlobal.deviceId = AppInfo.deviceId;
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        @Override
        public void onError(String message) {
            LoggerGlobal.getLogger().e("weipos init onError" + message);
        }
    }

    @SuppressLint({"HandlerLeak"})
    public static Handler messageHandler;
    private static Context appContext;
    private static boolean bookingStarted;
    /**
     * Counts checkNetworkState calls that found mobile data not yet connected; see the -3 branches
     * there.
     */
    private static int retryCount;
    /**
     * Callbacks the push connection uses to check network and login state, to deliver messages and
     * to report that the account is in use elsewhere.
     */
    public static PushConnectionCallback accountListener;

    static {
        enabled = false;
        autoStart = false;
        cashierMode = false;
        hotspotMode = false;
        shopChanged = false;
        watchdogMode = false;
        fireMode = false;
        syncDone = false;
        bookingStarted = false;
        retryCount = 0;
        accountListener = new PushConnectionCallback() {
            @Override
            public boolean isNetworkAvailable() {
                // Depends on appContext, which initialize sets.
                return NetworkUtils.isNetworkConnected(AppInfo.appContext);
            }

            @Override
            public boolean isLoggedIn() {
                return LoginSession.isLoggedIn();
            }

            @Override
            public void onMessage(int msgType, String mchNo, String msgBody) {
                // Only a non-slave device forwards to the queue master's handler, and this cast
                // requires QueueGlobal to hold a QueueMaster there; the two dispatches below run
                // on every device.
                if (!AppPrefs.isSlave()) {
                    XmppMessageHandler.dispatch(((QueueMaster) QueueGlobal.getQueueManager()).msgHandler, msgBody, msgType);
                }
                com.veldatra.app.XmppMessageHandler.dispatch(msgBody, msgType);
                PushMessageHandler.handlePushMessage(msgBody, msgType);
            }

            @Override
            public String getAccount() {
                return LoginSession.getAccount();
            }

            @Override
            public void onAccountConflict() {
                // A slave device ignores the conflict. Otherwise the user is told, and the queue
                // manager stops whether or not the dialog could be shown.
                if (!AppPrefs.isSlave()) {
                    String tip = String.format("\u8d26\u6237\u5df2\u5728\u5176\u5b83\u7ec8\u7aef\u767b\u5f55\uff0c\u8bf7\u5904\u7406");
                    LoggerGlobal.getLogger().i(tip);
                    // The dialog service is looked up through ARouter by path, and the lookup can
                    // give null.
                    GlobalDialogService dlg = (GlobalDialogService) ARouter.getInstance().build("/global/dialog").navigation();
                    if (dlg != null) {
                        // Content gravity 17 equals Gravity.CENTER; OnAccountConflictDialogEvent
                        // receives the button events.
                        dlg.showDialog(new GlobalDialog.GlobalDialogBuilder().setPositiveText("\u91cd\u65b0\u767b\u5f55").setNegativeText("\u53d6\u6d88").setContent(tip).setContentGravity(17).setCancel(false).setTitle("\u63d0\u793a").setDlgEventListener(new OnAccountConflictDialogEvent()).create());
                    }
                    QueueGlobal.getQueueManager().stop();
                }
            }
        };
        // Built with the no-argument Handler constructor inside the static initializer, so it
        // binds to the Looper of the thread that first loads AppInfo; that thread must have a
        // Looper.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SHOW_PHONEINFO) {
                    // currentActivity must already be set through setCurrentActivity, since the
                    // dialog is built on it, and msg.obj must be a String.
                    new PhoneInDialog(AppInfo.currentActivity).show((String) msg.obj);
                }
            }
        };
    }

    public static void initialize(Context context) {
        // appContext is set before initDeviceId because the Weipos init inside it uses this
        // context.
        appContext = context;
        AppVisibilityTracker.appContext = context;
        appMode = AppPrefs.getNetMode();
        dbHelper = new OrderBooksDbManager(context);
        cacheStore = new OrderSyncService(context);
        settings = new PrefStore(context);
        // The printsize value of 1 in the set store is rewritten on every initialize.
        settings.open("set").edit().putInt("printsize", 1).commit();
        initDeviceId();
        loadConfig();
    }

    public static int getQueueMode() {
        ShopInfo info = getShopInfo();
        // The first flag that matches decides, in this order: queue, book, pay or cash, coupon,
        // otherwise 104. For example, a shop with bBookEn and bCouponEn but not bQueueEn gets 112.
        // The result is kept, so later shop changes have no effect until queueMode is reset to -1.
        if (queueMode == -1) {
            if (info.bQueueEn) {
                queueMode = 101;
            } else if (info.bBookEn) {
                queueMode = 112;
            } else if (info.bPayEn || info.bCashEn) {
                queueMode = 107;
            } else if (info.bCouponEn) {
                queueMode = 108;
            } else {
                queueMode = 104;
            }
        }
        return queueMode;
    }

    public static int getAppMode() {
        return appMode;
    }

    public static void setAppMode(int mode) {
        appMode = mode;
        // Persisted so that initialize restores it through AppPrefs.getNetMode; exitApp sets it
        // back to 1.
        AppPrefs.setNetMode(mode);
    }

    public static OrderBooksDbManager getDbHelper() {
        return dbHelper;
    }

    public static OrderSyncService getCacheStore() {
        return cacheStore;
    }

    public static ShopInfo getShopInfo() {
        return QueueGlobal.getCurrentShop();
    }

    public static String getShopBrand() {
        String fullName = getShopInfo().getShopName().replaceAll("\uff08", "(");
        if (TextUtils.isEmpty(fullName)) {
            return "";
        }
        int index = fullName.indexOf("(");
        if (index == -1) {
            return fullName;
        }
        return fullName.substring(0, index);
    }

    public static String getShopBranch() {
        return getShopInfo().getSubShopName();
    }

    public static void loadConfig() {
        // Copies persisted settings into the static fields and helpers; initialize calls it after
        // the helpers exist.
        PrinterAddressStore.load();
        QueueGlobal.init();
        QueueGlobal.setMobileCallFlag(AppPrefs.checkMobileSupportDaily());
        autoStart = AppPrefs.isPosEnabled();
        cashierMode = AppPrefs.isPrinterConnected();
        hotspotMode = AppPrefs.isWifiShare();
        WifiConnector.enabled = AppPrefs.isIfBindSsid();
        WifiConnector.ssid = AppPrefs.getBindApSsid();
        WifiConnector.openNetworkSsid = AppPrefs.getDynaBindApSsid();
        // serverHost is kept under the BindApPass preference, and setServerHost writes that same
        // key.
        serverHost = AppPrefs.getBindApPass();
        shopId = AppPrefs.getShopId();
        enabled = AppPrefs.isSyncReset();
        TimeUtil.setTimeOffset(AppPrefs.getDeltaTime());
        // Runs last, putting back a request that exitApp saved through saveSyncRequest.
        loadSyncRequest();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean v) {
        enabled = v;
        AppPrefs.setSyncReset(v);
    }

    private static void initDeviceId() {
        deviceId = AppPrefs.getDeviceId();
        // On this one model, matched case-insensitively, the method stops after reading the stored
        // id, so LoggerGlobal.deviceId is not set here.
        if ("t1sub14".equals(Build.MODEL.toLowerCase())) {
            return;
        }
        // On a Weipos device the SDK is initialized on every start, and its listener fills the id
        // only if none is stored. On other devices an empty id starts DeviceIdTask, and a stored
        // id goes straight to the logger.
        if (WeiposImpl.IsWeiposDevice()) {
            WeiposImpl.as().init(appContext, new WeiposInitListener());
        } else if (deviceId.isEmpty()) {
            new DeviceIdTask().execute(new Void[0]);
        } else {
            LoggerGlobal.deviceId = deviceId;
        }
    }

    public static boolean getAutoStart() {
        return autoStart;
    }

    public static void setAutoStart(boolean start) {
        autoStart = start;
        AppPrefs.setPosEnabled(start);
    }

    public static boolean getHotspotMode() {
        return hotspotMode;
    }

    public static void setHotspotMode(boolean enabled) {
        hotspotMode = enabled;
        AppPrefs.setWifiShare(enabled);
    }

    public static boolean getCashierMode() {
        return cashierMode;
    }

    public static void setCashierMode(boolean mode) {
        cashierMode = mode;
        AppPrefs.setPrinterConn(mode);
    }

    public static void setServerHost(String host) {
        serverHost = host;
        AppPrefs.setBindApPass(host);
    }

    public static String getShopId() {
        return shopId;
    }

    public static void initDefaults() {
        // -1 marks an unset preference, so only first-time values are derived. The desk value
        // becomes 1 if any desk exists for a null area and 0 otherwise; the time value becomes 1
        // if hasTimeSlots is true.
        if (AppPrefs.getOrderDeskValue() == -1) {
            AppPrefs.setOrderDeskValue(OrderBooksDbManager.getInstance().getDesksByArea((Integer) null).isEmpty() ? 0 : 1);
        }
        if (AppPrefs.getOrderTimeValue() == -1) {
            AppPrefs.setOrderTimeValue(OrderBooksDbManager.getInstance().hasTimeSlots() ? 1 : 0);
        }
    }

    public static void adjustVolume() {
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // Stream type 3 is AudioManager.STREAM_MUSIC for both the maximum and the new level; flag
        // 0 changes the level without showing volume UI.
        int maxVolume = am.getStreamMaxVolume(3);
        int vol = AppPrefs.getLocalCallVolume();
        // A negative stored value leaves the volume alone. For example, a maximum of 15 and a
        // value of 50 give 15*50/100+0.5 = 8.0, so level 8.
        if (vol >= 0) {
            // vol is a percentage of the maximum, rounded to the nearest step
            am.setStreamVolume(3, (int) (((((double) maxVolume) * ((double) vol)) / 100.0d) + 0.5d), 0);
        }
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void releaseResources() {
        // Undoes what startBookingServices started and releases the queue manager; exitApp calls
        // it during shutdown.
        UpdateServiceManager.stopUpdateService(appContext);
        SmartReceiverManager.unregister(appContext);
        QueueGlobal.getQueueManager().release();
    }

    public static void startBookingServices() {
        boolean bookEnable = getShopInfo().bBookEn;
        // The receiver is registered only while bookingStarted is false, but the update service
        // start is requested whenever booking is enabled.
        if (bookEnable && !bookingStarted) {
            SmartReceiverManager.register(appContext);
        }
        if (bookEnable) {
            UpdateServiceManager.startUpdateService(appContext);
        }
    }

    public static boolean getShopChanged() {
        return shopChanged;
    }

    public static void setShopChanged(boolean changed) {
        shopChanged = changed;
    }

    public static void setShopId(String shopId) {
        AppInfo.shopId = shopId;
        // The stored id is read before it is overwritten below, so the comparison sees the
        // previous shop. Stored A and new B set shopChanged, while an empty stored id or the same
        // id leaves it as it was. This method only sets it true; setShopChanged clears it.
        String beforeShopId = AppPrefs.getShopId();
        LoggerGlobal.getLogger().i("beforeShopId=" + beforeShopId + "   id=" + shopId);
        if (!beforeShopId.equals("") && !beforeShopId.equals(shopId)) {
            shopChanged = true;
        }
        AppPrefs.setShopId(shopId);
    }

    public static String getCachedIp() {
        return cachedIp;
    }

    public static void setCachedIp(String ip) {
        cachedIp = ip;
    }

    public static String getIpAddress() {
        return ipAddress;
    }

    // The int holds the address with its first octet in the lowest byte
    public static void setIpAddress(int ip) {
        // Shifting and masking with 255 takes one byte at a time, so sign extension from >> has no
        // effect; e.g. 0x0100A8C0 gives 192.168.0.1.
        ipAddress = String.format(Locale.getDefault(), "%d.%d.%d.%d", new Object[]{Integer.valueOf(ip & 255), Integer.valueOf((ip >> 8) & 255), Integer.valueOf((ip >> 16) & 255), Integer.valueOf((ip >> 24) & 255)});
    }

    public static String getGateway() {
        return gateway;
    }

    public static void setGateway(int gw) {
        // Same conversion and byte order as setIpAddress.
        gateway = String.format(Locale.getDefault(), "%d.%d.%d.%d", new Object[]{Integer.valueOf(gw & 255), Integer.valueOf((gw >> 8) & 255), Integer.valueOf((gw >> 16) & 255), Integer.valueOf((gw >> 24) & 255)});
    }

    public static String getSubnetMask() {
        return subnetMask;
    }

    public static void setSubnetMask(int mask) {
        // Same byte order as setIpAddress; e.g. 0x00FFFFFF gives 255.255.255.0.
        subnetMask = String.format(Locale.getDefault(), "%d.%d.%d.%d", new Object[]{Integer.valueOf(mask & 255), Integer.valueOf((mask >> 8) & 255), Integer.valueOf((mask >> 16) & 255), Integer.valueOf((mask >> 24) & 255)});
    }

    public static void clearSession() {
        // Blanks only the persisted WiFi binding values; the ipAddress, gateway and subnetMask
        // strings held here keep their values.
        AppPrefs.setBindBssid("");
        AppPrefs.setPadIp("");
        AppPrefs.setGatewayIp("");
        AppPrefs.setDnsIp("");
        AppPrefs.setBindWifiPassword("");
    }

    public static void setDeviceId(String id) {
        deviceId = id;
        LoggerGlobal.deviceId = deviceId;
    }

    public static PrefStore getSettings() {
        return settings;
    }

    public static void setCurrentActivity(Activity m) {
        currentActivity = m;
    }

    public static boolean isSpecialMode() {
        return fireMode || watchdogMode;
    }

    public static boolean isQueueReady() {
        // True when the empty box is shown and the empty-desk mode is 1; in XL mode the
        // XunlenBtMac value must also be non-empty. Mode 2 gives false here but true in
        // isQueuingEnabled.
        return QueueGlobal.isShowEmptyBox() && AppPrefs.getEmptydeskMode() == 1 && ((AppPrefs.isXlMode() && !AppPrefs.getXunlenBtMac().isEmpty()) || !AppPrefs.isXlMode());
    }

    public static boolean isQueuingEnabled() {
        boolean xlQueue;
        boolean basicQueue;
        // xlQueue means mode 1 in XL mode with a MAC set, and basicQueue means mode 1 outside XL
        // mode. Adding mode 2 widens isQueueReady: mode 1 in XL mode without a MAC gives false,
        // while mode 2 gives true whatever the XL setting.
        if (AppPrefs.getEmptydeskMode() != 1 || !AppPrefs.isXlMode() || AppPrefs.getXunlenBtMac().isEmpty()) {
            xlQueue = false;
        } else {
            xlQueue = true;
        }
        if (AppPrefs.getEmptydeskMode() != 1 || AppPrefs.isXlMode()) {
            basicQueue = false;
        } else {
            basicQueue = true;
        }
        boolean takeaway = AppPrefs.getEmptydeskMode() == 2;
        if (QueueGlobal.isShowEmptyBox() && (xlQueue || basicQueue || takeaway)) {
            return true;
        }
        return false;
    }

    public static boolean isTakeawayMode() {
        return QueueGlobal.isShowEmptyBox() && AppPrefs.getEmptydeskMode() == 2;
    }

    public static void clearUnreadCount() {
        PrefUtils.putPref("unread_message_count", Integer.valueOf(0));
        PrefUtils.putPref("message_url", (Object) "");
    }

    public static void exitApp(Context context) {
        LoggerGlobal.getLogger().i("exitApp");
        // All steps run in one try block in this order, so an exception in any step skips every
        // later one, including the final AppManager exit, and is only logged.
        try {
            QTCommandManager tm = QTCommandManager.getInstance(2);
            // Only a logged-in command manager is stopped; a null instance is skipped.
            if (!(tm == null || !tm.logined || tm == null)) {
                tm.stopService();
            }
            NetRemindManager.reset();
            // Written before the sync service, queue manager and stores below are shut down, so
            // the next loadConfig can restore the request.
            saveSyncRequest();
            EventStatistics.setBVersion("435");
            PrinterManager.closePrinter();
            TcpServer.stop();
            UdpManager.stopServer();
            UdpClient.stop();
            // The hotspot is turned off only when this device is in hotspot mode and the
            // close-on-exit preference is set.
            if (hotspotMode && AppPrefs.isCloseApOnExit()) {
                WifiHotspotHelper.disableHotspot(context);
            }
            GlobalStore.clear();
            releaseResources();
            OrderSyncService.getInstance().stopSyncNullOrder();
            FragmentHelper.release();
            if (context instanceof Activity) {
                AppManager.getInstance().finishActivity((Activity) context);
                if (context instanceof AppMainActivity) {
                    ((AppMainActivity) context).markDestroyed();
                }
            }
            QueueGlobal.queueCounter = 0;
            // setAppMode persists mode 1, so the next initialize reads that mode.
            setAppMode(1);
            // The login time is reset to 0 and the unread count and message url are cleared before
            // the session is marked logged out.
            PrefUtils.putPref("latest_online_login_time", Long.valueOf(0));
            clearUnreadCount();
            LoginSession.setLoggedIn(false);
            AppManager.getInstance().exitApp(context, 0);
            LoggerGlobal.getLogger().i(String.format("exitApp over"));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            LoggerGlobal.getLogger().i("\u5e94\u7528\u9000\u51fa\u5f02\u5e38" + e);
        }
    }

    // Keeps only the latest pending request on disk so it can be restored on the next start
    private static void saveSyncRequest() {
        int size = NumberSyncer.pendingCaches.size();
        File file = new File(StoragePaths.getLocalStorageDir(), "SyncQueuingReqId");
        // With no pending request any old file is deleted, so the next loadConfig restores
        // nothing.
        if (size > 0) {
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Passing false overwrites the file, so it holds one object that loadSyncRequest
                // reads back with a single readObject; ReqCache must be Serializable.
                ObjectOutputStream objOut = new ObjectOutputStream(new FileOutputStream(file, false));
                objOut.writeObject(NumberSyncer.pendingCaches.get(size - 1));
                objOut.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if (file.exists()) {
            file.delete();
        }
    }

    // Restores the saved request unless it is older than one day
    private static void loadSyncRequest() {
        File file = new File(StoragePaths.getLocalStorageDir(), "SyncQueuingReqId");
        if (file.exists()) {
            // 86400000 ms is 24*60*60*1000. The age comes from the file's modification time, which
            // each write in saveSyncRequest refreshes, and an expired file is deleted.
            if (System.currentTimeMillis() - file.lastModified() >= 86400000) {
                file.delete();
                return;
            }
            try {
                ObjectInputStream objIn = new ObjectInputStream(new FileInputStream(file));
                Object obj = objIn.readObject();
                if (obj != null) {
                    // The restored request is appended after anything already pending. The file
                    // stays in place after loading, and a read failure or unknown class is logged
                    // with nothing added.
                    NumberSyncer.pendingCaches.add((ReqCache) obj);
                }
                objIn.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (ClassNotFoundException e2) {
                ThrowableExtension.printStackTrace(e2);
            }
        }
    }

    // Returns 1 when online, 0 when offline, -1 while switching to mobile data,
    // -2 after turning WiFi on and -3 while waiting for mobile data
    public static int checkNetworkState() {
        WifiManager wifi = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager conn = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo(0) asks for ConnectivityManager.TYPE_MOBILE, so networkInternet describes
        // mobile data.
        NetworkInfo networkInternet = conn.getNetworkInfo(0);
        // There are three policies. With mobile data on a non-slave device, the code tries to get
        // WiFi off and mobile data connected. In hotspot mode it turns the WiFi client off.
        // Otherwise ethernet or WiFi is used, and WiFi is turned on if needed.
        if (NetworkUtils.hasMobileData(appContext) && !AppPrefs.isSlave()) {
            LoggerGlobal.getLogger().i("3G\u6a21\u5f0f\uff0c\u5173\u95edWIFI");
            if (wifi.isWifiEnabled()) {
                // Mobile data is available while WiFi is still on, so WiFi is switched off and -1
                // returned. On non-Weipos devices, setMobileDataEnabled is called by reflection to
                // turn data off, then WiFi is turned off, then data is turned back on. A failure
                // there is logged and -1 is still returned.
                if (networkInternet != null && networkInternet.isAvailable()) {
                    try {
                        if (WeiposImpl.IsWeiposDevice()) {
                            wifi.setWifiEnabled(false);
                        } else {
                            Method dataMtd = conn.getClass().getMethod("setMobileDataEnabled", new Class[]{Boolean.TYPE});
                            dataMtd.setAccessible(true);
                            dataMtd.invoke(conn, new Object[]{Boolean.valueOf(false)});
                            wifi.setWifiEnabled(false);
                            dataMtd.setAccessible(true);
                            dataMtd.invoke(conn, new Object[]{Boolean.valueOf(true)});
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    LoggerGlobal.getLogger().i("3G\u6a21\u5f0f,\u5173\u95edWIFI,\u7f51\u7edc\u5207\u6362,\u7ed9\u4e00\u5b9a\u5ef6\u65f6");
                    return -1;
                }
                // When mobile data is not available, a WiFi connection with a non-zero IP counts
                // as online.
                WifiInfo info = wifi.getConnectionInfo();
                if (!(info == null || info.getIpAddress() == 0)) {
                    return 1;
                }
            }
            if (networkInternet.isConnected()) {
                return 1;
            }
            // Without a mobile connection, the first four calls return -3 while retryCount counts
            // up from 0 to 4. After that, an available mobile network resets the count and returns
            // 1, WiFi still on keeps returning -3, and otherwise mobile data is marked off,
            // disabled and 0 returned.
            if (retryCount <= 3) {
                retryCount++;
                LoggerGlobal.getLogger().i("3G\u6a21\u5f0f,\u5df2\u5173\u95edWIFI,\u53ef\u80fd\u6b63\u5728\u5f00\u542f3G,\u7ed9\u4e00\u5b9a\u5ef6\u65f6");
                return -3;
            } else if (networkInternet == null || networkInternet.isAvailable()) {
                retryCount = 0;
                return 1;
            } else if (wifi.isWifiEnabled()) {
                retryCount++;
                LoggerGlobal.getLogger().i("3G\u6a21\u5f0f,\u5df2\u5173\u95edWIFI,\u53ef\u80fd\u6b63\u5728\u5f00\u542f3G,\u7ed9\u4e00\u5b9a\u5ef6\u65f6");
                return -3;
            } else {
                PrefUtils.putPref("mobile_data", Boolean.valueOf(false));
                NetworkUtils.disableMobileData(appContext);
                return 0;
            }
        } else if (getHotspotMode()) {
            // Hotspot mode turns the WiFi client off if it is on and reports online without
            // checking any link.
            if (wifi.isWifiEnabled()) {
                wifi.setWifiEnabled(false);
                LoggerGlobal.getLogger().i("\u70ed\u70b9\u6a21\u5f0f\uff0c\u5173\u95edWIFI");
            }
            return 1;
        } else {
            NetworkInfo net = conn.getActiveNetworkInfo();
            // Type 9 is ConnectivityManager.TYPE_ETHERNET, so a connected wired link counts as
            // online before WiFi is looked at.
            if (net != null && net.isConnected() && net.getType() == 9) {
                LoggerGlobal.getLogger().i("\u6709\u7ebf\u7f51\u7edc ok");
                return 1;
            }
            // If WiFi is off, it is switched on and -2 returned. If it is on, an IP means online
            // and 0 means it has no address yet.
            if (!wifi.isWifiEnabled()) {
                wifi.setWifiEnabled(true);
                return -2;
            }
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null && info.getIpAddress() != 0) {
                return 1;
            }
            return 0;
        }
    }
}
