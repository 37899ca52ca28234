package com.mw.cw.update.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mw.cw.update.UpdateConfig;
import com.mw.cw.update.request.CheckVersionResponse;
import com.mw.tools.PrefUtils;

import cn.raldelor.android.table.okhttp.HttpRequest;
import unnamed.TypedHttpCallback;
import unnamed.UpdateAlarmScheduler;

/**
 * 上报最近一次下载失败的原因，并安排下一次上报
 */
public class UploadFailReportService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String msg = PrefUtils.getString3(DownloadService.FAIL_MSG, "");
        if (!TextUtils.isEmpty(msg) && UpdateConfig.updateTarget != null) {
            HttpRequest.newRequestBuilder().url(UpdateConfig.UPLOAD_FAIL_REPORT_URL)
                    .addParam("DeviceID", PrefUtils.getString3("DeviceID", ""))
                    .addParam("Type", UpdateConfig.updateTarget.type)
                    .addParam("msg", msg)
                    .callback(new TypedHttpCallback<CheckVersionResponse>() {
                        @Override
                        public void onSuccess(CheckVersionResponse response) {
                            if (response.errno == 0) {
                                PrefUtils.putPref(DownloadService.FAIL_MSG, "");
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                        }
                    }).execute();
        }
        UpdateAlarmScheduler.startUploadFailReport(this, SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
        stopSelf();
        return START_NOT_STICKY;
    }
}
