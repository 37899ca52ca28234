// Stand-in for the store (mall/billing) server that StoreApiUrls addresses, which can't be had.
// It keeps the services it sells and every request it is sent. Like a billing stand-in it answers
// unpaid: no service is paid or on trial, a trial is refused and a payment's order (qrPay) is made
// and polled as unpaid; only markPaid, called by a test itself, makes a service and its orders paid,
// and the paid order (id: its place in the order of payment, from 1) is then listed. It also
// answers the goods it holds, the delivery address last sent with a payment, and the invoices
// requested of it (id: their place in the order of requests, from 1; each awaiting review). Point
// the app at it with the setting (system property) "store.server.base" = start().
package com.mw.cw.store.standin;

import cn.raldelor.android.pay.coupon.standin.LoopbackServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MallServer extends LoopbackServer {

    private final Map<Integer, JSONObject> services = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> goods = new LinkedHashMap<>();
    private final List<Integer> paid = new ArrayList<>();
    private final List<int[]> orders = new ArrayList<>(); // qrPay orders: service id, payments marked before it
    private final List<String[]> requests = new ArrayList<>();

    /**
     * A service on sale at one fee (one unit for 99.00): feeType 0 free, 1 by time, 2 by amount; canTry 1 when it offers a trial.
     */
    public synchronized void addService(int serviceId, String name, int feeType, int canTry) throws Exception {
        services.put(serviceId, new JSONObject().put("serviceId", serviceId).put("serviceName", name)
                .put("open", "1").put("androidVersionLimit", "0").put("type", 1).put("feeType", feeType)
                .put("feeUnit", 1).put("timeType", 1).put("canTry", canTry).put("tryDates", 7).put("needPhone", 0)
                .put("feeDetail", new JSONArray().put(new JSONObject().put("id", serviceId * 10).put("num", 1).put("now", 9900))).put("serviceDescription", name).put("status", 502));
    }

    /**
     * Goods on sale, one piece for the given price in cents.
     */
    public synchronized void addGood(int goodId, String name, int price) throws Exception {
        goods.put(goodId, new JSONObject().put("goodId", goodId).put("goodName", name).put("type", 2).put("open", 1)
                .put("androidVersionLimit", 0).put("serviceDescription", name).put("unitName", "piece")
                .put("feeDetail", new JSONArray().put(new JSONObject().put("id", goodId * 10).put("num", 1).put("now", price))));
    }

    /**
     * The test's own call: the shop has paid for one year of the service.
     */
    public synchronized void markPaid(int serviceId) {
        paid.add(serviceId);
    }

    /**
     * Bodies of the requests sent to the given method (e.g. "mall.receiptApply").
     */
    public synchronized List<String> requests(String method) {
        List<String> found = new ArrayList<>();
        for (String[] r : requests) {
            if (r[0].equals(method)) {
                found.add(r[1]);
            }
        }
        return found;
    }

    @Override
    protected synchronized byte[] answer(String path, Map<String, String> form, String body) throws Exception {
        String method = path.substring(path.lastIndexOf('/') + 1);
        requests.add(new String[]{method, body});
        JSONObject reply = new JSONObject().put("errno", 0).put("errmsg", "");
        JSONArray data = new JSONArray();
        switch (method) {
            case "mall.basicInfo":
                // The service page sends a service's id and shows the first service answered; the store's
                // lists send their category (0 all, 1 services, 2 goods) under the same key. So every
                // service is answered, the one whose id was sent first, and the goods.
                List<JSONObject> answered = new ArrayList<>(services.values());
                JSONObject requested = services.get(new JSONObject(body).optInt("serviceId"));
                if (requested != null) {
                    answered.remove(requested);
                    answered.add(0, requested);
                }
                for (JSONObject service : answered) {
                    data.put(new JSONObject(service.toString()).put("isOpen", paid.contains(service.getInt("serviceId")))
                            .put("status", paid.contains(service.getInt("serviceId")) ? 500 : 502));
                }
                reply.put("data", new JSONObject().put("services", data).put("goods", new JSONArray(goods.values())));
                break;
            case "mall.goodDetail":
                JSONObject good = goods.get(new JSONObject(body).optInt("goodsId"));
                reply.put("data", new JSONObject().put("goods", good == null ? data : data.put(good)));
                break;
            case "mall.address":
                // The address sent with the last payment that carried one; a new shop has none.
                for (String sent : requests("mall.qrPay")) {
                    String address = new JSONObject(sent).optString("addressInfo");
                    if (!address.isEmpty()) {
                        reply.put("data", new JSONObject(address));
                    }
                }
                break;
            case "mall.receiptList":
                // Every invoice awaits review (1): the "all" (status "0") and "in progress" ("1") tabs list them.
                JSONObject query = new JSONObject(body);
                List<String> applied = query.optString("status").matches("[01]") ? requests("mall.receiptApply") : new ArrayList<String>();
                int pageSize = query.optInt("pageSize", 10);
                for (int i = (query.optInt("pageIndex", 1) - 1) * pageSize; i < applied.size() && i < query.optInt("pageIndex", 1) * pageSize; i++) {
                    JSONObject sent = new JSONObject(applied.get(i));
                    data.put(new JSONObject().put("receiptId", i + 1).put("status", 1).put("totalMoney", sent.optInt("totalAmount"))
                            .put("createTime", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()))
                            .put("receiptType", sent.optString("taxPayerNumber").isEmpty() ? 1 : 2).put("type", sent.optInt("type")));
                }
                reply.put("data", new JSONObject().put("totalCount", applied.size()).put("list", data));
                break;
            case "mall.receiptDetail":
                List<String> invoices = requests("mall.receiptApply");
                int receiptId = new JSONObject(body).optInt("receiptId");
                if (receiptId < 1 || receiptId > invoices.size()) {
                    reply.put("errno", 1).put("errmsg", "No such invoice");
                    break;
                }
                JSONObject invoice = new JSONObject(invoices.get(receiptId - 1));
                reply.put("data", new JSONObject().put("id", String.valueOf(receiptId)).put("status", 1)
                        .put("headLine", invoice.optString("headLine")).put("totalAmount", invoice.optInt("totalAmount"))
                        .put("receiver", invoice.optString("receiver")).put("mobile", invoice.optString("mobile"))
                        .put("address", invoice.optString("address")).put("mappingid", invoice.optString("orderIds"))
                        .put("taxPayerNumber", invoice.optString("taxPayerNumber"))
                        .put("receiptNum", invoice.optString("orderIds").split(",").length));
                break;
            case "mall.coreInfo":
                for (JSONObject service : services.values()) {
                    data.put(new JSONObject().put("serviceId", service.get("serviceId")).put("serviceName", service.get("serviceName"))
                            .put("open", "1").put("androidVersionLimit", "0").put("deadline", deadline(service)).put("count", 0));
                }
                reply.put("data", data);
                break;
            case "mall.authInfo":
                for (JSONObject service : services.values()) {
                    data.put(new JSONObject().put("serviceId", service.get("serviceId")).put("feeType", service.get("feeType"))
                            .put("state", paid.contains(service.getInt("serviceId")) ? 1 : 0).put("endTime", deadline(service))
                            .put("count", 0).put("canTry", service.get("canTry")).put("serviceDescription", service.get("serviceDescription")));
                }
                reply.put("data", data);
                break;
            case "mall.tryService":
                reply.put("errno", 1).put("errmsg", "No trial for this shop");
                break;
            case "mall.qrPay":
                // The order is made unpaid; its id is "Q" and its place among the payments asked for, from 1.
                orders.add(new int[]{new JSONObject(body).optInt("serviceId"), paid.size()});
                reply.put("data", new JSONObject().put("order", "Q" + orders.size()).put("payOrder", "P" + orders.size())
                        .put("qrCode", "http://127.0.0.1/qrpay/Q" + orders.size()).put("bankOwn", 0));
                break;
            case "mall.orderInfo":
                String orderId = new JSONObject(body).optString("orderId");
                if (orderId.startsWith("Q")) {
                    // A payment asked for: unpaid (-100) until markPaid is called for its service after it was made.
                    int[] order = orders.get(Integer.parseInt(orderId.substring(1)) - 1);
                    boolean done = paid.subList(order[1], paid.size()).contains(order[0]);
                    data.put(new JSONObject().put("serviceId", order[0]).put("payStatus", done ? 100 : -100));
                    reply.put("data", new JSONObject().put("data", data));
                    break;
                }
                for (int i = 0; i < paid.size(); i++) {
                    JSONObject service = services.get(paid.get(i));
                    if (orderId.isEmpty() || orderId.equals(String.valueOf(i + 1))) {
                        data.put(new JSONObject().put("id", i + 1).put("serviceId", service.get("serviceId")).put("serviceName", service.get("serviceName"))
                                .put("feeType", service.get("feeType")).put("feeUnit", 1).put("feeDetailNum", 1).put("count", 1).put("payPrice", 9900)
                                .put("payStatus", 100).put("endTime", deadline(service)));
                    }
                }
                reply.put("data", new JSONObject().put("data", data).put("pageInfo", new JSONObject().put("pageIndex", 1)
                        .put("pageSize", data.length()).put("pageTotal", 1).put("recordTotal", data.length())));
                break;
            case "mall.receiptApply":
                reply.put("errmsg", "Invoice request received").put("data", true);
                break;
            default:
                return null;
        }
        return reply.toString().getBytes("GBK");
    }

    private String deadline(JSONObject service) throws Exception {
        if (!paid.contains(service.getInt("serviceId"))) {
            return "";
        }
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        return new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
    }

    @Override
    protected String contentType() {
        return "application/json; charset=GBK";
    }
}
