package unnamed;

import com.mw.cw.store.StoreServiceManager;
import com.mw.cw.store.model.response.CancelInvoiceResponse;
import com.mw.cw.store.model.response.InvoiceDetailResponse;
import com.mw.cw.store.model.base.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import cn.raldelor.android.table.okhttp.HttpRequest;

/**
 * Signed requests for one invoice request: its detail, and cancelling it.
 */
public class InvoiceApi {

    public void getInvoiceDetail(int invoiceId, final ResponseCallback callback) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("token", StoreServiceManager.getToken());
        mapParams.put("receiptId", invoiceId);
        mapParams.put("requestId", SignUtils.generateRequestId("receiptDetail"));

        HttpRequest.newCallbackBuilder()
                .url(StoreApiUrls.MALL_RECEIPT_DETAIL)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(SignUtils.toSignedJson(mapParams))
                .callback(new TypedHttpCallback<InvoiceDetailResponse>("GBK") {
                    @Override
                    public void onSuccess(InvoiceDetailResponse response) {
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
     * Cancels the invoice request; the reply's result.status tells how it went.
     */
    public void getInvoiceOrders(int invoiceId, final ResponseCallback callback) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("token", StoreServiceManager.getToken());
        mapParams.put("shopId", StoreServiceManager.getShopId());
        mapParams.put("receiptId", invoiceId);
        mapParams.put("requestId", SignUtils.generateRequestId("receiptCancel"));

        HttpRequest.newCallbackBuilder()
                .url(StoreApiUrls.MALL_RECEIPT_CANCEL)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(SignUtils.toSignedJson(mapParams))
                .callback(new TypedHttpCallback<CancelInvoiceResponse>("GBK") {
                    @Override
                    public void onSuccess(CancelInvoiceResponse response) {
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
