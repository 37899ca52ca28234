/*
 * Wraps one SharedPreferences file with typed get and put calls. open must be called first to pick
 * the file, because every other method uses the preferences it stored and hits a null pointer
 * before then. Each put, remove and clear builds its own editor and writes synchronously with
 * commit, returning commit's success flag.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;
import java.util.Map;

public class PrefStore {

    private Context context;

    private SharedPreferences preferences;

    public PrefStore(Context context) {
        this.context = context;
    }

    /**
     * Opens the named file in private mode and keeps it; calling again switches every later call
     * to the new file.
     */
    public SharedPreferences open(String prefName) {
        preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preferences;
    }

    public boolean putString(String name, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Only the put is guarded: an exception there is printed, and commit still runs with
        // whatever the editor holds.
        try {
            editor.putString(name, value);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return editor.commit();
    }

    public String getString(String name, String defValue) {
        String value = null;
        // Returns null, not the default, if reading throws, for example when the stored value
        // isn't a String.
        try {
            value = preferences.getString(name, defValue);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return value;
    }

    public boolean contains(String name) {
        return preferences.contains(name);
    }

    public boolean putInt(String name, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(name, value);
        return editor.commit();
    }

    /**
     * A missing key reads as 0.
     */
    public int getInt(String name) {
        return preferences.getInt(name, 0);
    }

    public int getInt(String name, int defValue) {
        return preferences.getInt(name, defValue);
    }

    public boolean putFloat(String name, float value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(name, value);
        return editor.commit();
    }

    public float getFloat(String name) {
        return preferences.getFloat(name, 0.0f);
    }

    /**
     * Takes a boxed Long, so passing null throws when it is unboxed; putBoolean behaves the same
     * way.
     */
    public boolean putLong(String name, Long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(name, value);
        return editor.commit();
    }

    public long getLong(String name) {
        return preferences.getLong(name, 0);
    }

    public boolean putBoolean(String name, Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(name, value);
        return editor.commit();
    }

    public boolean getBoolean(String name) {
        return preferences.getBoolean(name, false);
    }

    public boolean getBoolean(String name, boolean defValue) {
        return preferences.getBoolean(name, defValue);
    }

    /**
     * Writes several keys in one commit, pairing value i with name i. The type of the first value
     * picks the put method for all of them, so every value must share that type and there must be
     * at least as many names as values. An empty list returns false without writing. Example:
     * values [1, 2] with names a and b store ints a=1 and b=2.
     */
    public boolean putAll(List<?> value, String... name) {
        int size = value.size();
        if (size < 1) {
            return false;
        }

        SharedPreferences.Editor editor = preferences.edit();
        int i = 0;
        if (value.get(0) instanceof String) {
            for (i = 0; i < size; i++) {
                editor.putString(name[i], (String) value.get(i));
            }
        } else if (value.get(0) instanceof Long) {
            for (i = 0; i < size; i++) {
                editor.putLong(name[i], (Long) value.get(i));
            }
        } else if (value.get(0) instanceof Float) {
            for (i = 0; i < size; i++) {
                editor.putFloat(name[i], (Float) value.get(i));
            }
        } else if (value.get(0) instanceof Integer) {
            for (i = 0; i < size; i++) {
                editor.putInt(name[i], (Integer) value.get(i));
            }
        } else if (value.get(0) instanceof Boolean) {
            for (i = 0; i < size; i++) {
                editor.putBoolean(name[i], (Boolean) value.get(i));
            }
        }

        return editor.commit();
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public boolean remove(String name) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(name);
        return editor.commit();
    }

    /**
     * Removes every key in the opened file in one commit.
     */
    public boolean clear() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        return editor.commit();
    }
}
