/*
 * Callback that receives the acquired database, possibly null, and returns a result.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public interface DbTask<T> {
    T execute(SQLiteDatabase database);
}
