/*
 * Keeps queue definitions, queue groups and each group's time snippets in a local SQLite database
 * built on BaseDatabaseHelper, which calls createTables for a new store and upgradeTables for an
 * older one. insertQueue and queryQueues pack and unpack fields in matching ways: two small
 * numbers share one integer column, and two strings share one text column joined by a dash, so the
 * two methods must change together. insertGroups writes every group and its snippets in one
 * transaction. queryGroups reads them back by first indexing groups by id and then attaching
 * snippets through a join. Most methods open the database, do one job and close it again.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import cn.raldelor.android.queue.log.LogHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.reflect.TypeToken;
import com.mw.queue.entity.Apm;
import com.mw.queue.entity.GroupSnipet;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.QueueGroup;
import com.mw.queue.util.GsonHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class QueueDatabase extends BaseDatabaseHelper {

    private static final String DB_NAME_QUE = "nowait_queues.db";

    /**
     * upgradeTables compares the stored version with this number, and each of its steps runs only
     * for stores older than that step.
     */
    private static final int QUE_DB_VERSION = 3;

    Context context;

    private static final String TABLE_NAME_QUE = "que_record";

    private static final String TABLE_NAME_GROUP = "_q_g";//queue group
    private static final String TABLE_NAME_SNIPPET = "_q_g_t";

    public QueueDatabase(Context context) {

        super(context, DB_NAME_QUE, null, QUE_DB_VERSION);
        this.context = context;
    }

    /**
     * Builds the full current schema at once, so a new store already has the g_id and
     * call_end_voice_url columns and the two group tables that upgradeTables adds to older stores.
     */
    @Override
    protected void createTables(SQLiteDatabase db) {

        String sql = buildCreateTableSql(TABLE_NAME_QUE, QueueTable.getColumns());
        db.execSQL(sql);



        sql = buildCreateTableSql(TABLE_NAME_GROUP, QueueDatabase.GroupTable.getColumns());

        db.execSQL(sql);

        sql = buildCreateTableSql(TABLE_NAME_SNIPPET, QueueDatabase.SnipetTable.getColumns());
        db.execSQL(sql);
    }


    /**
     * The steps add up. A version 1 store runs both blocks in order, first adding
     * call_end_voice_url and then g_id plus the group and snippet tables. A version 2 store runs
     * only the second block. ALTER TABLE ADD appends at the end of the row, so these columns sit
     * at the same positions, 11 and 12, as in QueueTable.getColumns, and queryQueues reads them
     * there.
     */
    @Override
    protected void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            //老版本要能平滑升级，这种ALTER TABLE升级方法
            String sql = "ALTER TABLE " + TABLE_NAME_QUE + " ADD " + QueueTable._CALL_END_URL + " VARCHAR(64)";
            db.execSQL(sql);
        }
        if (oldVersion < 3) {
            String sql = "ALTER TABLE " + TABLE_NAME_QUE + " ADD " + QueueTable._GROUP_ID + " INTEGER";
            db.execSQL(sql);

            sql = buildCreateTableSql(TABLE_NAME_GROUP, QueueDatabase.GroupTable.getColumns());

            db.execSQL(sql);

            sql = buildCreateTableSql(TABLE_NAME_SNIPPET, QueueDatabase.SnipetTable.getColumns());
            db.execSQL(sql);
        }

    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails. Nothing
     * makes queId unique, so inserting the same queue twice gives two rows.
     */
    public long insertQueue(Queue queue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(QueueTable._Q_ID, queue.queid);
        contentValues.put(QueueTable._Q_NAME, queue.quename);
        // queue.max 存入 "min" 列，queue.min 存入 "max" 列
        contentValues.put(QueueTable._MIN, queue.max);
        contentValues.put(QueueTable._MAX, queue.min);
        contentValues.put(QueueTable._THRESHOLD, queue.thres);
        contentValues.put(QueueTable._AVG, queue.waittimepertable);
        contentValues.put(QueueTable._CURRENT, queue.getCurrent_num());
        // vip must stay within 0..15, or its upper bits mix into format. For vip 1 and format 2
        // the stored value is 1 | (2 << 4) = 33, and queryQueues splits it back as 33 & 0xF = 1
        // and 33 >> 4 = 2.
        contentValues.put(QueueTable._VIP, queue.vip | queue.format << 4);//低四位保存vip，高四位保存format
        // queryQueues splits this value at the first dash, so the prefix part is expected to hold
        // no dash. For example, prefix A with voice x is stored as A-x and read back as A and x.
        contentValues.put(QueueTable._PREFIX, String.format("%s-%s", queue.prefix, queue.voicename));
        contentValues.put(QueueTable._START, queue.getNumbase());
        contentValues.put(QueueTable._CALL_END_URL, queue.callEndVoiceUrl);
        contentValues.put(QueueTable._GROUP_ID, queue.groupId);


        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert(TABLE_NAME_QUE, null, contentValues);
        closeDatabase(db);
        return id;
    }

    /**
     * Empties both the group and snippet tables. insertGroups only appends, so without this call a
     * second insertGroups leaves the earlier rows next to the new ones.
     */
    public void clearGroups() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME_GROUP);
        db.execSQL("DELETE FROM " + TABLE_NAME_SNIPPET);
        closeDatabase(db);
    }

    /**
     * Returns 0 without touching the database when apm.data is null or empty. Otherwise it returns
     * 1 once the transaction ends, whether it was committed or rolled back. Each snippet row
     * stores its owning group's id from apmData.id, and the join in queryGroups matches on that
     * value.
     */
    public long insertGroups(Apm apm) {
        if (apm.data == null || apm.data.size() == 0)
            return 0;

        // Gson needs the full generic type to write the custom date list, and queryGroups builds
        // the same type to read it back.
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        ContentValues contentValues;
        SQLiteDatabase db = getWritableDatabase();
        try {
            // All group and snippet inserts share this transaction. An exception at any point
            // skips setTransactionSuccessful, and endTransaction then rolls every insert back.
            db.beginTransaction();

            QueueGroup apmData = null;
            int size = apm.data.size();
            GroupSnipet gs;
            List<GroupSnipet> sps;
            for (int i = 0; i < size; i++) {

                apmData = apm.data.get(i);
                contentValues = new ContentValues();
                contentValues.put(GroupTable._GID, apmData.id);
                contentValues.put(GroupTable._NAME, apmData.name);
                db.insert(TABLE_NAME_GROUP, null, contentValues);
                sps = apmData.snipetList;

                if (sps != null && sps.size() > 0) {
                    for (int j = 0; j < sps.size(); j++) {
                        gs = sps.get(j);
                        contentValues = new ContentValues();
                        contentValues.put(SnipetTable._SID, gs.snipId);
                        contentValues.put(SnipetTable._GID, apmData.id);
                        contentValues.put(SnipetTable._S_T, gs.startTime);
                        contentValues.put(SnipetTable._E_T, gs.endTime);
                        contentValues.put(SnipetTable._O_T, gs.eatTime);
                        contentValues.put(SnipetTable._RULE, gs.weekRule);
                        contentValues.put(SnipetTable._C_D_OPEN, gs.customDateEnabled);
                        contentValues.put(SnipetTable._HOLIDAY_OPEN, gs.holidayEnabled);
                        // The list is stored as one JSON array of strings in a single text column.
                        contentValues.put(SnipetTable._C_D, GsonHelper.getGson().toJson(gs.customDate, listType));
                        db.insert(TABLE_NAME_SNIPPET, null, contentValues);
                    }
                }

            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            db.endTransaction();
            db.close();
        }

        return 1;
    }


    /**
     * Builds one Queue per row, reading columns by position. The indexes follow the order of
     * QueueTable.getColumns, with _id at 0 left unread. An empty table gives an empty array,
     * because the loop never runs.
     */
    public Queue[] queryQueues() {
        SQLiteDatabase db = getReadableDatabase();

        String sql = "SELECT * FROM " + TABLE_NAME_QUE;

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        int count = cursor.getCount();
        if (count < 0) {
            cursor.close();
            return null;
        }
        Queue[] queues = new Queue[count];
        int i = 0;


        int isvip;
        String prefixStr;
        String voiceStr;
        int split;
        int numbase;
        while (!cursor.isAfterLast() && i < count) {

            isvip = cursor.getInt(8);//is_vip

            // Splits at the first dash only. With no dash, the whole text becomes the prefix and
            // the voice is empty.
            prefixStr = cursor.getString(9);//splite前缀and语音
            split = prefixStr.indexOf("-");
            if (split != -1) {
                voiceStr = prefixStr.substring(split + 1);
                prefixStr = prefixStr.substring(0, split);
            } else {
                voiceStr = "";
            }


            numbase = cursor.getInt(10);

            // Columns 3 and 4 are the max and min columns, which insertQueue filled from queue.min
            // and queue.max. The packed vip value is split back into its low and high four bits.
            queues[i] = new Queue(cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5)
                    , cursor.getInt(6), cursor.getInt(7), isvip & 0xF, (isvip >> 4) & 0xf
                    , prefixStr, voiceStr, numbase);


            queues[i].callEndVoiceUrl = cursor.getString(11);
            queues[i].groupId = cursor.getInt(12);
            cursor.moveToNext();
            i++;
        }

        cursor.close();

        closeDatabase(db);

        return queues;
    }

    /**
     * Reads all groups first and keeps them both in a list, in row order, and in a SparseArray
     * keyed by group id. It then attaches each snippet to the group whose id matches the snippet's
     * _gid. Snippets with no matching group are dropped. When two groups share an id, the one put
     * into the map last receives all snippets for that id, while both stay in the list.
     */
    public ArrayList<QueueGroup> queryGroups() {

        Type listType = new TypeToken<List<String>>() {
        }.getType();

        ArrayList<QueueGroup> ret = null;
        ret = new ArrayList<QueueGroup>(2);
        SparseArray<QueueGroup> map = new SparseArray<QueueGroup>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME_GROUP, null);
        QueueGroup data = null;

        while (cursor.moveToNext()) {

            data = new QueueGroup();
            data.id = cursor.getInt(1);
            data.name = cursor.getString(2);
            map.put(data.id, data);
            ret.add(data);

        }

        cursor.close();

        // SELECT * puts the snippet columns first in each joined row, so indexes 1 to 9 below are
        // the snippet columns in SnipetTable.getColumns order. The group columns after them are
        // not read.
        String sql = String.format("SELECT * FROM %s LEFT JOIN %s on %s.%s = %s.%s",
                TABLE_NAME_SNIPPET, TABLE_NAME_GROUP, TABLE_NAME_SNIPPET
                , QueueDatabase.SnipetTable._GID
                , TABLE_NAME_GROUP, QueueDatabase.GroupTable._GID);
        cursor = db.rawQuery(sql, null);
        GroupSnipet item = null;
        while (cursor.moveToNext()) {

            item = new GroupSnipet();
            item.snipId = cursor.getInt(1);
            item.apmID = cursor.getInt(2);
            item.startTime = cursor.getString(3);
            item.endTime = cursor.getString(4);
            item.eatTime = cursor.getString(5);
            // _ho comes before _c_d_open in the column order, which is why holidayEnabled is read
            // at 6 and customDateEnabled at 7.
            item.holidayEnabled = cursor.getInt(6);
            item.customDateEnabled = cursor.getInt(7);
            item.weekRule = cursor.getInt(8);
            // Parses the JSON text written by insertGroups back into a list of strings.
            item.customDate = GsonHelper.getGson().fromJson(cursor.getString(9), listType);

            data = map.get(item.apmID);

            if (data != null) {
                data.addSnipet(item);
            }
        }

        return ret;

    }

    /**
     * Deletes every queue row and leaves the group and snippet tables untouched.
     */
    public void clearQueues() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME_QUE);
        closeDatabase(db);
    }


    /**
     * Reads one integer column from the first row whose queId matches. Returns -1 when no row
     * matches or when an exception is raised, and logs the exception. A stored -1 looks the same
     * as either case. The column name goes straight into the query, while queueId is bound as an
     * argument.
     */
    public int getQueueIntField(String queueId, String column) {
        int value = -1;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String selection = QueueTable._Q_ID + "=?";
            String[] selectionArgs = {queueId};
            Cursor cursor = db.query(TABLE_NAME_QUE, new String[]{column},
                    selection, selectionArgs, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                value = cursor.getInt(0);
            }
            cursor.close();
            closeDatabase(db);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            LogHelper.logException("QueRecord", e);
        }
        return value;
    }

    /**
     * Sets one integer column on every row with this queId. Returns true when at least one row
     * changed, and false when no queue has that id.
     */
    public boolean updateQueueField(String queueId, String column, int value) {
        String selection = QueueTable._Q_ID + "=?";
        String[] selectionArgs = {queueId};

        ContentValues cv = new ContentValues();
        cv.put(column, value);

        SQLiteDatabase db = getWritableDatabase();
        int rows = db.update(TABLE_NAME_QUE, cv, selection, selectionArgs);
        closeDatabase(db);
        return rows > 0;
    }

    public void closeDatabase(SQLiteDatabase db) {
        if (null != db) {
            db.close();
        }
    }

    /**
     * getColumns gives the creation order of que_record, and that order fixes the cursor positions
     * read in queryQueues.
     */
    public static final class QueueTable extends CommonColumns {

        public static final String _Q_ID = "queId";

        public static final String _Q_NAME = "name";

        public static final String _MAX = "max";

        public static final String _MIN = "min";

        public static final String _THRESHOLD = "threshold";

        public static final String _AVG = "avg_time";

        public static final String _CURRENT = "current_num";

        public static final String _VIP = "is_vip";

        public static final String _PREFIX = "prefix";

        public static final String _START = "num_base";

        public static final String _CALL_END_URL = "call_end_voice_url";

        public static final String _GROUP_ID = "g_id";

        public static LinkedHashMap<String, String> getColumns() {
            LinkedHashMap<String, String> columns = new LinkedHashMap<>();

            columns.put("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
            columns.put(_Q_ID, "VARCHAR(32) NOT NULL");
            columns.put(_Q_NAME, "VARCHAR(32) NOT NULL");
            columns.put(_MAX, "INTEGER");
            columns.put(_MIN, "INTEGER");
            columns.put(_THRESHOLD, "INTEGER");
            columns.put(_AVG, "INTEGER");
            columns.put(_CURRENT, "INTEGER");
            columns.put(_VIP, "INTEGER");
            columns.put(_PREFIX, "VARCHAR(32) NOT NULL");
            columns.put(_START, "VARCHAR(32) NOT NULL");

            columns.put(_CALL_END_URL, "VARCHAR(64)");
            columns.put(_GROUP_ID, "INTEGER");
            return columns;
        }
    }


    /**
     * getColumns order gives the positions 1 to 9 that queryGroups reads. _gid holds the owning
     * group's id and matches GroupTable._GID in the join.
     */
    public static final class SnipetTable extends CommonColumns {

        public static final String _GID = "_gid";
        public static final String _SID = "_sid";
        public static final String _S_T = "_s_t";
        public static final String _E_T = "_e_t";
        public static final String _O_T = "_o_t";
        public static final String _C_D_OPEN = "_c_d_open";
        public static final String _HOLIDAY_OPEN = "_ho";

        public static final String _C_D = "_c_d";//json
        public static final String _RULE = "_rule";

        public static LinkedHashMap<String, String> getColumns() {
            LinkedHashMap<String, String> columns = new LinkedHashMap<>();

            columns.put("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
            columns.put(_SID, "INTEGER");
            columns.put(_GID, "INTEGER");

            columns.put(_S_T, "VARCHAR(32) NOT NULL");
            columns.put(_E_T, "VARCHAR(32) NOT NULL");
            columns.put(_O_T, "VARCHAR(32) NOT NULL");
            columns.put(_HOLIDAY_OPEN, "INTEGER DEFAULT 0");
            columns.put(_C_D_OPEN, "INTEGER DEFAULT 0");
            columns.put(_RULE, "INTEGER");
            columns.put(_C_D, "VARCHAR(32) NOT NULL");

            return columns;
        }
    }

    /**
     * _gid holds the group id that queryGroups keys its map on, separate from the autoincrement
     * _id row key.
     */
    public static final class GroupTable extends CommonColumns {

        public static final String _GID = "_gid";

        public static final String _NAME = "_name";

        public static LinkedHashMap<String, String> getColumns() {
            LinkedHashMap<String, String> columns = new LinkedHashMap<>();

            columns.put("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
            columns.put(_GID, "INTEGER");
            columns.put(_NAME, "VARCHAR(32) NOT NULL");

            return columns;
        }
    }
}
