// Stand-in for JLog's process-wide logger holder (com.jiongbull.jlog, served only from JitPack): holds the
// logger that initLogger configures, the log-upload settings, and the alarm that starts the upload service.
package com.jiongbull.jlog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;

import com.jiongbull.jlog.service.LogService;

import java.io.File;
import java.util.List;

import unnamed.UploadCallback;

public class LoggerGlobal {
    public static String deviceId;
    public static String versionName;
    public static String sessionId;
    public static String uploadUrl;
    public static UploadCallback uploadCallback;

    private static File logDir;
    private static Logger logger = new Logger(null, null, null, "kk:mm:ss");

    public static Logger getLogger() {
        return logger;
    }

    /** The folder the log files go to, or null before initLogger. */
    public static File getLogDir() {
        return logDir;
    }

    /**
     * @param logDirPath the log folder, relative to external storage
     * @param levels     the level names whose lines are written to files
     * @param storage    writes those lines
     * @param timeFormat the time stamp of each line
     */
    public static void initLogger(Context context, String logDirPath, List<String> levels, IStorage storage, String timeFormat) {
        logDir = new File(Environment.getExternalStorageDirectory(), logDirPath);
        logDir.mkdirs();
        logger = new Logger(logDir, levels, storage, timeFormat);
    }

    /** Starts LogService, which uploads the log files, every intervalMillis from now on. */
    public static void startAlarm(Context context, long intervalMillis) {
        PendingIntent operation = PendingIntent.getService(context, 0, new Intent(context, LogService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, operation);
    }
}
