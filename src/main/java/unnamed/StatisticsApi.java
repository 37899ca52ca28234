/*
 * Queries one of four statistics logs for a date on a new background thread and passes the parsed
 * result to the callback from that thread. Only the date goes into the AES-encrypted content; type
 * chooses the endpoint and is not sent. Empty replies, parse errors, network errors and a non-zero
 * errno each end in a failure message.
 */
package unnamed;

import com.mw.queue.util.AesUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.veldatra.member.entity.Statistics;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class StatisticsApi {
    private Gson gson = new GsonBuilder().create();

    /**
     * query member statistics
     *
     * @param token    user token
     * @param date     date string
     * @param type     type
     * @param callback result callback
     */
    public void queryStatistics(final String token, final String date, final int type, final Http.ApiCallback<Statistics> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                JsonObject innerParams = new JsonObject();
                innerParams.addProperty("date", date);
                params.put("token", token);
                params.put("apiVersion", ApiConstants.apiVersion);
                params.put("content", AesUtil.encryptWithDefaultKey(innerParams.toString()));
                try {
                    // Type 1 selects the trade log, 2 the coupon log, 3 TPRIVATE_LOG, and any
                    // other value the score log, e.g. 0 or 5 both query scores.
                    String url = type == 1 ? ApiConstants.TRADE_LOG
                            : type == 2 ? ApiConstants.COUPON_LOG
                            : type == 3 ? ApiConstants.TPRIVATE_LOG
                            : ApiConstants.SCORE_LOG;
                    String response = Http.post(url, Http.buildQuery(params));
                    // Gson returns null for an empty reply, and the next check reports that as a
                    // parse failure.
                    Statistics statistics = gson.fromJson(response, Statistics.class);
                    if (statistics == null)
                        callback.onFailure("data parse exception");
                    else if (statistics.getErrno() == 0)
                        callback.onSuccess(statistics);
                    else
                        callback.onFailure(statistics.getErrmsg());
                } catch (IOException e) {
                    // Only IOException and JsonParseException are caught here; any other runtime
                    // exception ends the thread without calling the callback.
                    e.printStackTrace();
                    callback.onFailure("net work exception");
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    callback.onFailure("data parse exception");
                }
            }
        }).start();
    }
}
