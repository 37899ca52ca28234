package cn.raldelor.android.pay.infocollect;

import android.content.Context;

/**
 * State of the info collector: its context, and whether collecting is on (switched on by the
 * config, and switched on or off by the server's monitorSwitch).
 */
public class InfoCollectState {
    private static Context context;
    private static volatile boolean monitorOn;

    public static Context getContext() {
        return context;
    }

    static void setContext(Context context) {
        InfoCollectState.context = context;
    }

    public static boolean isMonitorOn() {
        return monitorOn;
    }

    static void setMonitorOn(boolean monitorOn) {
        InfoCollectState.monitorOn = monitorOn;
    }
}
