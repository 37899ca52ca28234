/*
 * Requests the basic info of a mall service and the store's trial status. Both are signed JSON
 * posts whose GBK-decoded replies are forwarded to a ResponseCallback. cancelRequests asks the
 * shared HttpManager to cancel under TAG_SERVICE_DETAIL, the same constant getBasicInfo hands to
 * the request builder.
 */
package unnamed;

import com.mw.cw.store.StoreServiceManager;
import com.mw.cw.store.model.base.ResponseCallback;
import com.mw.cw.store.model.response.StoreResponse;
import com.mw.cw.store.model.response.TryStatusResponse;

import java.util.HashMap;
import java.util.Map;

import cn.raldelor.android.table.okhttp.HttpManager;
import cn.raldelor.android.table.okhttp.HttpRequest;

public class MallServiceApi {

    /**
     * cancelRequests and getBasicInfo share this constant, so changing it changes both.
     */
    public static final String TAG_SERVICE_DETAIL = "xf";

    public void cancelRequests() {
        HttpManager.getInstance().cancel(TAG_SERVICE_DETAIL);
    }

    /**
     * serviceId is sent as an int, not converted to a string as in MallOrderApi.submitQrPay.
     */
    public void getBasicInfo(int serviceId, final ResponseCallback callback) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("token", StoreServiceManager.getToken());
        mapParams.put("serviceId", serviceId);
        mapParams.put("requestId", SignUtils.generateRequestId("mallBasicInfo"));

        // body receives the tag constant before rawBody receives the signed JSON. This is the only
        // request in the class that is given the constant.
        HttpRequest.newCallbackBuilder()
                .url(StoreApiUrls.MALL_BASIC_INFO)
                .body(TAG_SERVICE_DETAIL)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(SignUtils.toSignedJson(mapParams))
                .callback(new TypedHttpCallback<StoreResponse>("GBK") {
                    @Override
                    public void onSuccess(StoreResponse response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(int i, String s) {
                        callback.onFailure(s);
                    }
                })
                .execute();
    }

    /**
     * Sends only the token and a requestId; replies are parsed as TryStatusResponse.
     */
    public void getTryStatus(final ResponseCallback callback) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("token", StoreServiceManager.getToken());
        mapParams.put("requestId", SignUtils.generateRequestId("tryService"));

        HttpRequest.newCallbackBuilder()
                .url(StoreApiUrls.MALL_TRY_SERVICE)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(SignUtils.toSignedJson(mapParams))
                .callback(new TypedHttpCallback<TryStatusResponse>("GBK") {
                    @Override
                    public void onSuccess(TryStatusResponse response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(int i, String s) {
                        callback.onFailure(s);
                    }
                })
                .execute();
    }
}
