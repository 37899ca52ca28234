/*
 * Orders booking entities by desk number with String.compareTo, character by character, so "10"
 * sorts before "9".
 */
package unnamed;

import com.veldatra.book.entity.OrderBooksEntity;

import java.util.Comparator;

public class BookDeskNumStringComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareDesks((OrderBooksEntity) o1, (OrderBooksEntity) o2);
    }

    public int compareDesks(OrderBooksEntity desk1, OrderBooksEntity desk2) {
        return desk1.getDeskNum().compareTo(desk2.getDeskNum());
    }
}
