package cn.raldelor.android.queue.log;

/**
 * 排队业务日志，按重要程度写入 LogHelper 的各级日志
 */
public class QueueLog {
    private static final String TAG = "Queue";

    public static void log(String msg) {
        LogHelper.info(TAG, msg);
    }

    public static void info(String msg) {
        LogHelper.info(TAG, msg);
    }

    public static void notice(String msg) {
        LogHelper.info(TAG, msg);
    }

    public static void record(String msg) {
        LogHelper.verbose(TAG, msg);
    }

    public static void debug(String msg) {
        LogHelper.debug(TAG, msg);
    }

    public static void important(String msg) {
        LogHelper.warn(TAG, msg);
    }

    public static void error(String msg) {
        LogHelper.error(TAG, msg);
    }
}
