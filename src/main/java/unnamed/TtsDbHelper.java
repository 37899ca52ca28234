/*
 * Stores playable voice entries (typed text, recorded files and server-supplied waves) in the
 * SQLite table tts_record of tts.db, kept in a paidui/db directory on external storage. One lazily
 * built instance opens that file through a DirectoryContextWrapper pointing at the directory.
 * onCreate builds the table and seeds one row per recording name from StoragePaths, and onUpgrade
 * adds the columns that later versions need. Row-to-TTS mapping reads columns by position, so the
 * column order in createTable must not change. Most methods run one statement and then call
 * close() on the helper, so every call reopens the database.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.provider.BaseColumns;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.entity.TTS;
import com.mw.queue.util.DirectoryContextWrapper;
import com.mw.queue.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;

/**
 * 数据库操作类
 */

public class TtsDbHelper extends SQLiteOpenHelper {

	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a
	 * half-built helper.
	 */
	private static volatile TtsDbHelper instance = null;

	// info table name
	private static final String TTS_TABLE_NAME = "tts_record";
	private static final String TTS_DB_NAME = "tts.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing files, or onDowngrade
	 * when the file's version is higher.
	 */
	private static final int TTS_DB_VERSION = 3;

	// info table columns names
	public static final String COLL_ID = BaseColumns._ID;
	public static final String COLL_TTS_CONTENT = "tts_content";
	public static final String COLL_TTS_FlLE_PATH = "tts_file_path";
	public static final String COLL_TTS_TITLE = "tts_title";
	public static final String COLL_TTS_PLAY_MODE = "tts_play_mode";
	public static final String COLL_TTS_INTERVAL = "tts_interval";
	public static final String COLL_WAVE_TYPE = "wave_type";
	/**
	 * Holds TTS.INLIST or TTS.OUTOFLIST; on read, isAddToList is true only when the stored value
	 * equals 1.
	 */
	public static final String COLL_TTS_RESERVED = "tts_reserved";
	public static final String COLL_WAVE_ID = "tts_waveid";
	/**
	 * Read back as singlePlay, which is true only when the stored value equals 1.
	 */
	public static final String COLL_LOOP_PLAY = "loop_play";

	/**
	 * The columns migrateTable copies from the old table into the new one; wave_id and loop_play
	 * are not among them.
	 */
	String[] columns = new String[] { COLL_TTS_CONTENT, COLL_TTS_FlLE_PATH, COLL_TTS_TITLE, COLL_TTS_PLAY_MODE, COLL_TTS_INTERVAL, COLL_WAVE_TYPE, COLL_TTS_RESERVED };

	/**
	 * Set as a side effect every time ensureDbDir runs.
	 */
	private static String dbDirPath = null;

	// 构造数据库
	public TtsDbHelper(Context context) {
		// ensureDbDir is static and runs as a constructor argument, so the directory exists before
		// the parent constructor gets the wrapped context.
		super(new DirectoryContextWrapper(context, ensureDbDir()), TTS_DB_NAME, null, TTS_DB_VERSION);
	}

	/**
	 * Creates the database directory on external storage if it does not exist.
	 * 
	 * @return path of the database directory.
	 */

	private static String ensureDbDir() {
		// With an external storage root of /storage/emulated/0 this gives
		// /storage/emulated/0/paidui/db.
		dbDirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "paidui" + File.separator + "db";
		File dir = new File(dbDirPath);
		if (!dir.exists()) {
			// mkdirs also creates the missing paidui parent.
			dir.mkdirs();
		}
		return dbDirPath;
	}

	/**
	 * Only the context passed on the first call is used; contexts passed later are ignored until
	 * clearInstance runs.
	 */
	public static TtsDbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (TtsDbHelper.class) {
				if (instance == null) {
					instance = new TtsDbHelper(context);
				}
			}
		}
		return instance;
	}

	public static void clearInstance() {
		// Only drops the reference; the next getInstance call builds a new helper.
		instance = null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LoggerGlobal.getLogger().v("TTSDB onCreate");
		createTable(db, false);
	}

	private void createTable(SQLiteDatabase db, boolean isMigrate) {
		LoggerGlobal.getLogger().v("create ttsDb");
		// Column positions 0 to 9 are _id, content, file_path, title, play_mode, interval,
		// wave_type, reserved, wave_id, loop_play, the order readList, getById and getByFilePath
		// rely on.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TTS_TABLE_NAME + " (" + COLL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLL_TTS_CONTENT + " VARCHAR(32), " + COLL_TTS_FlLE_PATH + " VARCHAR(32) , "
				+ COLL_TTS_TITLE + " VARCHAR(32), " + COLL_TTS_PLAY_MODE + " INTEGER, " + COLL_TTS_INTERVAL + " INTEGER, " + COLL_WAVE_TYPE + " INTEGER, " + COLL_TTS_RESERVED + " INTEGER, "
				+ COLL_WAVE_ID + " VARCHAR(32), " + COLL_LOOP_PLAY + " INTEGER);");

		// Seeding runs only on fresh creation; the migrate path skips it because the old rows are
		// copied in afterwards.
		if (!isMigrate) {
			// Each recording name becomes a VOICE_RECORD row marked INLIST, with empty content,
			// play mode 0 and interval 0.
			for (String name : StoragePaths.listLuyinNames()) {
				String filePath = StoragePaths.getLuyinFilePath(name);
				ContentValues cv = new ContentValues();
				cv.put(COLL_TTS_CONTENT, "");
				cv.put(COLL_TTS_FlLE_PATH, filePath);
				cv.put(COLL_TTS_TITLE, name);
				cv.put(COLL_TTS_PLAY_MODE, 0);
				cv.put(COLL_TTS_INTERVAL, 0);
				cv.put(COLL_WAVE_TYPE, TTS.VOICE_RECORD);
				cv.put(COLL_TTS_RESERVED, TTS.INLIST);
				db.insert(TTS_TABLE_NAME, null, cv);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
		LoggerGlobal.getLogger().i("Upgrading ttsdb database from version " + oldVersion + " to " + currentVersion + ".");

		// Each case ends in break, so a version-1 file gets both new columns and a version-2 file
		// gets only loop_play; both end with wave_id at position 8 and loop_play at 9.
		switch (oldVersion) {
		case 1:
			db.execSQL("ALTER TABLE " + TTS_TABLE_NAME + " ADD " + COLL_WAVE_ID + " int DEFAULT 0");
			db.execSQL("ALTER TABLE " + TTS_TABLE_NAME + " ADD " + COLL_LOOP_PLAY + " int DEFAULT 0");
			// Must run before the next statement, which overwrites reserved with INLIST on every
			// row; the old reserved value survives only as loop_play.
			db.execSQL("update " + TTS_TABLE_NAME + " set " + COLL_LOOP_PLAY + " = " + COLL_TTS_RESERVED);
			db.execSQL("update " + TTS_TABLE_NAME + " set " + COLL_TTS_RESERVED + " = " + TTS.INLIST);
			break;
		case 2:
			db.execSQL("ALTER TABLE " + TTS_TABLE_NAME + " ADD " + COLL_LOOP_PLAY + " int DEFAULT 0");
			break;
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LoggerGlobal.getLogger().i("onDowngrade ttsdb database from version " + oldVersion + " to " + newVersion + ".");
		// Dropping the table discards all rows; onCreate then rebuilds it and seeds the recordings
		// again.
		db.execSQL("DROP TABLE IF EXISTS " + TTS_TABLE_NAME + ";");
		onCreate(db);
	}

	private void migrateTable(SQLiteDatabase db, String tableName) {
		try {
			// Rename, create, copy and drop run in one transaction, so any exception ends it
			// without setTransactionSuccessful and SQLite rolls back even the rename; the
			// exception is printed, not rethrown.
			db.beginTransaction();
			String tempTable = tableName + "_temp";
			// 修改表名
			db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tempTable);

			// 创建新表
			createTable(db, true);

			// 添加旧表数据
			db.execSQL("INSERT INTO " + tableName + " (" + joinColumns(columns) + ")  SELECT " + joinColumns(columns) + " FROM " + tempTable);
			db.execSQL("DROP TABLE IF EXISTS " + tempTable);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * For {"a","b","c"} this returns "a,b,c"; an empty array gives an empty string.
	 */
	private String joinColumns(String[] tableColumns) {
		StringBuilder result = new StringBuilder();
		for (int size = 0; size < tableColumns.length; size++) {
			if (size != tableColumns.length - 1) {
				result.append(tableColumns[size] + ",");
			} else {
				result.append(tableColumns[size]);
			}
		}
		return result.toString();
	}

	/**
	 * Rows come in ascending _id order; on SQLException the empty list is returned.
	 */
	public ArrayList<TTS> getAll() {
		ArrayList<TTS> list = new ArrayList<TTS>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String selectQuery = "SELECT * FROM  " + TTS_TABLE_NAME + " ORDER BY " + COLL_ID + " ASC";

			Cursor cursor = db.rawQuery(selectQuery, null);
			list = readList(cursor);
			// Closes the helper's database, so the next call opens it again.
			this.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	public ArrayList<TTS> getByReserved(int tts_reserved) {

		ArrayList<TTS> list = new ArrayList<TTS>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// The int is written straight into the SQL text, so only whole-number matches are
			// possible.
			String selectQuery = "SELECT * FROM  " + TTS_TABLE_NAME + " WHERE " + COLL_TTS_RESERVED + " = " + String.valueOf(tts_reserved) + " ORDER BY " + COLL_ID + " ASC";

			Cursor cursor = db.rawQuery(selectQuery, null);
			list = readList(cursor);
			this.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;

	}

	public ArrayList<TTS> getByWaveType(int tts_type) {

		ArrayList<TTS> list = new ArrayList<TTS>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String selectQuery = "SELECT * FROM  " + TTS_TABLE_NAME + " where " + COLL_WAVE_TYPE + " = " + String.valueOf(tts_type) + " ORDER BY " + COLL_ID + " ASC";

			Cursor cursor = db.rawQuery(selectQuery, null);
			list = readList(cursor);
			this.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;

	}

	/**
	 * 根据类型统计数量
	 */
	public int countByWaveType(int tts_type) {
		int count = 0;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String selectQuery = "SELECT * FROM  " + TTS_TABLE_NAME + " where " + COLL_WAVE_TYPE + " = " + String.valueOf(tts_type) + " ORDER BY " + COLL_ID + " ASC";
			Cursor cursor = db.rawQuery(selectQuery, null);
			// The count is the number of rows the full query returns; no rows are mapped to TTS
			// objects.
			count = cursor.getCount();
			this.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}

	public ArrayList<TTS> getCycleModeList() {
		ArrayList<TTS> list = new ArrayList<TTS>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Selects cycle-mode rows and leaves out SYS_CUST_WAVE rows even when they are in
			// cycle mode.
			String selectQuery = "SELECT * FROM  " + TTS_TABLE_NAME + " where " + COLL_TTS_PLAY_MODE + " = " + TTS.CYCLEMODE + " AND " + COLL_WAVE_TYPE + " != " + TTS.SYS_CUST_WAVE + " ORDER BY "
					+ COLL_ID + " ASC";

			Cursor cursor = db.rawQuery(selectQuery, null);
			list = readList(cursor);
			this.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	public void deleteNotIn(String waveIdList) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			// Deletes every row whose wave_id also appears on some SYS_CUST_WAVE row, except wave
			// ids in waveIdList. waveIdList is pasted in raw after NOT IN, so the caller must pass
			// a full parenthesised SQL list such as ('3','7').
			String deleteSql = "DELETE FROM " + TTS_TABLE_NAME + " WHERE " + COLL_WAVE_ID + " IN (SELECT " + COLL_WAVE_ID + " FROM " + TTS_TABLE_NAME + " WHERE " + COLL_WAVE_TYPE + " = "
					+ TTS.SYS_CUST_WAVE + ") AND " + COLL_WAVE_ID + " NOT IN " + waveIdList;
			db.execSQL(deleteSql);
			// Closes the SQLiteDatabase object directly, while the other methods call close() on
			// the helper.
			db.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared mapper: walks the cursor from the first row, builds one TTS per row by column
	 * position and always closes the cursor. With zero rows, index < count stops the loop at once,
	 * giving an empty list.
	 */
	private ArrayList<TTS> readList(Cursor cursor) {
		ArrayList<TTS> list = new ArrayList<TTS>();
		// 移动到首位
		cursor.moveToFirst();
		int count = cursor.getCount();

		if (count < 0) {
			cursor.close();
			return null;
		}
		int index = 0;
		while (!cursor.isAfterLast() && index < count) {
			int tts_id = cursor.getInt(0);
			String tts_content = cursor.getString(1);
			String tts_filepath = cursor.getString(2);
			String tts_title = cursor.getString(3);
			int tts_mode = cursor.getInt(4);
			int tts_interval = cursor.getInt(5);
			int wave_type = cursor.getInt(6);
			TTS info = new TTS(tts_id, tts_content, tts_filepath, tts_title, tts_mode, tts_interval, wave_type);
			// 1 gives true; 0 or any other value gives false.
			info.isAddToList = cursor.getInt(7) == 1 ? true : false;
			String waveId = cursor.getString(8);
			info.singlePlay = cursor.getInt(9) == 1 ? true : false;
			info.waveId = waveId;
			list.add(info);
			index++;
			cursor.moveToNext();
		}
		cursor.close();
		return list;

	}

	public ArrayList<TTS> getByPlayMode(int tts_play_mode) {

		// Starts as null, so on SQLException this method returns null, where getAll and the other
		// list queries return an empty list.
		ArrayList<TTS> list = null;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			String selectQuery = "SELECT * FROM  " + TTS_TABLE_NAME + " where " + COLL_TTS_PLAY_MODE + " = " + String.valueOf(tts_play_mode) + " ORDER BY " + COLL_ID + " ASC";

			Cursor cursor = db.rawQuery(selectQuery, null);
			list = readList(cursor);
			this.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Returns null when no row has this id or a SQLException occurs.
	 */
	public TTS getById(long tts_id) {
		TTS info = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String selectQuery = "SELECT * FROM  " + TTS_TABLE_NAME + " WHERE " + COLL_ID + " = " + tts_id;
			Cursor cursor = db.rawQuery(selectQuery, null);
			// 移动到首位
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				int id = cursor.getInt(0);
				String tts_content = cursor.getString(1);
				String tts_filepath = cursor.getString(2);
				String tts_title = cursor.getString(3);
				int tts_mode = cursor.getInt(4);
				int tts_interval = cursor.getInt(5);
				int wave_type = cursor.getInt(6);
				info = new TTS(id, tts_content, tts_filepath, tts_title, tts_mode, tts_interval, wave_type);
				info.isAddToList = cursor.getInt(7) == 1 ? true : false;
				String waveId = cursor.getString(8);
				info.singlePlay = cursor.getInt(9) == 1 ? true : false;
				info.waveId = waveId;
			}
			cursor.close();
			this.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return info;
	}

	public boolean existsByFilePath(String filePath) {
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String selectQuery = "SELECT * FROM  " + TTS_TABLE_NAME + " WHERE " + COLL_TTS_FlLE_PATH + " = ?";
			// The path is bound through ?, not pasted into the SQL; String.valueOf turns a null
			// path into the text "null".
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(filePath) });
			// 移动到首位
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				cursor.close();
				this.close();
				return true;
			}
			cursor.close();
			this.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Uses the same positional mapping as readList, but for the first matching row only; returns
	 * null when no row matches.
	 */
	public TTS getByFilePath(String filePath) {
		TTS info = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String selectQuery = "SELECT * FROM  " + TTS_TABLE_NAME + " WHERE " + COLL_TTS_FlLE_PATH + " = ?";
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(filePath) });
			// 移动到首位
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				int id = cursor.getInt(0);
				String tts_content = cursor.getString(1);
				String tts_filepath = cursor.getString(2);
				String tts_title = cursor.getString(3);
				int tts_mode = cursor.getInt(4);
				int tts_interval = cursor.getInt(5);
				int wave_type = cursor.getInt(6);
				info = new TTS(id, tts_content, tts_filepath, tts_title, tts_mode, tts_interval, wave_type);
				info.isAddToList = cursor.getInt(7) == 1 ? true : false;
				String waveId = cursor.getString(8);
				info.singlePlay = cursor.getInt(9) == 1 ? true : false;
				info.waveId = waveId;
			}
			cursor.close();
			this.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Adds each wave unless a row already has its localPath, so calling it again with the same
	 * waves adds nothing. Auto waves get CYCLEMODE, others SINGLE_MODE, and every new row is a
	 * SYS_CUST_WAVE marked INLIST.
	 */
	public void insertWaves(ShopInfo.Wave[] waves) {

		SQLiteDatabase db = null;
		try {
			try {
				db = this.getWritableDatabase();
				db.beginTransaction();
				for (ShopInfo.Wave wave : waves) {
					// The count runs inside the same transaction, so it sees rows inserted earlier
					// in this loop; two waves with one localPath produce a single row.
					Cursor cursor = db.rawQuery(String.format("select count(*) from %s  WHERE %s = ?", TTS_TABLE_NAME, COLL_TTS_FlLE_PATH), new String[] { String.valueOf(wave.localPath()) });
					cursor.moveToFirst();
					if (cursor.getInt(0) == 0) {
						ContentValues cv = new ContentValues();
						cv.put(TtsDbHelper.COLL_TTS_CONTENT, "");
						cv.put(TtsDbHelper.COLL_TTS_FlLE_PATH, wave.localPath());
						cv.put(TtsDbHelper.COLL_TTS_TITLE, wave.name);
						cv.put(TtsDbHelper.COLL_TTS_PLAY_MODE, wave.getAuto() ? TTS.CYCLEMODE : TTS.SINGLE_MODE);
						cv.put(TtsDbHelper.COLL_TTS_INTERVAL, 5); // default value: 5
						cv.put(TtsDbHelper.COLL_WAVE_TYPE, TTS.SYS_CUST_WAVE);
						cv.put(TtsDbHelper.COLL_WAVE_ID, wave.id);
						cv.put(COLL_TTS_RESERVED, TTS.INLIST);
						db.insert(TTS_TABLE_NAME, null, cv);
					}
					cursor.close();
				}
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached; otherwise every
			// insert from this call is rolled back.
			db.endTransaction();
			this.close();
		}

	}

	/**
	 * Returns the new row id, or -1 when the insert fails. loop_play is not written here.
	 */
	public long insert(String tts_content, String tts_filepath, String tts_title, int tts_mode, int tts_interval, int wave_type, String waveId, boolean isAddToList) {

		ContentValues values = new ContentValues();
		values.put(TtsDbHelper.COLL_TTS_CONTENT, tts_content);
		values.put(TtsDbHelper.COLL_TTS_FlLE_PATH, tts_filepath);
		values.put(TtsDbHelper.COLL_TTS_TITLE, tts_title);
		values.put(TtsDbHelper.COLL_TTS_PLAY_MODE, tts_mode);
		values.put(TtsDbHelper.COLL_TTS_INTERVAL, tts_interval);
		values.put(TtsDbHelper.COLL_WAVE_TYPE, wave_type);
		values.put(COLL_TTS_RESERVED, isAddToList ? TTS.INLIST : TTS.OUTOFLIST);
		values.put(TtsDbHelper.COLL_WAVE_ID, waveId);
		long id = -1;
		try {
			id = this.getWritableDatabase().insert(TTS_TABLE_NAME, null, values);
			this.close();
		} catch (SQLException e) {
		}
		return id;
	}

	public long insert(TTS tts) {

		ContentValues values = new ContentValues();
		values.put(TtsDbHelper.COLL_TTS_CONTENT, tts.tts_content);
		values.put(TtsDbHelper.COLL_TTS_FlLE_PATH, tts.tts_file_path);
		values.put(TtsDbHelper.COLL_TTS_TITLE, tts.tts_title);
		values.put(TtsDbHelper.COLL_TTS_PLAY_MODE, tts.tts_play_mode);
		values.put(TtsDbHelper.COLL_TTS_INTERVAL, tts.tts_interval);
		values.put(TtsDbHelper.COLL_WAVE_TYPE, tts.wave_type);
		values.put(COLL_TTS_RESERVED, tts.isAddToList ? TTS.INLIST : TTS.OUTOFLIST);
		values.put(TtsDbHelper.COLL_WAVE_ID, tts.waveId);
		// ContentValues stores the boolean as 1 or 0, which matches the == 1 check when rows are
		// read.
		values.put(TtsDbHelper.COLL_LOOP_PLAY, tts.singlePlay);
		long id = -1;
		try {
			id = this.getWritableDatabase().insert(TTS_TABLE_NAME, null, values);
			this.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return id;
	}

	public void deleteById(long tts_id) {

		// Has no try/catch, so a SQLException reaches the caller.
		this.getWritableDatabase().delete(TTS_TABLE_NAME, "_id=?", new String[] { Long.toString(tts_id) });
		this.close();
	}

	/**
	 * Leaves wave_type, reserved and loop_play unchanged, and writes tts_wah into the interval
	 * column. id must not be null, because Long.toString unboxes it.
	 */
	public void update(Long id, String title, String content, String file_path, int play_mode, int tts_wah, String waveid) {

		ContentValues values = new ContentValues();
		values.put(TtsDbHelper.COLL_TTS_TITLE, title);
		values.put(TtsDbHelper.COLL_TTS_CONTENT, content);
		values.put(TtsDbHelper.COLL_TTS_FlLE_PATH, file_path);
		values.put(TtsDbHelper.COLL_TTS_PLAY_MODE, play_mode);
		values.put(TtsDbHelper.COLL_TTS_INTERVAL, tts_wah);
		values.put(TtsDbHelper.COLL_WAVE_ID, waveid);
		try {
			this.getWritableDatabase().update(TTS_TABLE_NAME, values, "_id=?", new String[] { Long.toString(id) });
			this.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The caller decides which columns change by filling values with the COLL_ constants.
	 */
	public void updateById(long tts_id, ContentValues values) {
		try {
			this.getWritableDatabase().update(TTS_TABLE_NAME, values, "_id=?", new String[] { Long.toString(tts_id) });
			this.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites every column except _id with the object's fields; the row is chosen by
	 * tts.tts_id.
	 */
	public void update(TTS tts) {
		ContentValues values = new ContentValues();
		values.put(TtsDbHelper.COLL_TTS_CONTENT, tts.tts_content);
		values.put(TtsDbHelper.COLL_TTS_FlLE_PATH, tts.tts_file_path);
		values.put(TtsDbHelper.COLL_TTS_TITLE, tts.tts_title);
		values.put(TtsDbHelper.COLL_TTS_PLAY_MODE, tts.tts_play_mode);
		values.put(TtsDbHelper.COLL_TTS_INTERVAL, tts.tts_interval);
		values.put(TtsDbHelper.COLL_WAVE_TYPE, tts.wave_type);
		values.put(COLL_TTS_RESERVED, tts.isAddToList ? TTS.INLIST : TTS.OUTOFLIST);
		values.put(TtsDbHelper.COLL_WAVE_ID, tts.waveId);
		values.put(TtsDbHelper.COLL_LOOP_PLAY, tts.singlePlay ? 1 : 0);
		try {
			this.getWritableDatabase().update(TTS_TABLE_NAME, values, "_id=?", new String[] { Long.toString(tts.tts_id) });
			this.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void deleteAll() {
		// Removes every row; AUTOINCREMENT keeps SQLite's id counter, so ids are not reused
		// afterwards.
		String deleteSql = "DELETE FROM " + TTS_TABLE_NAME;
		this.getWritableDatabase().execSQL(deleteSql);
		this.close();
	}
}
