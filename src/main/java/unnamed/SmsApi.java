package unnamed;

import com.mw.cw.store.StoreServiceManager;
import com.mw.cw.store.model.base.BaseStoreResponse;
import com.mw.cw.store.model.base.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import cn.raldelor.android.table.okhttp.HttpRequest;

/**
 * Signed requests that send an SMS verification code to a phone number and check the code.
 */
public class SmsApi {

    public void sendSmsCode(int serviceId, String phoneNo, ResponseCallback callback) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("token", StoreServiceManager.getToken());
        mapParams.put("serviceId", serviceId);
        mapParams.put("mobile", phoneNo);
        mapParams.put("requestId", SignUtils.generateRequestId("sendSmsCode"));
        post(StoreApiUrls.MALL_SEND_SMS_CODE, mapParams, callback);
    }

    public void checkSmsCode(int serviceId, String phoneNo, String code, ResponseCallback callback) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("token", StoreServiceManager.getToken());
        mapParams.put("serviceId", serviceId);
        mapParams.put("mobile", phoneNo);
        mapParams.put("code", code);
        mapParams.put("requestId", SignUtils.generateRequestId("checkSmsCode"));
        post(StoreApiUrls.MALL_CHECK_SMS_CODE, mapParams, callback);
    }

    private void post(String url, Map<String, Object> mapParams, final ResponseCallback callback) {
        HttpRequest.newCallbackBuilder()
                .url(url)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(SignUtils.toSignedJson(mapParams))
                .callback(new TypedHttpCallback<BaseStoreResponse>("GBK") {
                    @Override
                    public void onSuccess(BaseStoreResponse response) {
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
