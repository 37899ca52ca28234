package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import cn.raldelor.android.queue.log.LogHelper;

import com.mw.queue.util.TimeUtil;

/**
 * Compares the tablet's clock with the server's at login.
 */
public class TimeSyncHelper {

    private static final int MAX_DELTA_MILLIS = 2 * 60 * 1000;

    /**
     * Within two minutes of the server time the offset is kept and the login goes on (true);
     * otherwise the user is asked to set the clock and the login stops (false).
     */
    public static boolean syncServerTime(final Activity activity, String serverTime) {
        if (TextUtils.isEmpty(serverTime)) {
            LogHelper.info("login reply without server time");
            return false;
        }
        int delta = TimeUtil.updateTimeOffset(serverTime);
        if (delta <= MAX_DELTA_MILLIS && delta >= -MAX_DELTA_MILLIS) {
            AppPrefs.setDeltaTime(delta);
            return true;
        }
        LogHelper.info(String.format("clock differs from the server (%s) by %d ms", serverTime, delta));
        new AlertDialog.Builder(activity)
                .setTitle(com.mw.queue.R.string.datetime_error)
                .setMessage(String.format(activity.getString(com.mw.queue.R.string.set_time), serverTime))
                .setPositiveButton(com.mw.queue.R.string.reset, (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS)))
                .setNegativeButton(com.mw.queue.R.string.try_later, null)
                .setCancelable(false)
                .show();
        return false;
    }
}
