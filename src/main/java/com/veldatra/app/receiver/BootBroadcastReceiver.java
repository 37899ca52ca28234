/*
 * Estimates the server clock at boot and starts update polling. On ACTION_BOOT_COMPLETED it adds
 * the local time passed since the last shutdown to the server time saved at that shutdown, and
 * stores the result as the boot-time server reference that ShutDownReceiver reads later. When a
 * shop ID exists it also records the shop ID and sets an update target, then starts PollingService
 * if an update target is set.
 */
package com.veldatra.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.cw.update.UpdateConfig;
import com.mw.cw.update.entity.UpdateTarget;
import com.mw.cw.update.service.PollingService;
import com.mw.queue.util.DateFormats;
import com.mw.tools.GlobalStore;
import com.veldatra.app.entity.AppInfo;

import java.util.Date;

import unnamed.AppPrefs;

/**
 * <p> Detail:设备开机启动后发送此广播 <br>
 * </p>
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "BootBroadcastReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        // boot up
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Date date = new Date();
            long bootLocalCurrentTime = date.getTime();
            String bootLocalCurrentTimeStr = DateFormats.dateTimeFormat.get().format(date);
            String serverCurrentTimeStr = "";
            // Both saved shutdown values must be positive. For example, shutdown server time
            // 1,000,500 and shutdown local time 1,000,000, with local time 1,060,000 now, give
            // 60,000 ms passed and a server estimate of 1,060,500.
            if(AppPrefs.getShutdownLocalTime()>0 && AppPrefs.getShutdownTime()>0) {
                long bootHasgoneTime = bootLocalCurrentTime - AppPrefs.getShutdownLocalTime();
                long currentJavaServerTime = AppPrefs.getShutdownTime() + bootHasgoneTime;
                AppPrefs.setBootTime(currentJavaServerTime);
                date.setTime(currentJavaServerTime);
                serverCurrentTimeStr = DateFormats.dateTimeFormat.get().format(date);
            }else{
                // Zero marks the estimate as unknown, so ShutDownReceiver skips its server-time
                // calculation.
                AppPrefs.setBootTime(0L);
            }
            LoggerGlobal.getLogger().i(TAG ,"BootBroadcastReceiver onReceive(), 开机本地时间：" + bootLocalCurrentTimeStr + ",服务器时间：" + serverCurrentTimeStr);
            if (!TextUtils.isEmpty(AppInfo.getShopInfo().getShopID())) {
                GlobalStore.putString("shopId", AppInfo.getShopInfo().getShopID());
                String updateTargetType = String.valueOf(25);
                if("mw".equals("fire")){
                    updateTargetType = String.valueOf(1001);
                }
                UpdateConfig.updateTarget = new UpdateTarget(updateTargetType);
            }
            // Polling starts only when an update target exists, whether it was set just above or
            // was already present.
            if (UpdateConfig.updateTarget != null && ("mw".equals("mw") || "mw".equals("fire"))) {
                context.startService(new Intent(context, PollingService.class));
                LoggerGlobal.getLogger().i(TAG ,  "开机后开启轮询更新服务");
            }
        }
    }
}
