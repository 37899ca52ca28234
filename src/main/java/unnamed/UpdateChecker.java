/*
 * Asks the update server whether a newer version exists for a type, shop and device, and if so
 * makes sure its APK is present in a type-specific directory on external storage. It first removes
 * other files from that directory. It then reports an already complete file, resumes a partial
 * one, or starts a fresh FileDownloadTask on the shared executor. Every reported outcome goes to
 * the DownloadService.DownloadListener.
 */
package unnamed;

import android.os.Environment;
import android.support.annotation.NonNull;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.cw.update.UpdateConfig;
import com.mw.cw.update.entity.AppVersion;
import com.mw.cw.update.request.CheckVersionResponse;
import com.mw.cw.update.service.DownloadService;
import com.mw.tools.PrefUtils;
import cn.raldelor.android.table.okhttp.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App版本更新检测
 * 
 */
public class UpdateChecker {
    public static final String TAG = "zi";
    

    /**
     * 单后台线程池，下载任务依次执行
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 检测版本是否需要更新
     * 
     * @param type 版本的类型
     * @param versionCode 当前版本号
     */

    public static void checkVersion(final String type, final String shopId, final int versionCode, @NonNull final DownloadService.DownloadListener listener) {
        // Sends the DeviceID from preferences (empty when unset), Type, shopId and the current
        // version code.
        HttpRequest.newRequestBuilder().url(UpdateConfig.CHECK_VERSION_URL).addParam("DeviceID", PrefUtils.getString3("DeviceID", "")).addParam("Type", type)
                .addParam("shopId", shopId).addNumberParam("VerCode", Integer.valueOf(versionCode)).callback(new TypedHttpCallback<CheckVersionResponse>() {
            @Override
            public void onSuccess(CheckVersionResponse response) {
                // A nonzero errno ends the check without calling the listener.
                if (response.errno == 0) { //有数据服务器返回
                    AppVersion app = response.APP;
                    // Example: server version 12 with current version 12 is reported as cancelled,
                    // and nothing is downloaded.
                    if (app.VerCode <= versionCode) { //如果服务器的版本号 <= 当前版本号，不需要更新
                        listener.onDownloadCancelled(app);
                        return;
                    }
                    // When storage is not mounted, nothing is reported to the listener.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String fileName = app.Url.substring(app.Url.lastIndexOf("/") + 1);

                        /*--- 下载目录（如果下载目录不存在，进行创建目录操作） ---*/
                        String downloadDir = getDownloadDir(Integer.valueOf(type));
                        // type must parse as an int; types other than 25, 1000 and 1001 give an
                        // empty directory string.
                        File dir = new File(downloadDir);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        File fullApkPath = new File(downloadDir, fileName);

                        // Deletes every plain file except the target APK but keeps subdirectories,
                        // so the "dog" folder used by type 1000 survives when the type 25
                        // directory is cleaned.
                        File[] files = dir.listFiles();
                        int index = 0;
                        if (files != null) {
                            for (index = 0; index < files.length; index++) {
                                if (!files[index].isDirectory()) {
                                    if (!files[index].getName().equals(fullApkPath.getName())) {
                                        files[index].delete();
                                    }
                                }

                            }

                        }
                        if (fullApkPath.exists()) {
                            LoggerGlobal.getLogger().i("TAG", "apk文件已存在,apk大小=" + fullApkPath.length());
                            // A length equal to the server size means the file is complete.
                            // Example: Size 2048 with a 2048-byte file reports success at once.
                            if (fullApkPath.length() == app.Size) {
                                /*--- 本地文件存在 ---*/
                                listener.onDownloadSuccess(fullApkPath, app);
                            } else {
                                // While another task is downloading, this call starts nothing and
                                // reports nothing; otherwise it resumes from the current file
                                // length.
                                if (!FileDownloadTask.isDownloading) {
                                    LoggerGlobal.getLogger().i("", "文件存在,从上次断点处开始下载");
                                    executor.submit(new FileDownloadTask(downloadDir, app.Url, fullApkPath.length(), app.Size, listener, app));
                                }
                            }
                        } else {
                            if (!FileDownloadTask.isDownloading) {
                                LoggerGlobal.getLogger().i("", "文件不存在,开始下载");
                                executor.submit(new FileDownloadTask(downloadDir, app.Url, 0, app.Size, listener, app));
                            }
                        }
                    }

                }
            }

            @Override
            public void onError(int code, String msg) {
                // Request errors are forwarded to the listener as download failures with the
                // server message.
                listener.onDownloadFailed(msg);
            }

        }).execute();


    }

    /**
     * 获取下载目录
     * @return
     */
    public static String getDownloadDir(int type) {
        String downloadDir = "";
        // Types 25 and 1001 share one directory, and type 1000 uses its "dog" subdirectory.
        if(type == 25 || type == 1001) {
            downloadDir =  Environment.getExternalStorageDirectory() + File.separator + "paidui" + File.separator + "apk";
        } else if(type == 1000) {
            downloadDir = Environment.getExternalStorageDirectory() + File.separator + "paidui" + File.separator + "apk" + File.separator + "dog";
        } else {
            downloadDir ="";
        }
        return downloadDir;
    }

}
