/*
 * Builds request ids and wraps string preference reads and writes through PrefUtils.
 */
package com.mw.queue.util;

import android.text.TextUtils;

import com.mw.tools.PrefUtils;

import java.util.Random;

import unnamed.QueueGlobal;

public class RequestUtil {
    public static final String REQ_ID_PREFIX = "android";

    /**
     * The id is "android", then biz, the current shop id, the current milliseconds and an optional
     * suffix, with no separators. Accounts ending in "7c" get a random suffix from 1 to 10.
     */
    public static String buildRequestId(String biz) {
        String account = PrefUtils.getString3("last_login_account", "");
        String extra = "";
        if (account.endsWith("7c")) {
            extra = String.valueOf(new Random().nextInt(10) + 1);
        }
        return REQ_ID_PREFIX + biz + QueueGlobal.getCurrentShop().getShopID() + TimeUtil.currentMillis() + extra;
    }


    public static String readPref(String pref) {

        return PrefUtils.getString3(pref, "");
    }

    public static void writePref(String pref, String value) {
        if (TextUtils.isEmpty(pref))
            return;
        PrefUtils.putPref(pref, value);
    }

    /**
     * Clearing writes an empty value instead of removing the key; an empty key is ignored, as in
     * writePref.
     */
    public static void clearPref(String pref) {
        if (TextUtils.isEmpty(pref))
            return;
        PrefUtils.putPref(pref, "");
    }
}
