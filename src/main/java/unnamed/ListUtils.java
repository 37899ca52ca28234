/*
 * Reports whether an index can't be read from a list, counting a null list as out of range.
 */
package unnamed;

import java.util.ArrayList;

public class ListUtils {

    /**
     * 检查列表是否越界
     *
     * @param list  列表
     * @param index 索引
     */
    public static boolean isOutOfRange(ArrayList list, int index) {
        if (list == null) {
            return true;
        }
        if (index >= list.size()) {
            return true;
        }
        return false;
    }
}
