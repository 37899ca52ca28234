package unnamed;

import android.app.Application;

/**
 * 应用程序信息实体持有类，使用前需要调用init()方法初始化
 */
public class AppInfoHolder {

    private static NoopReporter appInfo;

    /**
     * 初始化基础配置信息实体实现类
     */
    public static void init(Application application) {
        if (PrintServices.isAvailable(application)) {
            appInfo = NoopReporter.INSTANCE;
        }
        appInfo = PrintServices.getInstance(application);
    }

    public static NoopReporter get() {
        return appInfo;
    }

}
