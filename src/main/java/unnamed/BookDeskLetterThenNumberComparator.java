/*
 * Orders booking entities by desk number in two steps: first by the SpellHelper.spell form of the
 * text left after removing all digits, then by the last run of digits read as an int.
 * extractNumber and stripDigits are static helpers that also work on their own.
 */
package unnamed;

import com.mw.tools.SpellHelper;
import com.veldatra.book.entity.OrderBooksEntity;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookDeskLetterThenNumberComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return  compareDesks((OrderBooksEntity) o1, (OrderBooksEntity) o2);
    }

    public int compareDesks(OrderBooksEntity desk1, OrderBooksEntity desk2) {
        String deskNum1 =desk1.getDeskNum();
        String deskNum2=desk2.getDeskNum();
        int result= SpellHelper.spell(stripDigits(deskNum1)).compareTo(SpellHelper.spell(stripDigits(deskNum2)));
        int num1=extractNumber(desk1.getDeskNum());
        int num2=extractNumber(desk2.getDeskNum());

        if (result==0) {
            return Integer.compare(num1, num2);
        }else
            return result;
    }

    /**
     * The loop overwrites result on every match, so the last digit run wins: "A12B3" yields 3, and
     * a string with no digits yields 0.
     */
    public   static   int extractNumber(String str) {
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher matcher = pattern.matcher(str);
        int result=0;
        while(matcher.find()){
            result=Integer.valueOf(matcher.group());
        }
        return result;
    }

    /**
     * Removes every digit and trims the ends, turning "A 12" into "A".
     */
    public   static String stripDigits( final  String input)
    {
        return Pattern.compile("[\\d]" ).matcher(input).replaceAll("" ).trim();
    }
}
