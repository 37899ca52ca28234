/*
 * Finds app services through ARouter paths and reads one value from each: "/service/session",
 * "/service/print" and "/service/shopInfo". When navigation returns null, each getter falls back
 * to "" or false instead of throwing. A new lookup runs on every call and nothing is cached. The
 * Context parameters are not used. hasAliDiscount reads a preference instead of a service.
 */
package com.mw.router;

import android.content.Context;

import cn.raldelor.android.queue.commonservice.PrinterService;
import cn.raldelor.android.queue.commonservice.SessionService;
import cn.raldelor.android.queue.commonservice.ShopInfoProvider;

import com.mw.tools.PrefUtils;

import com.alibaba.android.arouter.launcher.ARouter;

public class ServiceLocator {
    public static String getSession(Context context) {
        // navigation() returns an Object, so the cast decides the expected service type, and a
        // null result leaves the session as "".
        SessionService sessionService = ((SessionService) ARouter.getInstance().build("/service/session").navigation());
        String session = "";
        if (sessionService != null) {
            session = sessionService.getSessionId();
        }
        return session;
    }


    public static boolean hasPrinter(Context context) {
        PrinterService printerService = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
        boolean hasPrinter = false;
        if (printerService != null) {
            // Also false when a printer service exists but reports it is not ready.
            hasPrinter = printerService.isReady();
        }
        return hasPrinter;
    }

    public static String getShopName(Context context) {
        ShopInfoProvider provider = (ShopInfoProvider) ARouter.getInstance().build("/service/shopInfo").navigation();
        String shopName = "";
        if (provider != null) {
            // A provider is looked up again for every shop field; the shop-ID lookup below repeats
            // the same navigation.
            shopName = provider.getShopName();
        }
        return shopName;
    }

    public static String getShopId(Context context) {
        ShopInfoProvider provider = (ShopInfoProvider) ARouter.getInstance().build("/service/shopInfo").navigation();
        String shopId = "";
        if (provider != null) {
            shopId = provider.getShopId();
        }
        return shopId;
    }

    public static boolean hasAliDiscount(Context context) {
        // Reads the "has_ali_discount" preference with false as the default.
        return PrefUtils.getBoolean2("has_ali_discount", false);
    }

    /**
     * 支付宝代扣模式
     */
    public static boolean isAliProxyMode(Context context) {
        ShopInfoProvider provider = (ShopInfoProvider) ARouter.getInstance().build("/service/shopInfo").navigation();
        boolean isProxyMode = false;
        if (provider != null) {
            // Stays false when no shop-info provider is registered.
            isProxyMode = provider.isAliProxyMode();
        }
        return isProxyMode;
    }


    /**
     * 支付宝直连模式
     */
    public static boolean isAliLinkMode(Context context) {
        ShopInfoProvider provider = (ShopInfoProvider) ARouter.getInstance().build("/service/shopInfo").navigation();
        boolean isAliLinkMode = false;
        if (provider != null) {
            isAliLinkMode = provider.isAliLinkMode();
        }
        return isAliLinkMode;
    }

    /**
     * 会员卡积分功能
     */
    public static boolean isMemberEnabled(Context context) {
        ShopInfoProvider provider = (ShopInfoProvider) ARouter.getInstance().build("/service/shopInfo").navigation();
        // The && stops before the call when no provider is found, so a missing provider gives
        // false.
        return provider != null && provider.getMemberEn();
    }

    /**
     * 微官网(点单)积分功能
     */
    public static boolean isOrderEnabled(Context context) {
        ShopInfoProvider provider = (ShopInfoProvider) ARouter.getInstance().build("/service/shopInfo").navigation();
        // Same null-guarded pattern as isMemberEnabled, using the order flag.
        return provider != null && provider.getOrderEn();
    }
}
