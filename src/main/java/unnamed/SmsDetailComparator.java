/*
 * Orders SMS detail records by insert time, ascending, with one exception. A type-1 record of
 * smsType 99 or 999 whose content is "1", "2", "确认" or "取消" goes before a type-2, smsType-23
 * record inserted at the same time or up to 2000 ms earlier.
 */
package unnamed;

import com.veldatra.book.entity.OrderSmsDetailEntity;

import java.util.Comparator;

public class SmsDetailComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareSms((OrderSmsDetailEntity) o1, (OrderSmsDetailEntity) o2);
    }

    public int compareSms(OrderSmsDetailEntity o1, OrderSmsDetailEntity o2) {
        String content = o1.getContent();
        boolean flag1 = content.equals("1") || content.equals("2") || content.equals("确认") || content.equals("取消");
        long time2 = o2.getInsertttime();
        long time1 = o1.getInsertttime();

        boolean flag = false;
        if (o1.getType() == 1 && (o1.getSmsType() == 99 || o1.getSmsType() == 999) && o2.getType() == 2 && o2.getSmsType() == 23) {
            flag = true;
        }
        if (flag && flag1) {
            long currTime=time1-time2;
            if (currTime<=2000&&currTime>=0) {
                return -1;
            }
        }
        String content2 = o2.getContent();
        boolean flag2 = content2.equals("1") || content2.equals("2") || content2.equals("确认") || content2.equals("取消");
        // Mirrors the check above with the roles swapped and returns 1, so the pair sorts the same
        // way whichever side it is on.
        if (flag2 && o2.getType() == 1 && (o2.getSmsType() == 99 || o2.getSmsType() == 999) && o1.getType() == 2 && o1.getSmsType() == 23) {
            long currTime=time2-time1;
            if (currTime<=2000&&currTime>=0) {
                return 1;
            }
        }
        // With no special pair, times 5000 and 3000 give 1, so the record at 3000 sorts first.
        if (time2 > time1) {
            return -1;
        }else if (time2 < time1) {
            return 1;
        }else {
            return 0;
        }
    }
}
