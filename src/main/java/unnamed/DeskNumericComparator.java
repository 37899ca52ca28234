/*
 * Orders desk entities by desk number parsed as an int, ascending, so "9" precedes "10"; a desk
 * number that is not an integer or exceeds the int range throws NumberFormatException.
 */
package unnamed;

import com.veldatra.book.entity.OrderBooksDeskEntity;

import java.util.Comparator;

public class DeskNumericComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareDesks((OrderBooksDeskEntity) o1, (OrderBooksDeskEntity) o2);
    }

    public int compareDesks(OrderBooksDeskEntity desk1, OrderBooksDeskEntity desk2) {
        int deskNum1,deskNum2;
        deskNum1=Integer.valueOf(desk1.getDeskNum());
        deskNum2=Integer.valueOf(desk2.getDeskNum());

        return Integer.compare(deskNum1, deskNum2);
    }
}
