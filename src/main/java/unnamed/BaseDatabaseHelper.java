/*
 * Abstract base for SQLite open helpers. The platform's onCreate and onUpgrade callbacks pass
 * straight to the subclass's createTables and upgradeTables. Subclasses can build their CREATE
 * statements with buildCreateTableSql, and CommonColumns holds the shared _id column name.
 */
package unnamed;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import java.util.LinkedHashMap;

public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Appends each column name and type in map iteration order, then removes the trailing comma.
     * For table t with {id: INTEGER, name: TEXT} this gives CREATE TABLE IF NOT EXISTS t (id
     * INTEGER,name TEXT). The map must not be empty: with no comma, lastIndexOf returns -1 and
     * deleteCharAt throws.
     */
    protected String buildCreateTableSql(String tableName, LinkedHashMap<String, String> columns) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(tableName);
        builder.append(" (");

        for (String key : columns.keySet()) {
            builder.append(key);
            builder.append(" ");
            builder.append(columns.get(key));
            builder.append(",");
        }

        builder.deleteCharAt(builder.lastIndexOf(","));
        builder.append(")");

        return builder.toString();
    }

    public BaseDatabaseHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public BaseDatabaseHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version, @Nullable DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTables(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        upgradeTables(sqLiteDatabase, oldVersion, newVersion);
    }

    protected abstract void createTables(SQLiteDatabase sqLiteDatabase);

    protected abstract void upgradeTables(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion);

    /**
     * 公用数据库列
     */
    public static class CommonColumns {
        public static final String _ID = "_id";
    }
}
