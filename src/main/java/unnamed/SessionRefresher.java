/*
 * Renews the login session id from the stored account and auto-login password. A static flag
 * blocks a second request until the first one answers with success or error. Devices in slave mode
 * skip the call.
 */
package unnamed;

import cn.raldelor.android.queue.log.LogHelper;
import com.mw.tools.PrefUtils;
import com.veldatra.login.entity.LoginSession;
import com.veldatra.login.model.response.UpdateSessionResponse;

public class SessionRefresher {

    private static boolean refreshing;

    public static void refreshSession() {
        if (AppPrefs.isSlave())
            return;

        if (!refreshing) {
            refreshing = true;
            String account = AppPrefs.getLastLoginAccount();
            // An empty string is sent when no password was saved.
            String password = PrefUtils.getString3("auto_login_password", "");
            QueueHttpApi.getInstance().refreshSession(account, password, new TypedHttpCallback<UpdateSessionResponse>() {
                @Override
                public void onSuccess(UpdateSessionResponse response) {
                    // The flag is cleared in both callbacks so a later call can refresh again; a
                    // nonzero errno leaves the old session id in place.
                    refreshing = false;
                    if (response != null && response.errno == 0) {
                        // A null session id is stored as an empty string, never as null.
                        LoginSession.setSessionId(response.getSessionID() == null ? "" : response.getSessionID());
                        LogHelper.info("refresh session,session updated=" + (response.getSessionID() != null));
                        if (response.getSessionID() == null) {
                            LogHelper.info("refresh session,api return result=" + response.errmsg);
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    refreshing = false;
                }
            });
        }
    }
}
