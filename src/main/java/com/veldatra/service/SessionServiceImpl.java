/*
 * Gives shared code the login session id from LoginSession and a way to renew it through
 * SessionRefresher, under /service/session. This id comes from LoginSession, while
 * ShopInfoProviderImpl.getSessionId reads the current shop's own sessionId field.
 */
package com.veldatra.service;

import android.content.Context;

import cn.raldelor.android.queue.commonservice.SessionService;

import com.veldatra.login.entity.LoginSession;

import com.alibaba.android.arouter.facade.annotation.Route;
import unnamed.SessionRefresher;

@Route(path = "/service/session", name = "SessionManager")
public class SessionServiceImpl implements SessionService {

    @Override
    public void init(Context context) {
    }

    @Override
    public String getSessionId() {
        return LoginSession.getSessionId();
    }

    @Override
    public void refreshSession() {
        SessionRefresher.refreshSession();
    }
}
