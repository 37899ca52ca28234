/*
 * Finds and connects a printer and reports each step as a ConfigMessageEvent on EventBus.
 * getConfig lazily creates a PrinterScanner wired to messageHandler and builds a fresh one once
 * busy searches pile up. searchPrinter starts a Bluetooth scan, and messageHandler saves the
 * printer type and address from scan results, falling back to a Wi-Fi scan when no Bluetooth
 * printer is found. connectPrinter inspects the current BasePrinter and, once testPrinterTime
 * (raised by the handler on failures) reaches three, flags printerNotFound and offers a retry or
 * ignore dialog. printer, printerNotFound and searchAttempts are static and shared by every
 * instance.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.printer.PrinterAddressStore;
import com.mw.printer.PrinterScanner;
import com.mw.printer.impl.BasePrinter;
import com.mw.queue.R;
import com.mw.queue.event.ConfigMessageEvent;
import com.mw.tools.AppContext;
import com.mw.tools.NetworkUtils;
import com.mw.tools.ResourceUtils;
import com.veldatra.app.entity.AppInfo;

public class PrinterProcessor {
    /**
     * Shared by all instances; created and replaced only inside getConfig.
     */
    public static PrinterScanner printer;
    /**
     * 未找到打印机时置为true
     */
    public static boolean printerNotFound;
    /**
     * Values that connectPrinter returns; printerState starts at 0 before any check sets one of
     * these.
     */
    public static int STATE_DISCONNECTED = 1, STATE_CONNECTED = 2, STATE_IGNORED = 3, STATE_ERROR = 4;
    private static String LOG_TAG = "PrinterProcessor";

    /**
     * Counts searchPrinter calls made while the scanner was still busy; cleared by checkConfig
     * once a printer is configured and by getConfig when it replaces the scanner.
     */
    private static int searchAttempts = 0;//设备搜索次数
    private static final int MAX_SEARCH_PRINTER_TIME = 3;
    private static final int MAX_CHECK_PRINTER_TIME = 3;
    public static PrinterProcessor instance;
    private Context context;

    public PrinterProcessor(Context context) {
        this.context = context;
    }

    /**
     * 取得连接单例
     *
     * @param context
     * @return
     */
    public static PrinterProcessor getInstance(Context context) {
        // The context from the first call is kept; later calls return the same instance whatever
        // context they pass.
        if (instance == null) {
            instance = new PrinterProcessor(context);
        }
        return instance;
    }

    /**
     * 重置打印机无效标记，检测状态，重试次数，置为默认值
     */
    public void reset() {
        // Clears the per-instance counters but not the static searchAttempts.
        printerNotFound = false;
        printerState = 0;
        testPrinterTime = 0;
    }

    /**
     * 外部使用, 打印机是否已配置
     *
     * @return
     */
    public static boolean isConfigured() {
        return PrinterDetector.setupPrinter();
    }

    /**
     * 取得printer
     *
     * @return PrinterScanner
     */
    public PrinterScanner getConfig() {
        //如果为空
        if (printer == null) {
            printer = new PrinterScanner();
            // Every scan result from this scanner arrives at messageHandler.
            printer.init(context, getHandler());
        } else if (searchAttempts > MAX_SEARCH_PRINTER_TIME) {
            //如果搜索次数超出MAX_SEARCH_PRINTER_TIME,会重新创建printer对象
            searchAttempts = 0;
            printer = new PrinterScanner();
            printer.init(context, getHandler());
        }
        return printer;
    }

    /**
     * 搜索并连接打印机
     */
    public void searchPrinter() {
        if (getConfig() != null) {
            // A busy scanner still gets startBluetoothScan. Each busy call adds one attempt, and
            // because getConfig replaces the scanner only when attempts exceed 3, the call after
            // the fourth busy one gets a new scanner.
            if (printer.isBusy()) {
                LoggerGlobal.getLogger().i("仍在搜索设备中...");
                searchAttempts++;
            }
            printer.startBluetoothScan();
        } else {
            LoggerGlobal.getLogger().i("PrinterProcessor m_Config is null");
        }
    }

    /**
     * Counts failed connection checks: raised on Handler_Connect_Failed, set straight to 3 on
     * not-found or no Bluetooth support, and zeroed on a Bluetooth find, on reset and on dialog
     * retry.
     */
    public int testPrinterTime = 0;
    private int printerState = 0;
    /**
     * Holds the what of the last handled message, possibly overridden, and serves as the event
     * code posted by messageHandler.
     */
    private int lastWhat ;

    /**
     * 检测新安装或替换打印机
     */
    public void checkConfig() {
        // When no printer is configured, a new search starts and event 203 with the searching text
        // is posted.
        if (isConfigured()) {
            //已找到配置，将搜索次数置为0
            searchAttempts = 0;
            LoggerGlobal.getLogger().d("CHK_CONFIG set testPrinterTime = " + testPrinterTime);

        } else {
            LoggerGlobal.getLogger().i("printer config 未找到匹配的打印机类型");
            //重新搜索
            searchPrinter();
            de.greenrobot.event.EventBus.getDefault().post(new ConfigMessageEvent(203, ResourceUtils.getString(context, R.string.searching_device)));
        }
    }

    /**
     * 获得打印机消息handler
     */
    public Handler getHandler() {
        return messageHandler;
    }

    /**
     * 连接打印机
     *
     * @return
     */
    public int connectPrinter(Context context) {
        // Three cases follow: no printer object, where the state becomes disconnected only if no
        // address is stored; connected, which returns at once; and not connected, which starts an
        // async connect and falls through to the retry limit check.
        BasePrinter basePrinter = PrinterManager.getPrinter();
        //如果连接打印机对象为空
        if (basePrinter == null) {
            //没有保存的打印机地址
            if (!PrinterAddressStore.isAddressStored(context.getApplicationContext())) {
                //把打印机状态置为断开
                printerState = STATE_DISCONNECTED;
            }
        } else if (basePrinter.isConnected()) {
            //已连接，结束本次连接检测
            basePrinter.finish();
            //把打印机状态置为连接
            printerState = STATE_CONNECTED;
            // The connected path returns before the limit check, so a working printer never
            // triggers the error dialog.
            LoggerGlobal.getLogger().i(String.format("打印机:%d 连接正常", basePrinter.getType()));
            return printerState;
        } else {
            //如果未连接
            basePrinter.asyncConnect();
        }
        //如果检测次数达到3次，弹出打印机连接错误提示
        if (testPrinterTime >= MAX_CHECK_PRINTER_TIME) {
            // For example, after three Handler_Connect_Failed messages testPrinterTime is 3, so
            // the next call sets printerNotFound and may show the dialog; the returned state stays
            // whatever was last set.
            printerNotFound = true;
            LoggerGlobal.getLogger().d(LOG_TAG, "testPrinterTime >=3 ");
            // The dialog needs a live FragmentActivity whose fragment manager is not destroyed;
            // with any other context only the flag is set.
            if (isContextAlive(context) && context instanceof FragmentActivity
                    && !((FragmentActivity) context).getSupportFragmentManager().isDestroyed()) {
                FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                // The "notFound" tag keeps repeated checks from stacking several copies of the
                // dialog.
                if (fm.findFragmentByTag("notFound") == null) {
                    NetworkChecker.showConfirmDialog(fm, ResourceUtils.getString(context, R.string.printer_connect_error), ResourceUtils.getString(context, R.string.check_printer_power), ResourceUtils.getString(context, com.dalroren.R.string.retry), ResourceUtils.getString(context, com.dalroren.R.string.ignore), false, "notFound", new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(ConfirmDialog dialog) {
                            dialog.dismiss();
                            // Retry zeroes the counter, so three more failures are needed before
                            // the dialog can appear again.
                            testPrinterTime = 0;
                            printerNotFound = false;
                        }

                        @Override
                        public void onCancel() {
                            printerNotFound = false;
                            // Ignore records STATE_IGNORED and posts event 202 but leaves
                            // testPrinterTime as it was.
                            printerState = PrinterProcessor.STATE_IGNORED;
                            de.greenrobot.event.EventBus.getDefault().post(new ConfigMessageEvent(202, ""));
                        }
                    }).setContentGravity(Gravity.CENTER).setStyle(3);
                } else {
                    LoggerGlobal.getLogger().d("打印机连接错误弹窗已显示");
                }
            }
        }
        return printerState;
    }

    /**
     * 打印机handler
     */
    private Handler messageHandler = new Handler() {
        // Every message, including unknown what codes, ends by posting one ConfigMessageEvent with
        // lastWhat and the text gathered here, which may be empty.
        @Override
        public void handleMessage(Message msg) {
            // Recorded first so the posted code normally matches the message; the
            // Bluetooth-not-found branch may replace it.
            lastWhat = msg.what;
            String strMsg = "";

            switch (msg.what) {
                //找到蓝牙打印机
                case PrinterScanner.MSG_BT_FOUND:
                    PrinterScanner.FoundDevice device2 = (PrinterScanner.FoundDevice) msg.obj;
                    // A null device returns early, so no event is posted for it.
                    if (device2 == null) {
                        return;
                    }
                    AppInfo.setCashierMode(true);
                    PrinterAddressStore.setPrinterType(1);
                    PrinterAddressStore.setMac(device2.mac);
                    AppPrefs.setBtPrinterType(device2.type);
                    // Device types 1 and 7 also set paper size 1; other types keep the stored
                    // paper size.
                    if (1 == device2.type || 7 == device2.type) {
                        AppPrefs.setPaperSize(1);
                    }
                    testPrinterTime = 0;
                    if (printer != null) {
                        printer.stopBluetoothScan();
                    }
                    strMsg = String.format(ResourceUtils.getString(AppContext.getContext(), R.string.find_printer), device2.name);
                    break;
                // This Wi-Fi result switches off cashier mode, sets printer type -1 with an empty
                // address and enables auto start; a null result still posts the event, with empty
                // text.
                case 514:

                    ScanResult result = (ScanResult) msg.obj;
                    if (result != null) {
                        AppInfo.setCashierMode(false);
                        PrinterAddressStore.setPrinterType(-1);
                        PrinterAddressStore.setAddress("");
                        WifiConnector.setSsid(result.SSID);
                        AppInfo.setAppMode(DefaultConfig.appMode);
                        WifiConnector.setEnabled(true);
                        AppInfo.setAutoStart(true);
                        strMsg = String.format(ResourceUtils.getString(AppContext.getContext(), R.string.find_getnum_device), result.SSID);
                    }
                    break;
                // A Wi-Fi printer turns cashier mode on, stores printer type 0 with a fixed
                // address and the found SSID, and enables Wi-Fi.
                case PrinterScanner.MSG_WIFI_PRINTER_FOUND:
                    result = (ScanResult) msg.obj;
                    if (result != null) {
                        AppInfo.setCashierMode(true);
                        PrinterAddressStore.setPrinterType(0);
                        PrinterAddressStore.setAddress("192.168.123.253");
                        WifiConnector.setSsid(result.SSID);
                        AppInfo.setAppMode(DefaultConfig.appMode);
                        WifiConnector.setEnabled(true);
                        strMsg = String.format(ResourceUtils.getString(AppContext.getContext(), R.string.find_network_printer), result.SSID);
                    }
                    break;
                case PrinterScanner.MSG_WIFI_UNSUPPORTED:
                case PrinterScanner.MSG_WIFI_NOT_FOUND:
                    LoggerGlobal.getLogger().i(String.format("未找到WIFI打印机"));
                    printerNotFound = true;
                    break;
                case PrinterScanner.MSG_BT_UNSUPPORTED:
                    LoggerGlobal.getLogger().w(String.format("平板不支持蓝牙"));
                    strMsg = "平板不支持蓝牙";
                    // MAX_SEARCH_PRINTER_TIME is 3, equal to MAX_CHECK_PRINTER_TIME, so the next
                    // connectPrinter treats the retries as used up.
                    testPrinterTime = MAX_SEARCH_PRINTER_TIME;
                    break;
                case PrinterScanner.MSG_BT_NOT_FOUND:
                    LoggerGlobal.getLogger().w(String.format("未找到蓝牙打印机"));
                    //如果没有移动数据
                    if (!NetworkUtils.hasMobileData(AppContext.getContext())) {
                        if (printer != null) {
                            printer.startWifiScan();
                        }
                    } else {
                        lastWhat = PrinterScanner.MSG_WIFI_NOT_FOUND;
                    }
                    strMsg = "未找到蓝牙打印机";
                    break;
                case PrinterManager.MSG_NOTI_PRINTER_MSG:
                    // arg1 gives the connection outcome, and obj carries the display text in every
                    // branch.
                    switch (msg.arg1) {
                        case BasePrinter.Handler_Connect_Success:
                            strMsg = (String) msg.obj;
                            break;
                        case BasePrinter.Handler_Connect_Failed:
                            strMsg = (String) msg.obj;
                            // One failure adds one, so three failures reach the limit checked in
                            // connectPrinter.
                            testPrinterTime++;
                            break;
                        case BasePrinter.Handler_Connect_NotFound:
                            strMsg = (String) msg.obj;
                            // Not found skips the gradual count and jumps straight to the limit.
                            testPrinterTime = MAX_CHECK_PRINTER_TIME;
                            break;
                        case BasePrinter.Handler_Reboot:
                            strMsg = (String) msg.obj;
                            printerNotFound = true;
                            // Posts event 205 in addition to the usual event at the end.
                            de.greenrobot.event.EventBus.getDefault().post(new ConfigMessageEvent(205));
                            break;
                        default:
                            strMsg = (String) msg.obj;
                            break;
                    }
                    break;
                default:
                    break;
            }

            de.greenrobot.event.EventBus.getDefault().post(new ConfigMessageEvent(lastWhat, strMsg));
        }
    };

    /**
     * Returns false for null and for a finishing Activity; any other context counts as alive.
     */
    private static boolean isContextAlive(final Context context) {

        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activityContext = (Activity) context;
            if (activityContext != null) {
                if (activityContext.isFinishing()) {
                    return false;
                }
            }
        }
        //context有可能是service或者有可能是applicationcontext，都需要继续进行dialog的展示
        return true;
    }
}
