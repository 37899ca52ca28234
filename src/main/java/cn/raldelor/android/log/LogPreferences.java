/*
 * Stores the logging module's settings in a private SharedPreferences file named mw_log, behind a
 * singleton. init must run before getInstance, which returns null until then; later init calls
 * keep the first context.
 */
package cn.raldelor.android.log;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class LogPreferences {
    public static final String KEY_LAST_TIME = "last_time";

    private static LogPreferences instance;
    private SharedPreferences prefs;

    public static LogPreferences getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new LogPreferences(context);
        }
    }

    private LogPreferences(Context context) {
        prefs = context.getSharedPreferences("mw_log", Context.MODE_PRIVATE);
    }

    public void putLong(String key, long value) {
        // apply changes the in-memory value at once and writes to disk asynchronously.
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        // Returns -1 when the key is absent.
        return getLongOrDefault(key, -1L);
    }

    public long getLongOrDefault(String key, long value) {
        return prefs.getLong(key, value);
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

}
