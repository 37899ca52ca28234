/*
 * Asks a watchdog service in a separate package to start whenever this receiver gets a broadcast,
 * but only below API level 26.
 */
package com.veldatra.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.raldelor.android.queue.log.LogHelper;

/**
 * <p>Detail:唤醒 <br></p>
 */

public class WakeUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < 26) {
            try {
                Intent i = new Intent();
                i.setAction("com.screen.assist.action.watchdog");
                i.setPackage("com.screen.assist");
                context.startService(i);
            } catch (SecurityException e) {
                LogHelper.verbose(e.getMessage());
            }
        }
    }
}
