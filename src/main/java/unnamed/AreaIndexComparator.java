/*
 * Orders area entities by their indexs value converted to an int, smallest first; compare only
 * casts its Object arguments to OrderBooksAreaEntity and delegates to compareAreas.
 */
package unnamed;

import com.veldatra.book.entity.OrderBooksAreaEntity;

import java.util.Comparator;

public class AreaIndexComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareAreas((OrderBooksAreaEntity) o1, (OrderBooksAreaEntity) o2);
    }

    public int compareAreas(OrderBooksAreaEntity area1, OrderBooksAreaEntity area2) {
        int index1,index2;
        index1=Integer.valueOf(area1.getIndexs());
        index2=Integer.valueOf(area2.getIndexs());

        return Integer.compare(index1, index2);
    }
}
