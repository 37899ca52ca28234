// Stand-in for the table system, the POS app on the shop LAN that owns the tables: its table
// service (TCP 38989, requests and replies framed as a 4-byte big-endian length plus JSON:
// queue/login, queue/getAllTable, queue/getTableBiz, queue/getTableBizById, queue/getTableById,
// queue/openTable) and its push link (TCP 49876, the same framing, pushes {"msgId","msg"}).
// It listens on loopback only, keeps its own table list, and answers from it; openTable marks the
// tables opened (status 200) for the queue number it is sent. queue/login gives a token made from
// the shop id and device it is sent, and keeps it; a later request whose head carries another
// token is answered 9 (session expired).
package com.mw.queue.table.lan;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableSystemStandIn {

    public static final int TABLE_PORT = 38989;
    public static final int PUSH_PORT = 49876;

    private final Map<String, StandInTable> tables = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final List<String> registeredHosts = new ArrayList<>();
    private final List<DataOutputStream> pushClients = new ArrayList<>();
    private ServerSocket tableServer;
    private ServerSocket pushServer;
    private Thread tableThread;
    private Thread pushThread;
    private volatile boolean stopped;
    private int pushCount;
    private int loginCount;
    private String token;

    public static class StandInTable {
        public String tableId;
        public String tableName;
        public int capacityMin;
        public int capacityMax;
        public int status;
        public String number = "";

        public StandInTable(String tableId, String tableName, int capacityMin, int capacityMax, int status) {
            this.tableId = tableId;
            this.tableName = tableName;
            this.capacityMin = capacityMin;
            this.capacityMax = capacityMax;
            this.status = status;
        }
    }

    public void addTable(StandInTable table) {
        synchronized (tables) {
            tables.put(table.tableId, table);
        }
    }

    public StandInTable getTable(String tableId) {
        synchronized (tables) {
            return tables.get(tableId);
        }
    }

    /** Uris of the requests received, in order. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public List<String> getRegisteredHosts() {
        synchronized (registeredHosts) {
            return new ArrayList<>(registeredHosts);
        }
    }

    public void start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        tableServer = new ServerSocket(TABLE_PORT, 50, loopback);
        pushServer = new ServerSocket(PUSH_PORT, 50, loopback);
        tableThread = startThread(new Runnable() {
            @Override
            public void run() {
                serveTables();
            }
        });
        pushThread = startThread(new Runnable() {
            @Override
            public void run() {
                servePush();
            }
        });
    }

    /**
     * Returns once nothing listens any more: a thread blocked in accept keeps its socket open after
     * close, so each server is woken by one last connection and its thread joined.
     */
    public void stop() {
        stopped = true;
        closeQuietly(tableServer);
        closeQuietly(pushServer);
        wake(TABLE_PORT, tableThread);
        wake(PUSH_PORT, pushThread);
        synchronized (pushClients) {
            for (DataOutputStream out : pushClients) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            pushClients.clear();
        }
    }

    /** Sends msg ("uri#@%param...") to every connected push client. */
    public void push(String msg) throws IOException {
        JsonObject frame = new JsonObject();
        frame.addProperty("msgId", "standin-" + (++pushCount));
        frame.addProperty("msg", msg);
        byte[] body = frame.toString().getBytes("UTF-8");
        synchronized (pushClients) {
            for (DataOutputStream out : pushClients) {
                out.writeInt(body.length);
                out.write(body);
                out.flush();
            }
        }
    }

    public int pushClientCount() {
        synchronized (pushClients) {
            return pushClients.size();
        }
    }

    private void serveTables() {
        while (!tableServer.isClosed()) {
            try (Socket socket = tableServer.accept()) {
                if (stopped) {
                    break;
                }
                DataInputStream in = new DataInputStream(socket.getInputStream());
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                byte[] reply = answer(new String(data, "UTF-8")).getBytes("UTF-8");
                out.writeInt(reply.length);
                out.write(reply);
                out.flush();
            } catch (IOException e) {
                // the next accept fails too once the server is closed
            }
        }
    }

    private void servePush() {
        while (!pushServer.isClosed()) {
            try {
                final Socket socket = pushServer.accept();
                if (stopped) {
                    socket.close();
                    break;
                }
                synchronized (pushClients) {
                    pushClients.add(new DataOutputStream(socket.getOutputStream()));
                }
                startThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DataInputStream in = new DataInputStream(socket.getInputStream());
                            while (true) {
                                byte[] data = new byte[in.readInt()];
                                in.readFully(data);
                                synchronized (registeredHosts) {
                                    registeredHosts.add(new String(data, "UTF-8"));
                                }
                            }
                        } catch (IOException ignored) {
                        }
                    }
                });
            } catch (IOException e) {
                // closed
            }
        }
    }

    private String answer(String json) {
        JsonObject request = new JsonParser().parse(json).getAsJsonObject();
        String uri = request.get("uri").getAsString();
        synchronized (requests) {
            requests.add(uri);
        }
        JsonObject params = new JsonObject();
        if (request.has("params") && !request.get("params").getAsString().isEmpty()) {
            params = new JsonParser().parse(request.get("params").getAsString()).getAsJsonObject();
        }
        JsonElement data;
        JsonObject head = request.getAsJsonObject("head");
        String us = head.has("us") ? head.get("us").getAsString() : "";
        synchronized (tables) {
            if (uri.equals("queue/login")) {
                token = head.get("shopid").getAsString() + "-" + head.get("device").getAsString() + "-"
                        + (++loginCount);
                JsonObject login = new JsonObject();
                login.addProperty("token", token);
                data = login;
            } else if (!us.isEmpty() && !us.equals(token)) {
                return reply(request, 9, "session expired", null);
            } else if (uri.equals("queue/getAllTable")) {
                JsonArray list = new JsonArray();
                for (StandInTable t : tables.values()) {
                    list.add(tableInfo(t));
                }
                data = list;
            } else if (uri.equals("queue/getTableById")) {
                StandInTable t = tables.get(params.get("tableId").getAsString());
                data = t == null ? null : tableInfo(t);
            } else if (uri.equals("queue/getTableBizById")) {
                StandInTable t = tables.get(params.get("tableId").getAsString());
                data = t == null ? null : statusBean(t);
            } else if (uri.equals("queue/getTableBiz")) {
                data = statusData();
            } else if (uri.equals("queue/openTable")) {
                String queueNumber = params.get("queueNumber").getAsString();
                JsonArray opened = new JsonArray();
                for (JsonElement e : params.getAsJsonArray("table")) {
                    StandInTable t = tables.get(e.getAsJsonObject().get("tableId").getAsString());
                    if (t != null) {
                        t.status = 200;
                        t.number = queueNumber;
                        opened.add(statusBean(t));
                    }
                }
                JsonObject open = new JsonObject();
                open.add("tables", opened);
                data = open;
            } else {
                return reply(request, 6, "unknown uri " + uri, null);
            }
        }
        return reply(request, 0, "", data);
    }

    private String reply(JsonObject request, int code, String message, JsonElement data) {
        JsonObject response = new JsonObject();
        response.add("head", request.get("head"));
        response.addProperty("code", code);
        response.addProperty("message", message);
        if (data != null) {
            response.add("data", data);
        }
        return new Gson().toJson(response);
    }

    private JsonObject tableInfo(StandInTable t) {
        JsonObject o = new JsonObject();
        o.addProperty("tableId", t.tableId);
        o.addProperty("tableName", t.tableName);
        o.addProperty("capacityMin", t.capacityMin);
        o.addProperty("capacityMax", t.capacityMax);
        return o;
    }

    private JsonObject statusBean(StandInTable t) {
        JsonObject ext = new JsonObject();
        ext.addProperty("status", t.status);
        ext.addProperty("number", t.number);
        JsonArray extInfo = new JsonArray();
        extInfo.add(ext);
        JsonObject bean = new JsonObject();
        bean.addProperty("tableId", t.tableId);
        bean.add("ext_info", extInfo);
        return bean;
    }

    private JsonObject statusData() {
        String[] zones = {"unusable", "usable", "beFree", "occupy"};
        JsonObject data = new JsonObject();
        for (String zone : zones) {
            data.add(zone, new JsonArray());
        }
        for (StandInTable t : tables.values()) {
            int zone = t.status / 100;
            if (zone >= 1 && zone <= 4) {
                data.getAsJsonArray(zones[zone - 1]).add(statusBean(t));
            }
        }
        return data;
    }

    private static Thread startThread(Runnable r) {
        Thread t = new Thread(r, "TableSystemStandIn");
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void wake(int port, Thread thread) {
        if (thread == null) {
            return;
        }
        try {
            new Socket("127.0.0.1", port).close();
        } catch (IOException ignored) {
            // nothing was listening
        }
        try {
            thread.join(2000);
        } catch (InterruptedException ignored) {
        }
    }

    private static void closeQuietly(ServerSocket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
