/*
 * Handles uncaught exceptions by turning each one into a text report, sending it to an alarm
 * service over HTTP and passing it to an optional listener. uncaughtException runs
 * buildCrashReport, then uploadAlarm, then the listener's onError with the report, then
 * onCrashHandled, in that order. Subclasses supply the shop, version and warning-type details
 * through the abstract getters, and decide what happens after handling in onCrashHandled.
 */
package cn.raldelor.android.queue.alarm;

import android.content.Context;
import android.os.Build;

import cn.raldelor.android.table.okhttp.HttpRequest;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.PrintWriter;
import java.io.StringWriter;

import unnamed.TypedHttpCallback;

public abstract class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The alarm service; the setting "alarm.notify.url" points it at another server.
     */
    private static final String NOTIFY_URL=System.getProperty("alarm.notify.url", "http://alarm.example/9NowWarning/api/alertNotices.htm");
    public static final String TAG = "CrashHandler";
    protected Context context;
    /**
     * May be null; every use checks it before calling.
     */
    private AlarmListener listener;

    public CrashHandler(Context context,AlarmListener listener) {
        this.context = context;
        this.listener=listener;
    }



    @Override
    public void uncaughtException(Thread t, Throwable e) {

        // The report is built once and shared by the upload and the listener, so both get
        // identical text.
        String crashReport = buildCrashReport(e);
        uploadAlarm(crashReport, e);
        notifyCrash(crashReport);
        // Runs last, after the upload request is started and the listener is told; nothing here
        // passes the exception on to any earlier handler.
        onCrashHandled();
    }

    private void notifyCrash(String crashReport) {
        if (listener!=null){
            listener.onError(crashReport);
        }

    }

    /**
     * Appends shop, version and device lines to the stack trace; with shopId 12, versionName 1.0,
     * versionCode 3, SDK 28, the tail reads
     * "shopId:12,shopName:…\nversionName:1.0,versionCode:3\nbuildModel:…,sdk:28,os:…".
     */
    public String buildCrashReport(Throwable e) {
        StringWriter result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result, true);
        ThrowableExtension.printStackTrace(e, printWriter);
        String stacktrace = result.toString();

        StringBuilder report = new StringBuilder();
        report.append(stacktrace);
        // The printed stack trace ends with a line break, so this text starts on its own line.
        report.append("shopId:" + getShopId() + ",shopName:" + getShopName() + "\n");
        report.append("versionName:" + getVersionName() + ",versionCode:" + getVersionCode() + "\n");
        report.append("buildModel:" + Build.MODEL + ",sdk:" + Build.VERSION.SDK_INT + ",");
        // No line break follows, so the report ends right after the OS release.
        report.append("os:" + Build.VERSION.RELEASE);
        return report.toString();
    }

    private void uploadAlarm(String crashReport, Throwable e) {
        HttpRequest.newCallbackBuilder()
                .url(NOTIFY_URL)
                .addParam("level", 1)
                .addParam("context", crashReport)
                .addParam("warningTypeId", getWarningTypeId())
                .callback(new TypedHttpCallback<AlarmResponse>(){
                    @Override
                    public void onSuccess(AlarmResponse response) {
                        // Only the codes "00000" and "00004" reach the listener; any other code
                        // produces no callback.
                        if (response.code.equals("00000")) {
                            if (listener!=null){
                                listener.onSuccess("通知成功");
                            }
                        } else if (response.code.equals("00004")) {
                            if (listener!=null){
                                listener.onSuccess("通知失败" + response.message);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (listener!=null){
                            // On a transport error the listener gets two onError calls: first the
                            // error text with its code, then a fixed failure message.
                            listener.onError(errorMsg + "errorCode=" + errorCode);
                            listener.onError("崩溃通知失败");
                        }
                    }
                }).execute();
    }

    protected abstract int getVersionCode();

    protected abstract String getVersionName();

    protected abstract String getShopId();

    protected abstract String getShopName();

    protected abstract int getWarningTypeId();

    protected abstract void onCrashHandled();

}
