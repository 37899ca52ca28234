package unnamed;

import android.content.Context;

import com.mw.queue.util.TextUtil;
import com.mw.tools.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks and formats used by the member screens.
 */
public class CommonUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    public static boolean isMobileNumber(String input) {
        return TextUtil.isPhoneNumber(input);
    }

    /**
     * @param seconds a time in seconds since 1970, as the member server sends it
     */
    public static String formatDate(int seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000L));
    }
}
