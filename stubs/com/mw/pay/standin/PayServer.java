// Stand-in for the payment server that PayModel addresses, which can't be had. It keeps every
// request it is sent and the QR orders it opened. Like a billing stand-in it answers unpaid: a
// customer's scanned code is never charged and a QR order stays unpaid; only markPaid, called by a
// test itself, makes an order paid. Point the app at it with the setting (system property)
// "pay.server.base" = start().
package com.mw.pay.standin;

import cn.raldelor.android.pay.coupon.standin.LoopbackServer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayServer extends LoopbackServer {

    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final List<String> paid = new ArrayList<>();
    private final List<Object[]> requests = new ArrayList<>();

    /**
     * The test's own call: the customer paid the QR order with this serial, or the payment code
     * with this number.
     */
    public synchronized void markPaid(String serial) {
        paid.add(serial);
    }

    /**
     * Forms of the requests sent to the given method (e.g. "pay.qrorder").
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
            case "pay.qrorder": {
                String serial = "P" + (orders.size() + 1);
                orders.put(serial, form);
                double total = Double.parseDouble(form.get("total"));
                reply.put("data", new JSONObject().put("serial", serial).put("qr", "pay://" + serial)
                        .put("payType", Integer.parseInt(form.get("paytype")))
                        .put("total", form.get("total")).put("payMoney", String.format("%.2f", total)));
                break;
            }
            case "pay.scancash":
                if (paid.contains(form.get("authcode"))) {
                    reply.put("errmsg", "Paid");
                } else {
                    reply.put("errno", 12).put("errmsg", "Waiting for the customer to confirm");
                }
                break;
            case "pay.query": {
                String serial = form.get("serial");
                Map<String, String> order = orders.get(serial);
                if (order == null) {
                    reply.put("errno", 1).put("errmsg", "No such order");
                } else if (!paid.contains(serial)) {
                    reply.put("errno", 12).put("errmsg", "Not paid");
                } else {
                    reply.put("data", new JSONObject().put("serial", serial).put("payName", "Cashier")
                            .put("payType", Integer.parseInt(order.get("paytype"))).put("payId", "T" + serial)
                            .put("payTime", String.valueOf(System.currentTimeMillis() / 1000))
                            .put("total", order.get("total")).put("receipt", Double.parseDouble(order.get("total")))
                            .put("payMoney", order.get("total")));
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
