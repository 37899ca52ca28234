/*
 * Builds a guest's display name by appending a courtesy title.
 */
package unnamed;

import com.veldatra.book.entity.OrderBooksEntity;

public class GuestNameUtil {
    //获取客人姓名(sex 1先生 2女士)
    public static String getNameWithTitle(OrderBooksEntity booksEntity){
        String name = booksEntity.getName();
        int sex = booksEntity.getSex();
        String sexText;
        // With sex 1 or 2 a title is appended; any other value appends nothing. A null name yields
        // the text "null" followed by the title.
        switch (sex){
            case 1:
                sexText = "先生";
                break;
            case 2:
                sexText = "女士";
                break;
            default:
                sexText = "";
                break;
        }
        return name + sexText;
    }
}
