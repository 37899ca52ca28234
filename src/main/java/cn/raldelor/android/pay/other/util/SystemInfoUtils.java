/*
 * Static helpers that read device facts and return them mostly as formatted strings. Memory comes
 * from MemoryInfoCollector, and storage from StatFs on the data directory plus the
 * StorageInfoProvider list. CPU details come from /proc and sysfs files, alongside build and
 * package fields and an IPv4 address. Most numeric results pass through a DecimalFormat with
 * pattern "0.00", so they carry two decimals. Every memory helper builds a fresh collector, so
 * each call re-reads /proc/meminfo, and the percentage helpers gather fresh figures on every call.
 * Read failures are mostly logged and turn into an empty string, zero or a default text.
 */
package cn.raldelor.android.pay.other.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;

import cn.raldelor.android.log.Logger;

/**
 * 系统信息工具类
 */
public class SystemInfoUtils {
    /**
     * Logger tag used by the failure logs in this class.
     */
    public static final String TAG = "a";

    /**
     * 获取内存总大小（MB）
     */
    public static String formatTotalMemory(Context mContext) {
        DecimalFormat df = new DecimalFormat("0.00");
        // memTotal is in kB, so totalMemoryBytes multiplies by 1024 and this line divides by 1024
        // squared to reach MB; for example, 3900000 kB gives "3808.59".
        return df.format(totalMemoryBytes(mContext) / (1024.0f * 1024));
    }

    /**
     * 总内存
     */
    private static long totalMemoryBytes(Context context) {
        return getMemoryInfo(context).memTotal * 1024;
    }

    /**
     * 获取可用内存（MB）
     */
    public static String formatAvailableMemory(Context mContext) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Follows the same kB-to-bytes-to-MB path, using memAvailable.
        return df.format(availableMemoryBytes(mContext) / (1024.0f * 1024));
    }

    /**
     * 可用内存
     */
    private static long availableMemoryBytes(Context context) {
        return getMemoryInfo(context).memAvailable * 1024;
    }

    public static MemoryInfoBean getMemoryInfo(Context context) {
        MemoryInfoCollector collector = new MemoryInfoCollector(context);
        return collector.collect();
    }

    public static String getMemoryUsagePercent(Context context) {
        MemoryInfoBean info = getMemoryInfo(context);
        DecimalFormat df = new DecimalFormat("0.00");
        // Usage is 100 minus the available share; for example, 1000000 kB available of 4000000 kB
        // gives 100 - 25 = "75.00".
        float percent = (100 - info.memAvailable * 100.0f / info.memTotal);
        return df.format(percent);
    }

    /**
     * 获取存储总大小
     */
    public static String formatTotalStorage(Context context) {
        return formatGigabytes(totalStorageBytes(context));
    }

    private static long totalStorageBytes(Context context) {
        // Block size times block count gives the data partition size in bytes; for example, 4096 ×
        // 1000000 = 4096000000.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long totalBlockCount = statFs.getBlockCount();
        // 原生存储总大小
        long originSize = blockSize * totalBlockCount;

        // 外置存储总大小
        long sdSize = 0;
        ArrayList<StorageBean> list = StorageInfoProvider.getStorageList(context);
        // A null list adds nothing, so the total falls back to the data partition alone.
        if (list != null) {
            for (StorageBean storage : list) {
                sdSize += storage.getTotalSize();
            }
        }
        return originSize + sdSize;
    }


    /**
     * 获取可用存储大小
     */
    public static String formatAvailableStorage(Context context) {
        return formatGigabytes(availableStorageBytes(context));
    }

    private static long availableStorageBytes(Context context) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        // getAvailableBlocks counts the free blocks available to applications, so originSize is
        // the usable free space on the data partition.
        long availableBlockCount = statFs.getAvailableBlocks();
        // 原生存储可用大小
        long originSize = blockSize * availableBlockCount;

        // 外置存储可用大小
        long sdSize = 0;
        ArrayList<StorageBean> list = StorageInfoProvider.getStorageList(context);
        if (list != null) {
            for (StorageBean storage : list) {
                sdSize += storage.getFreeSize();
            }
        }

        return originSize + sdSize;
    }

    public static String getStorageUsagePercent(Context context) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Both helpers run again here, each querying StatFs and the storage list; for example, 1
        // GiB free of 4 GiB gives "75.00".
        float percent = (100 - availableStorageBytes(context) * 100.0f / totalStorageBytes(context) * 1.0f);
        return df.format(percent);
    }

    /**
     * 获取硬件信息
     */
    public static String getHardware() {
        BufferedReader in = null;
        String hardWareStr = "";
        try {
            // Scans for the first line containing "Hardware" and keeps its second colon-separated
            // piece untrimmed, so any leading space stays; if no line matches, the result is "".
            FileReader fstream = new FileReader("/proc/cpuinfo");
            in = new BufferedReader(fstream);
            String newLine = "";
            while ((newLine = in.readLine()) != null) {
                if (newLine.contains("Hardware")) {
                    String[] array = newLine.split(":");
                    hardWareStr = array[1];
                    break;
                }
            }
        } catch (IOException ex) {
            Logger.tag(TAG).logMessage("infocollect " + ex.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Logger.tag(TAG).logMessage("infocollect " + e.getMessage());
                }
            }
        }

        return hardWareStr;
    }

    /**
     * 获取CPU最大频率
     */
    public static String getCpuMaxFreq() {
        String result = "";
        BufferedReader br = null;
        try {
            // The file holds the top frequency of cpu0 alone as an integer, and it is divided by
            // 1024 × 1024, so "1804800" becomes 1.7212 and prints "1.72".
            FileReader fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            br = new BufferedReader(fr);


            String text = br.readLine();
            // The raw text is kept first, so an empty line returns "" and end of file returns
            // null.
            result = text;
            if (!TextUtils.isEmpty(text)) {
                DecimalFormat df = new DecimalFormat("0.00");
                float frequency = Long.parseLong(text) * 1.0f / (1024 * 1024);
                String gHz = df.format(frequency);
                result = gHz;
            }
        } catch (IOException ex) {
            Logger.tag(TAG).logMessage("infocollect " + ex.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    Logger.tag(TAG).logMessage("infocollect " + e.getMessage());
                }
            }
        }
        return result;
    }


    /**
     * 获取使用率
     */
    public static String getCpuUsage() {
        String result = "";
        BufferedReader br = null;
        try {
            // Reading stops at the first matching line, and an IOException leaves the result as
            // "".
            FileReader fr = new FileReader("/proc/stat");
            br = new BufferedReader(fr);
            String text = "";
            while ((text = br.readLine()) != null) {
                // In /proc/stat the aggregate "cpu" line comes first, so only that summary line is
                // parsed.
                if (text.contains("cpu")) {
                    // The counters are cumulative, so one reading yields the average load since
                    // they began counting, not the load over a recent interval.
                    result = parseCpuUsage(text);
                    break;
                }
            }
        } catch (IOException ex) {
            Logger.tag(TAG).logMessage("infocollect " + ex.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    Logger.tag(TAG).logMessage("infocollect " + e.getMessage());
                }
            }
        }
        return result;
    }

    private static String parseCpuUsage(String cpuInfo) {
        String result = "";
        // Splitting on single spaces yields the label and empty pieces from doubled spaces;
        // parseCpuTime returns -1 for those, so only the numeric fields are kept, in their order.
        String[] cpuInfoArr = cpuInfo.split(" ");
        ArrayList<Long> list = new ArrayList<>();
        long total = 0;
        for (int i = 0; i < cpuInfoArr.length; i++) {
            Long cpuTime = parseCpuTime(cpuInfoArr[i]);
            if (cpuTime >= 0) {
                list.add(cpuTime);
                total += cpuTime;
            }
        }
        // With fields 100 20 30 850, the total is 1000 and the idle value is 850, giving 100 - 85
        // = "15.00"; a zero total leaves "".
        if (total > 0) {
            DecimalFormat df = new DecimalFormat("0.00");
            // 第4个数值为空闲时间
            float percent = (100 - list.get(3) * 100.0f / total);
            result = df.format(percent);
        }
        return result;
    }

    private static Long parseCpuTime(String timeStr) {
        // Empty pieces and non-numeric text both map to -1, which the caller skips, and
        // non-numeric text such as the line label is also logged.
        if (TextUtils.isEmpty(timeStr))
            return -1l;
        long result = -1;
        try {
            result = Long.parseLong(timeStr);
        } catch (NumberFormatException e) {
            Logger.tag(TAG).logMessage("infocollect " + e.getMessage());
        }
        return result;
    }

    /**
     * 通过字节单位转换成G，保留两位小数
     */
    public static String formatGigabytes(long bytes) {
        DecimalFormat df = new DecimalFormat("0.00"); // 格式化小数，不足的补0
        // Divides by 1024 cubed; for example, 4096000000 bytes gives 3.8147 and prints "3.81".
        float gigabyte = (bytes / (1024.0f * 1024 * 1024));
        String GbStr = df.format(gigabyte); // 返回的是String类型的
        return GbStr;
    }


    /**
     * 获取设备序列号
     */
    public static String getSerial() {
        return Build.SERIAL;
    }

    /**
     * 设备型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本（用户可识别的）
     */
    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static int getVersionCode(Context mContext) {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.tag(TAG).logMessage("infocollect " + e.getMessage());
        }
        return versionCode;
    }

    public static String getVersionName(Context mContext) {
        // This default is returned as is when the package lookup fails.
        String versionName = "unknow";
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.tag(TAG).logMessage("infocollect " + e.getMessage());
        }
        return versionName;
    }

    /**
     * 获取ip地址
     */
    public static String getIpAddress() {

        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            if (en != null) {
                for (; en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    // Only interfaces that are up and support multicast are searched, and the
                    // first non-loopback IPv4 address not starting with "127.0" wins, in
                    // enumeration order.
                    if (intf.supportsMulticast() && intf.isUp()) {
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {// ipv4
                                String ipaddress = inetAddress.getHostAddress();
                                if (!ipaddress.startsWith("127.0")) {
                                    return inetAddress.getHostAddress();
                                }
                            }
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when nothing matches, when the interface list is null, or after a
        // SocketException.
        return "";
    }
}
