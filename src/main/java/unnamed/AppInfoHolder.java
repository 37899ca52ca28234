/*
 * Holds one process-wide LeakCanary RefWatcher, created by init(Application); get() returns null
 * until init has run.
 */
package unnamed;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

/**
 * 应用程序信息实体持有类，使用前需要调用init()方法初始化
 */
public class AppInfoHolder {

    private static RefWatcher appInfo;

    /**
     * 初始化基础配置信息实体实现类
     */
    public static void init(Application application) {
        if (LeakCanary.isInAnalyzerProcess(application)) {
            appInfo = RefWatcher.DISABLED;
        }
        appInfo = LeakCanary.install(application);
    }

    public static RefWatcher get() {
        return appInfo;
    }

}
