/*
 * Uploads the regular files in a log directory to a server as multipart POSTs, with at most one
 * accepted call per interval. upload checks and stamps a shared timestamp under a lock, then
 * passes each top-level file to uploadFile. uploadFile builds device metadata parameters and
 * starts one thread per file, which calls postMultipart and parses the JSON reply with Gson. A
 * zero reply code deletes the local file and reports success. Any other code, or any exception,
 * reports failure through the callback, and an exception also clears the timestamp so the next
 * call is not throttled.
 */
package unnamed;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.jiongbull.jlog.LoggerGlobal;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Uploader {
    /**
     * Compared against differences of SystemClock.elapsedRealtime, so the interval keeps counting
     * through deep sleep and is not affected by wall-clock changes.
     */
    private static long uploadIntervalMs = 60 * 1000;
    /**
     * Zero means no throttle is active; upload writes it under the lock, while worker threads
     * clear it on exceptions without the lock, so volatile keeps both writes visible.
     */
    private static volatile long lastUploadTime = 0;
    private static volatile Object lock = new Object();

    private static final Gson gson = new GsonBuilder().create();

    /**
     * Reply shape: code 0 means accepted, and the JSON key errmsg fills errMsg, which stays ""
     * when the key is absent.
     */
    private static class UploadResult {
        public int code;
        @SerializedName("errmsg")
        public String errMsg = "";
    }

    /**
     * Builds the body by hand: one text part per parameter, an optional file part, then the
     * closing delimiter. It then reads the whole response and returns it decoded as GBK, and any
     * IOException propagates to the caller.
     */
    private static String postMultipart(String url, Map<String, String> paramStringMap, File file, String uploadFileName) throws IOException {
        String boundary = UUID.randomUUID().toString();
        URL postUrl = new URL(url);
        HttpURLConnection httpConn = (HttpURLConnection) postUrl.openConnection();
        httpConn.setReadTimeout(30000);
        httpConn.setConnectTimeout(30000);
        httpConn.setDoInput(true);
        httpConn.setDoOutput(true);
        httpConn.setUseCaches(false);
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("connection", "keep-alive");
        httpConn.setRequestProperty("Charsert", "UTF-8");
        httpConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

        String CRLF, CONTENT_TYPE_TEXT, CONTENT_TYPE_STREAM, CHARSET, BOUNDARY_PREFIX;
        CRLF = "\r\n";
        CONTENT_TYPE_TEXT = "text/plain";
        CHARSET = "UTF-8";
        CONTENT_TYPE_STREAM = "application/octet-stream";
        BOUNDARY_PREFIX = "--";
        String CONTENT_ENCODING_8BIT = "8bit";
        StringBuilder sb = new StringBuilder();
        // 写入param
        Set<Map.Entry<String, String>> entries = paramStringMap.entrySet();
        // Example: the entry SessionID=abc becomes "--<boundary>", a Content-Disposition line
        // naming SessionID, Content-Type and transfer-encoding lines, a blank line, then "abc" and
        // CRLF.
        for (Map.Entry<String, String> param : entries) {
            sb.append(BOUNDARY_PREFIX);
            sb.append(boundary);
            sb.append(CRLF);
            sb.append(
                    "Content-Disposition: form-data; name=\""
                            + param.getKey()
                            + "\""
                            + CRLF);
            sb.append(
                    "Content-Type: "
                            + CONTENT_TYPE_TEXT
                            + "; charset="
                            + CHARSET
                            + CRLF);
            sb.append("Content-Transfer-Encoding: " + CONTENT_ENCODING_8BIT + CRLF);
            sb.append(CRLF);
            sb.append(param.getValue());
            sb.append(CRLF);
        }

        DataOutputStream dos = new DataOutputStream(httpConn.getOutputStream());
        // All text parts are sent as one block before the file part, so the parameters precede the
        // file in the body.
        dos.write(sb.toString().getBytes());
        // upload file
        if (file != null) {
            String fileName = file.getName();
            String fileContentDisposition =
                    "Content-Disposition: form-data; name=\""
                            + uploadFileName
                            + "\"; filename=\""
                            + fileName
                            + "\""
                            + CRLF;
            dos.write(
                    ((BOUNDARY_PREFIX + boundary + CRLF)
                            + fileContentDisposition
                            + "Content-Type: "
                            + CONTENT_TYPE_STREAM
                            + "; charset="
                            + CHARSET
                            + CRLF
                            + CRLF)
                            .getBytes());
            // The file is copied in 1024-byte chunks, so it is never held whole in memory.
            InputStream is = new FileInputStream(file);
            byte[] bytes = new byte[1024];
            int len;
            while ((len = is.read(bytes)) != -1) {
                dos.write(bytes, 0, len);
            }
            is.close();
            dos.write(CRLF.getBytes());
        }
        // The trailing "--" after the boundary marks the end of the multipart body; without it the
        // server may treat the body as incomplete.
        dos.write((BOUNDARY_PREFIX + boundary + BOUNDARY_PREFIX + CRLF).getBytes());
        dos.flush();
        dos.close();

        // read result
        InputStream is = httpConn.getInputStream();
        byte[] bytes = new byte[1024];

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            int len;
            while ((len = is.read(bytes)) != -1) {
                bos.write(bytes, 0, len);
            }
        } catch (EOFException e) {
            e.printStackTrace();
        }
        is.close();
        httpConn.disconnect();
        return new String(bos.toByteArray(), "gbk");
    }

    /**
     * Returns before any network work when sessionId is null. Other null values still go into the
     * map, and StringBuilder writes them as the text "null".
     */
    private static void uploadFile(final File file, final String sessionId, final String model,
                                   final String appVer, final String deviceId, final UploadCallback callback) {
        final Map<String, String> params = new HashMap<String, String>();

        if (sessionId == null) {
            return;
        }
        params.put("SessionID", sessionId);
        params.put("Model", model);
        params.put("SDKVer", Build.VERSION.SDK_INT + "");
        params.put("APPVer", appVer);
        params.put("DeviceID", deviceId);

        // The callback runs on this new thread, not on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = postMultipart(LoggerGlobal.uploadUrl, params, file, "Bbox");
                    // An empty reply makes fromJson return null, so reading code throws and the
                    // catch below reports "network error".
                    UploadResult obj = gson.fromJson(result, UploadResult.class);
                    if (obj.code == 0) {
                        // The local file is removed only after the server returns code 0, so files
                        // that fail remain for a later upload.
                        file.delete();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure("upload fail,errno:" + obj.code + ",errMsg:" + obj.errMsg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 网络异常时重置上传时间，允许立即再次上传
                    lastUploadTime = 0;
                    if (callback != null) {
                        callback.onFailure("network error");
                    }
                }
            }
        }).start();
    }

    /**
     * True for an existing file, or for a directory holding a file at any depth; an empty or null
     * path, a missing path, or a tree of empty directories gives false.
     */
    private static boolean hasFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists()) {
                if (f.isFile()) {
                    return true;
                } else {
                    File files[] = f.listFiles();
                    for (File file : files) {
                        if (hasFile(file.getAbsolutePath())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A path containing ".zip" anywhere, even in a parent directory name, returns false, and that
     * false stops deletion of every enclosing directory.
     */
    private static boolean deleteRecursively(File file) {
        if (-1 < file.getAbsolutePath().indexOf(".zip")) {
            // 路径中含 .zip 的文件不删除
            return false;
        }
        if (file.isDirectory()) {
            // Children are removed first because File.delete does not remove a non-empty
            // directory.
            for (String child : file.list()) {
                if (!deleteRecursively(new File(file, child))) {
                    return false;
                }
            }
        }

        // 先改名再删除
        File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
        file.renameTo(to);
        to.delete();
        return file.delete();
    }

    /**
     * 上传接口
     *
     * @param logDirPath 日志文件夹路径
     * @param sessionId  当前会话ID
     * @param model      当前机型
     * @param appVer     当前app版本号
     * @param deviceId   当前机型序列号
     */
    public static void upload(String logDirPath, String sessionId, String model, String appVer,
                              final String deviceId, UploadCallback callback) {
        // The check reads lastUploadTime and sets it to now when the call is allowed. Once it
        // is non-zero, calls within 60 s of it are rejected with delta in whole seconds, e.g. 42 s
        // ago.
        synchronized (lock) {
            // Example: with a last stamp of 100000 and a current time of 165000, delta is 65000,
            // which is at least 60000, so the throttle is cleared and a new stamp is taken.
            if (lastUploadTime != 0) {
                long delta = SystemClock.elapsedRealtime() - lastUploadTime;
                if (delta < uploadIntervalMs) {
                    if (callback != null) {
                        callback.onFailure("lastUpload time:" + (delta / 1000) + " second ago,upload interval is 60 second");
                    }
                    return;
                } else {
                    //超过上传间隔了
                    lastUploadTime = 0;
                }
            }
            // The stamp is taken before the directory is checked, so a missing directory still
            // uses up the interval.
            lastUploadTime = SystemClock.elapsedRealtime();
        }

        File dir = new File(logDirPath);
        if (!dir.exists()) return;
        // Only direct children that are not directories are uploaded. Each one reports on its own,
        // so a single call can trigger several onSuccess or onFailure callbacks.
        for (File file : dir.listFiles()) {
            if (!file.isDirectory()) {
                uploadFile(file, sessionId, model, appVer, deviceId, callback);
            }
        }
    }
}
