package com.mw.printer;

import com.mw.tools.ResourceUtils;

/**
 * 打印机类型（PrinterManager.connectPrinter 的类型）对应的名称
 */
public class PrinterTypeNames {

    public static String getName(int printerType) {
        switch (printerType) {
            case 0:
                return ResourceUtils.getAppString(R.string.network);
            case 1:
                return ResourceUtils.getAppString(R.string.wireless);
            case 2:
                return ResourceUtils.getAppString(R.string.serialport);
            case 4:
            case 16:
                return ResourceUtils.getAppString(R.string.usb);
            case 3:
            case 5:
                return "POSIN";
            case 6:
                return "WEIPOS";
            case 8:
                return "Octopus A83 F1";
            case 9:
                return "IBOXPAY";
            default:
                return "";
        }
    }
}
