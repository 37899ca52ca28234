// Stand-in for the queue (PD) server that PdServerUrls addresses: a small HTTP server on loopback.
// It keeps every request it is sent, keeps the uploaded queue numbers by serial id, hands out serial
// resources for alloc, and answers the number fetch (detail/recent) from the numbers it keeps.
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

    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    /** Uploaded numbers by SerialID, in the wire form the app sends (ID, Number, Mobile, People...). */
    private final Map<Long, JSONObject> numbers = new LinkedHashMap<>();
    private long nextSerial = 1000;
    private ServerSocket serverSocket;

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

    public synchronized List<JSONObject> getNumbers() {
        return new ArrayList<>(numbers.values());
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
            }
            Request request = new Request(path, params, body);
            requests.add(request);

            byte[] answer = answer(request).toString().getBytes(CHARSET);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                    + answer.length + "\r\nConnection: close\r\n\r\n").getBytes(CHARSET));
            out.write(answer);
            out.flush();
        } catch (JSONException e) {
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
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                numbers.put(item.optLong("SerialID"), item);
            }
            result.put("Update", new JSONArray());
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
        } else if (path.endsWith("/alloc.php")) {
            int count = Integer.parseInt(request.params.containsKey("N") ? request.params.get("N") : "0");
            JSONArray serials = new JSONArray();
            for (int i = 0; i < count; i++) {
                long serial = nextSerial++;
                serials.put(new JSONObject().put("SerialID", serial).put("Code", String.valueOf(serial)));
            }
            result.put("Queuing", serials);
        }
        return result;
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
