/*
 * Static helpers that read Android system state and start other components. ActivityManager's task
 * and service lists answer whether a given activity is on top or a service is running.
 * PackageManager's installed-package list answers whether a package exists, and Intents start
 * activities or services by explicit component or by action within a package. The process name is
 * read from the calling process's /proc cmdline file, and a directory helper returns the newest
 * file whose name contains a keyword. The methods share no state and need no particular call
 * order.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mw.tools.ApkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class AppStateUtils {
    /**
     * 判断当前的业务是否在前台
     *
     * @param context
     * @param activityName
     * @return
     */
    public static boolean isTopActivity(Context context, String activityName) {
        String runningActivity;
        List<ActivityManager.RunningTaskInfo> ls;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is requested, because only its topActivity is compared.
        ls = am.getRunningTasks(1);
        if (ls != null && !ls.isEmpty()) {
            runningActivity = ls.get(0).topActivity.getClassName();
        } else {
            // When no task is reported, the empty string keeps equals from throwing and matches
            // only an empty activityName.
            runningActivity = "";
        }

        if (runningActivity.equals(activityName)) {
            return true;
        } else {
            return false;
        }

    }

    public static String getCurrentProcessName() {
        try {
            // /proc/<pid>/cmdline holds the process name, e.g. "com.example:remote" for a
            // secondary process; trim strips the trailing NUL bytes, since String.trim removes
            // every character up to a space.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            // Any read failure returns null, so callers must handle a null name.
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    public static boolean isServiceRunning(Context context, String ServiceName) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE requests every running service; a match needs the exact fully
        // qualified class name.
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(ServiceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断某包名的服务是否在运行
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isServiceRunningByPackage(Context context, String packageName) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 services are examined, so a matching service past that limit is not seen. A
        // service of any class in the package counts as a match.
        List<ActivityManager.RunningServiceInfo> runningAppProcessInfo = myManager.getRunningServices(100);

        if (runningAppProcessInfo.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo pro : runningAppProcessInfo) {
            if (pro.service.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }


    public static boolean isTopActivityOf(Context context, String packageName, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Both the package and the class of the top activity must match; TextUtils.equals treats
        // two nulls as equal.
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
        if (info != null) {
            if (TextUtils.equals(info.topActivity.getPackageName(), packageName) && TextUtils.equals(info.topActivity.getClassName(), className)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        PackageManager packageManager = context.getPackageManager();
        // Flag 0 returns basic PackageInfo, which is enough for package names. A null list leaves
        // pName empty, so the result is false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packageName = pinfo.get(i).packageName;
                pName.add(packageName);
            }
        }
        return pName.contains(pkg);
    }

    public static void startActivityByComponent(Context context, String packageName, String className) {
        Intent intent = new Intent();
        // The explicit component means only that class in that package receives the Intent.
        ComponentName cn = new ComponentName(packageName, className);
        intent.setComponent(cn);
        context.startActivity(intent);
    }

    public static void startServiceByAction(Context context, String action, String packageName) {
        Intent intent = new Intent();
        intent.setAction(action);
        // setPackage limits resolution of the action to services in the one package.
        intent.setPackage(packageName);
        context.startService(intent);
    }

    public static String findLatestFileContaining(String path, String keyword) {
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        File[] files = file.listFiles();
        // Sorts newest first. For example, file1 modified at 200 and file2 at 100 give a result of
        // -100, which returns -1, so file1 comes first.
        Arrays.sort(files, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByTime((File) o1, (File) o2);
            }

            public int compareByTime(File file1, File file2) {
                // The long difference is reduced to its sign rather than cast to int, so large
                // time gaps cannot overflow.
                long result = file2.lastModified() - file1.lastModified();
                if (result > 0) {
                    return 1;
                } else if (result == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }

            @Override
            public boolean equals(Object o) {
                return true;
            }
        });
        // The first hit in newest-first order is the most recently modified match. Because file
        // names are lowercased before the check, a keyword containing uppercase letters never
        // matches. Only the bare name is returned, not the full path.
        for (File f : files) {
            if (f.getName().toLowerCase().contains(keyword)) {
                return f.getName();
            }
        }
        return "";
    }

    /**
     * 安装应用
     *
     * @param fullApkPath
     */
    public static void installApk(Context context, File fullApkPath) {
        // Installation is delegated to ApkUtils.install with the given APK file.
        ApkUtils.install(context, fullApkPath);
    }
}
