package unnamed;

import android.os.Build;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;
import cn.raldelor.android.table.okhttp.OkHttpResponse;

import com.mw.queue.entity.APMQueue;
import com.mw.queue.entity.ShopInfo;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.login.model.response.LoginResponse;
import com.veldatra.login.model.response.ShopInfoConverter;
import com.veldatra.login.ui.activity.LoginCallback;

/**
 * The host login's requests: the account login, the shop's queues, the device check and the shop
 * config. Replies come back on the main thread through the LoginCallback.
 */
public class LoginPresenter {

    public static final String LOGIN_URL = PdServerUrls.PD_SERVER_URL_ROOT + QueueConstants.LOGIN_WEB_PATH;
    public static final String SHOP_CONFIG_URL = PdServerUrls.PD_SERVER_URL_ROOT + PdServerUrls.PD_SERVER_URL_PATH + "getBaseConfig";

    /** showMessage's code for a login that got no reply. */
    public static final int ERROR_NETWORK = -1;

    private final LoginCallback callback;

    public LoginPresenter(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * onTimeout opens the waiting state, onRefresh closes it; then either onShopLoaded with the
     * server's time and the shop, or showMessage with the server's refusal or the network error.
     */
    public void login(String account, String password) {
        callback.onTimeout();
        HttpRequest.newRequestBuilder()
                .url(LOGIN_URL)
                .addParam(QueueConstants.LOGIN_USERNAME, account)
                .addParam(QueueConstants.LOGIN_PASSWORD, password)
                .addParam(QueueConstants.LOGIN_APPVER, AppInfo.VERSION_CODE)
                .addParam(QueueConstants.LOGIN_DEVICEID, AppPrefs.getDeviceId())
                .callback(new TypedHttpCallback<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        callback.onRefresh();
                        if (response == null) {
                            callback.showMessage(ERROR_NETWORK, "Login failed: the server did not answer");
                        } else if (response.errno != 0) {
                            callback.showMessage(response.errno, response.errmsg);
                        } else {
                            callback.onShopLoaded(response.now, ShopInfoConverter.toShopInfo(response));
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        callback.onRefresh();
                        callback.showMessage(ERROR_NETWORK, "Login failed, network error: " + message);
                    }
                }).execute();
    }

    /**
     * The shop's queues from the server; without them (error or empty reply) the login goes on
     * with the queues kept on the tablet.
     */
    public void loadQueueData(ShopInfo shopInfo) {
        HttpRequest.newRequestBuilder()
                .url(PdServerUrls.URL_APM_QUEUE)
                .addParam("SessionID", shopInfo.sessionId)
                .addParam("shopId", shopInfo.getShopID())
                .callback(new TypedHttpCallback<OkHttpResponse<APMQueue>>() {
                    @Override
                    public void onSuccess(OkHttpResponse<APMQueue> response) {
                        if (response != null && response.errno == 0 && response.data != null) {
                            callback.onQueueLoaded(response.data.queueV);
                        } else {
                            LogHelper.info("queue data not loaded: " + (response == null ? "no reply" : response.errmsg));
                            callback.onQueueLoaded(null);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        LogHelper.info("queue data not loaded: " + message);
                        callback.onQueueLoaded(null);
                    }
                }).execute();
    }

    /**
     * Asks the licence server whether this device (its serial number) may run for the shop.
     */
    public void checkSn(String sessionId, String shopId, String userId, String account, boolean slave,
                        final ResponseListener listener) {
        HttpRequest.newRequestBuilder()
                .url(PdServerUrls.LOGIN_CHECK_SN)
                .addParam("token", sessionId)
                .addParam("shopId", shopId)
                .addParam("userId", userId)
                .addParam("account", account)
                .addParam("sn", Build.SERIAL)
                .addParam("isSlave", slave ? 1 : 0)
                .callback(new TypedHttpCallback<OkHttpResponse>() {
                    @Override
                    public void onSuccess(OkHttpResponse response) {
                        listener.onResponse(response);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        listener.onError(errorCode, message);
                    }
                }).execute();
    }
}
