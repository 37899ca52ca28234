/*
 * Reads and writes the meta table, which maps integer keys from MetaKeys to text values, by
 * passing DbTasks to DatabaseManager. Writes replace any existing row for a key inside one
 * transaction, while reads return null when nothing is stored.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import cn.raldelor.android.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MetaStore {
    /**
     * Batch write where each pair becomes a replace on the meta primary key. Errors are logged
     * inside the task, so earlier rows in the batch still commit.
     */
    public static void saveMeta(final List<Pair<Integer, String>> pairs) {
        DbTask<Void> task = new DbTask() {
            public Object execute(SQLiteDatabase database) {
                if (database != null) {
                    try {
                        ContentValues values = null;
                        Iterator iterator = pairs.iterator();

                        while (iterator.hasNext()) {
                            Pair<Integer, String> p = (Pair) iterator.next();
                            values = new ContentValues(2);
                            values.put("key", p.first);
                            values.put("value", p.second);
                            database.replace("meta", (String) null, values);
                        }
                    } catch (Exception e) {
                        Logger.logThrowable(e,"");
                    }
                }

                return null;
            }
        };
        DatabaseManager.getInstance().runInTransaction(task);
    }

    /**
     * Unlike the CacheStore reads, a miss, a null database or a query error yields null here, not
     * an empty string.
     */
    public static String getMeta(final int key) {
        DbTask<String> task = new DbTask<String>() {
            public String execute(SQLiteDatabase database) {
                Cursor c = null;
                String value = null;
                try {
                    if (database != null) {
                        try {
                            // The integer key is passed as a string selection argument, e.g. 5
                            // becomes "5".
                            c = database.query("meta", new String[]{"value"}, "key = ?", new String[]{key + ""}, (String) null, (String) null, (String) null);
                            if (c == null) {
                                return value;
                            }
                            while (c.moveToNext()) {
                                // Column 0 is value, the only column projected.
                                value = c.getString(0);
                                c.getString(c.getColumnIndex("value"));
                            }
                        } catch (Exception e) {
                            Logger.logThrowable(e,"");
                        }
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                return value;
            }
        };
        return DatabaseManager.getInstance().runTask(task);
    }

    public static void putMeta(int key, String value) {
        List<Pair<Integer, String>> pairs = new ArrayList();
        // Wraps a single entry so it goes through the same transactional batch path.
        pairs.add(new Pair(key, value));
        saveMeta(pairs);
    }

    public static void putMeta(int key, int value) {
        // Stores the number as its decimal text, e.g. 42 becomes "42".
        putMeta(key, String.valueOf(value));
    }
}
