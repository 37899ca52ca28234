/*
 * Implements CouponRemote on top of CouponApi. Most calls put their arguments as strings into a
 * map, log it as JSON, serialize it again with Gson and encrypt it with AesCrypto. The result is
 * posted as content together with the config's apiVersion and token. Wrapped responses go through
 * ResponseTransformer before their data is taken out; raw bodies are decoded as GB2312 and
 * returned as text. One instance serves the whole process.
 */
package unnamed;

import cn.raldelor.android.pay.coupon.data.entity.GetCouponTypeModel;
import cn.raldelor.android.pay.coupon.data.entity.model.GetCouponHistoryModel;
import cn.raldelor.android.pay.coupon.data.entity.model.GetCouponStatModel;
import cn.raldelor.android.pay.coupon.env.ApiConfig;
import cn.raldelor.android.pay.coupon.util.CouponLog;

import com.google.gson.Gson;
import com.raldelor.android.mweebase.component.net.BNetWorkResponse;
import com.raldelor.android.mweebase.component.net.ResponseTransformer;
import com.raldelor.android.tools.ServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponApiClient implements CouponProvider.CouponRemote {

    public final String tag = CouponApiClient.class.getSimpleName();

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static CouponApiClient instance;
    protected final CouponConfig config;
    protected final CouponApi api;

    private CouponApiClient(CouponConfig config) {
        this.config = config;
        // The Retrofit service is built once, so later changes to config.baseUrl do not affect it.
        // The token and apiVersion fields are read again on every call.
        this.api = ServiceFactory.getInstance().create(config.baseUrl, CouponApi.class, null);
    }

    /**
     * Only the first call's config is used. getInstance(a) followed by getInstance(b) returns the
     * client built from a. The lock covers only the null check and the creation.
     */
    public static CouponApiClient getInstance(CouponConfig apiConfig) {
        synchronized (CouponApiClient.class) {
            if (instance == null) {
                instance = new CouponApiClient(apiConfig);
            }
        }
        return instance;
    }

    @Override
    public io.reactivex.Observable<List<GetCouponTypeModel>> getCouponTypes() {
        // The only call here that takes apiVersion from ApiConfig instead of config, and the only
        // one without a content field.
        return api.getCouponTypes(ApiConfig.getApiVersion(), config.token)
                .compose(new ResponseTransformer<>())
                .map(response -> response.data);
    }

    @Override
    public io.reactivex.Observable<GetCouponHistoryModel.Response> getCouponHistory(String type, String couponNumber, int page, int pageSize) {
        // Numbers are sent as decimal strings, so page 2 with pageSize 20 becomes
        // "page":"2","pageSize":"20". HashMap sets no key order in the JSON.
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("sn", couponNumber);
        data.put("page", page + "");
        data.put("pageSize", pageSize + "");

        // Logs the plain JSON before it is encrypted.
        CouponLog.logInfo(tag + " getCouponHistoryNew " + new Gson().toJson(data));

        String json = new Gson().toJson(data);
        String content = AesCrypto.encrypt(json);
        // ResponseTransformer handles the wrapper first, then the nested response object inside
        // data is emitted.
        return api.getCouponHistory(config.apiVersion, config.token, content)
                .compose(new ResponseTransformer<>())
                .map(response -> response.data.response);
    }

    @Override
    public io.reactivex.Observable<String> fastQueryCoupon(String type, String couponNumber, String device_id) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("sn", couponNumber);
        data.put("device_id", device_id);

        CouponLog.logInfo(tag + " getCouponFastQueryNew " + new Gson().toJson(data));

        String json = new Gson().toJson(data);
        String content = AesCrypto.encrypt(json);
        // body.bytes() reads the whole body. Its IOException, or a failed charset lookup, reaches
        // the subscriber as onError.
        return api.fastQueryCoupon(config.apiVersion, config.token, content)
                .map(body -> new String(body.bytes(), "GB2312"));
    }

    @Override
    public io.reactivex.Observable<String> consumeDianPingCoupon(String type, String couponNumber, int num, String device_id) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("sn", couponNumber);
        // Besides the fields used by fastQueryCoupon, this call also sends num, the count as a
        // decimal string.
        data.put("num", num + "");
        data.put("device_id", device_id);

        CouponLog.logInfo(tag + " consumeDianPingCouponNew " + new Gson().toJson(data));

        String json = new Gson().toJson(data);
        String content = AesCrypto.encrypt(json);
        return api.fastConsumeCoupon(config.apiVersion, config.token, content)
                .map(body -> new String(body.bytes(), "GB2312"));
    }

    @Override
    public io.reactivex.Observable<String> consumeCoupon(String type, String couponNumber, String device_id) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("sn", couponNumber);
        data.put("device_id", device_id);

        CouponLog.logInfo(tag + " consumeCouponNew " + new Gson().toJson(data));

        String json = new Gson().toJson(data);
        String content = AesCrypto.encrypt(json);
        return api.consumeCoupon(config.apiVersion, config.token, content)
                .map(body -> new String(body.bytes(), "GB2312"));
    }

    @Override
    public io.reactivex.Observable<BNetWorkResponse<List<GetCouponStatModel>>> getCouponStats(String date) {
        Map<String, String> data = new HashMap<>();
        data.put("date", date);
        // Every statistics request also carries the fixed "v" entry.
        data.put("v", "2.0");

        CouponLog.logInfo(tag + " getCouponStatNew " + new Gson().toJson(data));

        String json = new Gson().toJson(data);
        String content = AesCrypto.encrypt(json);
        // Unlike the other typed calls, the whole BNetWorkResponse is emitted after
        // ResponseTransformer, and the caller reads data itself.
        return api.getCouponStatistics(config.apiVersion, config.token, content)
                .compose(new ResponseTransformer<>());
    }
}
