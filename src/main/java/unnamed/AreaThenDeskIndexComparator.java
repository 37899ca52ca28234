/*
 * Orders booking entities by their first area index, and for bookings in the same area by their
 * first desk index, both ascending.
 */
package unnamed;

import com.veldatra.book.entity.OrderBooksEntity;

import java.util.Comparator;

public class AreaThenDeskIndexComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareAreaThenDesk((OrderBooksEntity) o1, (OrderBooksEntity) o2);
    }

    public int compareAreaThenDesk(OrderBooksEntity entity1, OrderBooksEntity entity2) {
        int deskIndex1 = entity1.getFirstDeskIndex();
        int deskIndex2 = entity2.getFirstDeskIndex();

        int areaIndex1=entity1.getFirstAreaIndex();
        int areaIndex2=entity2.getFirstAreaIndex();

        // A smaller area index sorts first, so area 1 against area 3 gives -1; only equal areas
        // fall through to the desk index comparison.
        if (areaIndex2>areaIndex1)
            return -1;
        else if(areaIndex2==areaIndex1)
        {//区域相同就判断桌位
            return Integer.compare(deskIndex1, deskIndex2);
        }else
            return 1;
    }
}
