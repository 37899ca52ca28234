// Stand-in for the store (mall/billing) server that StoreApiUrls addresses, which can't be had.
// It keeps the services it sells and every request it is sent. Like a billing stand-in it answers
// unpaid: no service is paid or on trial, a trial is refused and a payment never completes; only
// markPaid, called by a test itself, makes a service paid, and its order (id: its place in the
// order of payment, from 1) is then listed. Point the app at it with the setting
// (system property) "store.server.base" = start().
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
    private final List<Integer> paid = new ArrayList<>();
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
                for (JSONObject service : services.values()) {
                    data.put(new JSONObject(service.toString()).put("isOpen", paid.contains(service.getInt("serviceId")))
                            .put("status", paid.contains(service.getInt("serviceId")) ? 500 : 502));
                }
                reply.put("data", new JSONObject().put("services", data));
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
            case "mall.qrPay":
                reply.put("errno", 1).put("errmsg", "Not paid");
                break;
            case "mall.orderInfo":
                String orderId = new JSONObject(body).optString("orderId");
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
