/*
 * Sends the queue-statistics request to the server with the stored session token, the date range
 * and API version V8, and hands the response to the given callback.
 */
package unnamed;

import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.tools.GlobalStore;

public class QueueStatApi {

    @SuppressWarnings("unchecked")
    public static void requestQueueStat(String startDate, String endDate, int type, HttpCallback callback) {
        HttpRequestBuilder request = HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_QUEUE_STAT)
                .addParam("token", GlobalStore.getString("sessionId", ""))
                .addParam("date", startDate)
                .addParam("endDate", endDate)
                .addParam("apiVersion", "V8");
        // With parts enabled, type goes out as apmId and ordertype is fixed at 0; otherwise type
        // goes out as ordertype.
        if(QueueGlobal.partEnabled) {
            request.addNumberParam("apmId", type);
            request.addNumberParam("ordertype", 0);
        } else {
            request.addNumberParam("ordertype", type);
        }
        request.callback(callback).execute();
    }

}
