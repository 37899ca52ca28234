// Stand-in for the queue (PD) server that PdServerUrls addresses: a small HTTP server on loopback.
// It keeps every request it is sent, keeps the uploaded and enqueued queue numbers by serial id, hands
// out serial resources for alloc, answers the number fetch (detail/recent) from the numbers it keeps and
// the label query (snIconLabel) from the customers' labels it holds (setLabels), gives serials to
// numbers uploaded without one, and hands customers' late-arrival requests (requestDelay) to the keep-alive
// poll (asyn) until the shop answers them (updateKeep); it keeps the shop's tables (shop/table/add.php, or
// addTable as the shop set them up) for the table list (list.php) and the shop's label set (addLabel) for
// the label list (labelList); the acks and settings saves the app sends are kept and answered errno 0;
// the big screen's authorisation (thirdBigScrn) is always refused, other calls 404.
// It also keeps the shop's online reservations (YD orders, placed by the test as guests book them
// online) and answers the services/queue/ YD calls from them: the orders changed since a time (their
// updateTime), detail, history, seat, coupon check and refund, operation log and statistics; each
// operation changes the order and adds to its log.
// The shop login (shop/login.php) and the login's queue request (apmQueue), which sit under the same root, it
// hands to the login server's stand-in a test gives it (setLogin).
// Point the app at it with the setting (system property) "pd.server.base" = rootUrl().
package unnamed.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PdServerStandIn {

    /** One request as received: its path, its query/form parameters and its raw body. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Request(String path, Map<String, String> params, String body) {
            this.path = path;
            this.params = params;
            this.body = body;
        }
    }

    private static final Charset CHARSET = Charset.forName("UTF-8");
    private static final Charset GBK = Charset.forName("GBK");
    /** The online reservation (YD) calls under services/queue/. */
    private static final List<String> YD_CALLS = java.util.Arrays.asList("queryOrderList", "queryOrderDetail", "queryOrderListHistory",
            "operateSeat", "batchCouponList", "refund", "getActionLog", "billCheck");
    /** The acknowledgements and settings saves the app sends, kept and answered errno 0. */
    private static final List<String> ACKS = java.util.Arrays.asList("ack.php", "allocAck", "editBaseConfig",
            "updatePassDelay", "saveConfigAutoTakeOrder", "saveConfigIconLabel");

    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    /** Uploaded numbers by SerialID, in the wire form the app sends (ID, Number, Mobile, People...). */
    private final Map<Long, JSONObject> numbers = new LinkedHashMap<>();
    /** The shop's customer labels by mobile, as the server holds them. */
    private final Map<String, JSONArray> labels = new LinkedHashMap<>();
    /** Late-arrival requests by serial id; state 0 waits for the shop's answer (2 yes, 3 no). */
    private final Map<Long, JSONObject> keeps = new LinkedHashMap<>();
    private long nextSerial = 1000;
    /** The shop's tables by serial, in the wire form of the table list (serial, name, queueId). */
    private final Map<String, JSONObject> tables = new LinkedHashMap<>();
    /** The shop's label set, in QNumLabel's wire form (id, label, desc, character...), and when it last changed. */
    private final JSONArray labelSet = new JSONArray();
    private String labelsUpdated = "";
    /** Online reservations by bizOrderId, in the wire form of the order detail (YDOrderInfo). */
    private final Map<String, JSONObject> ydOrders = new LinkedHashMap<>();
    /** Each online reservation's operation log (operateTime, title, desc), by bizOrderId. */
    private final Map<String, JSONArray> ydActions = new LinkedHashMap<>();
    private ServerSocket serverSocket;
    private com.veldatra.login.standin.LoginServerStandIn login;

    public void setLogin(com.veldatra.login.standin.LoginServerStandIn login) {
        this.login = login;
    }

    public int start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        handle(serverSocket.accept());
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "pd-server-stand-in");
        thread.setDaemon(true);
        thread.start();
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/";
    }

    public List<Request> getRequests(String pathEnd) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.path.endsWith(pathEnd)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    public synchronized void setLabels(String mobile, int... ids) {
        JSONArray array = new JSONArray();
        for (int id : ids) {
            array.put(id);
        }
        labels.put(mobile, array);
    }

    /** A table as the shop set it up on the server: its serial, name and the queue it seats. */
    public synchronized void addTable(String serial, String name, String queueId) throws JSONException {
        tables.put(serial, new JSONObject().put("serial", serial).put("name", name).put("queueId", queueId));
    }

    /** A label the shop adds to its label set. */
    public synchronized void addLabel(JSONObject label) {
        labelSet.put(label);
        labelsUpdated = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** A customer asks, from the phone, to come minutes late for the number with this serial id. */
    public synchronized void requestDelay(long serialId, int minutes) throws JSONException {
        JSONObject number = numbers.get(serialId);
        keeps.put(serialId, new JSONObject().put("serialId", serialId).put("maxTime", minutes).put("state", 0)
                .put("mobile", number.optString("Mobile")).put("number", number.optString("Number"))
                .put("queid", number.optString("ID")));
    }

    public synchronized List<JSONObject> getNumbers() {
        return new ArrayList<>(numbers.values());
    }

    /** An online reservation as a guest placed it: orderId, bizOrderId, orderStatus, extension... */
    public synchronized void putYdOrder(JSONObject order) {
        ydOrders.put(order.optString("bizOrderId"), order);
    }

    public synchronized JSONObject getYdOrder(String bizOrderId) {
        return ydOrders.get(bizOrderId);
    }

    private void handle(Socket socket) throws IOException {
        try {
            InputStream in = socket.getInputStream();
            String head = readHead(in);
            String[] lines = head.split("\r\n");
            String[] requestLine = lines[0].split(" ");
            String target = requestLine.length > 1 ? requestLine[1] : "/";
            int length = 0;
            for (String line : lines) {
                if (line.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            byte[] bodyBytes = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(bodyBytes, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String body = new String(bodyBytes, 0, read, CHARSET);

            String path = target;
            Map<String, String> params = new LinkedHashMap<>();
            int q = target.indexOf('?');
            if (q >= 0) {
                path = target.substring(0, q);
                parseForm(target.substring(q + 1), params);
            }
            if (!body.trim().startsWith("{")) {
                parseForm(body, params);
            } else {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.optString(key));
                }
            }
            Request request = new Request(path, params, body);
            requests.add(request);

            // The YD, table and label list calls read their answers as GBK.
            Charset charset = YD_CALLS.contains(path.substring(path.lastIndexOf('/') + 1))
                    || path.contains("/shop/table/") || path.endsWith("/labelList") ? GBK : CHARSET;
            byte[] answer;
            if (login != null && (path.endsWith("/login.php") || path.endsWith("/apmQueue"))) { // in the login server's GB2312
                charset = Charset.forName("GB2312");
                answer = login.answer(path, params, body);
            } else {
                JSONObject reply = answer(request);
                answer = reply == null ? new byte[0] : reply.toString().getBytes(charset);
            }
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + (answer.length == 0 ? "404 Not Found" : "200 OK") + "\r\nContent-Type: application/json; charset="
                    + charset.name() + "\r\nContent-Length: " + answer.length + "\r\nConnection: close\r\n\r\n").getBytes(CHARSET));
            out.write(answer);
            out.flush();
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            socket.close();
        }
    }

    private synchronized JSONObject answer(Request request) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("errno", 0);
        result.put("errmsg", "");
        String path = request.path;
        if (path.endsWith("/synqueuing.php")) {
            JSONArray items = new JSONObject(request.params.get("Queues")).getJSONArray("Queues");
            JSONArray update = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.optLong("SerialID") == 0) { // taken offline: the server gives it a serial
                    item.put("SerialID", nextSerial++);
                    update.put(new JSONObject().put("Old", 0).put("New", item.getLong("SerialID"))
                            .put("Number", item.optString("Number")).put("QueueID", item.optString("ID")));
                }
                numbers.put(item.optLong("SerialID"), item);
            }
            result.put("Update", update);
        } else if (path.endsWith("/enqueue.php")) {
            Map<String, String> p = request.params;
            numbers.put(Long.parseLong(p.get("SerialID")), new JSONObject().put("ID", p.get("QueueID"))
                    .put("Number", p.get("N")).put("SerialID", Long.parseLong(p.get("SerialID")))
                    .put("Mobile", p.get("Mobile")).put("People", p.get("P")).put("Time", p.get("Time"))
                    .put("R", p.get("R")).put("numIndex", p.get("numIndex")).put("Type", p.get("type")).put("State", 0));
        } else if (path.endsWith("/snIconLabel")) {
            JSONArray asked = new JSONObject(request.body).optJSONArray("lists");
            JSONArray data = new JSONArray();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                JSONObject item = asked.getJSONObject(i);
                JSONArray ids = labels.get(item.optString("mobile"));
                data.put(new JSONObject().put("serialId", item.optString("serialId")).put("mobile", item.optString("mobile"))
                        .put("iconLabel", ids != null ? ids : new JSONArray()));
            }
            result.put("data", data);
        } else if (path.endsWith("/handle.php")) { // an operation on a number: 2 call, 3 seat, 4 pass...
            JSONObject item = numbers.get(Long.parseLong(request.params.get("SerialID")));
            if (item != null) {
                item.put("OP", Integer.parseInt(request.params.get("OP")));
            }
        } else if (path.endsWith("/asyn.php")) {
            JSONArray pending = new JSONArray();
            for (JSONObject keep : keeps.values()) {
                if (keep.optInt("state") == 0) {
                    pending.put(keep);
                }
            }
            result.put("keeps", pending);
        } else if (path.endsWith("/updateKeep")) {
            JSONObject keep = keeps.get(Long.parseLong(request.params.get("SerialID")));
            if (keep != null) {
                keep.put("state", Integer.parseInt(request.params.get("state")));
            }
        } else if (path.endsWith("/update.php")) {
            JSONObject item = numbers.get(Long.parseLong(request.params.get("SerialID")));
            if (item != null) {
                for (Map.Entry<String, String> e : request.params.entrySet()) {
                    if (!e.getKey().equals("SessionID") && !e.getKey().equals("SerialID")) {
                        item.put(e.getKey(), e.getValue());
                    }
                }
            }
        } else if (path.endsWith("/detail.php") || path.endsWith("/recent.php")) {
            String queueId = request.params.get("QueueID");
            Map<String, JSONArray> byQueue = new LinkedHashMap<>();
            for (JSONObject item : numbers.values()) {
                String id = item.optString("ID");
                if (queueId == null || queueId.isEmpty() || queueId.equals(id)) {
                    if (!byQueue.containsKey(id)) {
                        byQueue.put(id, new JSONArray());
                    }
                    byQueue.get(id).put(item);
                }
            }
            JSONArray queues = new JSONArray();
            for (Map.Entry<String, JSONArray> e : byQueue.entrySet()) {
                queues.put(new JSONObject().put("QueueID", e.getKey()).put("Queuing", e.getValue()));
            }
            result.put("Queues", queues);
        } else if (path.endsWith("/shop/table/list.php")) {
            result.put("tables", new JSONArray(tables.values()));
        } else if (path.endsWith("/shop/table/add.php")) {
            addTable(request.params.get("serial"), request.params.get("name"), request.params.get("id"));
        } else if (path.endsWith("/labelList")) {
            result.put("data", new JSONObject().put("updateTime", labelsUpdated).put("label", labelSet));
        } else if (path.endsWith("/alloc.php")) {
            int count = Integer.parseInt(request.params.containsKey("N") ? request.params.get("N") : "0");
            JSONArray serials = new JSONArray();
            for (int i = 0; i < count; i++) {
                long serial = nextSerial++;
                serials.put(new JSONObject().put("SerialID", serial).put("Code", String.valueOf(serial)));
            }
            result.put("Queuing", serials);
        } else if (path.contains("/services/queue/") && YD_CALLS.contains(path.substring(path.lastIndexOf('/') + 1))) {
            answerYd(path.substring(path.lastIndexOf('/') + 1),
                    new JSONObject(request.body.trim().isEmpty() ? "{}" : request.body), result);
        } else if (path.endsWith("/thirdBigScrn")) { // the big screen's authorisation: always refused
            result.put("errno", 1).put("errmsg", "认证失败");
        } else if (!ACKS.contains(path.substring(path.lastIndexOf('/') + 1))) {
            return null; // a call it doesn't know: 404
        }
        return result;
    }

    private void answerYd(String call, JSONObject body, JSONObject result) throws JSONException {
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        if (call.equals("queryOrderListHistory")) {
            String search = body.optString("searchNumber");
            String start = body.optString("startTime");
            String end = body.optString("endTime");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject order : ydOrders.values()) {
                JSONObject ext = order.optJSONObject("extension");
                String created = order.optString("createTime");
                boolean matches = search.isEmpty() || order.optString("mobile").contains(search)
                        || (ext != null && ext.optString("qrCode").contains(search));
                boolean inRange = start.isEmpty() || (created.compareTo(start) >= 0 && created.compareTo(end) <= 0);
                if (matches && inRange) {
                    found.add(order);
                }
            }
            int size = body.optInt("pageSize", 10);
            int from = (body.optInt("pageNum", 1) - 1) * size;
            JSONArray page = new JSONArray();
            for (int i = from; i < found.size() && i < from + size; i++) {
                page.put(found.get(i));
            }
            result.put("data", page);
            return;
        }
        if (call.equals("queryOrderList")) {
            JSONArray changed = new JSONArray();
            for (JSONObject order : ydOrders.values()) {
                if (order.optString("updateTime").compareTo(body.optString("startTime")) > 0) {
                    changed.put(order);
                }
            }
            result.put("data", changed);
            return;
        }
        if (call.equals("billCheck")) {
            result.put("data", stat(body.optString("startTm"), body.optString("endTm")));
            return;
        }
        // The other calls name one order: by bizOrderId (orderId, orderNo) or by its dining code.
        String id = body.has("orderNo") ? body.optString("orderNo")
                : body.has("bizOrderId") ? body.optString("bizOrderId") : body.optString("orderId");
        JSONObject order = ydOrders.get(id);
        for (JSONObject o : ydOrders.values()) {
            JSONObject ext = o.optJSONObject("extension");
            if (order == null && ((!id.isEmpty() && o.optString("orderId").equals(id)) || (body.has("qrCode") && ext != null
                    && ext.optString("qrCode").equals(body.optString("qrCode"))))) {
                order = o;
            }
        }
        if (order == null) {
            result.put("errno", 1).put("errmsg", "订单不存在");
            return;
        }
        String bizOrderId = order.optString("bizOrderId");
        if (call.equals("queryOrderDetail")) {
            result.put("data", order);
        } else if (call.equals("getActionLog")) {
            result.put("data", ydActions.containsKey(bizOrderId) ? ydActions.get(bizOrderId) : new JSONArray());
        } else if (call.equals("operateSeat")) {
            if (order.optInt("orderStatus") != 1) {
                result.put("errno", 2).put("errmsg", "订单当前状态不能就餐");
                return;
            }
            order.put("orderStatus", 2).put("updateTime", now);
            order.getJSONObject("extension").put("arrivalDateInfo", now);
            log(order, now, "就餐", null);
            result.put("errmsg", "就餐成功");
        } else if (call.equals("batchCouponList") || call.equals("refund")) {
            boolean check = call.equals("batchCouponList");
            JSONArray codes = body.optJSONArray("codes");
            JSONArray coupons = order.optJSONArray("couponInfos");
            JSONArray success = new JSONArray();
            JSONArray fail = new JSONArray();
            for (int i = 0; codes != null && i < codes.length(); i++) {
                String code = codes.getString(i);
                JSONObject coupon = null;
                for (int j = 0; coupons != null && j < coupons.length(); j++) {
                    if (code.equals(coupons.getJSONObject(j).optString("couponCode"))) {
                        coupon = coupons.getJSONObject(j);
                    }
                }
                // A coupon is checked once while issued (1); it is refunded while issued or checked (2).
                int status = coupon == null ? -1 : coupon.optInt("couponStatus");
                if (check ? status == 1 : status == 1 || status == 2) {
                    coupon.put("couponStatus", check ? 2 : 3);
                    success.put(code);
                } else {
                    fail.put(code);
                }
            }
            if (success.length() > 0) {
                log(order, now, check ? "核销" : "退款", success);
            }
            result.put("errmsg", success.length() > 0 ? (check ? "核销成功" : "退款成功") : (check ? "核销失败" : "退款失败"));
            result.put("data", new JSONObject().put("success", success).put("fail", fail));
        }
    }

    /** Adds one operation to the order's log, and its title to the order's operateLogs. */
    private void log(JSONObject order, String time, String title, JSONArray desc) throws JSONException {
        String bizOrderId = order.optString("bizOrderId");
        if (!ydActions.containsKey(bizOrderId)) {
            ydActions.put(bizOrderId, new JSONArray());
        }
        ydActions.get(bizOrderId).put(new JSONObject().put("operateTime", time).put("title", title)
                .put("desc", desc == null ? new JSONArray() : desc));
        if (!order.has("operateLogs")) {
            order.put("operateLogs", new JSONArray());
        }
        order.getJSONArray("operateLogs").put(time + " " + title);
    }

    /**
     * The reservations made between two dates (yyyy-MM-dd, by createTime): those not cancelled (5),
     * their receivable, paid and deposit amounts in cents, the paid amount per guest, and the shares
     * that came to eat (2, 3, 4) and that never came (7), in percent.
     */
    private JSONObject stat(String start, String end) throws JSONException {
        int count = 0;
        int dealt = 0;
        int lost = 0;
        long total = 0;
        long paid = 0;
        long deposit = 0;
        long people = 0;
        for (JSONObject order : ydOrders.values()) {
            String day = order.optString("createTime").length() >= 10 ? order.optString("createTime").substring(0, 10) : "";
            int status = order.optInt("orderStatus");
            if (day.compareTo(start) < 0 || day.compareTo(end) > 0 || status == 5) {
                continue;
            }
            JSONObject ext = order.optJSONObject("extension");
            ext = ext == null ? new JSONObject() : ext;
            count++;
            dealt += status >= 2 && status <= 4 ? 1 : 0;
            lost += status == 7 ? 1 : 0;
            total += ext.optLong("receivableAmountTotal");
            paid += ext.optLong("payAmountTotal");
            deposit += ext.optLong("deposit");
            people += ext.optLong("people");
        }
        return new JSONObject().put("orderCount", String.valueOf(count))
                .put("totalAmount", String.valueOf(total))
                .put("realTotalAmount", String.valueOf(paid))
                .put("bookingAmount", String.valueOf(deposit))
                .put("averageUnitPrice", String.valueOf(people == 0 ? 0 : paid / people))
                .put("transactionRate", String.valueOf(count == 0 ? 0 : dealt * 100 / count))
                .put("lossRate", String.valueOf(count == 0 ? 0 : lost * 100 / count));
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while ((b = in.read()) >= 0) {
            head.write(b);
            matched = (b == '\r' || b == '\n') ? matched + 1 : 0;
            if (matched == 4) {
                break;
            }
        }
        return new String(head.toByteArray(), CHARSET);
    }

    private static void parseForm(String form, Map<String, String> params) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, "UTF-8");
                String value = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), "UTF-8") : "";
                params.put(key, value);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
