package unnamed;

import com.dalroren.BuildConfig;

/**
 * DC Server API url define
 */

public class DcServerUrls {
    /**
     * A test build uses BuildConfig.API_HOST, so that host must end with "/" for the path below
     * to join correctly.
     */
    private static final String DC_SERVER_URL_ROOT =  BuildConfig.API_TEST ?
            BuildConfig.API_HOST : "https://b.dc.raldelor.cn/";
    private static final String DC_SERVER_URL_PATH = DC_SERVER_URL_ROOT + "b/api/";

    public static final String SERVER_URL_GET_PRE_ORDER = DC_SERVER_URL_PATH + "order.preorder";
}
