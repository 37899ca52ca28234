/*
 * Downloads one file per started intent on the IntentService worker thread. It reads the source
 * URL from the DOWNLOAD_URL extra and the target path from the SAVEPATH extra.
 */
package com.veldatra.app.splash;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jiongbull.jlog.LoggerGlobal;

import unnamed.FileDownloader;

public class DownloadFileService extends IntentService {

    public static final String DOWNLOAD_URL = "downloadUrl";
    public static final String SAVEPATH = "savePath";

    public DownloadFileService(String name) {
        super(name);
    }

    /**
     * The no-argument constructor lets the system create the service from its manifest entry.
     */
    public DownloadFileService() {
        super("");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        LoggerGlobal.getLogger().i("DownloadFileService,download Url=" + intent.getStringExtra(DOWNLOAD_URL));
        String savePath = intent.getStringExtra(SAVEPATH);
        // Without a save path nothing is downloaded, though the URL is still logged.
        if (!TextUtils.isEmpty(savePath)) {
            FileDownloader.downloadFile(intent.getStringExtra(DOWNLOAD_URL), savePath);
        }
    }

}
