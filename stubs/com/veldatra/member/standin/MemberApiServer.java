// Stand-in for the member API server (unnamed.ApiConstants, paths b/api/member.*), which can't be
// had. It keeps the members, points, balances, coupons, privileges, recharges and payments it is given or
// sent, and answers from them. The "content" field that the app sends encrypted is read with the
// key that the test hands it (the app's own placeholder). Like a billing stand-in it answers
// unpaid: a recharge or a payment not made from the card's balance stays unpaid until the test's
// own markPaid (order id or scanned pay code).
package com.veldatra.member.standin;

import cn.raldelor.android.pay.coupon.standin.LoopbackServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MemberApiServer extends LoopbackServer {

    private final String key;
    /** Members by pay code. */
    private final Map<String, JSONObject> members = new LinkedHashMap<>();
    private final Map<String, JSONObject> packages = new LinkedHashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final List<JSONObject> privilegeLog = new ArrayList<>();
    private final List<String> paid = new ArrayList<>();
    /** Each member's coupons, by pay code. */
    private final Map<String, JSONArray> coupons = new LinkedHashMap<>();
    private int nextOrder = 1000;
    private String refused;

    public MemberApiServer(String key) {
        this.key = key;
    }

    /**
     * A member card: payCode is what the app sends as "cardno" after a lookup, cardNo the printed number.
     */
    public synchronized void addMember(String payCode, String cardNo, String mobile, String name, int score, float amount) throws Exception {
        JSONObject member = new JSONObject();
        member.put("card_config", new JSONObject().put("is_pay", 1).put("is_score", 1));
        member.put("card_data", new JSONObject().put("amount", amount).put("card_no", cardNo).put("score", score)
                .put("use_amout", 0).put("discount", 100));
        member.put("card_info", new JSONObject().put("cs_id", 1).put("cardno", cardNo).put("paycode", payCode)
                .put("realname", name).put("mobile", mobile).put("gender", 1).put("birthday", "1990-01-01")
                .put("addtime", "2020-01-01").put("level_name", "Gold"));
        member.put("member_private", new JSONArray());
        members.put(payCode, member);
    }

    public synchronized void addPrivilege(String payCode, int id, String title, String directions) throws Exception {
        members.get(payCode).getJSONArray("member_private")
                .put(new JSONObject().put("id", id).put("title", title).put("directions", directions));
    }

    public synchronized void addRechargePackage(int id, float money, int presentType, float presentPrice, int presentScore) throws Exception {
        packages.put(String.valueOf(id), new JSONObject().put("id", id).put("pkg_id", id).put("money", money)
                .put("present_type", presentType).put("present_price", presentPrice).put("present_score", presentScore));
    }

    /**
     * The test's own call: a cash coupon on this member's card, which the preferential lists until removeCoupon.
     */
    public synchronized void addCoupon(String payCode, String code, double price) throws Exception {
        coupons.computeIfAbsent(payCode, key -> new JSONArray()).put(new JSONObject().put("code", code).put("title", code).put("ctype", "cash").put("price", price));
    }

    /**
     * The test's own call: the coupon was used up elsewhere.
     */
    public synchronized void removeCoupon(String payCode, String code) throws Exception {
        JSONArray list = coupons.get(payCode);
        for (int i = list.length() - 1; i >= 0; i--) {
            if (code.equals(list.getJSONObject(i).getString("code"))) {
                list.remove(i);
            }
        }
    }

    /**
     * The test's own call: whether the card may pay with points.
     */
    public synchronized void setScorePay(String payCode, boolean allowed) throws Exception {
        members.get(payCode).getJSONObject("card_config").put("is_score", allowed ? 1 : 0);
    }

    /**
     * The test's own call: the customer paid the order with this id, or the pay code with this number.
     */
    public synchronized void markPaid(String orderIdOrCode) {
        paid.add(orderIdOrCode);
    }

    /**
     * The test's own call: the next call of this method fails, as on a busy server.
     */
    public synchronized void refuseNext(String method) {
        refused = method;
    }

    public synchronized int score(String payCode) throws Exception {
        return members.get(payCode).getJSONObject("card_data").getInt("score");
    }

    public synchronized double amount(String payCode) throws Exception {
        return members.get(payCode).getJSONObject("card_data").getDouble("amount");
    }

    @Override
    protected synchronized byte[] answer(String path, Map<String, String> form, String body) throws Exception {
        JSONObject content = form.containsKey("content") ? new JSONObject(decrypt(form.get("content"))) : new JSONObject();
        String method = path.substring(path.lastIndexOf('/') + 1);
        JSONObject reply;
        if (method.equals(refused)) {
            refused = null;
            return error(500, "Server busy").toString().getBytes("UTF-8");
        }
        switch (method) {
            case "member.getmemberinfo":
                reply = memberInfo(content);
                break;
            case "member.givescore":
                reply = giveScore(content);
                break;
            case "member.givescorebyconsume":
                reply = giveScoreByConsume(content);
                break;
            case "member.useprivilege":
                reply = usePrivilege(content);
                break;
            case "member.useprivilegelog":
                reply = privilegeLog(content);
                break;
            case "member.getrechargepackage":
                reply = ok(new JSONArray(packages.values()));
                break;
            case "member.recharge":
            case "member.createorder":
                reply = recharge(content);
                break;
            case "member.getrechargeresult":
                reply = rechargeResult(content);
                break;
            case "member.getpreferential":
                reply = preferential(content);
                break;
            case "member.consume":
                reply = consume(content);
                break;
            case "member.getconsumeresult":
                reply = consumeResult(content);
                break;
            default:
                return null;
        }
        return reply.toString().getBytes("UTF-8");
    }

    private JSONObject find(JSONObject content) {
        String cardNo = content.optString("cardno");
        if (members.containsKey(cardNo)) {
            return members.get(cardNo);
        }
        String mobile = content.optString("mobile");
        for (JSONObject member : members.values()) {
            JSONObject info = member.optJSONObject("card_info");
            if ((!cardNo.isEmpty() && cardNo.equals(info.optString("cardno")))
                    || (!mobile.isEmpty() && mobile.equals(info.optString("mobile")))) {
                return member;
            }
        }
        return null;
    }

    private JSONObject memberInfo(JSONObject content) throws Exception {
        JSONObject member = find(content);
        return member == null ? error(2001, "Member not found") : ok(member);
    }

    private JSONObject giveScore(JSONObject content) throws Exception {
        JSONObject member = find(content);
        if (member == null) {
            return error(2001, "Member not found");
        }
        JSONObject data = member.getJSONObject("card_data");
        boolean give = "1".equals(content.optString("type"));
        int points = "1".equals(content.optString("givetype"))
                ? (int) Float.parseFloat(content.optString("amount", "0"))
                : Integer.parseInt(content.optString("score", "0"));
        if (!give && points > data.getInt("score")) {
            return error(2002, "Not enough points");
        }
        data.put("score", data.getInt("score") + (give ? points : -points));
        return ok(JSONObject.NULL);
    }

    private JSONObject giveScoreByConsume(JSONObject content) throws Exception {
        JSONObject member = find(content);
        if (member == null) {
            return error(2001, "Member not found");
        }
        int points = (int) Float.parseFloat(content.optString("amount", "0"));
        JSONObject data = member.getJSONObject("card_data");
        data.put("score", data.getInt("score") + points);
        return ok(new JSONObject().put("incr_score", String.valueOf(points)).put("money", content.optString("amount")));
    }

    private JSONObject usePrivilege(JSONObject content) throws Exception {
        JSONObject member = find(content);
        if (member == null) {
            return error(2001, "Member not found");
        }
        JSONArray privileges = member.getJSONArray("member_private");
        for (int i = 0; i < privileges.length(); i++) {
            JSONObject privilege = privileges.getJSONObject(i);
            if (String.valueOf(privilege.getInt("id")).equals(content.optString("privid"))) {
                privilegeLog.add(0, new JSONObject().put("cardno", content.optString("cardno"))
                        .put("title", privilege.optString("title")).put("usetime", now()).put("shopname", "Shop"));
                return ok(privilege);
            }
        }
        return error(2003, "Privilege not found");
    }

    private JSONObject privilegeLog(JSONObject content) throws Exception {
        String cardNo = content.optString("cardno");
        int page = Integer.parseInt(content.optString("page", "1"));
        int pageSize = Integer.parseInt(content.optString("pagesize", "10"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : privilegeLog) {
            if (cardNo.equals(row.optString("cardno"))) {
                rows.add(row);
            }
        }
        int from = Math.min(Math.max(page - 1, 0) * pageSize, rows.size());
        int to = Math.min(from + pageSize, rows.size());
        return ok(new JSONObject().put("pagecount", (rows.size() + pageSize - 1) / pageSize)
                .put("list", new JSONArray(rows.subList(from, to))));
    }

    private JSONObject recharge(JSONObject content) throws Exception {
        JSONObject member = find(content);
        JSONObject pkg = packages.get(content.optString("id"));
        if (member == null) {
            return error(2001, "Member not found");
        }
        if (pkg == null) {
            return error(2004, "Recharge package not found");
        }
        String orderId = String.valueOf(nextOrder++);
        orders.put(orderId, new JSONObject().put("kind", "recharge").put("cardno", content.optString("cardno"))
                .put("package", pkg).put("paytype", content.optString("type")).put("authcode", content.optString("authcode")).put("paid", false));
        return ok(new JSONObject().put("orderid", orderId).put("payamount", String.valueOf(pkg.getDouble("money"))));
    }

    /**
     * Unpaid until the test marks the order or its pay code paid; the first query after that settles
     * it: the card gets the money and the package's bonus.
     */
    private JSONObject rechargeResult(JSONObject content) throws Exception {
        JSONObject order = orders.get(content.optString("orderid"));
        if (order == null || !"recharge".equals(order.optString("kind"))) {
            return error(2005, "Order not found");
        }
        JSONObject member = members.get(order.getString("cardno"));
        JSONObject pkg = order.getJSONObject("package");
        if (!order.getBoolean("paid") && (paid.contains(content.optString("orderid")) || paid.contains(order.optString("authcode")))) {
            JSONObject data = member.getJSONObject("card_data");
            double add = pkg.getDouble("money") + (pkg.getInt("present_type") == 1 ? pkg.getDouble("present_price") : 0);
            data.put("amount", data.getDouble("amount") + add);
            if (pkg.getInt("present_type") == 2) {
                data.put("score", data.getInt("score") + pkg.getInt("present_score"));
            }
            order.put("paid", true).put("paytime", now());
        }
        return ok(new JSONObject().put("payStatus", order.getBoolean("paid") ? 1 : 0).put("payType", Integer.parseInt(order.optString("paytype", "0")))
                .put("presentType", pkg.getInt("present_type")).put("presentPrice", String.valueOf(pkg.getDouble("present_price")))
                .put("presentScore", String.valueOf(pkg.getInt("present_score"))).put("payTime", order.optString("paytime"))
                .put("total", String.valueOf(pkg.getDouble("money"))).put("shopName", "Shop")
                .put("cardNo", member.getJSONObject("card_info").getString("cardno")).put("orderId", content.optString("orderid")));
    }

    private JSONObject preferential(JSONObject content) throws Exception {
        JSONObject member = find(content);
        if (member == null) {
            return error(2001, "Member not found");
        }
        String payCode = member.getJSONObject("card_info").getString("paycode");
        return ok(new JSONObject().put("couponList", coupons.getOrDefault(payCode, new JSONArray())).put("payAmount", content.optString("amount"))
                .put("cardPay", member.getJSONObject("card_config").getInt("is_pay")).put("actShareScore", 0)
                .put("cardPaySocre", member.getJSONObject("card_config").getInt("is_score"))
                .put("shopSybsidy", new JSONObject().put("subsidiesid", 0).put("subsidy", 0).put("companysubsidy", 0)
                        .put("totalsidy", 0).put("subsidiesName", "").put("discount", 0)));
    }

    private JSONObject consume(JSONObject content) throws Exception {
        JSONObject member = find(content);
        if (member == null) {
            return error(2001, "Member not found");
        }
        float payMoney = Float.parseFloat(content.optString("paymoney", content.optString("amount", "0")));
        JSONObject data = member.getJSONObject("card_data");
        boolean balance = "5".equals(content.optString("paytype"));
        if (balance && payMoney > data.getDouble("amount")) {
            return error(2006, "Not enough balance");
        }
        if (balance) {
            data.put("amount", data.getDouble("amount") - payMoney);
            data.put("use_amout", data.getDouble("use_amout") + payMoney);
        }
        String orderId = String.valueOf(nextOrder++);
        orders.put(orderId, new JSONObject().put("kind", "consume").put("cardno", content.optString("cardno"))
                .put("amount", content.optString("amount")).put("paymoney", payMoney).put("micro", content.optString("micro"))
                .put("paytype", content.optString("paytype")).put("paid", balance).put("paytime", balance ? now() : ""));
        return ok(new JSONObject().put("orderId", orderId).put("payAmount", String.valueOf(payMoney)));
    }

    private JSONObject consumeResult(JSONObject content) throws Exception {
        JSONObject order = orders.get(content.optString("orderid"));
        if (order == null || !"consume".equals(order.optString("kind"))) {
            return error(2005, "Order not found");
        }
        JSONObject member = members.get(order.getString("cardno"));
        if (!order.getBoolean("paid") && (paid.contains(content.optString("orderid")) || paid.contains(order.optString("micro")))) {
            JSONObject data = member.getJSONObject("card_data");
            data.put("use_amout", data.getDouble("use_amout") + order.getDouble("paymoney"));
            order.put("paid", true).put("paytime", now());
        }
        return ok(new JSONObject().put("paystatus", order.getBoolean("paid") ? 1 : 0).put("orderid", Integer.parseInt(content.optString("orderid")))
                .put("payamount", String.valueOf(order.getDouble("paymoney"))).put("total", Float.parseFloat(order.optString("amount", "0")))
                .put("paytype", Integer.parseInt(order.optString("paytype", "0"))).put("paytime", order.getString("paytime"))
                .put("shopname", "Shop").put("cardno", member.getJSONObject("card_info").getString("cardno")));
    }

    private String decrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(content)), "UTF-8");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("errno", 0).put("errmsg", "").put("data", data);
    }

    private static JSONObject error(int errno, String errmsg) throws Exception {
        return new JSONObject().put("errno", errno).put("errmsg", errmsg);
    }
}
