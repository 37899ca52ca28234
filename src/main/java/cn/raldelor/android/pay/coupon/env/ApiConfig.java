/*
 * Picks the coupon API root URL. The production and UAT flags override whatever was set, and the
 * value from setRootUrl, which defaults to the dev root, applies only when neither flag is on.
 * Also supplies a fixed API version string and the method names in ApiPaths.
 */
package cn.raldelor.android.pay.coupon.env;

import unnamed.EnvFlags;

public class ApiConfig {

    public static final String URL_ROOT_UAT = "http://posapi.pay.test.example/";
    public static final String URL_ROOT_TEST = "http://posapi.pay.test.example/";
    public static final String URL_ROOT_DEV = "http://posapi.pay.dev.example/";
    /**
     * The setting "coupon.api.base" points the production root at another server.
     */
    public static final String URL_ROOT_PRODUCT = System.getProperty("coupon.api.base", "http://posapi.pay.example/");

    /**
     * Used only when neither the production nor the UAT flag is set.
     */
    private static String rootUrl = URL_ROOT_DEV;



    public static void setRootUrl(String rootUrl) {
        ApiConfig.rootUrl = rootUrl;
    }

    /**
     * Production is checked before UAT, so if both flags report true the production root wins.
     */
    public static String getRootUrl() {
        if (EnvFlags.isProduction())
            return URL_ROOT_PRODUCT;
        else if (EnvFlags.isUat()) {
            return URL_ROOT_UAT;
        }
        return rootUrl;
    }

    private static final String API_VERSION = "1.0";

    public static String getApiVersion() {
        return API_VERSION;
    }

    public static class ApiPaths {
        public static final String COUPONS_GETTYPE = "app.coupons.getType";
        public static final String COUPONS_LOG = "app.coupons.log";
        public static final String COUPONS_STATIS = "app.coupons.statis";
    }
}
