/*
 * Ties the added_service DAO to a database: it registers the DAO class, creates or drops its table
 * and hands out DaoSession objects built from the registered configs. A DaoMaster must be
 * constructed on an open Database before any session is made. The helpers create the table when a
 * database is first opened. On a version change, DevOpenHelper drops and recreates the table,
 * which deletes every stored row.
 */
package com.mw.cw.store.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

public class DaoMaster extends AbstractDaoMaster {
	/** Increase db version each time is schema changed (database structure changed) */
	public static final int SCHEMA_VERSION = 1;

	/**
	 * Creates underlying database table using DAOs.
	 */
	public static void createAllTables(Database db, boolean ifNotExists) {
		AddedServiceTableDao.createTable(db, ifNotExists);
	}

	/**
	 * Drops underlying database table using DAOs.
	 */
	public static void dropAllTables(Database db, boolean ifExists) {
		AddedServiceTableDao.dropTable(db, ifExists);
	}

	/**
	 * WARNING: Drops all table on Upgrade! Convenience method using a {@link DevOpenHelper}.
	 */
	public static DaoSession newDevSession(Context context, String name) {
		// getWritableDb opens the database, running onCreate when the database is new and
		// onUpgrade when its stored version is lower than SCHEMA_VERSION.
		Database db = new DevOpenHelper(context, name).getWritableDb();
		DaoMaster daoMaster = new DaoMaster(db);
		return daoMaster.newSession();
	}

	public DaoMaster(SQLiteDatabase db) {
		this(new StandardDatabase(db));
	}

	public DaoMaster(Database db) {
		super(db, SCHEMA_VERSION);
		// Registration adds this DAO's config to daoConfigMap, and DaoSession looks the config up
		// by class and clones it, so a session needs this step to have run first.
		registerDaoClass(AddedServiceTableDao.class);
	}

	@Override
	public DaoSession newSession() {
		// Uses a session-wide identity scope by default, so loading the same row twice in one
		// session returns the same object.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}


	/**
	 * A simple, non-upgradable to make easy use of greendao
	 * <br/>
	 * WARNING: Drops all table on upgrade!
	 */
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
			// Drops with IF EXISTS so the upgrade succeeds even when the table is absent, then
			// recreates the table empty through onCreate.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	public static abstract class OpenHelper extends DatabaseOpenHelper {

		public OpenHelper(Context context, String name) {
			super(context, name, SCHEMA_VERSION);
		}

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(Database db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			// Passes false because the table does not exist at this point: onCreate runs on a new
			// database, or after dropAllTables during an upgrade.
			createAllTables(db, false);
		}
	}
}
