/*
 * Member lookups against the member service: reading a member, spending a privilege, daily
 * statistics, paging privilege logs and pricing a payment in advance. Each method returns at once
 * and runs on its own new thread. There it encrypts the JSON parameters into the content field,
 * posts them with token and apiVersion, and passes typed data or an error message to the
 * ApiCallback. Most replies are parsed twice, once to check errno and once with a TypeToken for
 * the payload. Statistics are parsed once, straight into MemberStatistics.
 */
package unnamed;

import com.mw.queue.util.AesUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.veldatra.member.entity.CommonResult;
import com.veldatra.member.entity.MemberInfo;
import com.veldatra.member.entity.MemberStatistics;
import com.veldatra.member.entity.Preferential;
import com.veldatra.member.entity.Privilege;
import com.veldatra.member.entity.PrivilegeLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MemberNetwork {

    /**
     * Gson instances are thread-safe, so the worker threads started by this instance can share
     * this one.
     */
    private Gson gson = new GsonBuilder().create();

    public void getMemberInfo(final String cardNo, final String mobile, final String token, final Http.ApiCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // a 16-character card number is sent as an encrypted one
                int isEncrypted = cardNo.length() == 16 ? 1 : 0;
                Map<String, String> headers = new HashMap<>();
                JsonObject params = new JsonObject();
                params.addProperty("cardno", cardNo);
                // A null mobile or cardNo is added as a JSON null for that key.
                params.addProperty("mobile", mobile);
                params.addProperty("is_ecrypt", isEncrypted + "");
                headers.put("token", token);
                headers.put("apiVersion", ApiConstants.apiVersion);
                headers.put("content", AesUtil.encryptWithDefaultKey(params.toString()));
                String result;
                try {
                    result = Http.post(ApiConstants.MEMBER_GET_MEMBER, Http.buildQuery(headers));
                    // errno 0 means success; any other value passes the server's errmsg to
                    // onFailure unchanged.
                    CommonResult resultData = gson.fromJson(result, CommonResult.class);
                    if (resultData.getErrno() == 0) {
                        // Reparsing with the concrete type gives onSuccess a MemberInfo instead of
                        // a generic JSON structure.
                        Type type = new TypeToken<CommonResult<MemberInfo>>(){}.getType();
                        resultData = gson.fromJson(result, type);
                        callback.onSuccess(resultData.getData());
                    } else {
                        callback.onFailure(resultData.getErrmsg());
                    }
                } catch (Exception e) {
                    // Network, parse and callback exceptions all end here with the same fixed
                    // message, so the caller cannot tell them apart.
                    e.printStackTrace();
                    callback.onFailure("net work exception");
                }
            }
        }).start();
    }

    /**
     * Spends privilege privilegeId on the card, sent as the string privid; on success the callback
     * gets the Privilege the server returns.
     */
    public void usePrivilege(final String cardNo, final int privilegeId, final String token,
                             final Http.ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headers = new HashMap<>();
                JsonObject params = new JsonObject();
                params.addProperty("cardno", cardNo);
                params.addProperty("privid", privilegeId + "");
                headers.put("token", token);
                headers.put("apiVersion", ApiConstants.apiVersion);
                headers.put("content", AesUtil.encryptWithDefaultKey(params.toString()));
                String result;
                try {
                    result = Http.post(ApiConstants.MEMBER_USE_PRIVILEGE, Http.buildQuery(headers));
                    CommonResult resultData = gson.fromJson(result, CommonResult.class);
                    if (resultData.getErrno() == 0) {
                        Type type = new TypeToken<CommonResult<Privilege>>(){}.getType();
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

    public void getStatistics(final String date, final String token, final Http.ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headers = new HashMap<>();
                JsonObject params = new JsonObject();
                // date is sent as given, with no checking or formatting here.
                params.addProperty("date", date);
                headers.put("token", token);
                headers.put("apiVersion", ApiConstants.apiVersion);
                headers.put("content", AesUtil.encryptWithDefaultKey(params.toString()));
                String result;
                try {
                    result = Http.post(ApiConstants.MEMBER_STATISTICS, Http.buildQuery(headers));
                    // Parsed only once: MemberStatistics exposes errno, errmsg and data as fields,
                    // so no TypeToken pass is needed and onSuccess receives r.data as declared
                    // there.
                    MemberStatistics r = gson.fromJson(result, MemberStatistics.class);
                    if (r.errno == 0) {
                        callback.onSuccess(r.data);
                    } else {
                        callback.onFailure(r.errmsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("net work exception");
                }
            }
        }).start();
    }

    /**
     * Page and page size go out as strings, so page 2 with pageSize 20 sends "2" and "20". There
     * is no range check, so zero or negative values are sent unchanged.
     */
    public void getPrivilegeLogs(final String cardNo, final int page, final int pageSize, final String token, final Http.ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headers = new HashMap<>();
                JsonObject params = new JsonObject();
                params.addProperty("cardno", cardNo);
                params.addProperty("page", page + "");
                params.addProperty("pagesize", pageSize + "");
                headers.put("token", token);
                headers.put("apiVersion", ApiConstants.apiVersion);
                headers.put("content", AesUtil.encryptWithDefaultKey(params.toString()));
                String result;
                try {
                    result = Http.post(ApiConstants.MEMBER_USE_PRIVILEGE_LOG, Http.buildQuery(headers));
                    CommonResult resultData = gson.fromJson(result, CommonResult.class);
                    if (resultData.getErrno() == 0) {
                        // The payload is parsed as a single PrivilegeLog object, not a list.
                        Type type = new TypeToken<CommonResult<PrivilegeLog>>(){}.getType();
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
     * Takes the same card, amount, coupon, score and pay-type inputs as ConsumeNetwork.consume and
     * returns a Preferential.
     */
    public void getPreferential(final String cardNo, final float amount,
                                final String token, final boolean useScore, final String coupon, final int payType,
                                final Http.ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headers = new HashMap<>();
                JsonObject params = new JsonObject();
                params.addProperty("cardno", cardNo);
                // Unlike in consume, amount is sent as a string here, so 12.5f becomes "12.5".
                params.addProperty("amount", amount + "");
                params.addProperty("paytype", payType + "");
                params.addProperty("coupon", coupon);
                // score stays numeric, 1 when useScore is true and 0 otherwise, while paytype is a
                // string.
                params.addProperty("score", useScore == true ? 1 : 0);
                headers.put("token", token);
                headers.put("apiVersion", ApiConstants.apiVersion);
                headers.put("content", AesUtil.encryptWithDefaultKey(params.toString()));
                String result;
                try {
                    result = Http.post(ApiConstants.MEMBER_GET_PREFERENTIAL, Http.buildQuery(headers));
                    CommonResult resultData = gson.fromJson(result, CommonResult.class);
                    if (resultData.getErrno() == 0) {
                        Type type = new TypeToken<CommonResult<Preferential>>(){}.getType();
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
