package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

import com.mw.queue.entity.ShopInfo;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.login.entity.LoginSession;

/**
 * The login's device-licence prompt and the feedback page's address.
 */
public class AppHelper {

    private static final String FEEDBACK_URL = FeedbackFetcher.API_ROOT + "b/h5/feedback";

    /**
     * Shown when the licence server refuses this device: the login stops here; the user may go
     * back to the login screen or leave the program.
     */
    public static void showBuyDeviceDialog(final Activity activity, ShopInfo shopInfo) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String shopName = shopInfo == null ? "" : shopInfo.getShopName();
        new AlertDialog.Builder(activity)
                .setTitle(com.dalroren.R.string.buy_device_title)
                .setMessage(activity.getString(com.dalroren.R.string.buy_device_message, Build.SERIAL, shopName))
                .setPositiveButton(com.dalroren.R.string.buy_device_ok, null)
                .setNegativeButton(com.mw.queue.R.string.exit_app, (dialog, which) -> AppInfo.exitApp(activity))
                .setCancelable(false)
                .show();
    }

    public static String getFeedbackUrl(Context context) {
        return FEEDBACK_URL + "?token=" + LoginSession.getSessionId()
                + "&shopId=" + QueueGlobal.getCurrentShop().getShopID()
                + "&appver=" + AppInfo.VERSION_CODE;
    }
}
