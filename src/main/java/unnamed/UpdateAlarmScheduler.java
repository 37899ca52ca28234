/*
 * Schedules system alarms that start the download service and the failed-report upload service.
 * The static flags are shared across the process. startPeriodicDownload sets one repeating alarm
 * and is guarded by scheduled. startUploadFailReport hands off to scheduleRepeatService, which
 * sets one exact alarm on Android 6.0 and later (allowed to fire while idle), one exact alarm on
 * 4.4 and later, and below 4.4 a repeating alarm every 30 minutes that starts at once.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import cn.raldelor.android.queue.log.LogHelper;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.cw.update.service.DownloadService;
import com.mw.cw.update.service.UploadFailReportService;

public class UpdateAlarmScheduler {
	/**
	 * Set once the download alarm is requested; nothing in this class clears it, so later calls do
	 * nothing.
	 */
	public static boolean scheduled = false;
	/**
	 * Only read in this class; it decides whether old systems skip scheduling.
	 */
	public static boolean alreadyStarted = false;

	public static void startPeriodicDownload(Context context, int timeSecond) {
		if (scheduled)
			return;
		scheduled = true;
		LoggerGlobal.getLogger().i("TAG", "开启定时服务");
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, DownloadService.class);
		i.setAction("com.mw.cw.update.service.DownloadService");
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// Fires at once, then every timeSecond * 1000 milliseconds, e.g. 300 seconds gives 300000.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), timeSecond * 1000, pendingIntent);
	}


	public static void startUploadFailReport(Context context, long sysCurrentTime) {
        // From 4.4 on the flag is ignored here, so each call sets the one-shot exact alarm again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && alreadyStarted)
			return;
		scheduleRepeatService(context, UploadFailReportService.class,
				"com.mw.cw.update.service.UploadFailReportService", 30 * 60 * 1000L, sysCurrentTime, alreadyStarted);
    }


    /**
     * triggerAtMillis is read on the elapsed-realtime clock, because every branch uses
     * ELAPSED_REALTIME_WAKEUP.
     */
    public static void scheduleRepeatService(Context context,
                                             Class clazz, String action, long intervalMillis, long triggerAtMillis, boolean alreadyStarted) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, clazz);
        intent.setAction(action);
        // Request code 0 with FLAG_UPDATE_CURRENT means a repeated call for the same service and
        // action replaces the pending alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        LogHelper.info("start a repeat service : " + clazz.getName() + " sdk int = " + Build.VERSION.SDK_INT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // 6.0以上 使用 setExactAndAllowWhileIdle
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4 以上使用 setExact
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pendingIntent);
        } else {
            // 老版本系统，只启动一次
            if (alreadyStarted) {
                LogHelper.info("has already start a repeat service : " + clazz.getName());
                return;
            }
            // This branch ignores triggerAtMillis and starts the repeating alarm from the current
            // time.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), intervalMillis, pendingIntent);
        }
    }
	
}
