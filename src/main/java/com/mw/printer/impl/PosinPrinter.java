/*
 * Wraps a device Printer object, taking its output stream for the base class writes and handing
 * cut and readiness checks to that object. openConnection, reached through asyncConnect, moves the
 * connecting and connected flags around creating the instance and reports the result to the
 * handler. checkStatus and connect both run queryReady, which refreshes mbStatus from the device.
 */
package com.mw.printer.impl;

import android.content.Context;

import com.jiongbull.jlog.LoggerGlobal;
import com.quarovel.device.Printer;

import java.io.IOException;

public class PosinPrinter extends BasePrinter {
    Printer printer = null;
    Context context;

    public PosinPrinter(Context context) {
        this.context = context;
        setType(PRINTER_TYPE_POSIN);
    }

    /**
     * On failure mbConnecting stays true and mbConnected false, since only the success path resets
     * them.
     */
    void openConnection() {
        mbConnecting = true;
        mbConnected = false;
        try {
            printer = Printer.newInstance();
            stream = printer.getOutputStream();

            if (mMsgHandler != null) {
                mMsgHandler.obtainMessage(Handler_Connect_Success).sendToTarget();
            }

            mbConnected = true;
            mbConnecting = false;
            mbStatus = true;
        } catch (Throwable e) {
            LoggerGlobal.getLogger().i("Printer", e.toString());
            mMsgHandler.obtainMessage(Handler_Connect_Failed).sendToTarget();
        }
    }

    @Override
    public void asyncConnect() {
        openConnection();
    }

    @Override
    public void close() {
        if (printer != null) printer.close();
    }

    @Override
    public boolean checkStatus() {
        return queryReady();
    }

    @Override
    public boolean connect() {
        return queryReady();
    }

    @Override
    public void reConnect() {
        close();
        asyncConnect();
    }

    @Override
    public void cut() {
        try {
            // Four newlines feed paper before the device's own cut.
            printer.print("\n\n\n\n");
            printer.cut();
        } catch (IOException e) {
        }
    }

    boolean queryReady() {
        // Reset first, so an IOException from ready() leaves the status false.
        mbStatus = false;
        try {
            mbStatus = printer.ready();
        } catch (IOException e) {
        }
        return mbStatus;
    }
}
