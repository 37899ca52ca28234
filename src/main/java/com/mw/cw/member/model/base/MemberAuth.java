/*
 * Keeps process-wide auth state in static fields and builds a fresh map of signed common
 * parameters, which each requester adds to its call. setAppKeys must run before the first request;
 * otherwise the initial empty key and secret are used.
 */
package com.mw.cw.member.model.base;

import com.mw.tools.SignatureUtil;

import java.util.HashMap;

import unnamed.RandomDigitsUtil;

public class MemberAuth {

    public static boolean enabled = false;
    public static String token = "";
    public static String appKey = "";
    public static String secret = "";

    public static void setAppKeys(String key, String pass) {
        appKey = key;
        secret = pass;
    }

    // 生成带签名的公共请求参数
    public static HashMap<String, String> buildParams() {
        String nonce = RandomDigitsUtil.randomDigits(6);
        String time = String.valueOf(System.currentTimeMillis());
        // The same nonce and timestamp fed into the signature also go into the map, while the
        // secret itself is never put in it.
        String signature = SignatureUtil.sign(secret, time, nonce);
        HashMap<String, String> authParams = new HashMap<>();
        authParams.put("nonce", nonce);
        authParams.put("timestamp", time);
        authParams.put("signature", signature);
        authParams.put("appkey", appKey);
        // One token value is sent under both the sessionId and token names.
        authParams.put("sessionId", token);
        authParams.put("token", token);
        return authParams;
    }
}
