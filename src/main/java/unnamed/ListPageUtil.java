/*
 * Provides zero-based page slicing of lists, and maps a booking time to the id of the period that
 * contains it or precedes it.
 */
package unnamed;

import com.veldatra.book.entity.BooksPeriod;

import java.util.ArrayList;
import java.util.List;

public class ListPageUtil {
    /**
     * 分页
     */
    public static <E> List<E> paginate(List<E> list, int page, int number) {

        // Pages are zero-based and end is clamped to the size, then start to end. For example,
        // size 25 with page 3 of 10 gives start 30 and end 40, which become 25 and 25, returning
        // an empty list.
        int start = page * number;
        int end = (page + 1) * number;
        if (end > list.size()) {
            end = list.size();
        }
        if (start > end) {
            start = end;
        }
        // The slice is taken from a copy, so changes to the result never reach the caller's list.
        List<E> bList = new ArrayList<E>(list);

        return bList.subList(start, end);
    }


    //*******************时间区间算法******************************
    public static int findPeriodId(List<BooksPeriod> bpList, int bookTime) {
        int i;
        int asmOt;
        int asmCt;
        int location = -1;
        try {
            // Defaults to the first period's id. An empty or null list, or a non-numeric id,
            // returns -1.
            location = Integer.valueOf(bpList.get(0).getApmId());
        } catch (Exception ex) {
            return location;
        }
        try {
            for (i = 0; i < bpList.size(); i++) {
                // Times like 11:30 become 1130, so bookTime must use the same HHmm numbering, for
                // example 1215.
                asmOt = Integer.valueOf(bpList.get(i).getStartTime().replace(":",
                        "").trim());
                asmCt = Integer.valueOf(bpList.get(i).getEndTime().replace(":",
                        "").trim());
                // A containing period wins and stops the scan, and a period that ends earlier is
                // remembered. With periods 1100-1400 and 1700-2100, a bookTime of 1500 gives the
                // first id. A time before every period keeps the default first id, and a parse
                // failure keeps the id found so far.
                if (bookTime >= asmOt) {
                    if (bookTime >= asmOt && bookTime <= asmCt) {
                        location = Integer.valueOf(bpList.get(i).getApmId());
                        break;
                    } else if (bookTime > asmCt) {
                        location = Integer.valueOf(bpList.get(i).getApmId());
                    }
                }
            }
        } catch (Exception e) {
        }
        return location;
    }
}
