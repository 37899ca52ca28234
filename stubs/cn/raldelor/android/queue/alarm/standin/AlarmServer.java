// Stand-in for the alarm service, which can't be had: crash notices (CrashHandler, path
// .../alertNotices.htm), watchdog alarms (AlarmReporter, path .../alarm) and the watchdog's black and
// white app lists (BlackWhiteListUpdater, path .../blackWhiteList). It keeps what it is sent and
// answers the lists it is given.
package cn.raldelor.android.queue.alarm.standin;

import cn.raldelor.android.pay.coupon.standin.LoopbackServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlarmServer extends LoopbackServer {

    /** The crash notices received, each as its form fields. */
    public final List<Map<String, String>> notices = new ArrayList<>();
    /** The watchdog alarms received, each as its JSON body. */
    public final List<JSONObject> alarms = new ArrayList<>();
    private final JSONArray blackList = new JSONArray();
    private final JSONArray whiteList = new JSONArray();

    public synchronized void addBlackApp(String packageId, String... names) throws Exception {
        blackList.put(app(packageId, names));
    }

    public synchronized void addWhiteApp(String packageId, String... names) throws Exception {
        whiteList.put(app(packageId, names));
    }

    private static JSONObject app(String packageId, String... names) throws Exception {
        JSONArray appName = new JSONArray();
        for (String name : names) {
            appName.put(name);
        }
        return new JSONObject().put("packageId", packageId).put("appName", appName);
    }

    @Override
    protected synchronized byte[] answer(String path, Map<String, String> form, String body) throws Exception {
        JSONObject reply;
        if (path.endsWith("/alertNotices.htm")) {
            notices.add(form);
            reply = new JSONObject().put("code", "00000").put("message", "");
        } else if (path.endsWith("/alarm")) {
            alarms.add(new JSONObject(body));
            reply = new JSONObject().put("errno", 0).put("errmsg", "");
        } else if (path.endsWith("/blackWhiteList")) {
            JSONObject data = new JSONObject().put("timeStamp", System.currentTimeMillis())
                    .put("blackList", blackList).put("whiteList", whiteList);
            reply = new JSONObject().put("success", true).put("errno", 0).put("errmsg", "").put("data", data);
        } else {
            return null;
        }
        notifyAll();
        return reply.toString().getBytes("UTF-8");
    }
}
