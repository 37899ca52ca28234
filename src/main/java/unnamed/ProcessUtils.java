/*
 * Finds the current process's name by matching this process's ID against ActivityManager's list of
 * running app processes. It returns null when the service or the list is unavailable, or when no
 * entry has a matching ID.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {
    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return null;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return null;
        int pid = android.os.Process.myPid();
        // getRunningAppProcesses may return null on some devices or states.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matching by pid picks this process out of the list, so a second process of the same
            // app gets its own name rather than the main one.
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }
}
