package cn.raldelor.android.queue.commonservice;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Routed provider for the shop and the login: ids, names, city, membership flags and session.
 */
public interface ShopInfoProvider extends IProvider {
    String getShopId();
    String getShopName();
    String getLoginAccount();
    String getCity();
    boolean getShopVip();
    boolean getMemberEn();
    boolean getOrderEn();
    String getSessionId();
    boolean isAliProxyMode();
    boolean isAliLinkMode();
}
