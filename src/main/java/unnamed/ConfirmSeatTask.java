/*
 * Sends a quick-seat request, built from the session id and the query parameter, on a background
 * thread. Then, on the UI thread, it passes sync_flag and 0 to updateTime for each serial id that
 * the reply lists as successful. doInBackground runs the retrying request and onPostExecute parses
 * its reply.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.raldelor.android.queue.log.LogHelper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mw.tools.GlobalStore;
import com.mw.tools.NetworkUtils;

@Deprecated
public class ConfirmSeatTask extends AsyncTask<String, Integer, String> {

    private Context context;
    String queryParam;

    @Override
    protected String doInBackground(String... params) {
        return fetchWithRetry(params);
    }

    @Override
    protected void onPostExecute(String result) {
        clearConfirmedSeats(result);
    }

    public ConfirmSeatTask(Context context, String params) {
        this.context = context;
        queryParam = params;
    }

    /**
     * Makes up to four attempts: the first at once, then after waits of 1, 2 and 3 seconds. It
     * stops early on a non-null reply, or when the network check after a failed attempt finds no
     * connection; an interrupted sleep is ignored and that attempt still runs.
     */
    protected String fetchWithRetry(String... params) {
        int retry = 0;
        String url = null;
        do {
            try {
                if (retry > 0) {
                    Thread.sleep(retry * 1000);
                }
            } catch (InterruptedException e) {

            }
            url = QueueApi.buildQuickSeatParams(GlobalStore.getString("sessionId", ""), queryParam);
            if (url != null) {
                break;
            }
        }
        while (retry++ < 3 && NetworkUtils.isNetworkConnected(context));

        return url;
    }

    protected void clearConfirmedSeats(String ackUrl) {
        if (TextUtils.isEmpty(ackUrl)) {
            return;
        }
        try {
            JsonParser parser = new JsonParser();
            // The reply's errmsg field is itself a JSON string, so it is parsed a second time to
            // reach the success array of serial ids. Any parse or missing-field error jumps to the
            // catch and stops the updates at that point.
            JsonObject reply = JsonUtils.toJsonObject(parser.parse(ackUrl));
            String errmsg = reply.get("errmsg").getAsString();
            JsonParser parser2 = new JsonParser();
            JsonObject errmsgObj = JsonUtils.toJsonObject(parser2.parse(errmsg));
            JsonArray array = JsonUtils.toJsonArray(errmsgObj.get("success"));
            int len = array.size();
            for (int i = 0; i < len; i++) {
                long sid = JsonUtils.getLong(array.get(i));
                LogHelper.info(String.format("ConfirmSeatTsk sid=%d 清零", sid));
                QueueManager.getInstance().getQueueStore().updateTime(sid, "", "", "sync_flag", 0L);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
