// Stand-in for the run-time info service (unnamed.HttpInfoUploader, paths
// services/b_api_log/addClientRunningInfo and addClientCommonInfo), which can't be had: it keeps the
// data arrays it is sent and answers with the monitor switch it is given.
package cn.raldelor.android.pay.infocollect.standin;

import cn.raldelor.android.pay.coupon.standin.LoopbackServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InfoServer extends LoopbackServer {

    /** The device states received (addClientCommonInfo), each the request's data array. */
    public final List<JSONArray> commonInfo = new ArrayList<>();
    /** The run-time reports received (addClientRunningInfo), each the request's data array. */
    public final List<JSONArray> runningInfo = new ArrayList<>();
    /** The tokens the requests carried. */
    public final List<String> tokens = new ArrayList<>();
    private volatile int monitorSwitch = 1;

    public void setMonitorSwitch(int monitorSwitch) {
        this.monitorSwitch = monitorSwitch;
    }

    @Override
    protected synchronized byte[] answer(String path, Map<String, String> form, String body) throws Exception {
        List<JSONArray> target;
        if (path.endsWith("/addClientCommonInfo")) {
            target = commonInfo;
        } else if (path.endsWith("/addClientRunningInfo")) {
            target = runningInfo;
        } else {
            return null;
        }
        // the app sends the data field unencoded, so it is read from the raw body
        int data = body.indexOf("&data=");
        target.add(new JSONArray(body.substring(data + "&data=".length())));
        tokens.add(body.substring("token=".length(), body.indexOf('&')));
        JSONObject reply = new JSONObject().put("errno", 0).put("errmsg", "").put("elapsedMilliseconds", 1)
                .put("traceId", "standin").put("success", true)
                .put("data", new JSONObject().put("monitorSwitch", monitorSwitch));
        return reply.toString().getBytes("UTF-8");
    }
}
