/*
 * Starts and stops UpdateOrderService, using a static flag so that repeated start or stop requests
 * made through this class are sent only once.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.veldatra.book.services.UpdateOrderService;

/**
 * 服务管理
 */
public class UpdateServiceManager {
    /**
     * Reflects only calls made through this class, not whether the service is actually running.
     */
    private static boolean serviceStarted = false;

    public static void startUpdateService(Context context) {
        if (!serviceStarted) {
            Intent intent = new Intent(context, UpdateOrderService.class);
            context.startService(intent);
            serviceStarted = true;
        }
    }

    public static void stopUpdateService(Context context) {
        if (serviceStarted) {
            Intent intent = new Intent(context, UpdateOrderService.class);
            context.stopService(intent);
            serviceStarted = false;
        }
    }
}
