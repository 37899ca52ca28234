/*
 * Static entry point of the coupon module. A host registers an EnvProvider, and createRequest
 * builds a CouponRepository from the environment's app info and the API config. setEnvProvider
 * must run before getEnv or createRequest, since both read envProvider.
 */
package cn.raldelor.android.pay.coupon;

import cn.raldelor.android.pay.coupon.data.entity.ExtraAppInfo;
import cn.raldelor.android.pay.coupon.env.ApiConfig;
import cn.raldelor.android.pay.coupon.env.CouponEnv;

import unnamed.CouponApiClient;
import unnamed.CouponConfig;
import unnamed.CouponRepository;
import unnamed.EnvConfig;

public class CouponManager {

    protected static EnvProvider envProvider;
    /**
     * appInfo and couponContext are single static objects that each createRequest call overwrites
     * in place.
     */
    private static ExtraAppInfo appInfo = new ExtraAppInfo();
    private static CouponConfig couponContext = new CouponConfig();

    public static abstract class EnvProvider {
        public abstract CouponEnv getEnv();
    }

    /**
     * 设置环境提供者
     */
    public static void setEnvProvider(final EnvProvider provider) {
        envProvider = provider;
        // getEnv() runs right away, so the provider must already return an environment; the
        // logged-in state picks 100 or 104.
        EnvConfig.setEnv(provider.getEnv().isLoggedIn() ? 100 : 104, false);
    }

    public static CouponRepository createRequest() {
        ExtraAppInfo info = getEnv().getAppInfo();
        appInfo.sessionId = info.sessionId;
        appInfo.deviceId = info.deviceId;
        appInfo.shopName = info.shopName;

        couponContext.apiVersion = ApiConfig.getApiVersion();
        couponContext.baseUrl = ApiConfig.getRootUrl();
        couponContext.token = appInfo.sessionId;

        return CouponRepository.getInstance(CouponApiClient.getInstance(couponContext), appInfo);
    }

    public static CouponEnv getEnv() {
        return envProvider.getEnv();
    }

}
