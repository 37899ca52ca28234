package unnamed;

import com.mw.cw.store.StoreServiceManager;

/**
 * 增值服务权限检查：服务是否已开通，以门店服务器同步到本地数据库的授权为准
 */
public class PermissionChecker {

    public static boolean isServiceOpened(int serviceId) {
        return AddedServiceEntity.isServiceValid(serviceId);
    }

    public static boolean check(int serviceId) {
        return isServiceOpened(serviceId);
    }

    public static boolean checkPermission(int serviceId) {
        return isServiceOpened(serviceId);
    }

    /**
     * 切换门店时清除上一门店的服务授权，等待重新同步
     */
    public static void reset() {
        if (StoreServiceManager.daoSession != null) {
            StoreServiceManager.daoSession.getAddedServiceTableDao().deleteAll();
        }
    }
}
