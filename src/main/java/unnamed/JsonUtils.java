package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Gson取值工具,节点缺失或为null时返回默认值
 */
public class JsonUtils {

    private static boolean isEmpty(JsonElement element) {
        return element == null || element.isJsonNull();
    }

    public static JsonObject toJsonObject(JsonElement element) {
        if (element != null && element.isJsonObject()) {
            return element.getAsJsonObject();
        }
        return new JsonObject();
    }

    public static JsonArray toJsonArray(JsonElement element) {
        if (element != null && element.isJsonArray()) {
            return element.getAsJsonArray();
        }
        return new JsonArray();
    }

    public static String getString(JsonElement element) {
        if (isEmpty(element)) {
            return "";
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public static int getInt(JsonElement element) {
        return getIntOrDefault(element, 0);
    }

    public static int getIntOrDefault(JsonElement element, int defaultValue) {
        if (isEmpty(element)) {
            return defaultValue;
        }
        try {
            return element.getAsInt();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long getLong(JsonElement element) {
        if (isEmpty(element)) {
            return 0L;
        }
        try {
            return element.getAsLong();
        } catch (Exception e) {
            return 0L;
        }
    }

    public static double getDouble(JsonElement element) {
        if (isEmpty(element)) {
            return 0d;
        }
        try {
            return element.getAsDouble();
        } catch (Exception e) {
            return 0d;
        }
    }

    public static boolean getBoolean(JsonElement element) {
        if (isEmpty(element)) {
            return false;
        }
        try {
            return element.getAsBoolean();
        } catch (Exception e) {
            return false;
        }
    }
}
