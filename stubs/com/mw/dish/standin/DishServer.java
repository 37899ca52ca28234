// Stand-in for the dish server that DishApi addresses, which can't be had. It keeps the shop's dish
// types and dishes, applies the status and price changes it is sent and keeps every request.
// Point the app at it with the setting (system property) "dish.server.base" = start() without its
// trailing slash.
package com.mw.dish.standin;

import cn.raldelor.android.pay.coupon.standin.LoopbackServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DishServer extends LoopbackServer {

    private final JSONArray types = new JSONArray();
    private final Map<Integer, JSONObject> goods = new LinkedHashMap<>();
    private final List<Object[]> requests = new ArrayList<>();

    public synchronized void addType(int id, String name) throws Exception {
        types.put(new JSONObject().put("id", id).put("name", name));
    }

    /**
     * A dish of the given type; status 1 on sale, 2 sold out.
     */
    public synchronized void addDish(int goodId, int type, String name, double price, int status) throws Exception {
        goods.put(goodId, new JSONObject().put("goodId", goodId).put("type", type).put("name", name)
                .put("price", price).put("status", status));
    }

    public synchronized JSONObject dish(int goodId) {
        return goods.get(goodId);
    }

    /**
     * Forms of the requests sent to the given method (e.g. "order.updateItem").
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
        String method = path.substring(path.lastIndexOf('/') + 1);
        requests.add(new Object[]{method, form});
        JSONObject reply = new JSONObject().put("errno", 0).put("errmsg", "");
        switch (method) {
            case "order.goodlist":
                reply.put("types", types).put("goods", new JSONArray(goods.values()));
                break;
            case "order.updateItem": {
                JSONObject dish = goods.get(Integer.parseInt(form.get("GoodID")));
                if (dish == null) {
                    reply.put("errno", 1).put("errmsg", "No such dish");
                } else if (form.containsKey("Status")) {
                    dish.put("status", Integer.parseInt(form.get("Status")));
                } else if (form.containsKey("Price")) {
                    dish.put("price", Double.parseDouble(form.get("Price")));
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
