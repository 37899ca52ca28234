package unnamed;

public class BuildConfig {
    public static final boolean DEBUG;
    public static final String APPLICATION_ID;
    public static final String FLAVOR;
    public static final int VERSION_CODE;
    public static final String VERSION_NAME;
    public static final String BUILD_TYPE;

    // Fields from build type: release
    public static final boolean LOG_DEBUG;
    public static final String API_HOST;
    public static final String XMPP_HOST;
    public static final boolean API_TEST;
    public static final boolean XMPP_TEST;
    public static final boolean COUPON_TEST;
    public static final String CWMEMBER_HOST;
    public static final boolean ONLINE_MODE;
    public static final boolean NEED_PRINT;

    static {
        DEBUG = false;
        APPLICATION_ID = "com.dalroren";
        FLAVOR = "prdMw";
        VERSION_CODE = 435;
        VERSION_NAME = "3.23.5";
        BUILD_TYPE = "release";

        // Fields from build type: release
        LOG_DEBUG = false;
        API_HOST = "http://api.example/";
        XMPP_HOST = "push.example";
        API_TEST = false;
        XMPP_TEST = false;
        COUPON_TEST = false;
        CWMEMBER_HOST = "http://member.example/member/";

        ONLINE_MODE = true;
        NEED_PRINT = true;
    }
}
