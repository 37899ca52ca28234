package com.veldatra.login.entity;

import com.mw.tools.GlobalStore;

import cn.raldelor.android.queue.log.LogHelper;

/**
 * The current login: the flag and session id live in GlobalStore ("isLogin", "sessionId"), where
 * the rest of the app reads them too.
 */
public class LoginSession {
    private static String account = "";
    private static String password = "";

    public static boolean isLoggedIn() {
        return GlobalStore.getBoolean(GlobalStore.IS_LOGIN, false);
    }

    public static void setLoggedIn(boolean loggedIn) {
        GlobalStore.putBoolean(GlobalStore.IS_LOGIN, loggedIn);
    }

    public static String getSessionId() {
        return GlobalStore.getString(GlobalStore.SESSION_ID, "");
    }

    public static void setSessionId(String sessionId) {
        GlobalStore.putString(GlobalStore.SESSION_ID, sessionId);
        LogHelper.setSessionId(sessionId);
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        LoginSession.account = account;
    }

    public static void setPassword(String password) {
        LoginSession.password = password;
    }
}
