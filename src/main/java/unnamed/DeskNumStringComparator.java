/*
 * Orders desk entities by desk number with String.compareTo, which compares character codes, so
 * "A10" comes before "A2".
 */
package unnamed;

import com.veldatra.book.entity.OrderBooksDeskEntity;

import java.util.Comparator;

public class DeskNumStringComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareDesks((OrderBooksDeskEntity) o1, (OrderBooksDeskEntity) o2);
    }

    public int compareDesks(OrderBooksDeskEntity desk1, OrderBooksDeskEntity desk2) {
        return desk1.getDeskNum().compareTo(desk2.getDeskNum());
    }
}
