/*
 * Gives a clock that follows server time, or device time while the two are within a minute of each
 * other.
 */
package unnamed;

import android.os.SystemClock;

import java.util.Date;

public class ServerTime {

    private static long syncedTime;
    private static long bootElapsed;
    private static boolean initialized;

    // 是否需要使用系统时间矫正
    private static boolean useSystemClock = true;

    /**
     * 单次同步
     */
    public static void syncTime(long time) {
        // Runs on the first call, and again only while drift was a minute or more; once the device
        // clock is judged close, later syncs are ignored.
        if (!initialized || !useSystemClock) {
            syncedTime = time;
            initialized = true;
            bootElapsed = SystemClock.elapsedRealtime();
            //系统时间与服务器时间差小于一分钟，使用系统时间
            useSystemClock = Math.abs(System.currentTimeMillis() - syncedTime) < 1 * 60 * 1000;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Date getServerDate() {
        Date result = new Date();
        if (!useSystemClock) {
            long diff = SystemClock.elapsedRealtime() - bootElapsed;
            // Synced at 1,000,000 ms with 5,000 ms elapsed since, it gives 1,005,000 ms, and user
            // clock changes do not affect this.
            result.setTime(syncedTime + diff);
        }
        return result;
    }
}
