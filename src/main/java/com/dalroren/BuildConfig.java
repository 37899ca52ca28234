package com.dalroren;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dalroren";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "prdMw";
    public static final int VERSION_CODE = 435;
    public static final String VERSION_NAME = "3.23.5";
    public static final String API_HOST = "http://api.example/";
    public static final boolean API_TEST = false;
    public static final String XMPP_HOST = "push.example";
  	
  	public static final boolean ONLINE_MODE = true;
  	public static final boolean NEED_PRINT=true;
  	
    public static final boolean XMPP_TEST = false;
    public static final String FLAVOR_env = "prd";
    public static final boolean LOG_DEBUG = BuildConfig.DEBUG;
    public static final String FLAVOR_market = "mw";
    public static final String CWMEMBER_HOST = "http://member.example/booking/member/";
    public static final String VERSION_SUFFIX = "";
    public static final boolean COUPON_TEST = false;
}
