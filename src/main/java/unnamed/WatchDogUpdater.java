/*
 * Repeatedly asks for the watchdog APK until a download reaches a final outcome. start posts
 * checkRunnable; each run requests a version check and download, then reschedules itself after the
 * interval. A success, failure or cancellation sets stopped, so the next run removes its callbacks
 * and the chain ends. A successful download opens the install dialog for the new APK.
 */
package unnamed;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.cw.update.entity.AppVersion;
import com.mw.cw.update.service.DownloadService;
import cn.raldelor.android.queue.log.LogHelper;

import java.io.File;

public class WatchDogUpdater {

    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms, which is three hours between checks.
     */
    private long interval = 3 * 60 * 60 * 1000L;
    private FragmentActivity activity;
    private String versionCode;
    private int downloadType;
    private boolean stopped = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * that thread must have a looper.
     */
    private Handler handler = new Handler();

    public WatchDogUpdater(FragmentActivity activity, String versionCode, int downloadType) {
        this.activity = activity;
        this.versionCode = versionCode;
        this.downloadType = downloadType;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void download(String versionCode, int downloadType) {
        // Progress callbacks leave stopped unchanged; every other outcome sets it.
        UpdateChecker.checkVersion(versionCode, QueueGlobal.getCurrentShop().getShopID(), downloadType, new DownloadService.DownloadListener() {
            @Override
            public void onDownloadSuccess(File apk, AppVersion result) {
                LogHelper.info("WatchDog apk download success!");
                stopped = true;
                if ("mw".equals("mw")) {
                    WatchDogHelper.showInstallDialog(activity, apk);
                }
            }

            @Override
            public void onDownloadFailed(String msg) {
                LoggerGlobal.getLogger().i("WatchDog下载失败：" + msg);
                stopped = true;
            }

            @Override
            public void onDownloadProgress(long progress) {

            }

            @Override
            public void onDownloadCancelled(AppVersion result) {
                stopped = true;
            }
        });
    }

    public Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // stopped is only read on the next tick, so after a final callback the
            // already-scheduled run still fires once and ends the chain.
            if (stopped) {
                handler.removeCallbacks(checkRunnable);
            } else {
                download(versionCode, downloadType);
                handler.postDelayed(checkRunnable, interval);
            }
        }
    };

    public void start() {
        // The first check runs right away, and each call starts its own chain of checks.
        handler.post(checkRunnable);
    }

}
