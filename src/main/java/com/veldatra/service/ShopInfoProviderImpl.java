/*
 * Reports the current shop's id, name, flags and session id from QueueGlobal, plus the login
 * account and a stored city, under /service/shopInfo. Every shop-based getter falls back to an
 * empty string or false when QueueGlobal has no current shop, so callers need no null check on the
 * shop.
 */
package com.veldatra.service;

import android.content.Context;

import cn.raldelor.android.queue.commonservice.ShopInfoProvider;

import com.mw.tools.PrefUtils;
import com.veldatra.login.entity.LoginSession;

import unnamed.QueueGlobal;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/service/shopInfo", name = "ShopInfoManager")
public class ShopInfoProviderImpl implements ShopInfoProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public String getShopId() {
        return QueueGlobal.getCurrentShop() == null ? "" : QueueGlobal.getCurrentShop().getShopID();
    }

    @Override
    public String getShopName() {
        return QueueGlobal.getCurrentShop() == null ? "" : QueueGlobal.getCurrentShop().getShopName();
    }

    @Override
    public String getLoginAccount() {
        return LoginSession.getAccount();
    }

    @Override
    public String getCity() {
        // Read from preferences under the key "city"; an empty string when nothing was stored.
        return PrefUtils.getString3("city", "");
    }

    @Override
    public boolean getShopVip() {
        return QueueGlobal.getCurrentShop() == null ? false : QueueGlobal.getCurrentShop().bShopVip;
    }

    @Override
    public boolean getMemberEn() {
        return QueueGlobal.getCurrentShop() == null ? false : QueueGlobal.getCurrentShop().bMemberEn;
    }

    @Override
    public boolean getOrderEn() {
        return QueueGlobal.getCurrentShop() == null ? false : QueueGlobal.getCurrentShop().bOrderEn;
    }

    @Override
    public String getSessionId() {
        // This is the shop's sessionId field, not the LoginSession id that SessionServiceImpl
        // returns; with no current shop it is the empty string.
        return QueueGlobal.getCurrentShop() == null ? "" : QueueGlobal.getCurrentShop().sessionId;
    }

    /** The shop info the app loads carries no Alipay proxy-pay mode, so it is never on. */
    @Override
    public boolean isAliProxyMode() {
        return false;
    }

    /** The shop info the app loads carries no Alipay direct mode, so it is never on. */
    @Override
    public boolean isAliLinkMode() {
        return false;
    }
}
