package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    /**
     * "yyyy-MM-dd HH:mm:ss": the date is the first 10 characters, the time starts at index 11.
     */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
