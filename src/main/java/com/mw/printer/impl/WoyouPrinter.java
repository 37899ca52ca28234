/*
 * Prints through a remote printing service on the device, bound by package and action in the
 * constructor. The connection callbacks set serviceBound and the service interface, and
 * asyncConnect reports from them. Font size is kept locally and applied only when text is printed.
 * Alignment is sent at once and also stored, so printText sends it again before each text. Remote
 * errors are logged and swallowed.
 */
package com.mw.printer.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.IOException;

import unnamed.WoyouService;

/**
 * 通过 woyou AIDL 服务打印
 */
@Deprecated
public class WoyouPrinter extends BasePrinter {
    /**
     * Package and action used both for the first bind and in reConnect.
     */
    public static final String JIUI_PACKAGENAME = "woyou.aidlservice.jiuiv5";
    public static final String JIUI_AIDL_SERVICE = "woyou.aidlservice.jiuiv5.IWoyouService";

    /**
     * Alignment codes sent to setAlignment; alignment holds the last one chosen.
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int QR_WIDTH = 240;
    public static final int QR_HEIGHT = 240;
    /**
     * Sizes passed with each printTextWithFont call; the mode methods only store one in fontSize.
     */
    public static final float BIG_SIZE = 42;
    public static final float MIDDLE_SIZE = 36;
    public static final float NORMAL_SIZE = 24;

    private Context context;

    /** Whether a service connection callback has arrived. */
    public static boolean serviceBound = false;

    /**
     * Null until onServiceConnected. Every print and alignment call dereferences it, so a
     * NullPointerException reaches the caller while it is null.
     */
    private WoyouService aidlService;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Set true here as well, so after a disconnect asyncConnect stops returning silently
            // and reports failure.
            serviceBound = true;
            aidlService = null;
            mbConnected = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
            aidlService = WoyouService.Stub.asInterface(service);
            mbConnected = true;
            mbStatus = true;
        }
    };

    /**
     * Current alignment and size, starting at left and normal, applied again by printText.
     */
    int alignment = ALIGN_LEFT;
    float fontSize = NORMAL_SIZE;

    public WoyouPrinter(Context context) {
        this.context = context;
        setType(14);

        final Intent intent = new Intent();
        intent.setPackage(JIUI_PACKAGENAME);
        intent.setAction(JIUI_AIDL_SERVICE);
        // The service is started as well as bound, so unbinding in close does not by itself stop
        // it.
        context.startService(intent);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void asyncConnect() {
        // Returns without any message until a callback has run. serviceBound is static, so a
        // callback for any instance counts, and the shown code never resets it to false.
        if (!serviceBound) return;

        if (aidlService != null) {
            mbConnected = true;
            mbStatus = true;
            mMsgHandler.obtainMessage(Handler_Connect_Success).sendToTarget();
        } else {
            mbConnecting = false;
            mbStatus = false;
            mMsgHandler.obtainMessage(Handler_Connect_Failed).sendToTarget();
        }
    }

    @Override
    public void close() {
        // This only unbinds when aidlService is non-null, so after a disconnect callback nothing
        // is unbound here. It clears mbConnected and leaves mbStatus as it was.
        mbConnected = false;
        if (aidlService != null) {
            aidlService = null;
            context.unbindService(serviceConnection);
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
        // close() clears aidlService, so asyncConnect takes its else branch and posts 102 until
        // the connection callback of the new binding arrives.
        close();
        // The new bind Intent carries the same action and package as the one built in the
        // constructor, but the service is not started again.
        context.bindService(new Intent(JIUI_AIDL_SERVICE).setPackage(JIUI_PACKAGENAME), serviceConnection, Context.BIND_AUTO_CREATE);
        asyncConnect();
    }

    @Override
    public void normalMode() {
        // Only stored; it takes effect on the next printText.
        fontSize = NORMAL_SIZE;
    }

    @Override
    public void middleMode() {
        fontSize = MIDDLE_SIZE;
    }

    @Override
    public void bigMode() {
        fontSize = BIG_SIZE;
    }

    @Override
    public void alignCenter() {
        alignment = ALIGN_CENTER;
        try {
            aidlService.setAlignment(ALIGN_CENTER, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void alignLeft() {
        alignment = ALIGN_LEFT;
        try {
            aidlService.setAlignment(ALIGN_LEFT, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void alignRight() {
        alignment = ALIGN_RIGHT;
        try {
            aidlService.setAlignment(ALIGN_RIGHT, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void printText(String text) throws IOException {
        try {
            String typeface = "gh";
            // Sending the stored alignment again before each text makes the last align call hold
            // for every text printed.
            aidlService.setAlignment(alignment, null);
            aidlService.printTextWithFont(text, typeface, fontSize, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void printBitmap(PrintImage img, byte align) throws IOException {
        // Non-empty text content is printed as a 240 by 240 QR image and takes priority over a
        // bitmap. The align argument is not used.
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
            // On models whose name starts with V1 or V2, a newline is printed after each image.
            if (Build.MODEL.startsWith("V1") || Build.MODEL.startsWith("V2")) {
                aidlService.printText("\n", null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cut() {
        try {
            // Feeds three lines and makes no cut call.
            aidlService.feedLines(3, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
