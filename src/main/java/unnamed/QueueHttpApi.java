package unnamed;

import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.queue.entity.ShopInfo;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.login.model.response.UpdateSessionResponse;

/**
 * The queue server's session requests: a new session for the saved account, and the numbers of a
 * shop that the tablet switched to.
 */
public class QueueHttpApi {

    private static QueueHttpApi instance;

    public static QueueHttpApi getInstance() {
        if (instance == null) {
            instance = new QueueHttpApi();
        }
        return instance;
    }

    /** Logs in again with the saved account to get a fresh session id. */
    public void refreshSession(String account, String password, TypedHttpCallback<UpdateSessionResponse> callback) {
        HttpRequest.newRequestBuilder()
                .url(LoginPresenter.LOGIN_URL)
                .addParam(QueueConstants.LOGIN_USERNAME, account)
                .addParam(QueueConstants.LOGIN_PASSWORD, password)
                .addParam(QueueConstants.LOGIN_APPVER, AppInfo.VERSION_CODE)
                .addParam(QueueConstants.LOGIN_DEVICEID, AppPrefs.getDeviceId())
                .callback(callback)
                .execute();
    }

    /** Fetches all queued numbers of the shop, whose local numbers were just cleared. */
    public void startSync(ShopInfo shop) {
        QueueSync.syncQueue("", null);
    }
}
