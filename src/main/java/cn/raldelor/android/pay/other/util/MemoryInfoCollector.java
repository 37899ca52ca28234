/*
 * Gathers system and process memory figures in kilobytes and packs them into a MemoryInfoBean,
 * reading /proc/meminfo and querying ActivityManager. The constructor resolves the current pid and
 * takes that process's Debug memory snapshot. Each collect() call re-reads the file, refreshes the
 * system figures into the instance fields and then builds the bean from those fields.
 */
package cn.raldelor.android.pay.other.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemoryInfoCollector {
    private String line;
    private int pid;
    private Debug.MemoryInfo[] processMemoryInfo;
    private ActivityManager.MemoryInfo memoryInfo;
    private ActivityManager activityManager;
    private BufferedReader reader;
    //总内存
    private Long memTotal;
    //使用内存
    private Long memUsed;
    //当前可用内存
    private Long memAvailable;
    //剩余内存
    private Long memFree;
    //缓存内存
    private Long cached;

    //低内存阈值
    private Long threshold;

    //当前进程私有脏页内存
    private Long memoryPid;

    public MemoryInfoCollector(Context context) {
        pid = android.os.Process.myPid();
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The snapshot is captured only here, so every later collect() reports the private dirty
        // size as it was at construction.
        processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{pid});
        memoryInfo = new ActivityManager.MemoryInfo();
    }

    private void loadMemoryInfo() {
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            line = reader.readLine();
            while (line != null) {
                if (line.startsWith("MemTotal:")) {
                    // A line like "MemTotal:   3900000 kB" splits on runs of spaces into label,
                    // number and unit, so index 1 is the value in kB.
                    memTotal = Long.valueOf(line.split("[ ]+", 3)[1]);
                } else if (line.startsWith("MemFree:")) {
                    memFree = Long.valueOf(line.split("[ ]+", 3)[1]);
                } else if (line.startsWith("Cached:")) {
                    cached = Long.valueOf(line.split("[ ]+", 3)[1]);
                }
                line = reader.readLine();
            }
            reader.close();
            activityManager.getMemoryInfo(memoryInfo);

            if (memoryInfo == null) {
                memUsed = 0l;
                memAvailable = 0l;
                threshold = 0l;
            } else {
                // availMem is in bytes, and dividing by 1024 puts it in kB to match MemTotal. For
                // example, a total of 3900000 kB with 1024000000 bytes available gives 1000000 kB
                // available and 2900000 kB used.
                memUsed = memTotal - memoryInfo.availMem / 1024l;
                memAvailable = memoryInfo.availMem / 1024l;
                threshold = memoryInfo.threshold / 1024l;
            }

            memoryPid = (long) processMemoryInfo[0].getTotalPrivateDirty();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("CpuInfoCollector", e.getMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Log.i("CpuInfoCollector", e.getMessage());
            }
        }
    }

    public MemoryInfoBean collect() {
        loadMemoryInfo();

        return new MemoryInfoBean(memUsed, memAvailable, memFree, cached, threshold, memoryPid, memTotal);
    }
}
