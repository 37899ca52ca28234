package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.raldelor.android.queue.log.LogHelper;

/**
 * Downloads a file to a path on the calling thread.
 */
public class FileDownloader {

    /**
     * The file is written under a temporary name and renamed when complete, so a broken download
     * leaves no partial file at savePath.
     */
    public static boolean downloadFile(String url, String savePath) {
        File target = new File(savePath);
        File temp = new File(savePath + ".tmp");
        HttpURLConnection connection = null;
        try {
            if (target.getParentFile() != null && !target.getParentFile().exists()) {
                target.getParentFile().mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogHelper.info("download failed, code=" + connection.getResponseCode() + ", url=" + url);
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            LogHelper.logException(e);
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
