/*
 * Sends requests to three endpoints: refunding an order, refunding a queue order, and querying
 * payment state. Every request adds apiVersion V6 and hands the response to the caller's typed
 * callback.
 */
package unnamed;

import com.mw.order.model.reponse.BaseOrderResponse;
import com.mw.order.model.reponse.PayStateResponse;
import com.dalroren.BuildConfig;

import cn.raldelor.android.table.okhttp.HttpRequest;

/**
 * Eager singleton for refund and payment-state endpoints, built on the same host rule as
 * OrderQueryApi.
 */
public class RefundApi {

    private static RefundApi instance = new RefundApi();

    public static RefundApi getInstance() {
        return instance;
    }

    public static final String API_VERSION_V6 = "V6";
    public static final String HOST = System.getProperty("order.server.base", BuildConfig.API_TEST ? BuildConfig.API_HOST : "https://api.example");
    /**
     * These paths are fixed when the class loads, so the host property must be set before first
     * use.
     */
    public static final String ORDER_B_API_PATH = HOST + "/b/api/";

    public static final String ORDER_REFUND_API_PATH = ORDER_B_API_PATH + "order.refund";
    public static final String ORDER_REFRESH_API_PATH = ORDER_B_API_PATH + "order.refresh";
    public static final String ORDER_QUEUE_REFUND_API_PATH = ORDER_B_API_PATH + "queue.orderrefund";

    private RefundApi() {
    }


    /**
     * Both refund calls always send payorderid as an empty string. This one also sends user, pass
     * and authcode as plain request parameters.
     */
    public void refundOrder(String token, String orderId, String num,
                            String shopid, String user, String pass, String authcode, TypedHttpCallback<BaseOrderResponse> callback) {
        HttpRequest.newCallbackBuilder().url(ORDER_REFUND_API_PATH).addParam("id", orderId).addParam("token", token).
                addParam("payorderid", "").addParam("num", num).addParam("shopid", shopid).addParam("user", user).
                addParam("pass", pass).addParam("authcode", authcode).addParam("apiVersion", API_VERSION_V6).callback(callback).execute();
    }

    /**
     * Queue refunds name the order as orderid and add serialid and code in place of user, pass and
     * authcode.
     */
    public void refundQueueOrder(String token, String orderid, String num,
                                 String shopid, String serialid, String code, TypedHttpCallback<BaseOrderResponse> callback) {
        HttpRequest.newCallbackBuilder().url(ORDER_QUEUE_REFUND_API_PATH).addParam("orderid", orderid).addParam("token", token).
                addParam("payorderid", "").addParam("num", num).addParam("shopid", shopid).addParam("code", code).addParam("serialid", serialid).addParam("apiVersion", API_VERSION_V6).callback(callback).execute();
    }

    /**
     * type is sent as text; RefundPresenter converts its int type with String.valueOf.
     */
    public void refreshPayState(String token, String serial, String type, TypedHttpCallback<PayStateResponse> callback) {
        HttpRequest.newCallbackBuilder().url(ORDER_REFRESH_API_PATH).addParam("token", token).
                addParam("type", type).addParam("serial", serial).addParam("apiVersion", API_VERSION_V6).callback(callback).execute();
    }
}
