/*
 * Decides whether booking sync must start over. When booking is enabled and the shop has changed,
 * it wipes tables, timestamps, counters and version and returns true. When the shop is unchanged
 * it only prunes old data and returns false. When booking is disabled it returns true with no side
 * effects.
 */
package unnamed;

import android.content.Context;

import com.veldatra.app.entity.AppInfo;

public class BookSyncChecker {
    /**
     * 检查同步数据是否需要重置
     */
    public static boolean checkAndResetSync(Context context) {
        if (AppInfo.getShopInfo().bBookEn) {
            if (AppInfo.getShopChanged()) {
                // The flag is cleared first, so the reset runs once per shop change.
                AppInfo.setShopChanged(false);
                OrderBooksDbManager.getInstance().clearAllTables();
                SpUtil.put(context, "set", "syncTime", 0L);
                SpUtil.put(context, "set", "txlSyncTime", 0L);
                AppPrefs.resetOrderCounters();
                AppPrefs.clearBookVersion();
                return true;
            } else {
                OrderBooksDbManager.getInstance().cleanOldSyncData();
                return false;
            }
        } else {
            return true;
        }
    }
}
