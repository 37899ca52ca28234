/*
 * A null list counts as out of bounds; otherwise only an index at or past size does.
 */
package unnamed;

import java.util.ArrayList;

public class ListBounds {

    /**
     * 判断一个列表是否越界
     * @return true 越界；false 不越界
     */
    public static boolean isOutOfBounds(ArrayList list, int index){
        if(list == null){
            return true;
        }
        return index >= list.size();
    }

}
