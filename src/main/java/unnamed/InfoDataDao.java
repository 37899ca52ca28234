package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.raldelor.android.pay.infocollect.source.entity.InfoDataEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The info collector's table: the reports kept until they are uploaded.
 */
public class InfoDataDao extends SQLiteOpenHelper {
    private static final String TABLE = "info_data";

    public InfoDataDao(Context context) {
        super(context, "infocollect.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data_key TEXT, data_json TEXT,"
                + " data_type INTEGER, time_stamp INTEGER, priority INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts one row; a row without a time is stamped now.
     */
    public synchronized void insert(InfoDataEntity d) {
        ContentValues values = new ContentValues();
        values.put("data_key", d.data_key);
        values.put("data_json", d.data_json);
        values.put("data_type", d.data_type);
        values.put("time_stamp", d.time_stamp == 0 ? System.currentTimeMillis() : d.time_stamp);
        values.put("priority", d.priority);
        d._id = (int) getWritableDatabase().insert(TABLE, null, values);
    }

    public synchronized void insertAll(Collection<InfoDataEntity> datas) {
        for (InfoDataEntity d : datas) {
            insert(d);
        }
    }

    public synchronized void delete(InfoDataEntity d) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(d._id)});
    }

    public synchronized void deleteAll(List<InfoDataEntity> datas) {
        for (InfoDataEntity d : datas) {
            delete(d);
        }
    }

    /**
     * Up to pageSize rows, highest priority first, then oldest first.
     */
    public synchronized List<InfoDataEntity> queryList(int pageSize) {
        List<InfoDataEntity> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null,
                "priority DESC, _id ASC", String.valueOf(pageSize));
        try {
            while (cursor.moveToNext()) {
                InfoDataEntity d = new InfoDataEntity();
                d._id = cursor.getInt(cursor.getColumnIndex("_id"));
                d.data_key = cursor.getString(cursor.getColumnIndex("data_key"));
                d.data_json = cursor.getString(cursor.getColumnIndex("data_json"));
                d.data_type = cursor.getInt(cursor.getColumnIndex("data_type"));
                d.time_stamp = cursor.getLong(cursor.getColumnIndex("time_stamp"));
                d.priority = cursor.getInt(cursor.getColumnIndex("priority"));
                list.add(d);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void updatePriorities(Collection<InfoDataEntity> entities) {
        for (InfoDataEntity d : entities) {
            ContentValues values = new ContentValues();
            values.put("priority", d.priority);
            getWritableDatabase().update(TABLE, values, "_id = ?", new String[]{String.valueOf(d._id)});
        }
    }

    public synchronized void deleteBefore(long time) {
        getWritableDatabase().delete(TABLE, "time_stamp < ?", new String[]{String.valueOf(time)});
    }

    public synchronized long count() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    /**
     * Deletes the rows lowest in priority, oldest first.
     */
    public synchronized void trimLowPriority(long rows) {
        getWritableDatabase().execSQL("DELETE FROM " + TABLE + " WHERE _id IN (SELECT _id FROM " + TABLE
                + " ORDER BY priority ASC, _id ASC LIMIT ?)", new Object[]{rows});
    }
}
