/*
 * Keeps one process-wide object that tracks live BaseActivity instances in a list used as a stack,
 * whose last element is the top activity. Activities push themselves with addActivity and leave
 * with removeActivity, while finishAllActivities and exitApp tear the whole stack down. It also
 * caches the installed package's version name and code from PackageManager, stores an environment
 * type value, and passes text messages on to registered OnTextListener callbacks.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mw.tools.AppContext;
import com.raldelor.android.mweebase.base.BaseActivity;
import cn.raldelor.android.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用在本机上顶层Activity维护
 */
public class AppManager {
    /**
     * Ordered from oldest to newest, so the last element is what getTopActivity returns.
     */
    private List<BaseActivity> activities = new ArrayList<>();

    private int envType;

    public void setEnvType(int envType) {
        this.envType = envType;
    }

    public int getEnvType() {
        return envType;
    }

    private AppManager() {

    }

    /**
     * Created eagerly at class load, and the private constructor keeps it the only instance.
     */
    protected static final AppManager instance = new AppManager();

    public static AppManager getInstance() {
        return instance;
    }

    /**
     * 添加Activity入栈
     */
    public void addActivity(BaseActivity activity) {
        // Re-adding an activity moves it to the top instead of adding a duplicate, so [A, B] plus
        // A becomes [B, A].
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
        activities.add(activity);
    }

    /**
     * 移除出栈
     */
    public void removeActivity(BaseActivity activity) {
        activities.remove(activity);
    }


    /**
     * 获取栈顶Activity
     */
    public BaseActivity getTopActivity() {
        if (activities.size() > 0) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    /**
     * 清空Activity
     */
    public void finishAllActivities() {
        final int size = activities.size();
        // Finishes each non-null entry in list order, then drops every reference at once with
        // clear().
        for (int i = 0; i < size; i++) {
            if (null != activities.get(i)) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }

    private String versionName;

    public String getVersionName() {
        // Cached after the first successful lookup; a failed lookup leaves it null, so the next
        // call tries again.
        if (TextUtils.isEmpty(versionName)) {
            try {
                PackageInfo packInfo = AppContext.getContext()
                        .getPackageManager()
                        .getPackageInfo(AppContext.getContext().getPackageName(), 0);
                versionName = packInfo.versionName;
                // Keeps only the text before the first underscore, so "2.4.1_beta" is returned as
                // "2.4.1".
                if (versionName.contains("_")) {
                    int index = versionName.indexOf("_");
                    versionName = versionName.substring(0, index);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.logThrowable(e, "");
            }
        }
        return versionName;
    }

    private int versionCode = 0;

    public int getVersionCode() {
        // Zero means "not loaded yet", so the lookup repeats on each call until a nonzero code is
        // read.
        if (versionCode == 0) {
            try {
                PackageInfo pi = AppContext.getContext()
                        .getPackageManager()
                        .getPackageInfo(AppContext.getContext().getPackageName(), 0);
                versionCode = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.logThrowable(e, "");
            }
        }
        return versionCode;
    }

    public interface OnListListener<T> {
        void onList(List<T> data);
    }

    private List<OnListListener> listListeners = new ArrayList<>();

    public interface OnTextListener {
        void onText(String text);
    }

    private List<OnTextListener> stringListeners = new ArrayList<>();

    public void addStringListener(OnTextListener listener) {
        stringListeners.add(listener);
    }

    /**
     * Null or empty text calls no one; listeners run on the caller's thread in registration order,
     * and one added twice is called twice.
     */
    public void notifyStringListeners(String str) {
        if (!TextUtils.isEmpty(str)) {
            for (OnTextListener listener : stringListeners) {
                if (null != listener) {
                    listener.onText(str);
                }
            }
        }
    }

    public void removeStringListener(OnTextListener listener) {
        if (stringListeners.contains(listener)) {
            stringListeners.remove(listener);
        }
    }

    /**
     * 应用退出
     */
    public void exitApp(Context context) {
        try {
            // Activities are finished before the package's background processes are killed and the
            // VM exits with status 0; an exception at any step skips the rest.
            finishAllActivities();
            ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.killBackgroundProcesses(context.getPackageName());
            System.exit(0);
        } catch (Exception e) {

        }
    }
}
