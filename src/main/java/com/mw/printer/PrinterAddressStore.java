package com.mw.printer;

import android.content.Context;

import com.mw.tools.PrefUtils;

import unnamed.PrinterManager;

/**
 * 保存所选打印机：类型（-1 未配置）和地址（网络打印机的IP、蓝牙打印机的MAC或打印机名称），
 * 并按保存的设置连接打印机。
 */
public class PrinterAddressStore {
    private static final String KEY_PRINTER_TYPE = "printer_type";
    private static final String KEY_PRINTER_ADDRESS = "printer_address";

    private static int printerType = -1;
    private static String address = "";

    /** 从首选项读取保存的打印机 */
    public static void load() {
        printerType = PrefUtils.getInt2(KEY_PRINTER_TYPE, -1);
        address = PrefUtils.getString3(KEY_PRINTER_ADDRESS, "");
    }

    public static int getPrinterType() {
        return printerType;
    }

    public static void setPrinterType(int type) {
        printerType = type;
        PrefUtils.putPref(KEY_PRINTER_TYPE, type);
    }

    public static String getAddress() {
        return address;
    }

    public static String getPrinterAddress() {
        return getAddress();
    }

    public static void setAddress(String value) {
        address = value == null ? "" : value;
        PrefUtils.putPref(KEY_PRINTER_ADDRESS, address);
    }

    public static void setPrinterAddress(String value) {
        setAddress(value);
    }

    public static void saveAddress(String value) {
        setAddress(value);
    }

    public static void setNetPrinterIp(String ip) {
        setAddress(ip);
    }

    public static void setMac(String mac) {
        setAddress(mac);
    }

    public static void setBtAddress(String mac) {
        setAddress(mac);
    }

    /** 是否已配置打印机 */
    public static boolean isAddressStored(Context context) {
        return printerType != -1;
    }

    /** 按保存的类型和地址连接打印机；未配置时不做任何事 */
    public static void initPrinter(Context context) {
        if (printerType == -1) {
            return;
        }
        PrinterManager.connectPrinter(context, address, printerType);
    }

    public static void loadPrinterInfo(Context context) {
        initPrinter(context);
    }

    /** 关闭当前打印机，按保存的设置重新连接 */
    public static void reinit(Context context) {
        PrinterManager.closePrinter();
        initPrinter(context);
    }
}
