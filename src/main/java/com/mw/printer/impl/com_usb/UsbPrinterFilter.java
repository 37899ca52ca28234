package com.mw.printer.impl.com_usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;

/**
 * 判断 USB 设备是否为打印机（含打印机类接口）
 */
public class UsbPrinterFilter {

    public static boolean accepts(UsbDevice device) {
        if (device == null) {
            return false;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                return true;
            }
        }
        return false;
    }
}
