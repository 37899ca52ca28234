/*
 * Process-wide gateway to the app's single SQLite database, opened through an SQLiteOpenHelper
 * subclass that creates and upgrades the schema. Callers pass a DbTask to runTask or
 * runInTransaction. Each call acquires the database, which bumps a reference count and opens it
 * lazily, then runs the task and releases it. When the count drops to zero with a close listener
 * registered, the helper is closed and the listener notified.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.raldelor.android.log.Logger;

import com.mw.tools.AppContext;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    public static final String DB_NAME = "smart_catering";
    public static final String DB_FILE_NAME = DB_NAME + ".sqlite";
    /**
     * Raising this makes the helper call onUpgrade on existing installs, so each new version needs
     * a matching case there or onUpgrade throws.
     */
    public static final int DB_Version = DbVersion.V_3;
    public static final DatabaseManager INSTANCE = new DatabaseManager();
    /**
     * Number of tasks currently holding the database; acquireDatabase raises it and
     * releaseDatabase lowers it, both under the instance lock.
     */
    private final AtomicInteger refCount = new AtomicInteger();
    private CloseListener closeListener;
    private DatabaseManager.SqliteHelper helper;
    private SQLiteDatabase database;

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    private DatabaseManager() {
    }

    public <T> T runTask(DbTask<T> task) {
        T result = null;
        if (task != null) {
            // Any Exception from the task is logged and swallowed, so the result is null on
            // failure and the release below still runs.
            this.database = this.acquireDatabase();
            try {
                result = task.execute(this.database);
            } catch (Exception e) {
                Logger.logThrowable(e,"");
            }

            this.releaseDatabase();
        }

        return result;
    }

    public <T> T runInTransaction(DbTask<T> task) {
        T result = null;
        if (task != null) {
            this.database = this.acquireDatabase();

            try {
                // The transaction is committed only when execute returns normally; a thrown
                // exception skips setTransactionSuccessful, so endTransaction rolls back. A null
                // database throws here and is logged, and the task is not run.
                this.database.beginTransaction();
                result = task.execute(this.database);
                this.database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.logThrowable(e,"");
            } finally {
                if (this.database != null && this.database.inTransaction()) {
                    this.database.endTransaction();
                }
            }

            this.releaseDatabase();
        }

        return result;
    }

    public synchronized void openHelper() {
        this.helper = new DatabaseManager.SqliteHelper(AppContext.getContext(), "smart_catering.sqlite", null, DB_Version);
    }

    private synchronized SQLiteDatabase acquireDatabase() {
        // Clamps the count to at least 1: if it had fallen to 0 or below, e.g. -1 incremented to
        // 0, it is reset to 1.
        if (this.refCount.incrementAndGet() < 2) {
            this.refCount.set(1);
        }

        if (this.database == null || !this.database.isOpen()) {
            this.database = this.openDatabase();
        }

        return this.database;
    }

    @Override
    public void finalize() throws Throwable {
        if (INSTANCE != null) {
            this.helper.close();
        }

        super.finalize();
    }

    /**
     * Tries getWritableDatabase once, and if that fails or yields null, builds a fresh helper and
     * tries once more. It may still return null, which every task must handle. Opening can trigger
     * onCreate or onUpgrade.
     */
    private synchronized SQLiteDatabase openDatabase() {
        SQLiteDatabase db = null;
        if (this.helper == null) {
            this.openHelper();
        }

        try {
            db = this.helper.getWritableDatabase();
        } catch (Exception e) {
            Logger.logThrowable(e,"");
        }

        if (db == null) {
            this.openHelper();

            try {
                db = this.helper.getWritableDatabase();
            } catch (Exception e) {
                Logger.logThrowable(e,"");
            }
        }

        return db;
    }

    private synchronized void releaseDatabase() {
        // When the last holder releases, the count is pinned at 0 and closeDatabase runs, which
        // closes the helper only if a listener is waiting.
        if (this.helper != null && this.refCount.decrementAndGet() <= 0) {
            this.refCount.set(0);
            this.closeDatabase();
        }

    }

    private synchronized void closeDatabase() {
        if (this.closeListener != null) {
            if (EnvFlags.isDev()) {
                Logger.logObject("Process ExitProcess DBManager successClose()");
            }

            if (this.helper != null) {
                this.helper.close();
            }

            this.closeListener.onClose();
        }

        // The listener fires at most once; it is cleared here, so each close needs a new
        // registration.
        this.closeListener = null;
    }

    public synchronized void registerCloseListener(CloseListener listener) {
        if (EnvFlags.isDev()) {
            Logger.logObject("HJProcess ExitProcess DBManager registCloseWaitingListner()");
        }

        if (listener != null) {
            // With no task in progress the listener is told at once; otherwise it waits for the
            // release that brings the count to zero.
            if (this.refCount.get() <= 0) {
                listener.onClose();
            } else {
                this.closeListener = listener;
            }

        }
    }

    private static class DbVersion {
        public static final int V_1 = 1;
        public static final int V_2 = 2;
        public static final int V_3 = 3;
    }

    public static class SqliteHelper extends SQLiteOpenHelper {
        private WeakReference<Context> contextRef = null;

        public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            this.contextRef = new WeakReference(context);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh install gets all five tables at once, then the login preference migration
            // runs while the database is still being created.
            this.createTables(db);
            LoginMigration.migrateLoginPrefs();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (EnvFlags.isDev()) {
                Logger.logObject("SqlHelper onUpgrade, oldVersion=" + oldVersion);
            }

            // Cases fall through. From version 1 both the bury point and member union tables are
            // created, from version 2 only the member union table, and version 3 stops. Any other
            // old version throws.
            switch(oldVersion) {
                case DbVersion.V_1:
                    this.createBuryPointTable(db);
                case DbVersion.V_2:
                    this.createMemberUnionTable(db);
                case DbVersion.V_3:
                    return;
                default:
                    throw new IllegalStateException("onUpgrade() with unknown oldVersion " + oldVersion);
            }
        }

        /**
         * An empty body replaces SQLiteOpenHelper's default downgrade exception, so a newer
         * database file opens unchanged.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        private void createTables(SQLiteDatabase db) {
            if (db != null && db.isOpen()) {
                try {
                    // All five statements share one try, so if one fails the later tables are not
                    // created and the error is only logged.
                    db.execSQL("CREATE TABLE \"event\" (\"key\" INTEGER PRIMARY KEY  NOT NULL  DEFAULT 0, \"value\" TEXT)");
                    db.execSQL("CREATE TABLE \"meta\" (\"key\" INTEGER PRIMARY KEY  NOT NULL  DEFAULT 0, \"value\" TEXT)");
                    db.execSQL("CREATE TABLE \"datacache\" (\"key\" CHAR PRIMARY KEY  DEFAULT 0, \"value\" TEXT)");
                    db.execSQL("CREATE TABLE \"burypointcache\" (\"key\" INTEGER PRIMARY KEY  NOT NULL DEFAULT 0,\"name\"TEXT, \"value\" TEXT)");
                    db.execSQL("CREATE TABLE \"member_union_upload\" (\"key\" INTEGER PRIMARY KEY  NOT NULL DEFAULT 0,\"orderid\"TEXT, \"value\" TEXT)");
                } catch (Exception e) {
                    Logger.logThrowable(e,"");
                }

            }
        }

        private void createBuryPointTable(SQLiteDatabase db) {
            if (db != null && db.isOpen()) {
                try {
                    db.execSQL("CREATE TABLE \"burypointcache\" (\"key\" INTEGER PRIMARY KEY  NOT NULL DEFAULT 0,\"name\"TEXT, \"value\" TEXT)");
                } catch (Exception e) {
                    Logger.logThrowable(e,"");
                }

            }
        }

        private void createMemberUnionTable(SQLiteDatabase db) {
            if (db != null && db.isOpen()) {
                try {
                    db.execSQL("CREATE TABLE \"member_union_upload\" (\"key\" INTEGER PRIMARY KEY  NOT NULL DEFAULT 0,\"orderid\"TEXT, \"value\" TEXT)");
                } catch (Exception e) {
                    Logger.logThrowable(e,"");
                }

            }
        }
    }
}
