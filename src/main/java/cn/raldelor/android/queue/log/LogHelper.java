/*
 * Static facade over the JLog LoggerGlobal logger: each level method forwards the message, and
 * optionally a tag, to the matching call on LoggerGlobal.getLogger(). init and startAlarm pass
 * their arguments straight to LoggerGlobal. setSessionId and LogConfigBuilder.build write
 * LoggerGlobal's static fields, so those values are shared by every caller in the process.
 * LogConfigBuilder collects device id, version name, upload address and callback, and none of
 * these reach LoggerGlobal until build is called.
 */
package cn.raldelor.android.queue.log;

import android.app.Application;
import android.content.Context;

import com.jiongbull.jlog.IStorage;
import com.jiongbull.jlog.LoggerGlobal;

import java.util.List;

import unnamed.UploadCallback;

public class LogHelper {
    public static void info(String msg)
    {
        LoggerGlobal.getLogger().i(msg);
    }

    public static void info(String tag, String msg)
    {
        LoggerGlobal.getLogger().i(tag, msg);
    }

    public static void debug(String msg)
    {
        LoggerGlobal.getLogger().d(msg);
    }

    public static void debug(String tag, String msg)
    {
        LoggerGlobal.getLogger().d(tag, msg);
    }

    public static void verbose(String msg)
    {
        LoggerGlobal.getLogger().v(msg);
    }

    public static void verbose(String tag, String msg)
    {
        LoggerGlobal.getLogger().v(msg);
    }

    public static void json(String msg)
    {
        LoggerGlobal.getLogger().json(msg);
    }

    public static void json(String tag, String msg)
    {
        LoggerGlobal.getLogger().json(tag, msg);
    }

    public static void warn(String msg)
    {
        LoggerGlobal.getLogger().w(msg);
    }

    public static void warn(String tag, String msg)
    {
        LoggerGlobal.getLogger().w(tag, msg);
    }

    public static void error(String msg)
    {
        LoggerGlobal.getLogger().e(msg);
    }

    public static void error(String tag, String msg)
    {
        LoggerGlobal.getLogger().e(tag, msg);
    }

    public static void logException(Throwable throwable)
    {
        LoggerGlobal.getLogger().e(throwable);
    }

    public static void logException(String msg, Throwable error)
    {
        LoggerGlobal.getLogger().e(msg, error);
    }

    /**
     * The arguments go in the order message, error, tag, while logException(Throwable, String)
     * takes the error first.
     */
    public static void logException(String msg, Throwable error, String tag)
    {
        LoggerGlobal.getLogger().e(msg, error, tag);
    }

    public static void logException(Throwable error, String tag)
    {
        LoggerGlobal.getLogger().e(error, tag);
    }

    public static void startAlarm(Context context, long interval){
        LoggerGlobal.startAlarm(context, interval);
    }

    //init data
    public static void init(Application application, String appName, List<String> fields, IStorage storage, String filePath){
        LoggerGlobal.initLogger(application, appName, fields, storage, filePath);
    }
    /**
     * Writes a process-wide static field, so a later call anywhere that reads
     * LoggerGlobal.sessionId sees the new value.
     */
    public static void setSessionId(String sessionId) {
        LoggerGlobal.sessionId = sessionId;
    }

    /**
     * Each setter returns this so calls can be chained. A field whose setter is not called stays
     * null.
     */
    public static class LogConfigBuilder{
        String deviceId;
        String versionName;
        String uploadUrl;
        UploadCallback uploadCallback;

        public LogConfigBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public LogConfigBuilder setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
            return this;
        }

        public LogConfigBuilder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public LogConfigBuilder setUploadCallback(UploadCallback uploadCallback) {
            this.uploadCallback = uploadCallback;
            return this;
        }

        /**
         * Copies all four fields onto LoggerGlobal, overwriting earlier values, with null for any
         * setter not called. If two builders are built, the second one's values remain.
         */
        public void build(){
            LoggerGlobal.deviceId = deviceId;
            LoggerGlobal.uploadCallback = uploadCallback;
            LoggerGlobal.versionName = versionName;
            LoggerGlobal.uploadUrl = uploadUrl;
        }
    }
}
