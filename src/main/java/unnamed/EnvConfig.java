/*
 * Holds the app's current environment constant as static state that EnvFlags reads, with PRODUCT
 * as the default.
 */
package unnamed;

import com.raldelor.android.drivenbus.DrivenBusManager;
import com.raldelor.android.drivenbus.exception.DriverBusException;
import com.mw.tools.AppContext;
import cn.raldelor.android.log.Logger;

/**
 * 环境变量配置类
 */
public class EnvConfig {
    private static int env = EnvType.PRODUCT;

    public static int getEnv() {
        return env;
    }

    public static void setEnv(int env, boolean action) {
        EnvConfig.env = env;
        // When action is true, the change is sent over DrivenBusManager on path "pay/changeEnv"; a
        // bus failure is only logged, and the new value stays set.
        if (action) {
            notifyEnvChange();
        }
    }

    public static void notifyEnvChange() {
        try {
            DrivenBusManager.getInstance().call(AppContext.getContext(), "pay/changeEnv", null);
        } catch (DriverBusException e) {
            Logger.logThrowable(e, "");
        }
    }
}
