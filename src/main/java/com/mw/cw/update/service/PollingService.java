package com.mw.cw.update.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.mw.cw.update.UpdateConfig;

import unnamed.UpdateAlarmScheduler;

/**
 * 轮询更新服务：定时启动 DownloadService 检测新版本，并定时上报下载失败
 */
public class PollingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UpdateAlarmScheduler.startPeriodicDownload(this, UpdateConfig.CHECK_INTERVAL_SECONDS);
        UpdateAlarmScheduler.startUploadFailReport(this, SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
        UpdateAlarmScheduler.alreadyStarted = true;
        return START_STICKY;
    }
}
