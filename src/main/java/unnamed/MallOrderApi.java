/*
 * Sends QR payment requests and order info queries with the same signed-JSON pattern as the other
 * Api classes, forwarding parsed replies and error messages to a ResponseCallback. Two small
 * methods send nothing. One calls StoreServiceManager.syncAuthInfo; the other passes
 * FeeFormatter's current value back to its update method.
 */
package unnamed;

import com.mw.cw.store.StoreServiceManager;
import com.mw.cw.store.entity.PayRequest;
import com.mw.cw.store.model.base.ResponseCallback;
import com.mw.cw.store.model.response.PayQrResponse;
import com.mw.cw.store.model.response.PayStatusResponse;

import java.util.HashMap;
import java.util.Map;

import cn.raldelor.android.table.okhttp.HttpRequest;

public class MallOrderApi {

    /**
     * Numeric fields of payRequest are sent as strings via String.valueOf, while mobile and
     * addressInfo are sent as they are. The shop name is read from StoreServiceManager, not from
     * the request.
     */
    public void submitQrPay(final PayRequest payRequest, final ResponseCallback callback) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("token", StoreServiceManager.getToken());
        mapParams.put("feeDetailId", String.valueOf(payRequest.feeDetailId));
        mapParams.put("shopName", StoreServiceManager.getShopName());
        mapParams.put("payType", String.valueOf(payRequest.payType));
        mapParams.put("mobile", payRequest.mobile);
        mapParams.put("feeCount", String.valueOf(payRequest.feeCount));
        mapParams.put("serviceId", String.valueOf(payRequest.serviceId));
        mapParams.put("addressInfo", payRequest.addressInfo);
        mapParams.put("requestId", SignUtils.generateRequestId("queueQrPay"));

        HttpRequest.newCallbackBuilder().url(StoreApiUrls.QR_PAY).mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON).rawBody(SignUtils.toSignedJson(mapParams))
                .callback(new TypedHttpCallback<PayQrResponse>("GBK") {
                    @Override
                    public void onSuccess(PayQrResponse response) {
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
     * Uses the same endpoint as InvoiceApplyApi.getInvoiceList; isReceiptList 0 selects the order list
     * and 1 the receipt list.
     */
    public void getOrderInfo(int pageIndex, int pageSize, String orderId, final ResponseCallback callback) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("token", StoreServiceManager.getToken());
        // Unlike the receipt list call, this one sends an orderId, and it is put into the map even
        // when null.
        mapParams.put("orderId", orderId);
        mapParams.put("pageIndex", pageIndex);
        mapParams.put("pageSize", pageSize);
        mapParams.put("isReceiptList", 0);
        mapParams.put("requestId", SignUtils.generateRequestId("newMallOrderInfo"));

        HttpRequest.newCallbackBuilder()
                .url(StoreApiUrls.MALL_ORDER_INFO)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(SignUtils.toSignedJson(mapParams))
                .callback(new TypedHttpCallback<PayStatusResponse>("GBK") {
                    @Override
                    public void onSuccess(PayStatusResponse response) {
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
     * Only delegates to StoreServiceManager.syncAuthInfo; no request is sent.
     */
    public void clearSession() {
        StoreServiceManager.syncAuthInfo();
    }

    /**
     * Passes FeeFormatter's current value back into update; nothing here touches the network.
     */
    public void refreshSession() {
        FeeFormatter.update(FeeFormatter.getCurrent());
    }
}
