/*
 * Gets the device onto its bound Wi-Fi network and reports results through EventBus events and an
 * alert dialog. bindWifi returns 1 at once when mobile data or Ethernet is up, returns 4 while a
 * dialog is open or a scan is pending, and otherwise calls doBind. doBind asks WifiConnector to
 * connect: -1 registers a receiver that scans and retries on the first scan result, and other
 * negative codes show a Retry/Ignore dialog. Retry starts the scan path again and Ignore posts an
 * IGNORE event. release clears the receiver, handler and context.
 */
package unnamed;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.event.PdEvent;
import com.mw.printer.PrinterAddressStore;
import com.mw.tools.AppContext;
import com.mw.tools.NetworkUtils;
import com.veldatra.app.entity.AppInfo;

/**
 * wifi绑定
 */
public class WifiBinder {

    private static final String TAG = "WIFI";
    /**
     * Of these codes, only BINDED and IGNORE are posted in this class, each wrapped in a PdEvent.
     */
    public static final int BIND_MSG_WIFI_RESULT_NOT_SURPORT = 768;//not available.
    public static final int BIND_MSG_WIFI_RESULT_NOT_FOUND = 769;//not find bind wifi.
    public static final int BIND_MSG_WIFI_RESULT_BINDING = 770;//binding wifi.
    public static final int BIND_MSG_WIFI_RESULT_BINDED = 771;//bind wifi successfully.
    public static final int BIND_MSG_WIFI_RESULT_IGNORE = 772;

    /**
     * Set by bindWifi and used to build the AlertDialog in doBind, so it must be a context able to
     * show a window, such as an Activity.
     */
    private static Context context;
    private static Handler handler;

    static void onWifiStateChanged() {
        startWifiScan();
    }

    private static boolean receiverRegistered;
    private static BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Exceptions from scanning or binding inside the receiver are logged and not rethrown.
            try {
                if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    // wifi状态
                    onWifiStateChanged();
                } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                    // 扫描结果
                    unregisterReceiver();
                    // The receiver is unregistered first so that doBind can register it again if
                    // connect returns -1 once more.
                    doBind();
                }
            } catch (Exception ex) {
                LoggerGlobal.getLogger().e(ex);
            }
        }
    };

    /**
     * True from the moment the alert is shown until either button is pressed; the dialog is not
     * cancelable, so only the buttons clear it.
     */
    private static boolean dialogShowing;

    /**
     * Bind wifi.
     *
     * @param c
     * @return 1:有网络。
     * 4:对话框显示中或正在等待扫描结果。
     * 其他:绑定结果。
     */
    public static int bindWifi(Context c) {
        // This check runs before the context is stored, so a call that returns 1 leaves the
        // earlier context in place.
        if (NetworkUtils.hasMobileData(AppContext.getAppContext()) || isEthernetConnected()) {
            // 有网络就返回成功
            return 1;
        }
        context = c;
        // Returning 4 here keeps repeated calls from opening a second dialog or a second scan
        // wait.
        if (dialogShowing || receiverRegistered) {
            return 4;
        } else {
            return doBind();
        }
    }

    /**
     * 是否是以太网
     *
     * @return 是的话true
     */
    public static boolean isEthernetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mActiveNetInfo = connectivityManager
                .getActiveNetworkInfo();
        // Having no active network, or one that is not connected, counts as not Ethernet.
        if (mActiveNetInfo == null || !mActiveNetInfo.isConnected()) {
            return false;
        }

        LoggerGlobal.getLogger().v("network typename = " + mActiveNetInfo.getTypeName());
        return mActiveNetInfo.getType() == ConnectivityManager.TYPE_ETHERNET;
    }

    public static void registerReceiver() {
        if (receiverRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter(
                BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // A null context returns without registering; the receiver itself goes on the application
        // context, so it stays registered until it is explicitly unregistered.
        if (context == null) {
            return;
        }
        AppContext.getAppContext().registerReceiver(wifiReceiver, intentFilter);
        startWifiScan();
        receiverRegistered = true;
    }

    public static void unregisterReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            AppContext.getAppContext().unregisterReceiver(wifiReceiver);
        }
    }

    private static int doBind() {
        // Codes below 0 other than -1 show the dialog, codes above 1 post BINDED, and 0 or 1
        // return silently. For example, -3 with Wi-Fi off shows the "bound WIFI not found" title
        // with the message asking to check Wi-Fi.
        int error = WifiConnector.connect(context);
        if (error < 0) {
            if (error == -1) {
                registerReceiver();
            } else {
                String msg;
                String title = "未发现绑定WIFI:" + WifiConnector.targetSsid;
                // Messages are chosen in order: Wi-Fi disabled, then auto-start mode, then printer
                // type 1, and finally a missing printer, which also replaces the title.
                if (!WifiConnector.isEnabled()) {
                    msg = "请检查所连接的WIFI是否开启，1分钟后后重试";
                } else {
                    if (AppInfo.getAutoStart()) {
                        msg = "请检查立式取号机是否开启，1分钟后后重试" + "\r\n忽略会导致无法打印排号单";
                    } else if (PrinterAddressStore.getPrinterType() == 1) {
                        msg = String.format("请检查WIFI:%s是否开启，1分钟后后重试", WifiConnector.getSsid());
                    } else {
                        title = "未发现打印机，请确认打开";
                        msg = "请检查打印机是否开启，1分钟后后重试" + "\r\n忽略会导致无法打印排号单";
                    }
                }
                new AlertDialog.Builder(context).setTitle(title)
                        .setMessage(msg).setPositiveButton("重试",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialogShowing = false;
                                // Retry registers the receiver, which starts a scan whose result
                                // calls doBind again.
                                registerReceiver();
                            }
                        }).setNegativeButton("忽略",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialogShowing = false;
                                // Ignore ends the attempt and only notifies subscribers; no retry
                                // is scheduled.
                                de.greenrobot.event.EventBus.getDefault().post(
                                        new PdEvent(
                                                BIND_MSG_WIFI_RESULT_IGNORE));
                            }
                        }).setCancelable(false).show();
                // Set after show(), while the dialog is open, so concurrent bindWifi calls return
                // 4.
                dialogShowing = true;
            }
        } else if (error > 1) {
            de.greenrobot.event.EventBus.getDefault().post(new PdEvent(BIND_MSG_WIFI_RESULT_BINDED));
        }
        return error;
    }

    private static void startWifiScan() {
        WifiManager wifiManager = (WifiManager) AppContext.getAppContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager) {
            return;
        }
        switch (wifiManager.getWifiState()) {
            case WifiManager.WIFI_STATE_ENABLED:
                wifiManager.startScan();
                Log.e(TAG, "WIFI_STATE_ENABLED,then start scan");
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                wifiManager.setWifiEnabled(true);
                break;
        }
    }

    /**
     * Unregisters the receiver and drops the handler and context; an error while unregistering is
     * only logged.
     */
    public static void release() {
        // Unlike unregisterReceiver, this clears the flag after the call and still clears it if
        // unregistering throws.
        if (null != wifiReceiver && receiverRegistered) {
            try {
                AppContext.getAppContext().unregisterReceiver(wifiReceiver);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            receiverRegistered = false;
        }
        handler = null;
        context = null;
    }

    /**
     * 重设wifi功能
     */
    public static void restartWifi() {
        WifiManager wifiManager = (WifiManager) AppContext.getAppContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager) {
            return;
        }
        // Wi-Fi is toggled only when it is currently on; a disabled radio is left off.
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
            wifiManager.setWifiEnabled(true);
        }
    }

}
