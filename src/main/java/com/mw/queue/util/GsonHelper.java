/*
 * Shares one Gson built once at class load. A BooleanJsonAdapter is registered for both Boolean
 * and boolean, and fields that are final, transient or static are left out. The helpers turn bad
 * or empty input into null rather than letting the error reach the caller.
 */
package com.mw.queue.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Modifier;
import java.util.List;

public class GsonHelper {
    private static final String TAG = "GsonHelper";
    private static Gson gson;
    public static final String EMPTY_JSON = "{}";

    static {
        BooleanJsonAdapter booleanAdapter = new BooleanJsonAdapter();
        GsonBuilder gsonBuilder = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, booleanAdapter)
                .registerTypeAdapter(boolean.class, booleanAdapter);
        // Because FINAL is in this list, final fields are neither written nor filled in when
        // parsing.
        gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL
                , Modifier.TRANSIENT
                , Modifier.STATIC);
        gson = gsonBuilder.create();
    }

    public static Gson getGson() {
        return gson;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Null, empty and malformed JSON all return null, so callers cannot tell them apart.
        if (isEmpty(json))
            return null;
        try {
            return gson.fromJson(json, classOfT);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object src) {
        // Null gives the text {} rather than the JSON literal null.
        if (src == null)
            return EMPTY_JSON;
        return gson.toJson(src);
    }

    /**
     * 解析成{@link List<T>}
     *
     * @param json  json
     * @param clazz 解析实体
     * @param <T>   对应类型
     * @return {@link List<T>}
     */
    public static  <T> List<T> fromJsonList(String json, Class<T> clazz) {
        try {
            // Elements are built as clazz. Errors return null.
            return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isEmpty(String json) {
        return TextUtils.isEmpty(json);
    }
}
