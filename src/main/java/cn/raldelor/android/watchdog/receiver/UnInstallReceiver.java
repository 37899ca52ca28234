/*
 * Handles package-removal broadcasts by reloading the stored lists and taking the package name the
 * same way as the install receiver. It raises an alarm of type 4 through AlarmReporter when the
 * removed package is on the whitelist. Removal of this app's own package is only logged, because
 * reinstalling over the existing app first delivers a removal for it.
 */
package cn.raldelor.android.watchdog.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.watchdog.DogAppInfo;
import cn.raldelor.android.watchdog.WatchdogEvents;
import cn.raldelor.android.watchdog.WatchdogStorage;

import unnamed.AlarmReporter;

/**
 * 卸载broadcast
 */

public class UnInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent action is not checked here, so every intent reaching this method is handled
        // as a removal.
        String packageName = intent.getDataString();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        WatchdogStorage.loadLists(false);
        // "package:com.example.app" yields "com.example.app"; any other shape leaves the name
        // empty, and then only the whitelist lookup with "" decides the alarm.
        String[] split = packageName.split(":");
        String pkgName = "";
        if (split != null && split.length == 2) {
            pkgName = split[1];
        }
        // 覆盖安装會先執行unInstall APP
        if (pkgName.equals(context.getPackageName())) {
            LogHelper.info("监听到自身卸载,覆盖安装" + pkgName);
            return;
        }
        WatchdogStorage.loadLists(false);
        LogHelper.info("卸载了应用," + pkgName);
        String appName = "";
        DogAppInfo appInfo = WatchdogStorage.findWhiteApp(pkgName);
        if (appInfo != null) {
            if (appInfo.getAppName() != null && !appInfo.getAppName().isEmpty()) {
                // Takes the first name only; an empty list leaves the name blank.
                appName = appInfo.getAppName().get(0);
            }
            AlarmReporter.getInstance().reportAlarm(4,
                    appName,
                    "",
                    System.currentTimeMillis(),
                    WatchdogEvents.detectWatchSource(context),
                    WatchdogEvents.detectWatchSource(context)
            );
        }
    }
}
