/*
 * Orders desk entities by their indexs value converted to an int; compare casts both arguments to
 * OrderBooksDeskEntity, so any other element type throws ClassCastException.
 */
package unnamed;

import com.veldatra.book.entity.OrderBooksDeskEntity;

import java.util.Comparator;

public class DeskIndexComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareDesks((OrderBooksDeskEntity) o1, (OrderBooksDeskEntity) o2);
    }
    //从小到大
    public int compareDesks(OrderBooksDeskEntity desk1, OrderBooksDeskEntity desk2) {
        int index1,index2;
        index1=Integer.valueOf(desk1.getIndexs());
        index2=Integer.valueOf(desk2.getIndexs());

        return Integer.compare(index1, index2);
    }
}
