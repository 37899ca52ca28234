/*
 * Downloads a URL into a directory on a background thread, then renames the result on the main
 * thread. download streams the body into "<name>.tmp" and returns 1 on success, 0 for a malformed
 * URL, an unusable directory or a write-side I/O error, and -1 for any other exception. The fields
 * url, savePath and tempFile carry state from download to handleResult. handleResult renames the
 * temp file and notifies the listener. On a -1 result it starts a fresh task with one fewer retry,
 * but only while the network is connected.
 */
package unnamed;

import android.os.AsyncTask;

import com.jiongbull.jlog.LoggerGlobal;

import com.mw.tools.AppContext;
import com.mw.tools.NetworkUtils;
import com.mw.tools.PrintFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Integer> {

    /**
     * Called on the main thread only after a successful download whose temp file still exists,
     * once the rename has been attempted.
     */
    public interface OnFinishListener {

        void onFinish();
    }

    private OnFinishListener listener;

    /**
     * Set by download on the worker thread and read back by handleResult in onPostExecute;
     * tempFile stays null if the connection fails before the file is created.
     */
    public String url;
    public String savePath;
    File tempFile;

    /**
     * Retries left. For example, 2 allows at most two follow-up tasks, each created with the count
     * already decremented.
     */
    int retryCount;

    public DownloadTask(int retryCount) {
        this.retryCount = retryCount;
    }

    public DownloadTask(int retryCount, OnFinishListener listener) {
        this.retryCount = retryCount;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String[] strings) {
        return download(strings);
    }

    @Override
    protected void onPostExecute(Integer i) {
        handleResult(i);
    }

    /**
     * Expects params[0] to be the source URL and params[1] to be the target directory.
     */
    protected Integer download(String... params) {
        int result = -1;
        url = params[0];
        savePath = params[1];
        tempFile = null;

        try {
            URL url = new URL(params[0]);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(60000);
            // An IOException from connect or getInputStream is not caught by the inner block, so
            // it reaches the generic catch and yields -1, the only result that handleResult
            // retries.
            urlConnection.connect();

            //download the file
            InputStream is = urlConnection.getInputStream();
            try {
                File path = new File(params[1]);
                // A missing directory that cannot be created returns 0, so no retry follows.
                if (!path.exists() && !path.mkdirs()) {
                    LoggerGlobal.getLogger().i("创建目录失败,SD卡不可用");

                    return 0;
                }
                String targetName = PrintFormat.toFileName(params[0]);
                // The name comes from PrintFormat.toFileName(url); if it gives "a", the data goes
                // to "a.tmp" and is later renamed to "a" in the same directory.
                tempFile = new File(params[1], targetName + ".tmp");

                // Removes a leftover temp file from an earlier attempt so the copy starts from an
                // empty file.
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                tempFile.createNewFile();

                FileOutputStream fos = new FileOutputStream(tempFile);
                byte[] buffer = new byte[1024];
                int len1 = 0;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((len1 = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len1);
                }
                is.close();
                fos.close();
            } catch (IOException e) {
                LoggerGlobal.getLogger().e(e);
                return 0;
            }
            // Reached only after the whole body has been copied and both streams closed.
            result = 1;
        } catch (MalformedURLException e) {
            LoggerGlobal.getLogger().e(e);
            return 0;
        } catch (Exception e) {
            LoggerGlobal.getLogger().e(e);
            return -1;
        }

        return result;
    }

    protected void handleResult(Integer i) {
        if (i > 0) {
            String targetName = PrintFormat.toFileName(url);
            LoggerGlobal.getLogger().i(String.format("%s下载成功", targetName));
            if (tempFile != null && tempFile.exists()) {
                //将下载的临时文件重命名
                tempFile.renameTo(new File(savePath, targetName));

                if (listener != null) {
                    listener.onFinish();
                }
            }
        } else {
            LoggerGlobal.getLogger().i(String.format("下载文件失败：%s", url));
            // Retries only on -1. For example, retryCount 1 becomes 0 and the new task starts with
            // 0, so it will not retry again.
            if (i< 0 && NetworkUtils.isNetworkConnected(AppContext.getAppContext()) && retryCount > 0) {
                retryCount--;
                // The listener is handed on, so a retry that succeeds still triggers the original
                // onFinish.
                new DownloadTask(retryCount, listener).execute(url, savePath);
            }

        }
    }
}
