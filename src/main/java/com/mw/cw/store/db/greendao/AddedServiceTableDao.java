/*
 * Maps AddedServiceEntity objects to rows of the added_service SQLite table for greenDAO.
 * createTable and dropTable manage the table, the two bindValues overloads write an entity into an
 * insert or update statement, and readKey and the two readEntity methods rebuild keys and entities
 * from a cursor. All of them share one column order: the Property ordinals, the CREATE TABLE
 * column list, the bind indices (ordinal plus one) and the cursor positions (offset plus ordinal).
 * Adding or reordering a column therefore means changing every one of these places together.
 */
package com.mw.cw.store.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import unnamed.AddedServiceEntity;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

public class AddedServiceTableDao extends AbstractDao<AddedServiceEntity, Long> {

    /**
     * createTable and dropTable repeat this name as a literal instead of reading the constant, so
     * renaming the table means changing all three.
     */
    public static final String TABLENAME = "added_service";

    /**
     * Properties of entity AddedServiceEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column _id. Its boxed Long type lets an unsaved entity
         * carry null, so SQLite assigns the id on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServiceId = new Property(1, int.class, "serviceId", false, "service_id");
        public final static Property ServiceName = new Property(2, String.class, "serviceName", false, "service_name");
        /**
         * The open field is stored in the column named _free, so queries built from this Property
         * use _free as the column name.
         */
        public final static Property Open = new Property(3, String.class, "open", false, "_free");
        public final static Property AndroidVersionLimit = new Property(4, String.class, "androidVersionLimit", false, "version_limit");
        public final static Property Status = new Property(5, int.class, "status", false, "_status");
        public final static Property Deadline = new Property(6, String.class, "deadline", false, "_deadline");
        public final static Property ServiceDesc = new Property(7, String.class, "serviceDesc", false, "service_desc");
        public final static Property Count = new Property(8, int.class, "count", false, "count");
    }


    public AddedServiceTableDao(DaoConfig config) {
        super(config);
    }

    public AddedServiceTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The three int fields map to NOT NULL INTEGER columns and the five String fields to
        // nullable TEXT. AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"added_service\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"service_id\" INTEGER NOT NULL ," + // 1: serviceId
                "\"service_name\" TEXT," + // 2: serviceName
                "\"_free\" TEXT," + // 3: open
                "\"version_limit\" TEXT," + // 4: androidVersionLimit
                "\"_status\" INTEGER NOT NULL ," + // 5: status
                "\"_deadline\" TEXT," + // 6: deadline
                "\"service_desc\" TEXT," + // 7: serviceDesc
                "\"count\" INTEGER NOT NULL );"); // 8: count
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"added_service\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AddedServiceEntity entity) {
        // The statement is reused, and null fields are skipped below. Without this reset, a
        // skipped parameter would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so on insert SQLite picks the key itself. For
        // example, if rows 1 to 4 exist, the new row gets 5, and updateKeyAfterInsert writes that
        // value back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive int fields are always bound, which matches their NOT NULL columns; an unset
        // field is stored as 0.
        stmt.bindLong(2, entity.getServiceId());

        String serviceName = entity.getServiceName();
        if (serviceName != null) {
            stmt.bindString(3, serviceName);
        }

        String open = entity.getOpen();
        if (open != null) {
            stmt.bindString(4, open);
        }

        String androidVersionLimit = entity.getAndroidVersionLimit();
        if (androidVersionLimit != null) {
            stmt.bindString(5, androidVersionLimit);
        }
        stmt.bindLong(6, entity.getStatus());

        String deadline = entity.getDeadline();
        if (deadline != null) {
            stmt.bindString(7, deadline);
        }

        String serviceDesc = entity.getServiceDesc();
        if (serviceDesc != null) {
            stmt.bindString(8, serviceDesc);
        }
        stmt.bindLong(9, entity.getCount());
    }

    /**
     * Binds the same values as the DatabaseStatement overload, but for the platform
     * SQLiteStatement. Both overloads must change together, or rows written through one path will
     * differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AddedServiceEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getServiceId());

        String serviceName = entity.getServiceName();
        if (serviceName != null) {
            stmt.bindString(3, serviceName);
        }

        String open = entity.getOpen();
        if (open != null) {
            stmt.bindString(4, open);
        }

        String androidVersionLimit = entity.getAndroidVersionLimit();
        if (androidVersionLimit != null) {
            stmt.bindString(5, androidVersionLimit);
        }
        stmt.bindLong(6, entity.getStatus());

        String deadline = entity.getDeadline();
        if (deadline != null) {
            stmt.bindString(7, deadline);
        }

        String serviceDesc = entity.getServiceDesc();
        if (serviceDesc != null) {
            stmt.bindString(8, serviceDesc);
        }
        stmt.bindLong(9, entity.getCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column. It is non-zero when a query
        // places other columns before this table's columns, and the key is read from column offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AddedServiceEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-args constructor in column order. For offset 3,
        // serviceId comes from cursor column 4 and count from column 11, and NULL text columns
        // become null fields.
        AddedServiceEntity entity = new AddedServiceEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // serviceId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // serviceName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // open
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // androidVersionLimit
                cursor.getInt(offset + 5), // status
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // deadline
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // serviceDesc
                cursor.getInt(offset + 8) // count
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AddedServiceEntity entity, int offset) {
        // Fills an existing entity in place, reading the same column positions as the
        // constructor-based readEntity, so the two methods must stay in sync.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServiceId(cursor.getInt(offset + 1));
        entity.setServiceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOpen(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAndroidVersionLimit(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setDeadline(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setServiceDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCount(cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(AddedServiceEntity entity, long rowId) {
        // rowId is the key SQLite produced for the insert. Storing it on the entity makes later
        // updates or deletes of this same object target the new row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AddedServiceEntity entity) {
        // Returns null for a null entity instead of failing. Otherwise it returns the id, which
        // stays null until the entity is first inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AddedServiceEntity entity) {
        // Reads entity directly, so the caller must pass a non-null entity; a null id means the
        // entity has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update calls on this DAO, and each update locates its row by the
        // id key.
        return true;
    }

}
