/*
 * Decides whether an openKey counts as set: null, empty and "0" all count as absent.
 */
package unnamed;

import android.text.TextUtils;

import com.veldatra.book.entity.OrderBooksEntity;

public class OpenKeyUtil {
    /**
     * 检查 openKey 是否有效（非空、非 "0"）
     */
    public static boolean isValidKey(String openKey) {
        if (openKey == null) {
            return false;
        }
        return !TextUtils.isEmpty(openKey) && !openKey.equals("0");
    }

    /**
     * 判断预订单是否有有效的 openKey
     */
    public static boolean hasOpenKey(OrderBooksEntity orderBooksEntity) {
        // A null order is treated as having no key instead of throwing.
        if (orderBooksEntity == null) {
            return false;
        }
        String openKey = orderBooksEntity.getOpenKey();
        return isValidKey(openKey);
    }
}
