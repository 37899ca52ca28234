/*
 * Key-value persistence over two SQLite tables, datacache and webcache, each holding a text value
 * per key. Every public method wraps its SQL in an anonymous DbTask and hands it to the shared
 * DatabaseManager. Writes and deletes go through runInTransaction, and reads go through runTask.
 * Each task tolerates a null database and logs SQL errors instead of throwing, so reads fall back
 * to an empty string.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import cn.raldelor.android.log.Logger;

import java.util.List;

public class CacheStore {
    /**
     * Writes each pair with replace, so a key already present has its row overwritten. All pairs
     * share one transaction. An exception mid-loop is logged inside the task and stops the loop,
     * yet runInTransaction still marks the transaction successful, so pairs written before the
     * failure are kept.
     */
    public static void saveDataBatch(final List<Pair<String, String>> pairs) {
        DbTask<Void> task = new DbTask<Void>() {
            @Override
            public Void execute(SQLiteDatabase db) {
                if (db != null) {
                    try {
                        ContentValues values = new ContentValues(2);

                        for (Pair<String, String> p : pairs) {
                            // One ContentValues is reused across pairs, so it must be cleared
                            // before each row is filled.
                            values.clear();
                            values.put("key", p.first);
                            values.put("value", p.second);
                            db.replace("datacache", null, values);
                        }
                    } catch (Exception e) {
                        Logger.logThrowable(e, "");
                    }
                }

                return null;
            }
        };

        DatabaseManager.getInstance().runInTransaction(task);
    }

    public static void saveData(final String key, final String value) {

        // Null arguments are stored as empty strings, e.g. saveData(null, null) writes a row whose
        // key and value are both the empty string.
        final String finalKey = key != null ? key : "";
        final String finalValue = value != null ? value : "";

        DbTask<Void> task = new DbTask<Void>() {
            @Override
            public Void execute(SQLiteDatabase db) {
                if (db != null) {
                    try {
                        ContentValues values = new ContentValues(2);
                        values.put("key", finalKey);
                        values.put("value", finalValue);
                        db.replace("datacache", null, values);
                    } catch (Exception e) {
                        Logger.logThrowable(e, "");
                    }
                }

                return null;
            }
        };

        DatabaseManager.getInstance().runInTransaction(task);
    }

    /**
     * Returns the stored value for key, or an empty string when no row matches, the database is
     * unavailable or the query fails. The loop keeps the last row read, and since key is the
     * datacache primary key at most one row can match.
     */
    public static String getData(final String key) {
        DbTask<String> task = new DbTask<String>() {
            @Override
            public String execute(SQLiteDatabase db) {
                String value = "";
                Cursor c = null;

                try {
                    if (db != null) {
                        try {
                            c = db.query("datacache", new String[]{"value"},
                                "key = ?", new String[]{key}, null, null, null);

                            // No cursor means no result; the finally block below still runs but
                            // has nothing to close.
                            if (c == null) return value;

                            while (c.moveToNext()) {
                                value = c.getString(c.getColumnIndex("value"));
                            }
                        } catch (Exception e) {
                            Logger.logThrowable(e, "");
                        }
                    }
                } finally {
                    // The cursor is closed on every path, including the early return and a caught
                    // exception.
                    if (c != null) {
                        c.close();
                    }
                }

                return value;
            }
        };

        return DatabaseManager.getInstance().runTask(task);
    }

    public static void deleteData(final List<String> keys) {

        // Null or empty input returns without touching the database, unlike deleteWebCache, where
        // an empty list clears the table.
        if (keys == null || keys.isEmpty()) {
            return;
        }

        DbTask<Void> task = new DbTask<Void>() {
            @Override
            public Void execute(SQLiteDatabase db) {
                if (db != null) {
                    try {
                        // Each key is deleted with its own statement inside the one transaction,
                        // and a key with no row is simply a no-op.
                        for (String key : keys) {
                            db.delete("datacache", "key = ?", new String[]{key});
                        }
                    } catch (Exception e) {
                        Logger.logThrowable(e, "");
                    }
                }

                return null;
            }
        };

        DatabaseManager.getInstance().runInTransaction(task);
    }

    public static void clearData() {

        DbTask<Void> task = new DbTask<Void>() {
            @Override
            public Void execute(SQLiteDatabase db) {
                if (db != null) {
                    try {
                        // A null where clause and null arguments delete every row of datacache.
                        db.delete("datacache", null, null);
                    } catch (Exception e) {
                        Logger.logThrowable(e, "");
                    }
                }

                return null;
            }
        };

        DatabaseManager.getInstance().runInTransaction(task);
    }

    // For webcache table
    public static void saveWebCache(String key, String value) {

        // Same null-to-empty rule and replace semantics as saveData, applied to the webcache
        // table.
        final String finalKey = key != null ? key : "";
        final String finalValue = value != null ? value : "";

        DbTask<Void> task = new DbTask<Void>() {
            @Override
            public Void execute(SQLiteDatabase db) {
                if (db != null) {
                    try {
                        ContentValues values = new ContentValues(2);
                        values.put("key", finalKey);
                        values.put("value", finalValue);
                        db.replace("webcache", null, values);
                    } catch (Exception e) {
                        Logger.logThrowable(e, "");
                    }
                }

                return null;
            }
        };

        DatabaseManager.getInstance().runInTransaction(task);
    }

    /**
     * Mirrors getData for the webcache table, returning an empty string on a miss or on any
     * failure.
     */
    public static String getWebCache(final String key) {

        DbTask<String> task = new DbTask<String>() {
            @Override
            public String execute(SQLiteDatabase db) {
                String value = "";
                Cursor c = null;

                try {
                    if (db != null) {
                        try {
                            c = db.query("webcache", new String[]{"value"},
                                "key = ?", new String[]{key}, null, null, null);

                            if (c == null) return value;

                            while (c.moveToNext()) {
                                value = c.getString(c.getColumnIndex("value"));
                            }
                        } catch (Exception e) {
                            Logger.logThrowable(e, "");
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

    public static void deleteWebCache(final List<String> keys) {

        DbTask<Void> task = new DbTask<Void>() {
            @Override
            public Void execute(SQLiteDatabase db) {
                if (db != null) {
                    try {
                        // A null or empty list is treated as delete-all: the else branch removes
                        // every webcache row.
                        if (keys != null && !keys.isEmpty()) {
                            for (String key : keys) {
                                db.delete("webcache", "key = ?", new String[]{key});
                            }
                        } else {
                            db.delete("webcache", null, null);
                        }
                    } catch (Exception e) {
                        Logger.logThrowable(e, "");
                    }
                }

                return null;
            }
        };

        DatabaseManager.getInstance().runInTransaction(task);
    }
}
