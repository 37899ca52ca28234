/*
 * Compares an order with now and formats whole numbers like OrderDateCheck, but reads today and
 * the current time through a DateUtils instance.
 */
package unnamed;

import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.common.entity.DateEntity;
import com.veldatra.common.entity.TicketCode;

public class OrderUtil {
    /**
     * 判断预订时间是否不晚于当前时间
     * @return true:小于 false:大于当前时间
     */
    public static boolean isBeforeCutoff(OrderBooksEntity ob) {
        DateEntity today = DateUtils.getInstance().getToday();
        TicketCode time = DateUtils.getInstance().getCurrentTime();
        long currentDateTime = 0L;
        long orderDateTime = 0L;

        try {
            // The date digits followed by HHmm form one comparable number, with 18:30 appended as
            // 1830.
            currentDateTime = Long.valueOf(today.getSpliceStr() + time.getLabel());
            orderDateTime = Long.valueOf(ob.getOrderDate()
                    + ob.getOrderTime().replace(":", ""));
        } catch (Exception e) {

        }

        // A failed parse leaves 0, so an unreadable order time is treated as not later than now.
        return orderDateTime <= currentDateTime ? true : false;
    }

    /**
     * 格式化20.0 to 20
     */
    public static String formatNumber(double d) {
        int i = (int) d;
        if (i == d) {
            return String.valueOf(i);
        } else {
            return String.valueOf(d);
        }
    }

    /**
     * 格式化20.0 to 20
     */
    public static String formatNumber(float f) {
        // The float overload works the same way: 3.0f gives 3 and 3.5f gives 3.5.
        int i = (int) f;
        if (i == f) {
            return String.valueOf(i);
        } else {
            return String.valueOf(f);
        }
    }
}
