/*
 * Chooses and stores a printer setup for the device. setupPrinter first honours shop settings and
 * an existing cashier setup, then tests the device model in a fixed order. On the first match it
 * writes the printer type, cashier mode, auto-start and often the paper size into shared stores,
 * and false means no match. resetPrinter returns those stores to unconfigured values, with printer
 * type -1. needsPrinting repeats the shop printway test that opens setupPrinter.
 */
package unnamed;

import android.os.Build;

import cn.raldelor.android.queue.log.LogHelper;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.printer.PrinterAddressStore;
import com.mw.queue.entity.ShopInfo;
import com.mw.tools.AppContext;
import com.mw.tools.DeviceFilter;
import com.mw.tools.PrefUtils;
import com.quarovel.device.SDK;
import com.veldatra.app.entity.AppInfo;

public class PrinterDetector {

    /**
     * 自动设定打印机
     *
     * @return true,已经配置；false,还没配置
     */
    public static boolean setupPrinter() {
        ShopInfo shopInfo = AppInfo.getShopInfo();
        // A slave device with printway 0, or a non-slave with printway 1, counts as configured for
        // no printing and returns before any setting is written. A null shopInfo skips this test.
        if (AppPrefs.isSlave()) {
            if (shopInfo != null && shopInfo.printway == 0) {
                return true;//已配置不打印
            }
        } else {
            if (shopInfo != null && shopInfo.printway == 1) {
                return true;
            }
        }
        //收银模式且已配置打印机
        if (AppInfo.getCashierMode() && PrinterAddressStore.getPrinterType() != -1) {
            return true;
        }
        // Branches are tried top to bottom and the first match wins, so a model matching several
        // tests gets the earliest one's printer type.
        if (Build.MODEL.startsWith("CITAQ ")) {
            LogHelper.info(Build.MODEL);
            AppInfo.setCashierMode(true);
            PrinterAddressStore.setPrinterType(2);
            AppInfo.setAutoStart(false);
            return true;
        } else if (Build.MODEL.toLowerCase().equals("tps700")) {
            LogHelper.info(Build.MODEL);
            AppInfo.setCashierMode(true);
            PrinterAddressStore.setPrinterType(11);
            AppInfo.setAutoStart(false);
            return true;
        } else if (DeviceFilter.hasBuiltInPrinter()) {
            LogHelper.info(Build.MODEL);
            AppInfo.setCashierMode(true);
            PrinterAddressStore.setPrinterType(8);
            AppInfo.setAutoStart(false);
            return true;
        } else if (DeviceFilter.isKeruyunDevice(AppContext.getContext())) {
            LogHelper.info("客如云设备:" + Build.MODEL);
            AppInfo.setCashierMode(true);
            PrinterAddressStore.setPrinterType(17);
            return true;
        } else {
            //POSIN
            try {
                // Any Throwable from SDK.init, errors as well as exceptions, is taken to mean the
                // device is not that terminal and sends detection into the catch chain.
                SDK.init(AppContext.getContext());
                LogHelper.info("POSIN:" + Build.MODEL);
                AppInfo.setCashierMode(true);
                PrinterAddressStore.setPrinterType(5);
                AppInfo.setAutoStart(false);
                return true;
            } catch (Throwable e) {
                //微钱包
                if (WeiposImpl.IsWeiposDevice()) {
                    LogHelper.info("Weipos:" + Build.MODEL);
                    AppInfo.setCashierMode(true);
                    PrinterAddressStore.setPrinterType(6);
                    AppPrefs.setPaperSize(1);
                    AppInfo.setAutoStart(false);
                    return true;
                } else if (DeviceFilter.isBoxPayDevice()) {
                    LogHelper.info("盒子支付:" + Build.MODEL);
                    AppInfo.setCashierMode(true);
                    PrinterAddressStore.setPrinterType(9);
                    AppPrefs.setPaperSize(1);
                    AppInfo.setAutoStart(false);
                    return true;
                } else if (DeviceFilter.isV2Device() || Build.MODEL.toLowerCase().startsWith("v2")) {
                    // The helper repeats this V2/T2 test, so here it always sets cashier mode,
                    // disables auto-start and stores the fixed Bluetooth address before the type
                    // is set.
                    configureBluetoothPrinter();
                    AppPrefs.setPaperSize(1);
                    PrinterAddressStore.setPrinterType(10);
                    return true;
                } else if (DeviceFilter.isT2Device() || Build.MODEL.toLowerCase().startsWith("t2")) {
                    configureBluetoothPrinter();
                    PrinterAddressStore.setPrinterType(1);
                    AppPrefs.setPaperSize(0);
                    AppPrefs.setBtPrinterType(8);
                    return true;
                } else if (Build.MODEL.toLowerCase().startsWith("aecr c7")) {
                    AppInfo.setCashierMode(true);
                    PrinterAddressStore.setPrinterType(12);
                    AppPrefs.setPaperSize(1);
                    return true;
                } else if (Build.MODEL.toLowerCase().startsWith("apos a8")) {
                    AppInfo.setCashierMode(true);
                    PrinterAddressStore.setPrinterType(13);
                    AppPrefs.setPaperSize(1);
                    return true;
                } else if (Build.MODEL.toLowerCase().startsWith("aecr c10")) {
                    AppInfo.setCashierMode(true);
                    PrinterAddressStore.setPrinterType(13);
                    AppPrefs.setPaperSize(0);
                    return true;
                } else {
                    //自动设备检测逻辑
                    String deviceType = DeviceModelDetector.detectModel();
                    if (deviceType.equals("likeit_r5")) {
                        AppInfo.setCashierMode(true);
                        PrinterAddressStore.setPrinterType(14);
                        AppPrefs.setPaperSize(0);
                        return true;
                    } else if (deviceType.equals("likeit_r3")) {
                        AppInfo.setCashierMode(true);
                        PrinterAddressStore.setPrinterType(15);
                        AppPrefs.setPaperSize(1);
                        return true;
                    } else if (deviceType.equals("likeit_r5_usb")) {
                        AppInfo.setCashierMode(true);
                        PrinterAddressStore.setPrinterType(16);
                        AppPrefs.setPaperSize(0);
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
    }

    /**
     * 配置内置蓝牙打印机地址
     */
    private static void configureBluetoothPrinter() {
        // The guard lets the helper act only on V2 or T2 devices; on other models it does nothing.
        if (DeviceFilter.isV2Device() || DeviceFilter.isT2Device() || Build.MODEL.toLowerCase().startsWith("v2") || Build.MODEL.toLowerCase().startsWith("t2")) {
            LogHelper.info(Build.MODEL);
            AppInfo.setCashierMode(true);
            AppInfo.setAutoStart(false);
            PrinterAddressStore.setBtAddress("00:11:22:33:44:55");
            // Logs the stored bt_type preference, defaulting to 0, read after the address is
            // saved.
            LogHelper.debug("PrinterConfig", String.format("bt_type=%d", PrefUtils.getInt2("bt_type", 0)));
        }
    }

    public static void resetPrinter() {
        // Type 0 is checked first because the type is overwritten with -1 below, and only that
        // type turns the Wi-Fi connector off.
        if(PrinterAddressStore.getPrinterType()== 0){
            WifiConnector.setEnabled(false);
        }
        AppInfo.setCashierMode(false);
        PrinterAddressStore.setPrinterAddress("");
        PrinterAddressStore.setBtAddress("");
        PrefUtils.putPref("printer_name","");
        PrinterAddressStore.setPrinterType(-1);
        AppInfo.setAutoStart(false);
        // Stored values are cleared before the processor is reset and the open printer is closed.
        PrinterProcessor.getInstance(AppContext.getContext()).reset();
        PrinterManager.closePrinter();
        AppPrefs.setPrinterBrand(0);
        AppPrefs.setPaperSize(0);
    }

    /**
     * 根据系统配置确定是否需要打印
     *
     * @return true, 需要打印;false, 不需要打印
     */
    public static boolean needsPrinting() {
        // The exact negation of the shop printway test at the start of setupPrinter: true unless
        // that test matches, including when shopInfo is null.
        ShopInfo shopInfo = AppInfo.getShopInfo();
        if (AppPrefs.isSlave()) {
            if (shopInfo != null && shopInfo.printway == 0) {
                return false;
            }
        } else {
            if (shopInfo != null && shopInfo.printway == 1) {
                return false;
            }
        }
        return true;
    }

}
