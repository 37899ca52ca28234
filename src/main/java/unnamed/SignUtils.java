/*
 * Signs request parameter maps for the server. sign adds the app id, timestamp, language and time
 * zone to the caller's map. It then joins every non-empty entry in sorted key order, appends the
 * app key, and stores the MD5 hex of that string under sign. toSignedJson serializes the signed
 * map with Gson. generateRequestId builds request ids from a prefix, a type, the shop id and the
 * current time.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mw.cw.store.StoreServiceManager;
import com.mw.tools.GmtOffset;
import com.mw.tools.Md5Util;
import com.mw.tools.PrefUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 客户端与服务器的接口签名
 */
public class SignUtils {

    public static final String TOKEN = "token";
    public static final String APPID = "appId";
    public static final String SIGN = "sign";
    public static final String TIMESTAMP = "timestamp";
    public static final String LANGUAGE = "language";
    public static final String TIMEZONE = "timeZone";
    public static final String REQUESTID = "requestId";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APPID_ANDROID = "1001";
    public static final String REQ_ID_PREFIX = "android";

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static Map<String, Object> sign(Map<String, Object> args) {

        // Whole seconds since the epoch, so two calls within the same second share a timestamp.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String language = Locale.getDefault().getLanguage(); // get two-letter code of system language
        String gap = GmtOffset.currentGmtOffset();

        // Any earlier signature is removed first so it can never become part of the signed string.
        // The caller's map is changed in place and then returned.
        if (args.containsKey(SIGN)) args.remove(SIGN);
        args.put(APPID, APPID_ANDROID);
        args.put(TIMESTAMP, timestamp);
        args.put(LANGUAGE, language);
        args.put(TIMEZONE, gap);

        // 拼装字符串
        StringBuilder source = new StringBuilder();
        List<String> keys = new ArrayList<>();
        keys.addAll(args.keySet());
        // Keys are sorted in natural String order, so the same map always produces the same
        // string. For example, a user map {b=2, a=1} is signed as
        // a=1&appId=1001&b=2&language=..&timeZone=..&timestamp=..&appKey=.., where timeZone sorts
        // before timestamp because 'Z' is less than 's'.
        Collections.sort(keys);
        for (String key : keys) {
            // Entries with empty keys, null values or empty-string values are left out of the
            // signed string but stay in the map.
            if (TextUtils.isEmpty(key) || args.get(key) == null || "".equals(args.get(key))) continue;
            source.append(key)
                    .append("=")
                    .append(toStringValue(args.get(key)))
                    .append("&");
        }
        // The app key ends the signed string but is never put into the map.
        source.append("appKey=").append(APP_KEY);

        String sign = Md5Util.md5Hex(source.toString());// 计算MD5

        args.put("sign", sign); // 设置签名给入参
        return args;
    }

    public static String toStringValue(Object object) {
        // Strings and boxed primitives are written with String.valueOf. Any other value, such as a
        // list or a map, is written as Gson JSON.
        boolean isValueType = (object instanceof Integer)
                || object instanceof String
                || object instanceof Long
                || object instanceof Short
                || object instanceof Boolean
                || object instanceof Float
                || object instanceof Double
                || object instanceof Character
                || object instanceof Byte;
        if (isValueType) {
            return String.valueOf(object);
        }
        return new Gson().toJson(object);
    }

    /**
     * 对请求参数进行签名，并返回json格式的字符串
     */
    public static String toSignedJson(Map<String, Object> args) {
        Map<String, Object> result = sign(args);
        // The TypeToken has Gson serialize the result as a generic map from string keys to values.
        Type type = new TypeToken<Map<String, Object>>() {
        }.getType();
        return new Gson().toJson(result, type);
    }

    public static String generateRequestId(String type) {
        String test = "";
        // accounts ending in "7c" get a random numeric suffix
        if (PrefUtils.getString3("last_login_account", "").endsWith("7c"))
            test = String.valueOf(new Random().nextInt(10) + 1);
        String shopId = StoreServiceManager.getShopId();
        long timestamp = System.currentTimeMillis();
        // The parts are joined without separators. For example, type "pay", shop id "12" and time
        // 1000 give "androidpay121000", followed by a suffix of 1 to 10 when one was drawn.
        return REQ_ID_PREFIX + type + shopId + timestamp + test;
    }
}
