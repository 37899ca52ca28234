/*
 * Keeps a pool of serial numbers in a local SQLite table, each row holding a serial id, a query
 * id, a scene string and a status. insertSerials and insertSerial fill the pool, and countSerials
 * counts rows overall or for one status. allocateSerial takes the first row whose status is 0 and
 * sets it to 1 through updateSerialStatus. Each operation gets its own database handle.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.raldelor.android.queue.log.LogHelper;
import com.mw.queue.entity.SerialRes;

import java.util.LinkedHashMap;

public class SerialDatabase extends BaseDatabaseHelper {
    private static final String RES_DB_NAME = "nowait_serials.db";

    private static final int RES_DB_VERSION = 2;

    private static final String TABLE_NAME_SERIAL = "serialid_record";

    public static final String SERIAL_RES_TIME = "serialid_alloc_time";


    Context context;

    public SerialDatabase(Context context) {
        super(context, RES_DB_NAME, null, RES_DB_VERSION);
        this.context = context;
    }

    @Override
    protected void createTables(SQLiteDatabase db) {
        String sql = buildCreateTableSql(TABLE_NAME_SERIAL, SerialTable.getColumns());
        db.execSQL(sql);
    }

    /**
     * Stores older than version 2 gain the scene column with a default, so existing rows get a
     * value. Because it is appended, it lands at position 4, the same place as in a fresh create,
     * where findUnusedSerial reads it.
     */
    @Override
    protected void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            //老版本要能平滑升级，这种ALTER TABLE升级方法
            String sql = "ALTER TABLE " + TABLE_NAME_SERIAL + " ADD " + SerialTable._WX_SCENE + " text DEFAULT ''";
            db.execSQL(sql);
            LogHelper.info("ALTER TABLE " + TABLE_NAME_SERIAL + " ADD " + SerialTable._WX_SCENE);
        }
    }

    /**
     * Deletes every serial row, whatever its status.
     */
    public void clearSerials() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME_SERIAL);
    }

    /**
     * Skips and logs each serial whose id is 0. Returns how many rows were actually inserted, so
     * the result can be lower than the array length, and a null array returns 0. Rows go in one by
     * one without a transaction. An insert that fails returns -1 and is not counted.
     */
    public long insertSerials(SerialRes[] resSerials) {
        if (resSerials == null) {
            return 0L;
        }

        long rowCount = 0;

        SQLiteDatabase db = getWritableDatabase();
        for (SerialRes res : resSerials) {
            if (res.serialId == 0L) {
                LogHelper.error("insert serials=0");
                continue;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(SerialTable._S_ID, res.serialId);
            contentValues.put(SerialTable._QUERY_ID, res.queryId);
            contentValues.put(SerialTable._STATUS, res.status);
            contentValues.put(SerialTable._WX_SCENE, res.sceneId);

            long id = db.insert(TABLE_NAME_SERIAL, null, contentValues);
            if (id > 0) {
                rowCount++;
            }
        }

        closeDatabase(db);

        return rowCount;
    }

    /**
     * Uses the same row layout as insertSerials but has no zero check. Returns 1 if the row was
     * inserted and 0 otherwise.
     */
    public long insertSerial(SerialRes serial) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(SerialTable._S_ID, serial.serialId);
        contentValues.put(SerialTable._QUERY_ID, serial.queryId);
        contentValues.put(SerialTable._STATUS, serial.status);
        contentValues.put(SerialTable._WX_SCENE, serial.sceneId);

        long id = db.insert(TABLE_NAME_SERIAL, null, contentValues);

        long rowCount = id > 0 ? 1 : 0;

        closeDatabase(db);

        return rowCount;
    }

    /**
     * Status -1 counts every row, and any other value adds a WHERE clause. For example, 0 gives
     * SELECT COUNT(*) FROM serialid_record WHERE if_used = 0. Returns 0 if the query throws.
     */
    public int countSerials(int status) {

        String sql = "SELECT COUNT(*) FROM " + TABLE_NAME_SERIAL;
        if (status != -1) {
            sql += " WHERE " + SerialTable._STATUS + " = " + String.valueOf(status);
        }

        int serialCount = 0;

        SQLiteDatabase db;
        try {
            db = getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            serialCount = cursor.getInt(0);
            cursor.close();
            closeDatabase(db);
        } catch (Exception e) {
        }

        return serialCount;
    }

    /**
     * Matches on serial_id, not on the row _id, so every row sharing that serial gets the new
     * status. Returns true when at least one row changed.
     */
    public boolean updateSerialStatus(long serial, int status) {
        SQLiteDatabase db = getWritableDatabase();

        String selection = SerialTable._S_ID + "=?";
        String[] selectionArgs = {String.valueOf(serial)};

        ContentValues cv = new ContentValues();
        cv.put(SerialTable._STATUS, status);
        int rows = db.update(TABLE_NAME_SERIAL, cv, selection, selectionArgs);
        closeDatabase(db);
        return rows > 0;
    }

    /**
     * Returns null when no row has status 0, when the lookup throws, or when the update matches no
     * row. The returned object still carries the status read before the update, which is 0.
     */
    public SerialRes allocateSerial() {
        SerialRes unusedSerial = this.findUnusedSerial();
        if (unusedSerial == null) {
            return null;
        }

        boolean updated = this.updateSerialStatus(unusedSerial.serialId, 1);
        if (updated) {
            return unusedSerial;
        } else {
            return null;
        }
    }

    /**
     * Reads columns 1 to 4 by position in SerialTable.getColumns order, with _id at 0. Any
     * exception yields null.
     */
    private SerialRes findUnusedSerial() {
        String sql = "SELECT * FROM "
                + TABLE_NAME_SERIAL
                + " WHERE "
                + SerialTable._STATUS + " = " + String.valueOf(0)
                + " LIMIT " + String.valueOf(1);

        SQLiteDatabase db;
        Cursor c;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(sql, null);
            c.moveToFirst();

            if (c.getCount() > 0) {
                long serialId = c.getLong(1);
                String queueId = c.getString(2);
                int status = c.getInt(3);
                String sceneId = c.getString(4);
                c.close();

                SerialRes serial = new SerialRes(serialId, queueId, sceneId, status);
                closeDatabase(db);
                return serial;
            } else {
                c.close();
                return null;
            }
        } catch (Exception e) {

            return null;
        }
    }

    public void closeDatabase(SQLiteDatabase db) {
        if (null != db) {
            db.close();
        }
    }

    public static final class SerialTable extends CommonColumns {

        public static final String _S_ID = "serial_id";

        public static final String _QUERY_ID = "query_id";

        public static final String _STATUS = "if_used";

        public static final String _WX_SCENE = "wxscene";

        public static LinkedHashMap<String, String> getColumns() {
            LinkedHashMap<String, String> columns = new LinkedHashMap<>();

            columns.put("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
            columns.put(_S_ID, "INTEGER");
            columns.put(_QUERY_ID, "VARCHAR(32)");
            columns.put(_STATUS, "INTEGER");
            columns.put(_WX_SCENE, "VARCHAR(32)");

            return columns;
        }
    }
}
