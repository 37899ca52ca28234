// Stand-in for the order server that OrderQueryApi and RefundApi address, which can't be had. It keeps
// the shop's paid orders, marks an order refunded when it is sent a refund and keeps every request.
// An order's serial (order.refresh) is its id.
// It also keeps the start-up image settings (softconfig.startupimage), answering with the image it
// is given, which it serves.
// Point the app at it with the setting (system property) "order.server.base" = start() without its
// trailing slash, and the splash settings at it with "splash.server.base" = start().
package com.mw.order.standin;

import cn.raldelor.android.pay.coupon.standin.LoopbackServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderServer extends LoopbackServer {

    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final List<Object[]> requests = new ArrayList<>();
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private String root;
    private String startupImage;
    private String startupTarget;

    @Override
    public String start() throws java.io.IOException {
        root = super.start();
        return root;
    }

    /**
     * The start-up image the shop set (its file name, bytes and the page a tap opens), which the image
     * settings name and this server serves.
     */
    public synchronized void setStartupImage(String name, byte[] image, String targetUrl) {
        images.put("/img/" + name, image);
        startupImage = root + "img/" + name;
        startupTarget = targetUrl;
    }

    /**
     * A paid pay order (type 3, state 2) of the given amount.
     */
    public synchronized void addPaidOrder(int id, double total) throws Exception {
        orders.put(String.valueOf(id), new JSONObject().put("id", id).put("type", 3).put("state", 2)
                .put("orderState", "Paid").put("createDate", "2026-12-14 11:30").put("lastTime", "2026-12-14 11:32")
                .put("Totalall", total).put("leftTotal", total).put("paytype", 2).put("goods", new JSONArray()));
    }

    public synchronized JSONObject order(int id) {
        return orders.get(String.valueOf(id));
    }

    /**
     * Forms of the requests sent to the given method (e.g. "order.refund").
     */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, String>> requests(String method) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Object[] r : requests) {
            if (r[0].equals(method)) {
                found.add((Map<String, String>) r[1]);
            }
        }
        return found;
    }

    @Override
    protected synchronized byte[] answer(String path, Map<String, String> form, String body) throws Exception {
        if (images.containsKey(path)) {
            return images.get(path);
        }
        String method = path.substring(path.lastIndexOf('/') + 1);
        requests.add(new Object[]{method, form});
        JSONObject reply = new JSONObject().put("errno", 0).put("errmsg", "");
        switch (method) {
            case "softconfig.startupimage":
                if (startupImage != null) {
                    reply.put("data", new JSONObject().put("image", startupImage).put("targetUrl", startupTarget));
                }
                break;
            case "queue.getorderlist":
                reply.put("orders", new JSONArray(orders.values())).put("nextPage", 0);
                break;
            case "order.detail":
            case "order.refund": {
                JSONObject order = orders.get(form.get("id"));
                if (order == null) {
                    reply.put("errno", 1).put("errmsg", "No such order");
                } else if (method.equals("order.detail")) {
                    reply.put("order", order);
                } else {
                    order.put("state", 5).put("orderState", "Refunded");
                }
                break;
            }
            case "order.refresh": {
                JSONObject order = orders.get(form.get("serial"));
                if (order == null) {
                    reply.put("errno", 1).put("errmsg", "No such order");
                } else {
                    reply.put("state", order.get("state"));
                }
                break;
            }
            default:
                return null;
        }
        return reply.toString().getBytes("GBK");
    }

    @Override
    protected String contentType() {
        return "application/json; charset=GBK";
    }
}
