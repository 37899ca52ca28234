/*
 * Saves the local time at shutdown and, when a boot-time server reference exists, an estimate of
 * the server clock. BootBroadcastReceiver uses both values on the next boot.
 */
package com.veldatra.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.raldelor.android.queue.log.LogHelper;

import com.mw.queue.util.DateFormats;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppPrefs;

public class ShutDownReceiver extends BroadcastReceiver {
    private static final String TAG = "ShutDownReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        // shutdown
        if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
            Date date = new Date();
            DateFormat dateFormat = DateFormats.dateTimeFormat.get();
            // Falls back to a local formatter when the shared thread-local one has no value.
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            String shutdownTime = dateFormat.format(date);
            String javaServerShutdownTime = "";
            if (AppPrefs.getBootTime() > 0) {
                // elapsedRealtime counts milliseconds since boot, including sleep, so a boot
                // reference of 1,060,500 plus 3,600,000 elapsed gives 4,660,500.
                long elapsedRealtimeTime = SystemClock.elapsedRealtime();
                long currentTimeMillis = AppPrefs.getBootTime() + elapsedRealtimeTime;
                AppPrefs.setShutdownTime(currentTimeMillis);

                Date mDate = new Date();
                mDate.setTime(currentTimeMillis);
                javaServerShutdownTime = dateFormat.format(mDate);
            }
            // The local time is saved even when no server estimate was made.
            AppPrefs.setShutdownLocalTime(date.getTime());
            LogHelper.info(TAG,"ShutDownReceiver onReceive(), 关机本地时间:" + shutdownTime + ",关机服务器时间：" + javaServerShutdownTime);
        }
    }
}
