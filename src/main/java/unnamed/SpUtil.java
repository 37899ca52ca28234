/*
 * Static helpers for SharedPreferences: each call opens the named private file, then reads,
 * writes, removes or clears keys. Writes choose the typed setter from the value's runtime class
 * and are flushed through EditorCompat. EditorCompat prefers apply, found by reflection, and falls
 * back to commit. Reads choose the getter from the default value's class, so the default decides
 * the type read back.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SpUtil {
    /**
     * Construction throws, so the class is used only through its static methods.
     */
    public SpUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    public static boolean contains(Context context, String file, String key) {
        SharedPreferences sp = context.getSharedPreferences(file, Activity.MODE_PRIVATE);
        return sp.contains(key);
    }
    public static void put(Context context, String file, String key, Object val) {
        SharedPreferences sp = context.getSharedPreferences(file, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        if (val instanceof String) {
            edit.putString(key, (String) val);
        } else if (val instanceof Integer) {
            edit.putInt(key, (Integer) val);
        } else if (val instanceof Boolean) {
            edit.putBoolean(key, (Boolean) val);
        } else if (val instanceof Float) {
            edit.putFloat(key, (Float) val);
        } else if (val instanceof Long) {
            edit.putLong(key, (Long) val);
        } else {
            // Other types are stored as their toString text; for example, a Double 1.5 becomes the
            // string "1.5". A null value throws here because no instanceof test matches it.
            edit.putString(key, val.toString());
        }
        EditorCompat.applyEditor(edit);
    }
    public static Object get(Context context, String file, String key, Object defaultVal) {
        SharedPreferences sp = context.getSharedPreferences(file, Activity.MODE_PRIVATE);
        // The default's class must match the stored type. A key written as a Long, such as
        // syncTime, read with an Integer default makes SharedPreferences throw ClassCastException.
        if (defaultVal instanceof String) {
            return sp.getString(key, (String) defaultVal);
        } else if (defaultVal instanceof Integer) {
            return sp.getInt(key, (Integer) defaultVal);
        } else if (defaultVal instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultVal);
        } else if (defaultVal instanceof Float) {
            return sp.getFloat(key, (Float) defaultVal);
        } else if (defaultVal instanceof Long) {
            return sp.getLong(key, (Long) defaultVal);
        }else {
            // A default of another type, or null, returns null even when the key exists.
            return null;
        }
    }
    public static void remove(Context context, String file, String key) {
        SharedPreferences sp = context.getSharedPreferences(file, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(key);
        EditorCompat.applyEditor(edit);
    }
    public static void clear(Context context, String file) {
        SharedPreferences sp = context.getSharedPreferences(file, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        EditorCompat.applyEditor(edit);
    }
    /**
     * Performs the same check as contains.
     */
    public static boolean hasKey(Context context, String file, String key) {
        SharedPreferences sp = context.getSharedPreferences(file, Activity.MODE_PRIVATE);
        return sp.contains(key);
    }
    private static class EditorCompat {
        /**
         * Resolved once, when EditorCompat is first used, and null if the Editor class has no
         * apply.
         */
        private static final Method APPLY_METHOD = lookupApplyMethod();

        private static Method lookupApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }
            return null;
        }

        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (APPLY_METHOD != null) {
                    // apply updates memory at once and writes to disk in the background, whereas
                    // commit blocks until written. Any reflective failure falls through to commit.
                    APPLY_METHOD.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException unused2) {
            }
            editor.commit();
        }
    }
}
