// Stand-in for the shop server's api.queue.example root, which can't be had: the run-time info
// service (unnamed.HttpInfoUploader, paths services/b_api_log/addClientRunningInfo and
// addClientCommonInfo), whose data arrays it keeps and answers with the monitor switch it is given;
// the shop's messages (shop.gettotalmsg, /shop/msg/list.php, /shop/msg/read.php), which it keeps
// unread until a read mark names them; and the feedback page (b/h5/feedback), a plain page.
// Point the app at it with the setting (system property) "info.api.base" = start().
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
    /** The shop's messages; state 1 unread, 2 read. */
    private final List<JSONObject> messages = new ArrayList<>();
    /** The read marks received, each as its form fields. */
    public final List<Map<String, String>> readMarks = new ArrayList<>();

    /** A new, unread message of the shop. */
    public synchronized void addMessage(int id, String title, String time) throws Exception {
        messages.add(new JSONObject().put("id", id).put("state", 1).put("title", title).put("time", time));
    }

    public void setMonitorSwitch(int monitorSwitch) {
        this.monitorSwitch = monitorSwitch;
    }

    @Override
    protected synchronized byte[] answer(String path, Map<String, String> form, String body) throws Exception {
        List<JSONArray> target;
        if (path.endsWith("/b/h5/feedback")) {
            return "<html><body>Feedback</body></html>".getBytes("UTF-8");
        } else if (path.endsWith("/msg/list.php") || path.endsWith("/shop.gettotalmsg") || path.endsWith("/msg/read.php")) {
            // the app's "//shop/msg/..." reaches the server as authority "shop" and path "/msg/..."
            return messages(path, form).toString().getBytes("UTF-8");
        } else if (path.endsWith("/addClientCommonInfo")) {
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

    private JSONObject messages(String path, Map<String, String> form) throws Exception {
        JSONObject reply = new JSONObject().put("errno", 0).put("errmsg", "");
        int unread = 0;
        for (JSONObject message : messages) {
            if (path.endsWith("/read.php") && form.get("ID").equals(message.get("id").toString())) {
                message.put("state", 2);
            }
            unread += message.getInt("state") == 1 ? 1 : 0;
        }
        if (path.endsWith("/read.php")) {
            readMarks.add(form);
        } else if (path.endsWith("/shop.gettotalmsg")) {
            reply.put("data", new JSONObject().put("totalMsg", unread).put("sysMsg", unread));
        } else {
            reply.put("data", new JSONObject().put("total", messages.size()).put("msgType", 2).put("msgList", new JSONArray(messages)));
        }
        return reply;
    }
}
