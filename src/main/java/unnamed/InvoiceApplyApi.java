/*
 * Builds signed JSON requests for the receipt order list and for receipt applications. Each method
 * puts the session token, its parameters and a generated requestId into a map, then signs the map
 * into a raw JSON body. The request is posted with a typed callback that decodes the reply as GBK
 * into a response class. Both outcomes are forwarded to the caller's ResponseCallback; the HTTP
 * error code is dropped, so only the message reaches onFailure.
 */
package unnamed;

import com.mw.cw.store.StoreServiceManager;
import com.mw.cw.store.entity.InvoiceEntity;
import com.mw.cw.store.model.base.ResponseCallback;
import com.mw.cw.store.model.response.InvoiceRequestResponse;
import com.mw.cw.store.model.response.SubmitInvoiceResponse;

import java.util.HashMap;
import java.util.Map;

import cn.raldelor.android.table.okhttp.HttpRequest;

public class InvoiceApplyApi {

    /**
     * isReceiptList 1 asks the order-info endpoint for the receipt list. pageIndex and pageSize
     * are sent as given, without checks.
     */
    public void getInvoiceList(int pageIndex, int pageSize, final ResponseCallback callback) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("token", StoreServiceManager.getToken());
        mapParams.put("pageIndex", pageIndex);
        mapParams.put("pageSize", pageSize);
        mapParams.put("isReceiptList", 1);
        // getReceiptPage and MallOrderApi.getOrderInfo pass this same requestId prefix to
        // SignUtils for this endpoint.
        mapParams.put("requestId", SignUtils.generateRequestId("newMallOrderInfo"));

        HttpRequest.newCallbackBuilder()
                .url(StoreApiUrls.MALL_ORDER_INFO)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(SignUtils.toSignedJson(mapParams))
                .callback(new TypedHttpCallback<InvoiceRequestResponse>("GBK") {
                    @Override
                    public void onSuccess(InvoiceRequestResponse response) {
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
     * Sends exactly the same parameters, endpoint and response type as getInvoiceList, so callers
     * get the same result from either for paging.
     */
    public void getReceiptPage(int pageIndex, int pageSize, final ResponseCallback callback) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("token", StoreServiceManager.getToken());
        mapParams.put("pageIndex", pageIndex);
        mapParams.put("pageSize", pageSize);
        mapParams.put("isReceiptList", 1);
        mapParams.put("requestId", SignUtils.generateRequestId("newMallOrderInfo"));

        HttpRequest.newCallbackBuilder()
                .url(StoreApiUrls.MALL_ORDER_INFO)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(SignUtils.toSignedJson(mapParams))
                .callback(new TypedHttpCallback<InvoiceRequestResponse>("GBK") {
                    @Override
                    public void onSuccess(InvoiceRequestResponse response) {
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
     * Each field of detail is copied into the map as is, with no null checks. mappingid is sent as
     * orderIds and selectType as type.
     */
    public void applyReceipt(final InvoiceEntity.InvoiceDetail detail, final ResponseCallback callback) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("token", StoreServiceManager.getToken());
        mapParams.put("totalAmount", detail.money);
        mapParams.put("orderIds", detail.mappingid);
        mapParams.put("headLine", detail.headline);
        mapParams.put("type", detail.selectType);
        mapParams.put("mobile", detail.tele);
        mapParams.put("receiver", detail.receiver);
        mapParams.put("address", detail.address);
        mapParams.put("taxPayerNumber", detail.taxPayerNumber);
        mapParams.put("requestId", SignUtils.generateRequestId("applyReceipt"));

        HttpRequest.newCallbackBuilder()
                .url(StoreApiUrls.MALL_RECEIPT_APPLY)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(SignUtils.toSignedJson(mapParams))
                .callback(new TypedHttpCallback<SubmitInvoiceResponse>("GBK") {
                    @Override
                    public void onSuccess(SubmitInvoiceResponse response) {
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
