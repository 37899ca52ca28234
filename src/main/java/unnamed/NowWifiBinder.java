/*
 * Connects the device to the strongest nearby "NOW_" Wi-Fi network that matches a stored BSSID and
 * reports the outcome to a caller's Handler. bind stores the app context and handler, then
 * registers a broadcast receiver that starts a scan, or switches Wi-Fi on if it is disabled. Wi-Fi
 * state changes trigger a rescan, and the first scan result unregisters the receiver and runs one
 * bind attempt with the stored password. All state is static and shared, and bind must run before
 * registerReceiver because the context is used there.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.mw.tools.AppContext;

import java.util.List;

/**
 * wifi绑定
 */
public class NowWifiBinder {

    /**
     * These are the what-codes sent to the bind handler: NOT_FOUND when the scan list is null or
     * has no candidate, and COMPLETE with the chosen ScanResult as obj.
     */
    public static final int BINDNOW_MSG_RESULT_NOT_SURPORT = 1024;//not available.
    public static final int BINDNOW_MSG_RESULT_NOT_FOUND = 1025;//not find bind wifi.
    public static final int BINDNOW_MSG_RESULT_COMPLETE = 1026;//completed.

    /**
     * This is read once when the class initialises, so a password saved later is not picked up
     * unless this field is reassigned.
     */
    public static String wifiPassword = AppPrefs.getBindWifiPassword();

    /**
     * Set by bind; registerReceiver, tryBind and startWifiScan all dereference it.
     */
    private static Context context;
    private static String logTag = "WIFI";
    private static String ssidPrefix = "NOW_";
    /**
     * "NOW_FREE" carries the prefix but isNowSsid rejects it, ignoring case.
     */
    private static String freeSsid = ssidPrefix + "FREE";

    private static Handler handler;

    static void onWifiStateChanged() {
        startWifiScan();
    }

    /**
     * Guards against double registration, and it is cleared before the actual unregister call.
     */
    private static boolean registered;
    private static final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                onWifiStateChanged();
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                // The receiver is dropped on the first scan result, so each registration yields
                // exactly one bind attempt; earlier state changes only rescan.
                unregisterReceiver();
                tryBind();
            }
        }
    };

    /**
     * Bind wifi.
     * 绑定"NOW_"开头的wifi，优先绑定信号强度最高的wifi，结果通过handler通知。
     *
     * @return 0
     */
    public static int bind(Handler h) {
        context = AppContext.getAppContext();
        handler = h;
        registerReceiver();
        return 0;
    }

    /**
     * Only the handler is dropped here; a registered receiver stays active, and tryBind then sends
     * no messages.
     */
    public static void unbind() {
        handler = null;
    }

    public static void registerReceiver() {
        if (registered) {
            return;
        }
        // The filter also includes a Bluetooth action, but onReceive acts only on the two Wi-Fi
        // actions.
        final IntentFilter intentFilter = new IntentFilter(
                BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiReceiver, intentFilter);
        startWifiScan();
        registered = true;
    }

    public static void unregisterReceiver() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(wifiReceiver);
        }
    }

    /**
     * The SSID must be non-null. "now_free" returns false and "NOW_A1" returns true, but "now_A1"
     * returns false because startsWith is case-sensitive.
     */
    public static boolean isNowSsid(String ssid) {
        if (ssid.compareToIgnoreCase(freeSsid) == 0) {
            return false;
        }
        return ssid.startsWith(ssidPrefix);
    }

    public static boolean isMatchingBssid(String bssid) {
        //只比较BSSID的第2到第5个字节
        String mac4 = "";
        // For "aa:bb:cc:dd:ee:ff", substring(3, 14) is "bb:cc:dd:ee". A null or short BSSID leaves
        // "", which never equals the stored 11-character slice.
        if (null != bssid && bssid.length() > 14) {
            mac4 = bssid.substring(3, 14);
        }

        String bindMac = AppPrefs.getBindBssid();
        return bindMac.trim().length() > 14 && mac4.compareToIgnoreCase(bindMac.substring(3, 14)) == 0;
    }

    private static int tryBind() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanList = wifiManager.getScanResults();
        // A null scan list returns -1 and an empty candidate set returns -2; both report
        // NOT_FOUND.
        if (scanList == null) {
            if (handler != null) {
                handler.obtainMessage(BINDNOW_MSG_RESULT_NOT_FOUND).sendToTarget();
            }
            return -1;
        }
        ScanResult result = null;
        for (ScanResult s : scanList) {
            //剔除信号太弱的wifi
            if (s.level > -70 && isNowSsid(s.SSID) && isMatchingBssid(s.BSSID)) {
                if (result == null) {
                    result = s;
                } else if (s.level > result.level) {
                    result = s;
                }
            }
        }

        if (result == null) {
            if (handler != null) {
                handler.obtainMessage(BINDNOW_MSG_RESULT_NOT_FOUND).sendToTarget();
            }
            return -2;
        }

        // COMPLETE is posted whatever connectToWifi returns, and its error code is passed back to
        // the caller.
        int error = WifiConnector.connectToWifi(result.SSID, wifiPassword, 1, context);
        if (handler != null) {
            handler.obtainMessage(BINDNOW_MSG_RESULT_COMPLETE, result).sendToTarget();
        }
        return error;
    }

    private static void startWifiScan() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager) {
            return;
        }
        // Enabling, disabling and unknown states do nothing here; once Wi-Fi finishes enabling,
        // the state broadcast calls this again and the scan starts.
        switch (wifiManager.getWifiState()) {
            case WifiManager.WIFI_STATE_ENABLED:
                wifiManager.startScan();
                Log.e(logTag, "WIFI_STATE_ENABLED,then start scan");
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                wifiManager.setWifiEnabled(true);
                break;
        }
    }
}
