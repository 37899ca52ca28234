/*
 * Prints over a local serial port at 115200 baud. asyncConnect opens the port, takes its output
 * stream for the base class writes, prints a localized connected message, calls cut and then
 * reports the outcome to the message handler. The serialPort field decides whether asyncConnect
 * opens anything; close releases and clears it, and reConnect runs that pair. cut, checkStatus and
 * connect never talk to the device.
 */
package com.mw.printer.impl;

import android.content.Context;

import android.serialport.SerialPort;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.printer.R;
import com.mw.tools.ResourceUtils;

import java.io.File;
import java.io.IOException;

public class NoCutSerialPrinter extends BasePrinter {
    Context context;
    private SerialPort serialPort = null;

    public NoCutSerialPrinter(Context context) {
        this.context = context;

        setType(PRINTER_TYPE_SERIAL);
    }

    @Override
    public void asyncConnect() {
        LoggerGlobal.getLogger().i("Printer", String.format("SerialPrinter asyncConnect"));
        // Opens only when no port is held, so repeated calls while open do nothing.
        if (serialPort == null) {
            try {
                serialPort = new SerialPort(new File(""), 115200);
                stream = serialPort.getOutputStream();
                mbConnected = true;

                printText(ResourceUtils.getAppString(R.string.print_printer_connect_ok));
                cut();
                if (mMsgHandler != null) mMsgHandler.obtainMessage(Handler_Connect_Success).sendToTarget();
            } catch (Throwable e) {
                LoggerGlobal.getLogger().e("Printer", e, "asyncConnect");
                if (mMsgHandler != null) mMsgHandler.obtainMessage(Handler_Connect_Failed).sendToTarget();
            }
        }
    }

    @Override
    public void close() {
        if (serialPort != null) {
            serialPort.close();
            // Clearing the field lets the next asyncConnect open a fresh port; stream and
            // mbConnected are not touched here.
            serialPort = null;
        }
    }

    @Override
    public void reConnect() {
        close();
        asyncConnect();
    }

    @Override
    public void cut() {
        if (stream == null) return;
        try {
            // Writes zero bytes, so no feed or cut reaches this printer.
            stream.write(new byte[]{});
        } catch (IOException e) {
            if (mMsgHandler != null) mMsgHandler.obtainMessage(Handler_Write_Failed).sendToTarget();
        }

    }

    @Override
    public boolean checkStatus() {
        return true;
    }

    @Override
    public boolean connect() {
        return true;
    }
}
