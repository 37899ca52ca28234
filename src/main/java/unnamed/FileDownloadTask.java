/*
 * Downloads one URL into saveDir as a resumable byte range, writing from startOffset through a
 * RandomAccessFile and reporting progress, success or failure to a
 * DownloadService.DownloadListener. UpdateChecker submits instances to its single-thread executor
 * and reads the static isDownloading flag before starting another download. The local file name is
 * the last path segment of the URL.
 */
package unnamed;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jiongbull.jlog.LoggerGlobal;
import com.mw.cw.update.entity.AppVersion;
import com.mw.cw.update.service.DownloadService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloadTask implements Runnable {

    public long startOffset;
    public long endOffset;
    public String url;
    public String saveDir;
    public AppVersion version;
    public DownloadService.DownloadListener listener;
    /**
     * Shared by all instances: it is set when run starts and cleared in both finally blocks.
     */
    public static boolean isDownloading;

    public FileDownloadTask(String saveDir, String url, long startOffset, long endOffset, @NonNull DownloadService.DownloadListener listener, @NonNull AppVersion version) {
        this.saveDir = saveDir;
        this.url = url;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.listener = listener;
        this.version = version;
    }
    @Override
    public void run() {
        /*--- 先判断url是否有效 ---*/
        if (TextUtils.isEmpty(url)) {
            return;
        }

        /*--- 定义变量 ---*/
        File file = null;
        RandomAccessFile randomAccessFile = null;
        InputStream is = null;
        HttpURLConnection conn = null;

        try {
            isDownloading = true;
            URL remoteUrl = new URL(url);
            conn = (HttpURLConnection) remoteUrl.openConnection();
            // When external storage is not mounted, the listener gets a failure and nothing is
            // written.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    // mkdir creates only the last directory level, so the parent must already
                    // exist.
                    dir.mkdir();
                }

                file = new File(saveDir, fileName);

                if (file.exists()) {
                    //文件存在
                    if (file.length() != startOffset) {
                        startOffset = 0;
                    }
                } else {
                    file.createNewFile();
                }
                randomAccessFile = new RandomAccessFile(file, "rw");
                randomAccessFile.seek(startOffset);
                // The header must be set before getInputStream sends the request. For example,
                // start 500 and end 1000 give "bytes=500-1000".
                conn.setRequestProperty("Range", "bytes=" + startOffset + "-" + endOffset);
                is = conn.getInputStream();
                try {
                    byte[] buffer = new byte[1024];
                    int len;
                    long offset = startOffset;
                    // offset is an absolute file position, so progress reports bytes on disk.
                    // Example: start 500 plus one 1024-byte read reports 1524.
                    while ((len = is.read(buffer)) > 0) {
                        offset = offset + len;
                        randomAccessFile.write(buffer, 0, len);
                        if (listener != null) {
                            listener.onDownloadProgress(offset);
                        }
                    }
                    is.close();
                    // Success is reported whenever the stream ends, without comparing the bytes
                    // written to the expected size.
                    listener.onDownloadSuccess(file, version);
                } catch (IOException e) {
                    LoggerGlobal.getLogger().e("本地文件读写异常", e);
                    // A local read or write error deletes the partial file, so the next attempt
                    // starts from 0.
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    if (listener != null) {
                        listener.onDownloadFailed("本地文件读写异常");
                    }
                } finally {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    isDownloading = false;
                }

            } else {
                listener.onDownloadFailed("外部存储不可用");
            }
        } catch (MalformedURLException e) {
            // Errors outside the inner copy loop also delete any partial file and send a category
            // message to the listener.
            LoggerGlobal.getLogger().e("网络通信异常", e);
            if (file != null && file.exists()) {
                file.delete();
            }
            listener.onDownloadFailed("网络通信异常");
        } catch (IOException e) {
            LoggerGlobal.getLogger().e("读文件异常", e);
            if (file != null && file.exists()) {
                file.delete();
            }
            listener.onDownloadFailed("读文件异常");
        } catch (Exception e) {
            LoggerGlobal.getLogger().e("其它异常", e);
            if (file != null && file.exists()) {
                file.delete();
            }
            listener.onDownloadFailed("其它异常");
        } finally {
            // Runs on every path, so the flag is always cleared and the connection released.
            isDownloading = false;
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }
}
