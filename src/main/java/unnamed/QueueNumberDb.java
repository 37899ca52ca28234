package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mw.queue.entity.QNumOp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 号码操作记录(取号、叫号、就餐、过号、撤销、删除、延后)，按 opid(队列id+号码) 查询
 */
public class QueueNumberDb extends BaseDatabaseHelper {
    private static final String OP_DB_NAME = "nowait_qnum_op.db";
    private static final int OP_DB_VERSION = 1;
    private static final String TABLE_NAME_OP = "qnum_op_record";

    private static QueueNumberDb instance;

    private QueueNumberDb(Context context) {
        super(context, OP_DB_NAME, null, OP_DB_VERSION);
    }

    public static synchronized QueueNumberDb getInstance(Context context) {
        if (instance == null) {
            instance = new QueueNumberDb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    protected void createTables(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql(TABLE_NAME_OP, OpTable.getColumns()));
    }

    @Override
    protected void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insertOp(QNumOp op) {
        ContentValues values = new ContentValues();
        values.put(OpTable._OP_ID, op.opid);
        values.put(OpTable._VALUE, op.value);
        values.put(OpTable._OP_TYPE, op.optype);
        values.put(OpTable._OP_TIME, op.optime);
        values.put(OpTable._QUE_ID, op.queId);
        return getWritableDatabase().insert(TABLE_NAME_OP, null, values);
    }

    public List<QNumOp> queryByOpId(String opid) {
        List<QNumOp> ops = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE_NAME_OP,
                new String[]{OpTable._OP_ID, OpTable._VALUE, OpTable._OP_TYPE, OpTable._OP_TIME, OpTable._QUE_ID},
                OpTable._OP_ID + " = ?", new String[]{opid}, null, null, OpTable._ID);
        while (c.moveToNext()) {
            ops.add(new QNumOp(c.getString(0), c.getString(1), c.getInt(2), c.getString(3), c.getString(4)));
        }
        c.close();
        return ops;
    }

    public boolean hasRecordForOpId(String opid) {
        Cursor c = getReadableDatabase().query(TABLE_NAME_OP, new String[]{OpTable._ID},
                OpTable._OP_ID + " = ? AND " + OpTable._OP_TYPE + " = ?",
                new String[]{opid, String.valueOf(QNumOp.QNUM_OP_UNDO)}, null, null, null, "1");
        boolean found = c.getCount() > 0;
        c.close();
        return found;
    }

    public static final class OpTable extends CommonColumns {
        public static final String _OP_ID = "op_id";
        public static final String _VALUE = "value";
        public static final String _OP_TYPE = "op_type";
        public static final String _OP_TIME = "op_time";
        public static final String _QUE_ID = "que_id";

        public static LinkedHashMap<String, String> getColumns() {
            LinkedHashMap<String, String> columns = new LinkedHashMap<>();
            columns.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
            columns.put(_OP_ID, "VARCHAR(64)");
            columns.put(_VALUE, "VARCHAR(32)");
            columns.put(_OP_TYPE, "INTEGER");
            columns.put(_OP_TIME, "VARCHAR(32)");
            columns.put(_QUE_ID, "VARCHAR(32)");
            return columns;
        }
    }
}
