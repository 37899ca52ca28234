/*
 * Abstract base and registry for the command bridges. A USB-mode instance is created when the
 * class loads and serves as the default. A second instance is built by reflection in init; once it
 * exists, every pushContent reaches it as well as the USB one. Subclasses supply push,
 * sendCommand, startService and stopService. The base keeps per-instance receive time, login and
 * face-support flags, plus a shared static Gson and user-login flag.
 */
package cn.raldelor.qt.serial;

import android.content.Context;
import android.os.Build;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.qt.serial.usbmode.QTCommandUsbMode;

import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;

public abstract class QTCommandManager {

    protected QTCommandManager() {
    }

    //接单模式1代表原生信道，2代表d2Vice
    public static final int QT_BRIDGE_USB = 1;
    public static final int QT_BRIDGE_D2VICE = 2;

    public static final String QT_APPMAINSTARTCNT = "AppMACT";

    /**
     * Static fields initialize in declaration order, so gson is already set when INSTANCE is
     * constructed below.
     */
    protected static Gson gson = new Gson();

    public long getLastReceiveTime() {
        return lastReceiveTime;
    }

    public void setLastReceiveTime(long lastReceiveTime) {
        this.lastReceiveTime = lastReceiveTime;
    }

    private long lastReceiveTime;

    public static boolean isUserLogin = false;

    private static final QTCommandManager INSTANCE = new QTCommandUsbMode();
    private static QTCommandManager INSTANCE_D2;

    public static QTCommandManager getInstance() {
        return INSTANCE;
    }

    /**
     * Mode 2 returns the second instance only after init has created it; before that, and for any
     * other mode, the USB instance is returned.
     */
    public static QTCommandManager getInstance(int mode) {
        if (mode == QT_BRIDGE_D2VICE && INSTANCE_D2 != null) {
            return INSTANCE_D2;
        }
        return INSTANCE;
    }

    public static void init(Context context) {
        // The first call builds the instance through its Context constructor. Any failure is
        // logged and leaves INSTANCE_D2 null, so a later call tries creation again. Once the
        // instance exists, each later call restarts it, stopping before starting.
        if (INSTANCE_D2 == null) {
            try {
                INSTANCE_D2 = (QTCommandManager)
                        Class.forName("cn.raldelor.qt.serial.d2mode.QTCommandD2Vice")
                                .getConstructor(Context.class)
                                .newInstance(context);
            } catch (ClassNotFoundException e) {
                LogHelper.logException(e);
            } catch (NoSuchMethodException e) {
                LogHelper.logException(e);
            } catch (IllegalAccessException e) {
                LogHelper.logException(e);
            } catch (InstantiationException e) {
                LogHelper.logException(e);
            } catch (InvocationTargetException e) {
                LogHelper.logException(e);
            }
        } else {
            INSTANCE_D2.stopService();
            INSTANCE_D2.startService();
        }
    }

    public static boolean isSunmiD2() {
        return Build.MODEL.startsWith("D2_LITE");

    }

    public static void pushContent(QTCommandContent content, long delay) {

        INSTANCE.push(content, delay);
        if (INSTANCE_D2 != null) {
            INSTANCE_D2.push(content, delay);
        }
    }


    public abstract void push(QTCommandContent content, long delay);

    public abstract void sendCommand(QTCommandContent content, long delay);

    public abstract void startService();

    public abstract void stopService();

    public boolean logined = false;
    private boolean supportIotFace;

    public boolean isSupportIotFace() {
        return supportIotFace;
    }

    public void setSupportIotFace(boolean supportIotFace) {
        this.supportIotFace = supportIotFace;
    }
}
