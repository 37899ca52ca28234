/*
 * Shares one SQLite connection from a NumberRecordDatabase among callers by counting references.
 * initialize must run before getInstance. Each openDatabase raises the count, each release lowers
 * it, and the connection closes when the count returns to zero.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class SharedDatabaseManager {
	private static SharedDatabaseManager instance;
	private static NumberRecordDatabase provider;

	/**
	 * Calls after the first are ignored, so the first provider is kept.
	 */
	public static synchronized void initialize(NumberRecordDatabase provider) {
		if (instance == null) {
			instance = new SharedDatabaseManager();
			SharedDatabaseManager.provider = provider;
		}
	}

	public static synchronized SharedDatabaseManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(SharedDatabaseManager.class
					.getSimpleName()
					+ " is not initialized, call initializeInstance(..) method first.");
		}

		return instance;
	}

	private AtomicInteger refCount = new AtomicInteger();
	private SQLiteDatabase database;

   public synchronized SQLiteDatabase openDatabase() {
	    // Two opens and one release leave the connection open; the second release closes it, and
	    // the next open fetches it again.
	    if(refCount.incrementAndGet() == 1) {
            // Opening new database
            database = provider.getWritableDatabase();
        }
        
        if(database == null) {
        	database = provider.getWritableDatabase();
        }
        
        return database;
    }

    public synchronized void release() {
    	if(refCount.decrementAndGet() == 0) {
           database.close();

     }
  }
}
