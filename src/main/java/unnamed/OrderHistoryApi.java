package unnamed;

import com.mw.cw.store.StoreServiceManager;
import com.mw.cw.store.model.base.ResponseCallback;
import com.mw.cw.store.model.response.OpenHistoryResponse;

import java.util.HashMap;
import java.util.Map;

import cn.raldelor.android.table.okhttp.HttpManager;
import cn.raldelor.android.table.okhttp.HttpRequest;

/**
 * Signed requests for the store's order list (a page of the purchase history, or one order by
 * id); each is tagged so that it can be cancelled.
 */
public class OrderHistoryApi {

    public void cancelRequest(String tag) {
        HttpManager.getInstance().cancel(tag);
    }

    public void getOpenHistory(int pageIndex, int pageSize, ResponseCallback callback) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("token", StoreServiceManager.getToken());
        mapParams.put("pageIndex", pageIndex);
        mapParams.put("pageSize", pageSize);
        mapParams.put("isReceiptList", 0);
        mapParams.put("requestId", SignUtils.generateRequestId("newMallOrderInfo"));
        post("OpenHistory", mapParams, callback);
    }

    public void getOrderDetail(String orderId, ResponseCallback callback) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("token", StoreServiceManager.getToken());
        mapParams.put("orderId", orderId);
        mapParams.put("isReceiptList", 0);
        mapParams.put("requestId", SignUtils.generateRequestId("newMallOrderInfo"));
        post("OrderDetail", mapParams, callback);
    }

    private void post(String tag, Map<String, Object> mapParams, final ResponseCallback callback) {
        HttpRequest.newCallbackBuilder()
                .url(StoreApiUrls.MALL_ORDER_INFO)
                .body(tag)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(SignUtils.toSignedJson(mapParams))
                .callback(new TypedHttpCallback<OpenHistoryResponse>("GBK") {
                    @Override
                    public void onSuccess(OpenHistoryResponse response) {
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
