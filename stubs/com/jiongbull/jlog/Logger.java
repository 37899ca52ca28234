// Stand-in for JLog's Logger (com.jiongbull.jlog, served only from JitPack): logs to logcat and hands the
// lines of the configured levels to the configured IStorage.
package com.jiongbull.jlog;

import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Logger {
    private static final String DEFAULT_TAG = "JLog";

    private final File logDir;
    private final List<String> levels;
    private final IStorage storage;
    private final String timeFormat;

    Logger(File logDir, List<String> levels, IStorage storage, String timeFormat) {
        this.logDir = logDir;
        this.levels = levels;
        this.storage = storage;
        this.timeFormat = timeFormat;
    }

    public void v(String msg) {
        log(Log.VERBOSE, "VERBOSE", DEFAULT_TAG, msg);
    }

    public void v(String tag, String msg) {
        log(Log.VERBOSE, "VERBOSE", tag, msg);
    }

    public void d(String msg) {
        log(Log.DEBUG, "DEBUG", DEFAULT_TAG, msg);
    }

    public void d(String tag, String msg) {
        log(Log.DEBUG, "DEBUG", tag, msg);
    }

    public void i(String msg) {
        log(Log.INFO, "INFO", DEFAULT_TAG, msg);
    }

    public void i(String tag, String msg) {
        log(Log.INFO, "INFO", tag, msg);
    }

    public void w(String msg) {
        log(Log.WARN, "WARN", DEFAULT_TAG, msg);
    }

    public void w(String tag, String msg) {
        log(Log.WARN, "WARN", tag, msg);
    }

    public void e(String msg) {
        log(Log.ERROR, "ERROR", DEFAULT_TAG, msg);
    }

    public void e(String tag, String msg) {
        log(Log.ERROR, "ERROR", tag, msg);
    }

    public void e(Throwable error) {
        e(null, error, DEFAULT_TAG);
    }

    public void e(Throwable error, String tag) {
        e(null, error, tag);
    }

    public void e(String msg, Throwable error) {
        e(msg, error, DEFAULT_TAG);
    }

    public void e(String msg, Throwable error, String tag) {
        StringWriter trace = new StringWriter();
        if (msg != null) {
            trace.append(msg).append('\n');
        }
        if (error != null) {
            error.printStackTrace(new PrintWriter(trace));
        }
        log(Log.ERROR, "ERROR", tag, trace.toString());
    }

    public void json(String json) {
        json(DEFAULT_TAG, json);
    }

    public void json(String tag, String json) {
        log(Log.DEBUG, "JSON", tag, json);
    }

    private void log(int priority, String level, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
        if (storage != null && logDir != null && levels != null && levels.contains(level)) {
            String time = new SimpleDateFormat(timeFormat, Locale.getDefault()).format(new Date());
            storage.write(logDir, level, time + " " + level + "/" + tag + ": " + msg + "\n");
        }
    }
}
