/*
 * Static lookup tables keyed by status codes 1 to 7, giving a text color, a background color and a
 * display label. The static initializer fills them, and each getter returns a fallback for codes
 * outside that range.
 */
package unnamed;

import android.graphics.Color;
import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * 状态样式
 */
public class StatusStyles {

    /**
     * Filled by init(), which runs when the class loads (no caller of init() is left).
     */
    private static SparseIntArray fontColors;
    private static SparseIntArray bgColors;
    private static SparseArray<String> statusNames;

    static {
        init();
    }

    public static void init() {
        // The capacities of 6 are only initial sizes; the arrays grow when the seventh key is put.
        fontColors = new SparseIntArray(6);
        bgColors = new SparseIntArray(6);
        statusNames = new SparseArray<String>(6);

        fontColors.put(1, Color.parseColor("#48C2FA"));
        fontColors.put(2, Color.parseColor("#9BCD5F"));
        fontColors.put(3, Color.parseColor("#985AE3"));
        fontColors.put(4, Color.parseColor("#48C2FA"));
        fontColors.put(5, Color.parseColor("#444444"));
        fontColors.put(6, Color.parseColor("#7C8EB5"));
        fontColors.put(7, Color.parseColor("#868686"));


        bgColors.put(1, Color.parseColor("#D6EFFA"));
        // Color.parseColor reads eight-digit strings as alpha plus RGB, so these backgrounds carry
        // their own transparency while six-digit ones are opaque.
        bgColors.put(2, Color.parseColor("#339BCD5F"));
        bgColors.put(3, Color.parseColor("#29985AE3"));
        bgColors.put(4, Color.parseColor("#D6EFFA"));
        bgColors.put(5, Color.parseColor("#FF48C2FA"));
        bgColors.put(6, Color.parseColor("#FF48C2FA"));
        bgColors.put(7, Color.parseColor("#FF48C2FA"));


        statusNames.put(1,"已预约");
        statusNames.put(2,"待就餐");
        statusNames.put(3,"就餐中");
        statusNames.put(4,"未到店");
        statusNames.put(5,"已结算");
        statusNames.put(6,"已核销");
        statusNames.put(7,"已取消");



    }

    public static int getFontColor(int status) {
        // An unknown status gets the same font color as status 5.
        return fontColors.get(status, Color.parseColor("#444444"));
    }

    public static int getBgColor(int status) {
        // An unknown status gets the same background as statuses 5 to 7.
        return bgColors.get(status, Color.parseColor("#FF48C2FA"));
    }
    public static String getStatusName(int status) {
        // An unknown status, for example 0, gives the empty string.
        return statusNames.get(status, "");

    }
}
