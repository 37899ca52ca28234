/*
 * greenDAO master for a version 1 schema whose only registered DAO is SplashTableDao.
 * getDaoSession opens a writable database through DevOpenHelper, wraps it in a DaoMaster and
 * returns a session with session-scoped identity. OpenHelper creates the table when a new database
 * is made, and DevOpenHelper handles any version change by dropping and recreating it, so stored
 * rows are lost on upgrade.
 */
package com.veldatra.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers; raising it sends existing databases through
     * DevOpenHelper.onUpgrade, which drops and recreates the table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        SplashTableDao.createTable(db, ifNotExists);
    }
 
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        SplashTableDao.dropTable(db, ifExists);
    }
 
    public static DaoSession getDaoSession(Context context, String dbName) {
        // A new helper and master are built on each call, so every call returns a separate
        // session.
        DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, dbName);
        Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.createSession();
        return daoSession;
    }
 
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
 
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which createSession hands to DaoSession; a DAO not
        // registered here would have no config there.
        registerDaoClass(SplashTableDao.class);
    }

    public DaoSession createSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession createSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
 
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
 
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // No IF NOT EXISTS is needed, since onCreate runs only when the database file is first
            // created.
            createAllTables(db, false);
        }
    }
 
    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS stops the drop from failing when the table is absent; onCreate then
            // rebuilds it empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    @Override
    public DaoSession newSession(IdentityScopeType identityScopeType)
    {
        return this.createSession(identityScopeType);
    }

    @Override
    public DaoSession newSession()
    {
        return createSession();
    }
}
