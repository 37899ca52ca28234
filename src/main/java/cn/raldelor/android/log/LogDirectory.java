/*
 * Singleton that works out where log files live. getLogPath picks external storage when it is
 * mounted, otherwise internal app storage, and records a BUSINESS subfolder that getActivePath
 * returns unless a custom path was set. getTempPath derives a sibling temp folder from the active
 * path.
 */
package cn.raldelor.android.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

public class LogDirectory {
    private static LogDirectory instance = new LogDirectory();
    /**
     * Both paths are static; businessPath stays null until getLogPath has run.
     */
    private static String businessPath, customPath;

    private LogDirectory() {
    }

    public static LogDirectory getInstance() {
        return instance;
    }

    public void setCustomPath(String customPath) {
        LogDirectory.customPath = customPath;
    }

    /**
     * 设置log目录
     */
    public String getLogPath(Context context) {
        String path;
        if (isExternalStorageMounted()) {
            path = Environment.getExternalStorageDirectory().getPath()
                    + "/Android/Data/"
                    + context.getPackageName() + "/mw_log";
        } else {
            path = context.getFilesDir() + "/mw_log";
        }
        businessPath = path + "/BUSINESS";
        return path;
    }

    /**
     * 外部存储是否正常挂载
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取目标日志路径
     */
    public String getActivePath() {
        if (!TextUtils.isEmpty(customPath)) {
            return customPath;
        }
        return businessPath;
    }

    /**
     * 获取日志的临时存储路径
     */
    public String getTempPath() {
        // Replaces the last path segment with temp, e.g. /x/mw_log/BUSINESS becomes
        // /x/mw_log/temp, so the active path must contain a slash.
        int position = getActivePath().lastIndexOf("/");
        return getActivePath().substring(0, position) + "/temp";
    }
}
