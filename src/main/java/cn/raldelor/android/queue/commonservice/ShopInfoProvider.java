package cn.raldelor.android.queue.commonservice;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Routed provider for shop identity, status and time zone.
 */
public interface ShopInfoProvider extends IProvider {
    String getShopId();
    String getShopName();
    String getShopCode();
    String getShopAddress();
    boolean isOpen();
    boolean isTakeout();
    String getTimeZone();
}
