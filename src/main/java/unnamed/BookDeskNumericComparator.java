/*
 * Orders booking entities by desk number parsed as an integer; Integer.valueOf throws
 * NumberFormatException for any desk number that is not a plain integer, such as "A1".
 */
package unnamed;

import com.veldatra.book.entity.OrderBooksEntity;

import java.util.Comparator;

public class BookDeskNumericComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareDesks((OrderBooksEntity) o1, (OrderBooksEntity) o2);
    }

    public int compareDesks(OrderBooksEntity desk1, OrderBooksEntity desk2) {

        int deskNum1=Integer.valueOf(desk1.getDeskNum());
        int deskNum2=Integer.valueOf(desk2.getDeskNum());

        return Integer.compare(deskNum1, deskNum2);
    }
}
