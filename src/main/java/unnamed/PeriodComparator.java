/*
 * Orders booking periods by their indexs value converted to an int, ascending; compare only casts
 * its Object arguments to BooksPeriod and delegates.
 */
package unnamed;

import com.veldatra.book.entity.BooksPeriod;

import java.util.Comparator;

public class PeriodComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return comparePeriods((BooksPeriod) o1, (BooksPeriod) o2);
    }

    public int comparePeriods(BooksPeriod period1, BooksPeriod period2) {
        int index1,index2;
        index1=Integer.valueOf(period1.getIndexs());
        index2=Integer.valueOf(period2.getIndexs());

        return Integer.compare(index1, index2);
    }
}
