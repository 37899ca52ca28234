/*
 * Keeps a companion watchdog package running on the device. checkWatchDog returns true only if
 * that package's service is already running; otherwise it starts the service if the package is
 * installed, offers to install the newest local APK, or starts a periodic downloader. reportStatus
 * sends the installed or not-installed type code, and isFirstLoginToday keeps a per-day marker in
 * preferences.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;

import com.mw.queue.R;
import com.mw.tools.ApkUtils;
import com.mw.tools.DeviceFilter;
import com.mw.tools.PrefUtils;
import cn.raldelor.android.queue.log.LogHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WatchDogHelper {

    public static String apkName = "dog";
    public static String packageName = "com.screen.assist";
    public static String action = packageName + ".action.watchdog";
    public static int TYPE_INSTALLED = 1;
    public static int TYPE_NOT_INSTALLED = 2;
    /**
     * The trailing separator lets a bare file name be appended directly, as checkWatchDog does.
     */
    public static String apkDir = Environment.getExternalStorageDirectory() + File.separator + "paidui" + File.separator + "apk"
            + File.separator + apkName + File.separator;

    public static boolean isRunning(Context context) {
        return AppStateUtils.isServiceRunningByPackage(context, packageName);
    }

    /**
     * Returns true only when the stored login_date already equals today's yyyy-MM-dd. Otherwise it
     * stores today and returns false, so the first call of a day gets false and later calls get
     * true.
     */
    public static boolean isFirstLoginToday() {
        String date = PrefUtils.getString3("login_date", "");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = simpleDateFormat.format(new Date());
        if (date.equals(currentDate)) {
            return true;
        } else {
            PrefUtils.putPref("login_date", currentDate);
            return false;
        }
    }

    public static boolean isInstalled(Context context) {
        return AppStateUtils.isPackageInstalled(context, packageName);
    }

    public static boolean checkWatchDog(FragmentActivity activity) {
        if (isRunning(activity)) {
            LogHelper.info("WatchDog is running!");
            return true;
        }
        LogHelper.info("WatchDog is not running!");
        if (isInstalled(activity)) {
            LogHelper.info("WatchDog has installed!");
            AppStateUtils.startServiceByAction(activity, action, packageName);
        } else {
            LogHelper.info("WatchDog does not installed!");
            // The returned name is relative to apkDir and is joined to it below; an empty result
            // falls through to downloading.
            String path = AppStateUtils.findLatestFileContaining(apkDir, apkName);
            if (!TextUtils.isEmpty(path)) {
                LogHelper.info("WatchDog apk file is already exist!");
                showInstallDialog(activity, new File(apkDir + path));
            } else {
                LogHelper.info("WatchDog apk file is not exist, try to download!");
                // The downloader checks version "1000" with type 0 and retries every three hours
                // until a download succeeds, fails or is cancelled.
                WatchDogUpdater updater = new WatchDogUpdater(activity, "1000", 0);
                updater.start();
            }
        }
        // Starting the service or offering an install still returns false; only an already-running
        // service returns true.
        return false;
    }

    public static void reportStatus(Context context) {
        DiagWatchDogTask diagWatchDogTask = new DiagWatchDogTask();
        diagWatchDogTask.report(isInstalled(context) ? TYPE_INSTALLED : TYPE_NOT_INSTALLED);
    }

    public static void showInstallDialog(final FragmentActivity activity, final File apk) {
        // Filtered devices get no dialog at all.
        if (DeviceFilter.isFiltered(activity))
            return;
        String title = activity.getString(R.string.tip);
        String message = activity.getString(com.dalroren.R.string.install_watchdog_tip);
        String install = activity.getString(com.dalroren.R.string.install);
        String cancel = activity.getString(com.mw.pay.R.string.cancel);
        // When the accessibility service is enabled, the cancel label passed to the dialog is
        // empty.
        if (AccessibilityHelper.isAccessibilityServiceEnabled()) {
            cancel = "";
        }
        NetworkChecker.showConfirmDialog(activity.getSupportFragmentManager(), title, message, install, cancel, false, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog confirmDialog) {
                LogHelper.info("手动点击安装WatchDog");
                confirmDialog.dismiss();
                ApkUtils.install(activity, apk);
            }

            @Override
            public void onCancel() {
                LogHelper.info("手动点击取消安装WatchDog");
            }
        }).setContentGravity(3).setTitleGravity(Gravity.CENTER);
    }

}
