package unnamed;

import com.mw.cw.store.StoreServiceManager;
import com.mw.cw.store.model.base.ResponseCallback;
import com.mw.cw.store.model.response.StoreResponse;

import java.util.HashMap;
import java.util.Map;

import cn.raldelor.android.table.okhttp.HttpManager;
import cn.raldelor.android.table.okhttp.HttpRequest;

/**
 * Signed request for one goods item of the store; tagged "goodDetail" so that it can be
 * cancelled.
 */
public class GoodDetailApi {

    public static final String TAG_GOOD_DETAIL = "goodDetail";

    public void cancelGoodDetailRequest() {
        HttpManager.getInstance().cancel(TAG_GOOD_DETAIL);
    }

    public void getGoodDetail(int goodsId, final ResponseCallback callback) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("token", StoreServiceManager.getToken());
        mapParams.put("goodsId", goodsId);
        mapParams.put("requestId", SignUtils.generateRequestId("goodDetail"));

        HttpRequest.newCallbackBuilder()
                .url(StoreApiUrls.MALL_GOOD_DETAIL)
                .body(TAG_GOOD_DETAIL)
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
}
