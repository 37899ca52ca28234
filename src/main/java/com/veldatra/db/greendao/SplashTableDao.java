/*
 * greenDAO data access for SplashTable entities in the table splash, keyed by a Long id that
 * SQLite assigns on insert. Each entity maps to four columns in a fixed order, _id, ratio, url and
 * target, taken from id, ratio, filePath and targetUrl. bindValues writes them to statement
 * parameters 1 to 4, and readEntity reads them back from cursor columns offset to offset + 3. The
 * Properties ordinals, the CREATE TABLE column list, both bindValues overloads and both readEntity
 * methods must stay in the same order.
 */
package com.veldatra.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import unnamed.SplashTable;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 描述：启动页Dao
 **/
public class SplashTableDao extends AbstractDao<SplashTable, Long> {

    public static final String TABLENAME = "splash";

    /**
     * Properties of entity SplashTable.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key; the column is named _id while the property is named id.
         */
        public final static Property primaryKey =
                new Property(0, Long.class, "id", true, "_id");
        public final static Property ratio =
                new Property(1, String.class, "ratio", false, "ratio");
        /**
         * Property imageUrl maps to column url, but the entity accessors bound to it are
         * getFilePath and setFilePath.
         */
        public final static Property imageUrl =
                new Property(2, String.class, "imageUrl", false, "url");
        public final static Property targetUrl =
                new Property(3, String.class, "targetUrl", false, "target");
    }


    public SplashTableDao(DaoConfig config) {
        super(config);
    }

    public SplashTableDao(DaoConfig config, DaoSession daoSession) {
        super(config,  daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite picks a new id when none is bound, and ids from deleted rows
        // are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ratio\" TEXT," + // 1: ratio
                "\"url\" TEXT," + // 2: imageUrl
                "\"target\" TEXT);"); // 3: targetUrl
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SplashTable entity) {
        // The statement is reused, and a null field skips its bind; clearing first makes that
        // parameter SQL NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so on insert SQLite generates the id.
            stmt.bindLong(1, id);
        }
 
        String ratio = entity.getRatio();
        if (ratio != null) {
            stmt.bindString(2, ratio);
        }
 
        String imageUrl = entity.getFilePath();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
 
        String targetUrl = entity.getTargetUrl();
        if (targetUrl != null) {
            stmt.bindString(4, targetUrl);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SplashTable entity) {
        // Same binding as the DatabaseStatement overload, applied to a raw Android
        // SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ratio = entity.getRatio();
        if (ratio != null) {
            stmt.bindString(2, ratio);
        }
 
        String imageUrl = entity.getFilePath();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
 
        String targetUrl = entity.getTargetUrl();
        if (targetUrl != null) {
            stmt.bindString(4, targetUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    public SplashTable readEntity(Cursor cursor, int offset) {
        // Columns are read by position, offset + 0 to offset + 3, so the cursor must follow the
        // table's column order.
        SplashTable entity = new SplashTable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ratio
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // targetUrl
        );
        return entity;
    }



    @Override
    public void readEntity(Cursor cursor, SplashTable entity, int offset) {

        // Fills an existing entity in place, using the same positions as the constructor form and
        // setting null for NULL columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));

        entity.setRatio(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));

        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));

        entity.setTargetUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(SplashTable entity, long rowId) {
        // Writes the SQLite row id back into the entity so later updates and deletes can find it
        // by key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SplashTable entity) {
        // Returns null for a null entity; hasKey has no such check and needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SplashTable entity)
    {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on existing rows of this entity.
        return true;
    }

}
