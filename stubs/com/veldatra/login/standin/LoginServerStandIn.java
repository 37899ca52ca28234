// Stand-in for the login server (shop/login.php under PdServerUrls' root) and the device licence
// server (checkSn under StoreApiUrls' path), which can't be had. It knows the accounts a test gives
// it, each with its shop's id, name, queues and feature codes, and answers a login from them with that
// shop, its queues and a QR link of its own, in the server's GB2312; the login's own queue request
// (apmQueue) it answers with the same queues, and the number fetch (detail.php) with none, as it takes
// no numbers; the licence check always refuses.
// Point the app at it with the settings (system properties) "pd.server.base" and "store.server.base"
// = start().
package com.veldatra.login.standin;

import cn.raldelor.android.pay.coupon.standin.LoopbackServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginServerStandIn extends LoopbackServer {

    /** Password, shop id, shop name and queue version, by account. */
    private final Map<String, String[]> accounts = new HashMap<>();
    /** The queues of each account's shop, in the server's form (ID, Name, Min, Max, Prefix...). */
    private final Map<String, JSONArray> queues = new HashMap<>();
    /** The feature codes each account's shop has bought and is allowed (Services and PopedomInfo). */
    private final Map<String, JSONArray> services = new HashMap<>();
    private final List<String> paths = new ArrayList<>();
    private String root;

    @Override
    public String start() throws java.io.IOException {
        return root = super.start();
    }

    public synchronized void addAccount(String account, String password, int shopId, String shopName, JSONArray shopQueues,
            int... features) throws Exception {
        accounts.put(account, new String[]{password, String.valueOf(shopId), shopName,
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())});
        for (int i = 0; i < shopQueues.length(); i++) {
            shopQueues.getJSONObject(i).put("LastQueuing", ""); // no number taken yet
        }
        queues.put(account, shopQueues);
        JSONArray codes = new JSONArray();
        for (int feature : features) {
            codes.put(feature);
        }
        services.put(account, codes);
    }

    /** Paths of the requests received, in order. */
    public synchronized List<String> paths() {
        return new ArrayList<>(paths);
    }

    /** Also for the queue server's stand-in, which hands it the logins sent under its root. */
    @Override
    public synchronized byte[] answer(String path, Map<String, String> form, String body) throws Exception {
        paths.add(path);
        JSONObject reply = new JSONObject().put("errno", 0).put("errmsg", "");
        if (path.endsWith("/login.php")) {
            String[] shop = accounts.get(form.get("UserName"));
            if (shop == null || !shop[0].equals(form.get("Password"))) {
                reply.put("errno", 2).put("errmsg", "Wrong account or password");
            } else {
                reply.put("now", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                        .put("SessionID", "session-" + form.get("UserName")).put("ShopID", shop[1])
                        .put("MShopID", Integer.parseInt(shop[1])).put("ShopName", shop[2]).put("UserID", "1")
                        .put("CallPrefix", "").put("CallWave", "")
                        .put("CD", new JSONArray()).put("Wave", new JSONArray())
                        .put("Queues", queues.get(form.get("UserName"))).put("QueueVersion", shop[3])
                        .put("OffQr", root + "qr/" + shop[1])
                        .put("ReserveNum", new JSONArray()).put("UnLuckN", new JSONArray()).put("Seat", new JSONArray())
                        .put("WaitDiscount", new JSONArray()).put("NewWaitDis", new JSONArray())
                        .put("AP", new JSONArray()).put("AM", new JSONArray())
                        .put("Services", services.get(form.get("UserName")))
                        .put("PopedomInfo", services.get(form.get("UserName")));
            }
        } else if (path.endsWith("/apmQueue")) {
            String account = form.get("SessionID").substring("session-".length());
            reply.put("data", new JSONObject().put("queues", new JSONObject().put("data", queues.get(account))
                    .put("version", accounts.get(account)[3])));
        } else if (path.endsWith("/detail.php")) {
            reply.put("Queues", new JSONArray());
        } else if (path.endsWith("/checkSn")) {
            // The licence server's stand-in refuses every device.
            reply.put("errno", 1).put("errmsg", "This device is not licensed");
        } else {
            return null;
        }
        return reply.toString().getBytes("GB2312");
    }

    /** The login's callback reads the reply as GB2312, the server's own charset. */
    @Override
    protected String contentType() {
        return "application/json; charset=GB2312";
    }
}
