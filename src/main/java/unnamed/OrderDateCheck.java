/*
 * Compares an order's date and time with the current moment, and prints whole numbers without a
 * trailing .0.
 */
package unnamed;

import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.common.entity.DateEntity;
import com.veldatra.common.entity.TicketCode;

public class OrderDateCheck {
    public static boolean isBeforeCutoff(OrderBooksEntity ob) {
        DateEntity today = DateUtils.getToday();
        TicketCode time = DateUtils.getCurrentTime();
        long currentDateTime = 0L;
        long orderDateTime = 0L;

        try {
            // Each side becomes one long by concatenating date digits and time digits; for
            // example, an order time of 18:30 adds 1830 after the date digits. The comparison is
            // meaningful only if both sides use the same digit layout.
            currentDateTime = Long.valueOf(today.getSpliceStr() + time.getLabel());
            orderDateTime = Long.valueOf(ob.getOrderDate()
                    + ob.getOrderTime().replace(":", ""));
        } catch (Exception e) {

        }

        // A failed parse leaves its value at 0. An unreadable order therefore counts as before the
        // cutoff, and an unreadable current time makes any positive order value count as after.
        return orderDateTime <= currentDateTime ? true : false;
    }

    //格式化20.0 to 20
    public static String formatNumber(double d) {
        // The cast truncates, so 20.0 equals its int and prints as 20, while 20.5 does not and
        // prints as 20.5.
        int i = (int) d;
        if (i == d) {
            return String.valueOf(i);
        } else {
            return String.valueOf(d);
        }
    }
    //格式化20.0 to 20
    public static String formatNumber(float f) {
        // The float variant works the same way: 3.0f gives 3 and 3.5f gives 3.5.
        int i = (int) f;
        if (i == f) {
            return String.valueOf(i);
        }else {
            return String.valueOf(f);
        }
    }
}
