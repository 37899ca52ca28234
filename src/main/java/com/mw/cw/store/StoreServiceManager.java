/*
 * Keeps a local database table of added services in step with two server calls and filters
 * services down to those that may be shown. initDatabase must run before any sync succeeds,
 * because the success handlers read the static daoSession. syncServiceCoreInfo starts
 * syncAuthInfoWithCallback and then upserts service definitions; that call upserts purchase state
 * and reports through AuthCallback, while syncAuthInfo does the same upsert without a callback.
 * Session, shop and device details come from services looked up by route path, each falling back
 * to an empty string or false when the lookup returns null.
 */
package com.mw.cw.store;

import android.content.Context;

import cn.raldelor.android.queue.commonservice.DeviceService;
import cn.raldelor.android.queue.commonservice.SessionService;
import cn.raldelor.android.queue.commonservice.ShopInfoProvider;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.cw.store.db.greendao.AddedServiceTableDao;
import com.mw.cw.store.db.greendao.DaoMaster;
import com.mw.cw.store.db.greendao.DaoSession;
import com.mw.cw.store.entity.AddedService;
import com.mw.cw.store.entity.AuthInfo;
import com.mw.cw.store.model.response.AuthInfoResponse;
import com.mw.cw.store.model.response.ServiceCoreInfoResponse;
import com.dalroren.BuildConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AddedServiceEntity;
import unnamed.HttpRequestBuilder;
import unnamed.SignUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.StoreApiUrls;
import unnamed.TypedHttpCallback;

/**
 * 服务管理器，管理服务的同步数据及判断服务是否可用
 */

public class StoreServiceManager {
    public static boolean syncing = false;

    public static final int SERVICE_CHECK_CLOSE = 0;

    public static final int SERVICE_CHECK_OPEN = 1;

    /**
     * Availability states of a service, separate from the open/closed check flags above, which
     * reuse the values 0 and 1.
     */
    public static final int SERVICE_DISABLE = 0;

    public static final int SERVICE_AVAILABLE = 1;

    public static final int SERVICE_ON_TRY = 2;

    public static boolean initialized = false;

    /**
     * Shared by every sync handler; null until initDatabase runs.
     */
    public static DaoSession daoSession;

    /**
     * From syncAuthInfoWithCallback, success brings onAuthResult(hasTry) and then
     * onAuthFinished(true). An HTTP error in either sync brings only onAuthFinished(false).
     */
    public interface AuthCallback {
        void onAuthResult(boolean hasTry);

        void onAuthFinished(boolean success);
    }

    /**
     * 初始化数据库
     */
    public static void initDatabase(Context context) {
        // The helper is built on the application context. getWritableDb opens or creates store.db
        // on the calling thread.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(),
                "store.db", null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        daoSession = daoMaster.newSession();
    }

    /**
     * 从服务器同步服务的核心信息
     */
    public static void syncServiceCoreInfo(final String serviceId, final AuthCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", getToken());
        params.put("serviceId", serviceId);
        params.put("requestId", SignUtils.generateRequestId("serviceCoreInfo"));
        HttpRequest.newCallbackBuilder()
                .url(StoreApiUrls.MALL_CORE_INFO)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(SignUtils.toSignedJson(params))
                .callback(new TypedHttpCallback<ServiceCoreInfoResponse>("GBK") {
                    @Override
                    public void onSuccess(ServiceCoreInfoResponse response) {
                        // The auth sync is started before the core-info rows are handled, so it is
                        // started even when data is null or daoSession is null and the method
                        // returns early.
                        syncAuthInfoWithCallback(callback);
                        if (null != response.data) {
                            if (daoSession == null) {
                                return;
                            }
                            // Each service is looked up by serviceId. When unique() returns null,
                            // a new row is inserted with a null key so that the database assigns
                            // one; otherwise the existing row is updated.
                            AddedServiceTableDao dao = daoSession.getAddedServiceTableDao();
                            for (int i = 0, size = response.data.length; i < size; i++) {
                                AddedService addedService = response.data[i];
                                AddedServiceEntity item = dao.queryBuilder()
                                        .where(AddedServiceTableDao.Properties.ServiceId.eq(addedService.serviceId))
                                        .build()
                                        .unique();
                                boolean isNew = (null == item);
                                if (isNew) {
                                    item = new AddedServiceEntity(null,
                                            addedService.serviceId,
                                            addedService.serviceName,
                                            String.valueOf(addedService.open),
                                            addedService.androidVersionLimit,
                                            addedService.status,
                                            addedService.deadline,
                                            addedService.serviceDescription,
                                            addedService.count);
                                    dao.insert(item);
                                    LoggerGlobal.getLogger().i("新增增值服务,serviceId = " + item.serviceId);
                                } else {
                                    LoggerGlobal.getLogger().i("更新增值服务核心数据,serviceId = " + item.serviceId);
                                    // This update leaves status and serviceDescription untouched,
                                    // so values written by the auth sync survive it. The int open
                                    // flag is stored as text, so 1 becomes "1". Both syncs write
                                    // the deadline and count, so whichever finishes last decides
                                    // them.
                                    item.encryptedVersionLimit = addedService.androidVersionLimit;
                                    item.encryptedOpenFlag = String.valueOf(addedService.open);
                                    item.serviceName = addedService.serviceName;
                                    item.encryptedDeadline = addedService.deadline;
                                    item.count = addedService.count;
                                    dao.update(item);
                                }
                            }
                        }
                    }

                    // The auth sync is not started; the callback is told as the auth sync tells it.
                    @Override
                    public void onError(int httpCode, String msg) {
                        if (callback != null) {
                            callback.onAuthFinished(false);
                        }
                    }
                })
                .execute();
    }

    /**
     * 从服务器同步已购服务信息
     */
    public static void syncAuthInfo() {
        // Sends the same request and performs the same upsert as syncAuthInfoWithCallback, but
        // with no callback and no trial check; errors are dropped.
        Map<String, Object> params = new HashMap<>();
        params.put("token", getToken());
        params.put("shopId", getShopId());
        params.put("requestId", SignUtils.generateRequestId("serviceAuthInfo"));
        HttpRequest.newCallbackBuilder()
                .url(StoreApiUrls.MALL_AUTH_INFO)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(SignUtils.toSignedJson(params))
                .callback(new TypedHttpCallback<AuthInfoResponse>("GBK") {
                    @Override
                    public void onSuccess(AuthInfoResponse response) {
                        if (null != response.data) {
                            // daoSession must already be set by initDatabase by the time this
                            // response arrives.
                            AddedServiceTableDao dao = daoSession.getAddedServiceTableDao();
                            for (int i = 0, size = response.data.size(); i < size; i++) {
                                AuthInfo addedService = response.data.get(i);
                                AddedServiceEntity item = dao.queryBuilder()
                                        .where(AddedServiceTableDao.Properties.ServiceId.eq(addedService.serviceId))
                                        .build()
                                        .unique();
                                boolean isNew = (null == item);
                                if (isNew) {
                                    // A service first seen here gets an empty name, open flag and
                                    // version limit; a later syncServiceCoreInfo overwrites them.
                                    item = new AddedServiceEntity(null,
                                            addedService.serviceId,
                                            "",
                                            "",
                                            "",
                                            addedService.state,
                                            addedService.endTime,
                                            addedService.serviceDescription,
                                            addedService.count);
                                    dao.insert(item);
                                } else {
                                    // Only the purchase fields change, so the name, open flag and
                                    // version limit written by the core-info sync are kept.
                                    item.encryptedDeadline = addedService.endTime;
                                    item.status = addedService.state;
                                    item.serviceDescription = addedService.serviceDescription;
                                    item.count = addedService.count;
                                    dao.update(item);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int httpCode, String msg) {
                    }
                })
                .execute();
    }

    /**
     * 从服务器同步已购服务信息
     */
    public static void syncAuthInfoWithCallback(final AuthCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", getToken());
        params.put("shopId", getShopId());
        params.put("requestId", SignUtils.generateRequestId("serviceAuthInfo"));
        HttpRequest.newCallbackBuilder()
                .url(StoreApiUrls.MALL_AUTH_INFO)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(SignUtils.toSignedJson(params))
                .callback(new TypedHttpCallback<AuthInfoResponse>("GBK") {
                    @Override
                    public void onSuccess(AuthInfoResponse response) {
                        if (null != response.data) {
                            AddedServiceTableDao dao = daoSession.getAddedServiceTableDao();
                            // hasTry turns true if any returned service has state 0 and canTry 1,
                            // and then stays true. For example, states [1, 0] with canTry [0, 1]
                            // give true.
                            boolean hasTry = false;
                            for (int i = 0, size = response.data.size(); i < size; i++) {
                                AuthInfo addedService = response.data.get(i);
                                AddedServiceEntity item = dao.queryBuilder()
                                        .where(AddedServiceTableDao.Properties.ServiceId.eq(addedService.serviceId))
                                        .build()
                                        .unique();
                                boolean isNew = (null == item);
                                if (isNew) {
                                    item = new AddedServiceEntity(null,
                                            addedService.serviceId,
                                            "",
                                            "",
                                            "",
                                            addedService.state,
                                            addedService.endTime,
                                            addedService.serviceDescription,
                                            addedService.count);
                                    dao.insert(item);
                                } else {
                                    item.encryptedDeadline = addedService.endTime;
                                    item.status = addedService.state;
                                    item.serviceDescription = addedService.serviceDescription;
                                    item.count = addedService.count;
                                    dao.update(item);
                                }
                                if (addedService.state == 0 && addedService.canTry == 1) {
                                    hasTry = true;
                                }
                            }
                            // Both callbacks run only inside the non-null data branch; with null
                            // data neither is called.
                            if (callback != null) {
                                callback.onAuthResult(hasTry);
                                callback.onAuthFinished(true);
                            }
                        }
                    }

                    @Override
                    public void onError(int httpCode, String msg) {
                        if (callback != null) {
                            callback.onAuthFinished(false);
                        }
                    }
                })
                .execute();
    }

    /**
     * 过滤出加载到本地数据库以后的可用服务列表
     */
    public static ArrayList<AddedService> filterAvailableServices(ArrayList<AddedService> list) {
        // Keeps items whose type is 1, whose versionLimit does not exceed this build's version
        // code and whose open text parses to 1. For example, with version code 120, type 1,
        // versionLimit 118 and open "1" an item passes, while one with versionLimit 121 is
        // dropped. Integer.valueOf throws NumberFormatException for an empty or non-numeric open.
        ArrayList<AddedService> availableList = new ArrayList<>();
        ArrayList<AddedService> detailInfoList = AddedServiceEntity.fillServiceDetails(list);
        int appVersionCode = BuildConfig.VERSION_CODE;
        for (AddedService item : detailInfoList) {
            if (item.type == 1
                    && item.versionLimit <= appVersionCode
                    && Integer.valueOf(item.open) == 1) {
                availableList.add(item);
            }
        }
        return availableList;
    }

    /**
     * 获取会话token
     */
    public static String getToken() {
        // The provider is looked up by route path on every call; if the lookup returns null, the
        // token is an empty string.
        SessionService service = (SessionService) ARouter.getInstance().build("/service/session").navigation();
        return service != null ? service.getSessionId() : "";
    }

    /**
     * 获取门店ID
     */
    public static String getShopId() {
        // Looked up the same way as the token, with an empty string when no provider is found.
        ShopInfoProvider service = (ShopInfoProvider) ARouter.getInstance().build("/service/shopInfo").navigation();
        return service != null ? service.getShopId() : "";
    }

    /**
     * 获取门店名
     */
    public static String getShopName() {
        ShopInfoProvider service = (ShopInfoProvider) ARouter.getInstance().build("/service/shopInfo").navigation();
        return service != null ? service.getShopName() : "";
    }

    /**
     * 当前设备是否可用
     */
    public static boolean isDeviceAvailable() {
        // True only when a provider is found and it reports one of the two device kinds; a missing
        // provider counts as unavailable.
        DeviceService service = (DeviceService) ARouter.getInstance().build("/service/deviceInfo").navigation();
        if (service != null) {
            return (service.isKuisiDevice() || service.isWeiposDevice());
        }
        return false;
    }
}
