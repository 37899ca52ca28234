package unnamed;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

/**
 * Asks before the program quits.
 */
public class ExitHelper {

    public static void confirmExit(Activity activity, FragmentManager fragmentManager, ExitCallback callback) {
        DialogHelper.showConfirmDialog(fragmentManager,
                activity.getString(com.dalroren.R.string.exit_confirm_title),
                activity.getString(com.dalroren.R.string.exit_confirm_message),
                activity.getString(com.mw.queue.R.string.exit_app),
                activity.getString(com.dalroren.R.string.exit_confirm_cancel),
                true, callback);
    }
}
