package unnamed;

import cn.raldelor.android.queue.log.LogHelper;

import com.mw.tools.PrefUtils;
import com.veldatra.login.entity.LoginSession;

/**
 * The login's time mark, which the queue's business-day check reads through
 * BaseQueueManager.getLatestLoginTime: a login starts it afresh; a logout or a timed-out session
 * ends it, so the next check counts the login as expired.
 */
public class LoginStateCleaner {

    public static void clean(String token) {
        LogHelper.info("login state started");
        PrefUtils.putPref("latest_login_time", System.currentTimeMillis());
    }

    public static void clearLoginState() {
        LogHelper.info("login state cleared");
        PrefUtils.putPref("latest_login_time", 0L);
        LoginSession.setLoggedIn(false);
    }
}
