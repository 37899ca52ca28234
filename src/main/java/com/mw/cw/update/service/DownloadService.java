package com.mw.cw.update.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalroren.BuildConfig;
import com.jiongbull.jlog.LoggerGlobal;
import com.mw.cw.update.UpdateConfig;
import com.mw.cw.update.entity.AppVersion;
import com.mw.tools.ApkUtils;
import com.mw.tools.GlobalStore;
import com.mw.tools.PrefUtils;

import java.io.File;

import unnamed.UpdateChecker;

/**
 * 定时检测新版本并下载，下载完成后交给系统安装
 */
public class DownloadService extends Service {

    public static final String FAIL_MSG = "update_fail_msg";

    public interface DownloadListener {
        void onDownloadSuccess(File apk, AppVersion result);

        void onDownloadFailed(String msg);

        void onDownloadProgress(long progress);

        void onDownloadCancelled(AppVersion result);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (UpdateConfig.updateTarget != null) {
            UpdateChecker.checkVersion(UpdateConfig.updateTarget.type, GlobalStore.getString("shopId", ""),
                    BuildConfig.VERSION_CODE, new DownloadListener() {
                        @Override
                        public void onDownloadSuccess(File apk, AppVersion result) {
                            LoggerGlobal.getLogger().i("新版本下载完成: " + result.VerCode);
                            ApkUtils.install(getApplicationContext(), apk);
                        }

                        @Override
                        public void onDownloadFailed(String msg) {
                            LoggerGlobal.getLogger().i("新版本下载失败: " + msg);
                            PrefUtils.putPref(FAIL_MSG, msg);
                        }

                        @Override
                        public void onDownloadProgress(long progress) {
                        }

                        @Override
                        public void onDownloadCancelled(AppVersion result) {
                        }
                    });
        }
        return START_NOT_STICKY;
    }
}
