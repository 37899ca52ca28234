/*
 * Drives a printer through a bound remote print service. The constructor binds through
 * PrintBinder, and the ServiceConnection callbacks store the service interface and set mbConnected
 * and mbStatus, which checkStatus and connect report as they stand. asyncConnect turns the current
 * binding state into one handler message, and reConnect unbinds, rebinds and reports. Each
 * formatting and printing method forwards one call to the remote service. Only
 * exitBufferModeAndCommit passes a callback, so results reach a listener only for buffered output.
 * Remote failures are logged and swallowed.
 */
package com.mw.printer.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.mw.printer.PrintResultListener;

import java.io.IOException;

import unnamed.AidlPrintService;
import unnamed.Callback;
import unnamed.PrintBinder;

/**
 * 通过 AIDL 打印服务打印
 */
public class AidlServicePrinter extends BasePrinter {
    /**
     * Alignment codes passed unchanged to setAlignment on the remote service.
     */
    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_RIGHT = 2;
    /**
     * Pixel size of the QR bitmap that printBitmap builds from text content.
     */
    private static final int QR_WIDTH = 240;
    private static final int QR_HEIGHT = 240;
    /**
     * Font sizes sent by bigMode, middleMode and normalMode.
     */
    private static final float BIG_SIZE = 48;
    private static final float MIDDLE_SIZE = 32;
    private static final float NORMAL_SIZE = 24;

    private Context context;

    /**
     * Set only by onServiceConnected, and cleared by a disconnect or by close. Every print method
     * dereferences it, so calling one while it is null throws NullPointerException, which the
     * RemoteException handlers do not catch.
     */
    AidlPrintService aidlService = null;

    /**
     * This starts as true, and reConnect sets it again when it binds anew, so asyncConnect answers
     * 100 until either connection callback arrives. After close() alone asyncConnect reports 102.
     */
    private boolean connecting = true;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("Printer", "onServiceDisconnected");
            // Clearing connecting here makes the next asyncConnect report failure rather than
            // connecting, because aidlService is null from this point on.
            connecting = false;
            aidlService = null;
            mbConnected = false;
            mbStatus = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            connecting = false;
            Log.d("Printer", "onServiceConnected");
            aidlService = AidlPrintService.Stub.asInterface(service);
            mbConnected = true;
            mbStatus = true;
        }
    };

    public AidlServicePrinter(Context context) {
        this.context = context;

        Intent ait = new Intent();
        // Until one of serviceConnection's callbacks runs, aidlService stays null and connecting
        // stays true, so the new object reports neither success nor failure.
        PrintBinder.bindPrintService(context.getApplicationContext(), ait, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void asyncConnect() {
        // Posts exactly one message. It posts connecting while no callback has run since the last
        // bind. Otherwise it posts success or failure, depending on whether a service interface is
        // held, and success also raises both flags again.
        if (connecting) {
            mMsgHandler.obtainMessage(Handler_Connect_Connecting).sendToTarget();
        } else {
            if (aidlService != null) {
                mbConnected = true;
                mbStatus = true;
                mMsgHandler.obtainMessage(Handler_Connect_Success).sendToTarget();
            } else {
                mbConnecting = false;
                mbConnected = false;
                mbStatus = false;
                mMsgHandler.obtainMessage(Handler_Connect_Failed).sendToTarget();
            }
        }
    }

    @Override
    public void close() {
        // Unbinds only while a service is held, so a second close, or a close after a disconnect,
        // does nothing. The connecting flag is left unchanged.
        if (aidlService != null) {
            aidlService = null;
            mbConnected = false;
            mbStatus = false;
            PrintBinder.unbindPrintService(context.getApplicationContext(), serviceConnection);
        }
    }

    @Override
    public boolean checkStatus() {
        return mbStatus;
    }

    @Override
    public boolean connect() {
        return mbConnected;
    }

    @Override
    public void reConnect() {
        // Order matters. close drops the old binding first, and connecting is raised before
        // rebinding, so the asyncConnect call right after posts the connecting message instead of
        // a failure.
        close();
        connecting = true;
        PrintBinder.bindPrintService(context.getApplicationContext(), new Intent(), serviceConnection, Context.BIND_AUTO_CREATE);
        asyncConnect();
    }

    @Override
    public void init() {
        try {
            aidlService.init();
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void enterBufferMode() {
        try {
            aidlService.setBufferMode(true);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exitBufferModeAndCommit(final PrintResultListener listener) {
        try {
            // The service's isSuccess flag is dropped: the listener only gets the code and
            // message. A null listener is allowed.
            aidlService.commitBuffer(true, new Callback.CallbackStub() {
                @Override
                public void onPrintResult(boolean isSuccess, int code, String msg) {
                    if (listener != null) {
                        listener.onResult(code, msg);
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void normalMode() {
        try {
            aidlService.setFontSize(NORMAL_SIZE, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void middleMode() {
        try {
            aidlService.setFontSize(MIDDLE_SIZE, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bigMode() {
        try {
            aidlService.setFontSize(BIG_SIZE, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void alignCenter() {
        try {
            aidlService.setAlignment(ALIGN_CENTER, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void alignLeft() {
        try {
            aidlService.setAlignment(ALIGN_LEFT, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void alignRight() {
        try {
            aidlService.setAlignment(ALIGN_RIGHT, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void printText(String text) throws IOException {
        try {
            aidlService.printText(text, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void printBitmap(PrintImage img, byte align) throws IOException {
        // Non-empty text content takes priority over a bitmap and is printed as a QR code. With
        // neither, nothing is printed, and the align argument is not used.
        if (!TextUtils.isEmpty(img.content)) {
            Bitmap qrBitmap = createQRImage(img.content, QR_WIDTH, QR_HEIGHT);
            printImage(qrBitmap);
        } else if (img.bitmap != null) {
            printImage(img.bitmap);
        }
    }

    public void printImage(Bitmap bitmap) {
        try {
            aidlService.printImage(bitmap, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cut() {
        try {
            // Feeds one line before cutting. Both calls share one try block, so a RemoteException
            // on the feed skips the cut.
            aidlService.feedLines(1, null);
            aidlService.cutPaper(null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
