/*
 * Sends payment calls to the member service: starting a payment, polling its result and reporting
 * a card payment. Each method does the same steps on a new thread. It puts the parameters in a
 * JSON object and encrypts its text into the content field next to token and apiVersion. It then
 * posts to an ApiConstants endpoint and parses the reply twice, first untyped to read errno, then
 * with a TypeToken for the typed data. Callbacks always run on that worker thread, never on the
 * caller's thread.
 */
package unnamed;

import com.mw.queue.util.AesUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.veldatra.member.entity.CommonResult;
import com.veldatra.member.entity.ConsumeRequestResult;
import com.veldatra.member.entity.ConsumeResult;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ConsumeNetwork {

    /**
     * Maps pay channel codes 1 through 5 to display names and is filled once by the static block;
     * a lookup with any other code returns null.
     */
    public static Map<Integer, String> payChannelNames = new HashMap<>();

    private Gson gson = new GsonBuilder().create();

    static {
        payChannelNames.put(1, "微信");
        payChannelNames.put(2, "支付宝");
        payChannelNames.put(3, "银联");
        payChannelNames.put(4, "百度");
        payChannelNames.put(5, "储值支付");
    }

    /**
     * Returns at once. On success the callback gets a ConsumeRequestResult. A nonzero errno passes
     * the server's errmsg, and any exception during the post or parsing passes the fixed text net
     * work exception.
     */
    public void consume(final int payType, final String cardNo,
                        final String realCardNo, final float amount, final String payMoney, final String password,
                        final String orderId, final String coupon, final boolean useScore, final String micro,
                        final String token, final Http.ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headers = new HashMap<>();
                JsonObject params = new JsonObject();
                params.addProperty("paytype", payType + "");
                params.addProperty("cardno", cardNo);
                params.addProperty("realcardno", realCardNo);
                // amount goes out as a JSON number, while payType is sent as a string, so paytype
                // 2 becomes "2".
                params.addProperty("amount", amount);
                params.addProperty("paymoney", payMoney);
                // The password is sent only as its HashUtils.sha1Hex digest, never as entered.
                params.addProperty("password", HashUtils.sha1Hex(password));
                params.addProperty("orderid", orderId);
                params.addProperty("coupon", coupon);
                params.addProperty("score", useScore == true ? 1 : 0);
                params.addProperty("micro", micro);
                headers.put("token", token);
                headers.put("apiVersion", ApiConstants.apiVersion);
                // Encryption runs before the try, so an exception here ends the thread without
                // calling either callback.
                headers.put("content", AesUtil.encryptWithDefaultKey(params.toString()));
                String result;
                try {
                    result = Http.post(ApiConstants.MEMBER_CONSUME, Http.buildQuery(headers));
                    // This untyped parse only reads errno and errmsg. An empty response makes Gson
                    // return null, which throws here and is reported as a network exception.
                    CommonResult resultData = gson.fromJson(result, CommonResult.class);
                    if (resultData.getErrno() == 0) {
                        // Reparsing as CommonResult<ConsumeRequestResult> is what makes getData
                        // return that type instead of a generic structure.
                        Type type = new TypeToken<CommonResult<ConsumeRequestResult>>(){}.getType();
                        resultData = gson.fromJson(result, type);
                        callback.onSuccess(resultData.getData());
                    } else {
                        callback.onFailure(resultData.getErrmsg());
                    }
                } catch (Exception e) {
                    // The callbacks run inside this try, so an exception thrown by onSuccess is
                    // also caught and is followed by onFailure.
                    e.printStackTrace();
                    callback.onFailure("net work exception");
                }
            }
        }).start();
    }

    /**
     * Polls one order. When errno is 0 but payStatus is not 1, neither callback runs, so a pending
     * payment produces no reply at all.
     */
    public void queryConsumeResult(final String token, final String orderId, final Http.ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headers = new HashMap<>();
                JsonObject params = new JsonObject();
                params.addProperty("orderid", orderId);
                headers.put("token", token);
                headers.put("apiVersion", ApiConstants.apiVersion);
                headers.put("content", AesUtil.encryptWithDefaultKey(params.toString()));
                String result;
                try {
                    result = Http.post(ApiConstants.MEMBER_GET_CONSUME_RESULT, Http.buildQuery(headers));
                    CommonResult resultData = gson.fromJson(result, CommonResult.class);
                    if (resultData.getErrno() == 0) {
                        Type type = new TypeToken<CommonResult<ConsumeResult>>(){}.getType();
                        resultData = gson.fromJson(result, type);
                        // If the reply has no data, getPayStatus throws and the failure path runs.
                        ConsumeResult item = (ConsumeResult) resultData.getData();
                        // only reported once the payment has completed
                        if (item.getPayStatus() == 1) {
                            callback.onSuccess(resultData.getData());
                        }
                    } else {
                        callback.onFailure(resultData.getErrmsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("net work exception");
                }
            }
        }).start();
    }

    /**
     * Reports a completed card payment with price and the unionType code sent as strings; the
     * reply is parsed as a ConsumeResult.
     */
    public void notifyCardConsume(final String orderId, final String payId, final String userId,
                                  final String token, final String tradeNo, final String tradeTime,
                                  final String price, final int unionType, final Http.ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headers = new HashMap<>();
                JsonObject params = new JsonObject();
                params.addProperty("orderid", orderId);
                params.addProperty("payid", payId);
                params.addProperty("userid", userId);
                params.addProperty("tradeno", tradeNo);
                params.addProperty("tradetime", tradeTime);
                params.addProperty("price", price);
                params.addProperty("unionType", unionType + "");
                headers.put("token", token);
                headers.put("apiVersion", ApiConstants.apiVersion);
                headers.put("content", AesUtil.encryptWithDefaultKey(params.toString()));
                String result;
                try {
                    result = Http.post(ApiConstants.NOTIFY_CARD_CONSUME, Http.buildQuery(headers));
                    CommonResult resultData = gson.fromJson(result, CommonResult.class);
                    if (resultData.getErrno() == 0) {
                        Type type = new TypeToken<CommonResult<ConsumeResult>>(){}.getType();
                        resultData = gson.fromJson(result, type);
                        callback.onSuccess(resultData.getData());
                    } else {
                        callback.onFailure(resultData.getErrmsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("net work exception");
                }
            }
        }).start();
    }
}
