package com.mw.queue.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DelayTable;

/**
 * DAO for table "DELAY_TABLE".
 */
public class DelayTableDao extends AbstractDao<DelayTable, Long> {

    public static final String TABLENAME = "DELAY_TABLE";

    /**
     * Properties of entity DelayTable.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Timestamp = new Property(1, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Kind = new Property(2, int.class, "kind", false, "KIND");
        public final static Property Count = new Property(3, int.class, "count", false, "COUNT");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property SyncFlag = new Property(5, int.class, "syncFlag", false, "SYNC_FLAG");
    }

    public DelayTableDao(DaoConfig config) {
        super(config);
    }

    public DelayTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DELAY_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 1: timestamp
                "\"KIND\" INTEGER NOT NULL ," + // 2: kind
                "\"COUNT\" INTEGER NOT NULL ," + // 3: count
                "\"CONTENT\" TEXT," + // 4: content
                "\"SYNC_FLAG\" INTEGER NOT NULL );"); // 5: syncFlag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DELAY_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DelayTable entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTimestamp());
        stmt.bindLong(3, entity.getKind());
        stmt.bindLong(4, entity.getCount());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getSyncFlag());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DelayTable entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTimestamp());
        stmt.bindLong(3, entity.getKind());
        stmt.bindLong(4, entity.getCount());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getSyncFlag());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DelayTable readEntity(Cursor cursor, int offset) {
        DelayTable entity = new DelayTable( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // timestamp
                cursor.getInt(offset + 2), // kind
                cursor.getInt(offset + 3), // count
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
                cursor.getInt(offset + 5) // syncFlag
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DelayTable entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimestamp(cursor.getLong(offset + 1));
        entity.setKind(cursor.getInt(offset + 2));
        entity.setCount(cursor.getInt(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSyncFlag(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(DelayTable entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DelayTable entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DelayTable entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
