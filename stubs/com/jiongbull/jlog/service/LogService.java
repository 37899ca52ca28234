// Stand-in for JLog's upload service (com.jiongbull.jlog.service, served only from JitPack): uploads the
// log files of LoggerGlobal's log folder to LoggerGlobal.uploadUrl, then stops.
package com.jiongbull.jlog.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.jiongbull.jlog.LoggerGlobal;

import unnamed.Uploader;

public class LogService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (LoggerGlobal.getLogDir() != null && LoggerGlobal.uploadUrl != null) {
            Uploader.upload(LoggerGlobal.getLogDir().getAbsolutePath(), LoggerGlobal.sessionId, Build.MODEL,
                    LoggerGlobal.versionName, LoggerGlobal.deviceId, LoggerGlobal.uploadCallback);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
