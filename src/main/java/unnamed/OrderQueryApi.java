/*
 * Singleton that builds parameterised HTTP requests for the order list and order detail endpoints
 * and hands each response to a typed callback. Endpoint URLs are fixed when the class loads, using
 * a host that a system property can override.
 */
package unnamed;

import com.mw.order.model.reponse.OrderDetailResponse;
import com.mw.order.model.reponse.OrderListResponse;
import com.dalroren.BuildConfig;

import cn.raldelor.android.table.okhttp.HttpRequest;

public class OrderQueryApi {
    private static OrderQueryApi instance = new OrderQueryApi();

    public static OrderQueryApi getInstance() {
        return instance;
    }

    public static final String API_VERSION = "V6";
    /**
     * The setting "order.server.base" (no trailing slash) points it at another server; otherwise test builds use the configured host and all other builds the fixed production host.
     */
    public static final String HOST = System.getProperty("order.server.base", BuildConfig.API_TEST ? BuildConfig.API_HOST : "https://api.example");
    /**
     * The derived paths are fixed at class initialisation, so the order.server.base property must
     * be set before this class is first touched.
     */
    public static final String ORDER_B_API_PATH = HOST + "/b/api/";

    public static final String ORDER_LIST_API_PATH = ORDER_B_API_PATH + "queue.getorderlist";
    public static final String ORDER_DETAIL_API_PATH = ORDER_B_API_PATH + "order.detail";

    private OrderQueryApi() {
    }

    /**
     * all is always sent as 1 and apiVersion as V6; page, biztype, token and mobile come from the
     * caller.
     */
    public void queryOrderList(int page, int bizType, String token, String mobile, TypedHttpCallback<OrderListResponse> callback) {
        HttpRequest.newCallbackBuilder().url(ORDER_LIST_API_PATH).addNumberParam("all", 1).
                addNumberParam("page", page).addParam("token", token).addParam("mobile", mobile).addNumberParam("biztype", bizType).
                addParam("apiVersion", API_VERSION).callback(callback).execute();
    }

    public void queryOrderDetail(String token, String orderId, TypedHttpCallback<OrderDetailResponse> callback) {
        HttpRequest.newCallbackBuilder().url(ORDER_DETAIL_API_PATH).addParam("token", token).
                addParam("id", orderId).addParam("apiVersion", API_VERSION).callback(callback).execute();
    }
}
