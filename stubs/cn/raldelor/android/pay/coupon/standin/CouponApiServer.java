// Stand-in for the coupon API server (ApiConfig's posapi hosts, paths b/api/member.coupons*), which
// can't be had. It keeps the coupon types and coupons it is given, consumes them on request, and
// answers the history and the daily statistics from what it consumed. The "content" field that the
// app sends encrypted is read with the key that the test hands it (the app's own placeholder).
package cn.raldelor.android.pay.coupon.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CouponApiServer extends LoopbackServer {

    private static final Charset GB2312 = Charset.forName("GB2312");

    private final String key;
    private final Map<String, JSONObject> types = new LinkedHashMap<>();
    private final Map<String, JSONObject> coupons = new LinkedHashMap<>();
    private final List<JSONObject> log = new ArrayList<>();

    public CouponApiServer(String key) {
        this.key = key;
    }

    public synchronized void addType(String type, String name, boolean hasQr, boolean groupon) throws Exception {
        types.put(type, new JSONObject().put("type", type).put("name", name)
                .put("has_qr", hasQr ? 1 : 0).put("has_groupon", groupon ? 1 : 0));
    }

    /**
     * A coupon of the given type that can be consumed count times.
     */
    public synchronized void addCoupon(String type, String sn, String title, String money, int count) throws Exception {
        coupons.put(type + "/" + sn, new JSONObject().put("type", type).put("sn", sn).put("title", title)
                .put("money", money).put("left", count));
    }

    public synchronized int left(String type, String sn) {
        JSONObject coupon = coupons.get(type + "/" + sn);
        return coupon == null ? -1 : coupon.optInt("left");
    }

    @Override
    protected synchronized byte[] answer(String path, Map<String, String> form, String body) throws Exception {
        JSONObject content = form.containsKey("content") ? new JSONObject(decrypt(form.get("content"))) : new JSONObject();
        if (path.endsWith("member.couponsGetType")) {
            return utf8(ok(new JSONArray(types.values())));
        } else if (path.endsWith("member.couponsFastQuery")) {
            return gb(fastQuery(content));
        } else if (path.endsWith("member.couponsFastConsume")) {
            return gb(consume(content, content.optInt("num", 1), true));
        } else if (path.endsWith("member.couponsConsume")) {
            return gb(consume(content, 1, false));
        } else if (path.endsWith("member.couponsLog")) {
            return utf8(ok(new JSONObject().put("response", history(content))));
        } else if (path.endsWith("member.couponsStatistics")) {
            return utf8(ok(statistics(content.optString("date"))));
        }
        return null;
    }

    private JSONObject fastQuery(JSONObject content) throws Exception {
        JSONObject coupon = coupons.get(content.optString("type") + "/" + content.optString("sn"));
        if (coupon == null || coupon.optInt("left") <= 0) {
            return error(1001, "Coupon not found or already used");
        }
        return ok(new JSONObject().put("verify_count", coupon.optInt("left")).put("title", coupon.optString("title")));
    }

    private JSONObject consume(JSONObject content, int num, boolean groupon) throws Exception {
        String type = content.optString("type");
        String sn = content.optString("sn");
        JSONObject coupon = coupons.get(type + "/" + sn);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONObject typeModel = types.get(type);
        String typeName = typeModel == null ? type : typeModel.optString("name");
        boolean succ = coupon != null && num > 0 && coupon.optInt("left") >= num;
        String msg = succ ? "Verified: " + coupon.optString("title") : "Coupon not found or already used";
        if (succ) {
            coupon.put("left", coupon.optInt("left") - num);
        }
        log.add(0, new JSONObject().put("sn", sn).put("type", typeName).put("ctype", type)
                .put("msg", msg).put("addtime", now).put("status", succ ? 1 : 0)
                .put("money", coupon == null ? "0" : coupon.optString("money")).put("num", num)
                .put("id", String.valueOf(log.size() + 1)));
        if (coupon == null && !groupon) {
            return error(1001, msg);
        }
        JSONObject data = new JSONObject().put("print_date", now).put("type_name", typeName)
                .put(sn, new JSONObject().put("msg", msg).put("sn", sn).put("status", succ ? "succ" : "fail"));
        if (groupon) {
            data.put("msg", msg);
        }
        return ok(data);
    }

    private JSONObject history(JSONObject content) throws Exception {
        String type = content.optString("type");
        String sn = content.optString("sn");
        int page = Math.max(1, Integer.parseInt(content.optString("page", "1")));
        int pageSize = Integer.parseInt(content.optString("pageSize", "6"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : log) {
            if ((type.isEmpty() || type.equals(row.optString("ctype"))) && (sn.isEmpty() || sn.equals(row.optString("sn")))) {
                rows.add(row);
            }
        }
        int from = Math.min((page - 1) * pageSize, rows.size());
        int to = Math.min(from + pageSize, rows.size());
        return new JSONObject().put("pageNo", page).put("size", pageSize).put("count", rows.size())
                .put("pages", (rows.size() + pageSize - 1) / pageSize).put("rows", new JSONArray(rows.subList(from, to)));
    }

    private JSONArray statistics(String date) throws Exception {
        Map<String, JSONObject> byType = new LinkedHashMap<>();
        for (JSONObject row : log) {
            if (row.optInt("status") == 0 || !row.optString("addtime").startsWith(date)) {
                continue;
            }
            JSONObject stat = byType.get(row.optString("ctype"));
            if (stat == null) {
                stat = new JSONObject().put("type", row.optString("ctype")).put("type_name", row.optString("type"))
                        .put("num", "0").put("price_amount", "0").put("payed_amount", "0");
                byType.put(row.optString("ctype"), stat);
            }
            double amount = Double.parseDouble(row.optString("money", "0")) * row.optInt("num", 1);
            stat.put("num", String.valueOf(Integer.parseInt(stat.getString("num")) + row.optInt("num", 1)));
            stat.put("price_amount", String.valueOf(Double.parseDouble(stat.getString("price_amount")) + amount));
            stat.put("payed_amount", stat.getString("price_amount"));
        }
        return new JSONArray(byType.values());
    }

    private String decrypt(String content) throws Exception {
        String base64 = content.replace("Y-B", "+").replace("X-C", "/").replace("-Z", "=");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), "UTF-8");
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("errno", 0).put("errmsg", "").put("data", data);
    }

    private static JSONObject error(int errno, String errmsg) throws Exception {
        return new JSONObject().put("errno", errno).put("errmsg", errmsg);
    }

    private static byte[] utf8(JSONObject json) throws Exception {
        return json.toString().getBytes("UTF-8");
    }

    private static byte[] gb(JSONObject json) {
        return json.toString().getBytes(GB2312);
    }
}
