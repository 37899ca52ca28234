/*
 * Recharge calls for member cards: listing packages, recharging, creating a recharge order,
 * polling its result and reporting a card recharge. One more call reads data through the
 * CupServiceManager remote service instead of HTTP. Each HTTP method returns at once and does its
 * work on a new thread. It encrypts the JSON parameters into the content field and posts them with
 * token and apiVersion. The reply's errno then picks onSuccess or onFailure. Successful replies
 * are parsed a second time with a TypeToken, so the callback gets a typed payload.
 */
package unnamed;

import com.mw.queue.util.AesUtil;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.veldatra.member.CupServiceManager;
import com.veldatra.member.entity.CommonResult;
import com.veldatra.member.entity.RechargeData;
import com.veldatra.member.entity.RechargePackage;
import com.veldatra.member.entity.RechargeResultData;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeNetwork {

    private Gson gson = new GsonBuilder().create();

    /**
     * Recharges the card with package id and type, also sending micro and authCode. The ints go
     * out as strings, so type 1 and id 7 send "1" and "7", and the callback gets a RechargeData.
     */
    public void recharge(final String cardNo, final String realCardNo,
                         final int type, final String micro, final int id,
                         final String authCode, final String token, final Http.ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headers = new HashMap<>();
                JsonObject params = new JsonObject();
                params.addProperty("cardno", cardNo);
                params.addProperty("realcardno", realCardNo);
                params.addProperty("type", type + "");
                params.addProperty("micro", micro);
                params.addProperty("id", id + "");
                params.addProperty("authcode", authCode);
                headers.put("token", token);
                headers.put("apiVersion", ApiConstants.apiVersion);
                // Encryption runs before the try, so an exception from AesUtil ends the thread and
                // neither callback is called.
                headers.put("content", AesUtil.encryptWithDefaultKey(params.toString()));
                String result;
                try {
                    result = Http.post(ApiConstants.MEMBER_RECHARGE, Http.buildQuery(headers));
                    CommonResult resultData = gson.fromJson(result, CommonResult.class);
                    if (resultData.getErrno() == 0) {
                        // This local Type shadows the int parameter named type. The earlier
                        // addProperty reads the parameter, and this line and the next use the Gson
                        // type.
                        Type type = new TypeToken<CommonResult<RechargeData>>(){}.getType();
                        resultData = gson.fromJson(result, type);
                        callback.onSuccess(resultData.getData());
                    } else {
                        callback.onFailure(resultData.getErrmsg());
                    }
                } catch (Exception e) {
                    // Post, parse and callback exceptions all become the fixed message net work
                    // exception.
                    e.printStackTrace();
                    callback.onFailure("net work exception");
                }
            }
        }).start();
    }

    /**
     * Polls one order. When errno is 0 but payStatus is not 1, neither callback runs, so a
     * recharge that is still pending produces no reply.
     */
    public void queryRechargeResult(final String token, final String orderId, final Http.ApiCallback callback) {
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
                    result = Http.post(ApiConstants.MEMBER_GER_RECHARGE_RESULT, Http.buildQuery(headers));
                    CommonResult resultData = gson.fromJson(result, CommonResult.class);
                    if (resultData.getErrno() == 0) {
                        Type type = new TypeToken<CommonResult<RechargeResultData>>(){}.getType();
                        resultData = gson.fromJson(result, type);
                        // The cast is needed because the reparse is assigned to the raw
                        // CommonResult variable. A missing data object throws on the next line and
                        // is reported as a network exception.
                        RechargeResultData r = (RechargeResultData) resultData.getData();
                        // only reported once the payment has completed
                        if (r.getPayStatus() == 1) {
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
     * Lists the packages for cs_id, which is sent as a string; on success the callback gets a
     * List<RechargePackage>.
     */
    public void getRechargePackages(final int csId, final String token, final Http.ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headers = new HashMap<>();
                JsonObject params = new JsonObject();
                params.addProperty("cs_id", csId + "");
                headers.put("token", token);
                headers.put("apiVersion", ApiConstants.apiVersion);
                headers.put("content", AesUtil.encryptWithDefaultKey(params.toString()));
                String result;
                try {
                    result = Http.post(ApiConstants.MEMBER_GET_RECHARGE_PACKAGE, Http.buildQuery(headers));
                    CommonResult resultData = gson.fromJson(result, CommonResult.class);
                    if (resultData.getErrno() == 0) {
                        // The nested TypeToken makes each list element a RechargePackage rather
                        // than a generic map.
                        Type type = new TypeToken<CommonResult<List<RechargePackage>>>(){}.getType();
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

    /**
     * Creates a recharge order at the createorder endpoint from the same card, type and id inputs
     * as recharge, but without micro or authCode. The reply is also a RechargeData.
     */
    public void createRechargeOrder(final String cardNo, final String realCardNo,
                                    final int type, final int id, final String token,
                                    final Http.ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headers = new HashMap<>();
                JsonObject params = new JsonObject();
                params.addProperty("cardno", cardNo);
                params.addProperty("realcardno", realCardNo);
                params.addProperty("type", type + "");
                params.addProperty("id", id + "");
                headers.put("token", token);
                headers.put("apiVersion", ApiConstants.apiVersion);
                headers.put("content", AesUtil.encryptWithDefaultKey(params.toString()));
                String result;
                try {
                    result = Http.post(ApiConstants.BANK_RECHARGE, Http.buildQuery(headers));
                    CommonResult resultData = gson.fromJson(result, CommonResult.class);
                    if (resultData.getErrno() == 0) {
                        Type type = new TypeToken<CommonResult<RechargeData>>(){}.getType();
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

    /**
     * Makes no HTTP call: it calls fetchData on the cupService held by CupServiceManager and
     * passes the returned string straight to onSuccess.
     */
    public void fetchRemoteData(final String cardNo, final Http.ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String data;
                try {
                    // The remote call runs on the worker thread, so the caller is never blocked by
                    // it.
                    data = CupServiceManager.getInstance().cupService.fetchData(cardNo);
                    callback.onSuccess((Object) data);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    callback.onFailure("net work exception");
                }
            }
        }).start();
    }

    /**
     * Reports a completed card recharge with its trade number and time; unionType is sent as a
     * string and the reply is parsed as RechargeResultData.
     */
    public void notifyCardRecharge(final String orderId, final String payId, final String userId,
                                   final String token, final String tradeNo, final String tradeTime,
                                   final int unionType, final Http.ApiCallback callback) {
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
                params.addProperty("unionType", unionType + "");
                headers.put("token", token);
                headers.put("apiVersion", ApiConstants.apiVersion);
                headers.put("content", AesUtil.encryptWithDefaultKey(params.toString()));
                String result;
                try {
                    result = Http.post(ApiConstants.NOTIFY_CARD_CHANGE, Http.buildQuery(headers));
                    CommonResult resultData = gson.fromJson(result, CommonResult.class);
                    if (resultData.getErrno() == 0) {
                        Type type = new TypeToken<CommonResult<RechargeResultData>>(){}.getType();
                        resultData = gson.fromJson(result, type);
                        // Unlike queryRechargeResult, this path does not check payStatus, so every
                        // errno 0 reply reaches onSuccess.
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
