package com.mw.printer.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * 蓝牙串口 ESC/POS 打印机，portName 为打印机的蓝牙地址。
 */
public class ComPrinter extends EscBasePrinter {
    static final byte ESC = 0x1B;
    String portName = "";

    ComPrinter() {
    }

    public ComPrinter(Context context, String port) {
        this.context = context;
        portName = port.toUpperCase();
        setType(1);
    }

    @Override
    boolean isTargetDevice(BluetoothDevice d) {
        return d.getAddress() != null && d.getAddress().toUpperCase().equals(portName);
    }
}
