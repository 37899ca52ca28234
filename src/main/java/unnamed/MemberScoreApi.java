/*
 * Sends member score requests to the server, each on its own new thread, and calls the callback
 * from that thread. The request fields are built as a JSON object, encrypted with AesUtil's
 * default key, and posted as the content form field next to the token and API version. The three
 * give and consume methods share one internal builder. They differ only in the type and give-type
 * flags and in whether an amount or a score is sent. Scoring by consume uses its own endpoint and
 * returns the added score. A reply errno of 0 means success; any other value reports the server's
 * message.
 */
package unnamed;

import com.mw.queue.util.AesUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.veldatra.member.entity.CommonResult;
import com.veldatra.member.entity.IncrScore;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MemberScoreApi {
    private Gson gson = new GsonBuilder().create();

    /**
     * typeFlag sends type "1" when true and "2" when false; giveTypeFlag does the same for
     * givetype.
     */
    private void giveScoreInternal(final String cardNo, final boolean typeFlag, final boolean giveTypeFlag,
                                   final float amount, final int score, final String authCode, final String token,
                                   final Http.ApiCallback<Void> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                JsonObject innerParams = new JsonObject();
                innerParams.addProperty("cardno", cardNo);
                if (typeFlag)
                    innerParams.addProperty("type", "1");
                else
                    innerParams.addProperty("type", "2");
                if (giveTypeFlag)
                    innerParams.addProperty("givetype", "1");
                else
                    innerParams.addProperty("givetype", "2");
                // amount + "" gives Float's text form, e.g. 0 becomes "0.0" and 12.5f becomes
                // "12.5".
                innerParams.addProperty("amount", amount + "");
                innerParams.addProperty("score", score + "");
                innerParams.addProperty("authcode", authCode);
                params.put("token", token);
                params.put("apiVersion", ApiConstants.apiVersion);
                // The member fields travel only inside the encrypted content; token and apiVersion
                // are sent as unencrypted form fields.
                params.put("content", AesUtil.encryptWithDefaultKey(innerParams.toString()));
                try {
                    String response = Http.post(ApiConstants.MEMBER_GIVE_SCORE, Http.buildQuery(params));
                    // Parsed with the raw class because only errno and errmsg are read; an empty
                    // reply parses to null, which throws on the next line and ends in the network
                    // message.
                    CommonResult<Void> result = gson.fromJson(response,
                            CommonResult.class);
                    if (result.getErrno() == 0)
                        callback.onSuccess(null);
                    else
                        callback.onFailure(result.getErrmsg());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, parse errors included, is reported with this one fixed
                    // message.
                    callback.onFailure("net work exception");
                }
            }
        }).start();
    }

    /**
     * give member score by consume
     *
     * @param cardNo   the member card no
     * @param token    the token
     * @param amount   the consume amount
     * @param type     the type
     * @param callback the callback
     */
    public void giveScoreByConsume(final String cardNo, final String token, final float amount, final int type,
                                   final Http.ApiCallback<IncrScore> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                JsonObject innerParams = new JsonObject();
                innerParams.addProperty("cardno", cardNo);
                // String.valueOf gives the same text as concatenation, e.g. "12.5".
                innerParams.addProperty("amount", String.valueOf(amount));
                innerParams.addProperty("type", String.valueOf(type));
                params.put("token", token);
                params.put("apiVersion", ApiConstants.apiVersion);
                params.put("content", AesUtil.encryptWithDefaultKey(innerParams.toString()));
                try {
                    String response = Http.post(ApiConstants.MEMBER_GET_SCORE_BY_CONSUME, Http.buildQuery(params));
                    CommonResult<IncrScore> result = gson.fromJson(response, CommonResult.class);
                    if (result.getErrno() == 0) {
                        Type jsonType = new TypeToken<CommonResult<IncrScore>>() {
                        }.getType();
                        // The second parse with the full generic type makes getData return an
                        // IncrScore; the first, raw parse only serves to read errno.
                        result = gson.fromJson(response, jsonType);
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getErrmsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("net work exception");
                }
            }
        }).start();
    }

    /**
     * give member score by consume amount
     *
     * @param cardNo   member card no
     * @param amount   consume amount
     * @param authCode auth code
     * @param token    token
     * @param callback callback
     */
    public void giveScoreByAmount(final String cardNo, final float amount, final String authCode, String token,
                                  final Http.ApiCallback<Void> callback) {
        // Flags true and true give type 1 and givetype 1, with the amount and a score of 0.
        giveScoreInternal(cardNo, true, true, amount, 0, authCode, token, callback);
    }

    /**
     * give member score
     *
     * @param cardNo   member card no
     * @param score    score count
     * @param authCode auth code
     * @param token    token
     * @param callback callback
     */
    public void giveScoreByPoints(final String cardNo, final int score, final String authCode, final String token,
                                  final Http.ApiCallback<Void> callback) {
        // Gives type 1 and givetype 2, with the score and an amount of 0.
        giveScoreInternal(cardNo, true, false, 0, score, authCode, token, callback);
    }

    /**
     * consume member score
     *
     * @param cardNo   member card no
     * @param score    score count
     * @param authCode auth code
     * @param token    token
     * @param callback callback
     */
    public void consumeScore(final String cardNo, final int score, final String authCode, final String token,
                             final Http.ApiCallback<Void> callback) {
        // Gives type 2 and givetype 2: the same score request as giveScoreByPoints except for the
        // type.
        giveScoreInternal(cardNo, false, false, 0, score, authCode, token, callback);
    }

}
