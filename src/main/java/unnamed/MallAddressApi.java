/*
 * Fetches the store's mall address info. The session token and a generated requestId are signed
 * into a JSON body and posted to the address endpoint. The GBK-decoded AddressInfoResponse, or the
 * error message, is forwarded to the caller's ResponseCallback.
 */
package unnamed;

import com.mw.cw.store.StoreServiceManager;
import com.mw.cw.store.model.base.ResponseCallback;
import com.mw.cw.store.model.response.AddressInfoResponse;

import java.util.HashMap;
import java.util.Map;

import cn.raldelor.android.table.okhttp.HttpRequest;

public class MallAddressApi {

    public void getAddressInfo(final ResponseCallback callback) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("token", StoreServiceManager.getToken());
        mapParams.put("requestId", SignUtils.generateRequestId("mallAddressInfo"));

        HttpRequest.newCallbackBuilder()
                .url(StoreApiUrls.MALL_ADDRESS)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(SignUtils.toSignedJson(mapParams))
                .callback(new TypedHttpCallback<AddressInfoResponse>("GBK") {
                    @Override
                    public void onSuccess(AddressInfoResponse response) {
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
