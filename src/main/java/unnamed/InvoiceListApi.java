package unnamed;

import com.mw.cw.store.StoreServiceManager;
import com.mw.cw.store.model.base.ResponseCallback;
import com.mw.cw.store.model.response.InvoiceListResponse;

import java.util.HashMap;
import java.util.Map;

import cn.raldelor.android.table.okhttp.HttpRequest;

/**
 * Signed request for a page of the shop's invoice requests, filtered by status ("0" all).
 */
public class InvoiceListApi {

    public void getInvoiceList(String status, int pageIndex, int pageSize, final ResponseCallback callback) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("token", StoreServiceManager.getToken());
        mapParams.put("status", status);
        mapParams.put("pageIndex", pageIndex);
        mapParams.put("pageSize", pageSize);
        mapParams.put("requestId", SignUtils.generateRequestId("receiptList"));

        HttpRequest.newCallbackBuilder()
                .url(StoreApiUrls.MALL_RECEIPT_LIST)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(SignUtils.toSignedJson(mapParams))
                .callback(new TypedHttpCallback<InvoiceListResponse>("GBK") {
                    @Override
                    public void onSuccess(InvoiceListResponse response) {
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
