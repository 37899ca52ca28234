/*
 * Sorts desks (sortDesks), or bookings by their desk (sortOrders), into a fixed group order based
 * on the characters of the desk number. Each item goes into exactly one bucket: fully Chinese,
 * fully Latin letters, fully digits, or mixed text classified by its first character. Items that
 * match none of these go straight into the result list, so they come first. The buckets are then
 * appended in order: letter-led mixed, Chinese-led mixed, digit-led mixed, fully Chinese, fully
 * letters and fully digits.
 */
package unnamed;

import com.veldatra.book.entity.OrderBooksDeskEntity;
import com.veldatra.book.entity.OrderBooksEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeskSorter {

    public static ArrayList<OrderBooksDeskEntity> sortDesks(ArrayList<OrderBooksDeskEntity> desks) {
        ArrayList<OrderBooksDeskEntity> desksList = new ArrayList<OrderBooksDeskEntity>();
        ArrayList<OrderBooksDeskEntity> enAlphabetDesks = new ArrayList<OrderBooksDeskEntity>();
        ArrayList<OrderBooksDeskEntity> zhCNDesks = new ArrayList<OrderBooksDeskEntity>();
        ArrayList<OrderBooksDeskEntity> numericDesks = new ArrayList<OrderBooksDeskEntity>();
        ArrayList<OrderBooksDeskEntity> enAlphabetDeveloperDesks = new ArrayList<OrderBooksDeskEntity>();
        ArrayList<OrderBooksDeskEntity> zhCNDeveloperDesks = new ArrayList<OrderBooksDeskEntity>();
        ArrayList<OrderBooksDeskEntity> numericDeveloperDesks = new ArrayList<OrderBooksDeskEntity>();

        for (OrderBooksDeskEntity desk : desks) {
            // Desk numbers must be non-empty, because substring(0, 1) throws
            // StringIndexOutOfBoundsException before any classification.
            String temp = desk.getDeskNum().substring(0, 1);
            // Whole-string tests run before first-character tests. "A12" fails isChinese,
            // isLetters and isDigits, and then lands in the letter-led mixed bucket through its
            // first character "A".
            if (isChinese(desk.getDeskNum())) {
                zhCNDesks.add(desk);
            } else if (isLetters(desk.getDeskNum())) {
                enAlphabetDesks.add(desk);
            } else if (isDigits(desk.getDeskNum())) {
                numericDesks.add(desk);

            }else if (isLetters(temp)) {
                enAlphabetDeveloperDesks.add(desk);
            } else if(isChinese(temp)){
                zhCNDeveloperDesks.add(desk);
            }else if(isDigits(temp)){
                numericDeveloperDesks.add(desk);
            }else{
                // Reached for values such as "#5" or " A". They are added to the result
                // immediately, so they lead it in their input order.
                desksList.add(desk);
            }
        }

        if(enAlphabetDeveloperDesks!=null && !enAlphabetDeveloperDesks.isEmpty()){
            // Letter-led and Chinese-led mixed desks both use letter-then-number ordering, for
            // example "A2", "A10", "B1".
            Collections.sort(enAlphabetDeveloperDesks, new DeskLetterThenNumberComparator());
            desksList.addAll(enAlphabetDeveloperDesks);
        }
        if(zhCNDeveloperDesks!=null && !zhCNDeveloperDesks.isEmpty()){
            Collections.sort(zhCNDeveloperDesks, new DeskLetterThenNumberComparator());
            desksList.addAll(zhCNDeveloperDesks);
        }
        if(numericDeveloperDesks!=null && !numericDeveloperDesks.isEmpty()){
            // Digit-led mixed desks sort by number first, so "2B" comes before "10A".
            Collections.sort(numericDeveloperDesks, new DeskNumberThenLetterComparator());
            desksList.addAll(numericDeveloperDesks);
        }
        // Fully Chinese desk numbers keep their input order; this bucket is not sorted.
        if(zhCNDesks!=null && !zhCNDesks.isEmpty())
            desksList.addAll(zhCNDesks);

        if(enAlphabetDesks!=null && !enAlphabetDesks.isEmpty()){
            // Fully alphabetic desk numbers compare as case-sensitive strings, so "B" precedes
            // "a".
            Collections.sort(enAlphabetDesks, new DeskNumStringComparator());
            desksList.addAll(enAlphabetDesks);
        }

        if(numericDesks!=null && !numericDesks.isEmpty()){
            // All-digit desk numbers are compared by value, so "9" precedes "10"; digit strings
            // beyond the int range make the comparator throw NumberFormatException.
            Collections.sort(numericDesks, new DeskNumericComparator());
            desksList.addAll(numericDesks);
        }

        return desksList;
    }


    /**
     * True only when the whole string consists of at least one ASCII letter A–Z or a–z.
     */
    public static boolean isLetters(String name) {
        String reg="[a-zA-Z]+";
        return name.matches(reg);
    }

    /**
     * The * quantifier lets an empty string count as digits; matches() requires every character to
     * be ASCII 0–9.
     */
    public static boolean isDigits(String name) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(name);
        if (!isNum.matches()) {
            return false;
        }else
            return true;
    }

    public static boolean isChinese(String name) {
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+");
        Matcher m=p.matcher(name);
        if(m.find() && m.group(0).equals(name)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Uses the same bucketing and group order as sortDesks but applies it to bookings through
     * their desk number. Letter-led and Chinese-led mixed bookings compare the SpellHelper.spell
     * form of their text rather than the raw string.
     */
    public static ArrayList<OrderBooksEntity> sortOrders(ArrayList<OrderBooksEntity> desks) {
        ArrayList<OrderBooksEntity> desksList = new ArrayList<OrderBooksEntity>();
        ArrayList<OrderBooksEntity> enAlphabetDesks = new ArrayList<OrderBooksEntity>();
        ArrayList<OrderBooksEntity> zhCNDesks = new ArrayList<OrderBooksEntity>();
        ArrayList<OrderBooksEntity> numericDesks = new ArrayList<OrderBooksEntity>();
        ArrayList<OrderBooksEntity> enAlphabetDeveloperDesks = new ArrayList<OrderBooksEntity>();
        ArrayList<OrderBooksEntity> zhCNDeveloperDesks = new ArrayList<OrderBooksEntity>();
        ArrayList<OrderBooksEntity> numericDeveloperDesks = new ArrayList<OrderBooksEntity>();

        for (OrderBooksEntity desk : desks) {
            String temp = desk.getDeskNum().substring(0, 1);
            if (isChinese(desk.getDeskNum())) {
                zhCNDesks.add(desk);
            } else if (isLetters(desk.getDeskNum())) {
                enAlphabetDesks.add(desk);
            } else if (isDigits(desk.getDeskNum())) {
                numericDesks.add(desk);

            }else if (isLetters(temp)) {
                enAlphabetDeveloperDesks.add(desk);
            } else if(isChinese(temp)){
                zhCNDeveloperDesks.add(desk);
            }else if(isDigits(temp)){
                numericDeveloperDesks.add(desk);
            }else{
                desksList.add(desk);
            }
        }

        if(enAlphabetDeveloperDesks!=null && !enAlphabetDeveloperDesks.isEmpty()){
            Collections.sort(enAlphabetDeveloperDesks, new BookDeskLetterThenNumberComparator());
            desksList.addAll(enAlphabetDeveloperDesks);
        }
        if(zhCNDeveloperDesks!=null && !zhCNDeveloperDesks.isEmpty()){
            Collections.sort(zhCNDeveloperDesks, new BookDeskLetterThenNumberComparator());
            desksList.addAll(zhCNDeveloperDesks);
        }
        if(numericDeveloperDesks!=null && !numericDeveloperDesks.isEmpty()){
            Collections.sort(numericDeveloperDesks, new BookDeskNumberThenLetterComparator());
            desksList.addAll(numericDeveloperDesks);
        }
        if(zhCNDesks!=null && !zhCNDesks.isEmpty())
            desksList.addAll(zhCNDesks);

        if(enAlphabetDesks!=null && !enAlphabetDesks.isEmpty()){
            Collections.sort(enAlphabetDesks, new BookDeskNumStringComparator());
            desksList.addAll(enAlphabetDesks);
        }

        if(numericDesks!=null && !numericDesks.isEmpty()){
            Collections.sort(numericDesks, new BookDeskNumericComparator());
            desksList.addAll(numericDesks);
        }

        return desksList;
    }

}
