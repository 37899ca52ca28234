package com.mw.queue.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mw.queue.table.database.TableDB;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TABLE_DB".
 */
public class TableDBDao extends AbstractDao<TableDB, Long> {

    public static final String TABLENAME = "TABLE_DB";

    /**
     * Properties of entity TableDB.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TableId = new Property(1, String.class, "tableId", false, "TABLE_ID");
        public final static Property TableName = new Property(2, String.class, "tableName", false, "TABLE_NAME");
        public final static Property CapacityMin = new Property(3, int.class, "capacityMin", false, "CAPACITY_MIN");
        public final static Property CapacityMax = new Property(4, int.class, "capacityMax", false, "CAPACITY_MAX");
        public final static Property Ext_info = new Property(5, String.class, "ext_info", false, "EXT_INFO");
        public final static Property Other = new Property(6, String.class, "other", false, "OTHER");
        public final static Property FiStatus = new Property(7, int.class, "fiStatus", false, "FI_STATUS");
        public final static Property OpenTime = new Property(8, String.class, "openTime", false, "OPEN_TIME");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        public final static Property SortIndex = new Property(10, int.class, "sortIndex", false, "SORT_INDEX");
    }

    public TableDBDao(DaoConfig config) {
        super(config);
    }

    public TableDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TABLE_ID\" TEXT UNIQUE ," + // 1: tableId
                "\"TABLE_NAME\" TEXT ," + // 2: tableName
                "\"CAPACITY_MIN\" INTEGER NOT NULL ," + // 3: capacityMin
                "\"CAPACITY_MAX\" INTEGER NOT NULL ," + // 4: capacityMax
                "\"EXT_INFO\" TEXT ," + // 5: ext_info
                "\"OTHER\" TEXT ," + // 6: other
                "\"FI_STATUS\" INTEGER NOT NULL ," + // 7: fiStatus
                "\"OPEN_TIME\" TEXT ," + // 8: openTime
                "\"STATUS\" INTEGER NOT NULL ," + // 9: status
                "\"SORT_INDEX\" INTEGER NOT NULL );"); // 10: sortIndex
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TableDB entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindString(2, tableId);
        }

        String tableName = entity.getTableName();
        if (tableName != null) {
            stmt.bindString(3, tableName);
        }
        stmt.bindLong(4, entity.getCapacityMin());
        stmt.bindLong(5, entity.getCapacityMax());

        String ext_info = entity.getExt_info();
        if (ext_info != null) {
            stmt.bindString(6, ext_info);
        }

        String other = entity.getOther();
        if (other != null) {
            stmt.bindString(7, other);
        }
        stmt.bindLong(8, entity.getFiStatus());

        String openTime = entity.getOpenTime();
        if (openTime != null) {
            stmt.bindString(9, openTime);
        }
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getSortIndex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TableDB entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindString(2, tableId);
        }

        String tableName = entity.getTableName();
        if (tableName != null) {
            stmt.bindString(3, tableName);
        }
        stmt.bindLong(4, entity.getCapacityMin());
        stmt.bindLong(5, entity.getCapacityMax());

        String ext_info = entity.getExt_info();
        if (ext_info != null) {
            stmt.bindString(6, ext_info);
        }

        String other = entity.getOther();
        if (other != null) {
            stmt.bindString(7, other);
        }
        stmt.bindLong(8, entity.getFiStatus());

        String openTime = entity.getOpenTime();
        if (openTime != null) {
            stmt.bindString(9, openTime);
        }
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getSortIndex());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TableDB readEntity(Cursor cursor, int offset) {
        TableDB entity = new TableDB();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TableDB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTableId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTableName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCapacityMin(cursor.getInt(offset + 3));
        entity.setCapacityMax(cursor.getInt(offset + 4));
        entity.setExt_info(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOther(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFiStatus(cursor.getInt(offset + 7));
        entity.setOpenTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setSortIndex(cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(TableDB entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TableDB entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TableDB entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
