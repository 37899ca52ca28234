/*
 * Wraps one private SharedPreferences file, named at construction, reading longs and booleans with
 * defaults 0 and false and writing booleans.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private SharedPreferences prefs;

    public PrefsStore(String name, Context ctx) {
        prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public boolean putBoolean(String key, Boolean val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, val);
        // commit writes synchronously and returns whether the write succeeded; a null val fails
        // unboxing before that point.
        return editor.commit();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
