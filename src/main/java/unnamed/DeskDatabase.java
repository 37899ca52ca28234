/*
 * Keeps a local SQLite table of desk records, looked up by desk_id, each with a queue id, a
 * status, a print flag and time fields. One instance, built lazily from the application context,
 * is shared through getInstance. Status 0 marks a waiting desk: countPending, listPending and
 * listPendingPage read those rows. takeNextDesk picks the waiting desk with the earliest
 * operate_time in a queue and sets its status to 1. saveDesk updates an existing desk_id or
 * inserts a new row, and readers map cursor columns by position.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.raldelor.android.queue.log.LogHelper;

import com.mw.queue.entity.DeskInfo;
import com.mw.tools.AppContext;

import java.util.ArrayList;

public class DeskDatabase extends SQLiteOpenHelper {	
	/**
	 * Set by the constructor, which the holder below calls once.
	 */
	static Context appContext;
	private DeskDatabase(final Context context) {
		super(context, DESK_DB_NAME, null, DESK_DB_VERSION);
		appContext = context;
	}
	
	public static DeskDatabase getInstance() {
		return InstanceHolder.instance;
	}
	
	/**
	 * The holder class loads on the first getInstance call, so the helper is built then. Java's
	 * class initialization runs that construction only once.
	 */
	private static class InstanceHolder {
		private static DeskDatabase instance = new DeskDatabase(AppContext.getContext());
	}

	public static final String COLL_ID = "_id";
	public static final String COLL_DID = "desk_id";
	public static final String COLL_DNAME = "desk_name"; //中文描述
	public static final String COLL_QID = "queId";
	public static final String COLL_QNAME = "qname"; // 所属队列 中文描述
	public static final String COLL_STATUS = "status";
	public static final String COLL_SYNC = "syncflag";
	public static final String COLL_TIME = "create_time";
	public static final String COLL_OTIME = "operate_time";
	public static final String COLL_RESERVED = "reserved";
	public static final String COLL_OP_IP = "clientIp"; 
	public static final String COLL_PRINTED = "isPrinted";

	private static final String DESK_DB_NAME = "deskinfo_record.db";
	private static final String DESK_TABLE_NAME = "desk_record";
	private static final int DESK_DB_VERSION = 3;

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This column order fixes the cursor indexes the readers use: 1 desk_id, 2 desk_name, 3
		// queId, 4 qname, 5 status, 7 create_time, 8 operate_time, 10 isPrinted and 11 clientIp.
		db.execSQL("CREATE TABLE  IF NOT EXISTS "
				+ DESK_TABLE_NAME
				+ " (" + COLL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " " + COLL_DID + " VARCHAR(32) NOT NULL,"
				+ COLL_DNAME + " VARCHAR(32),"
				+ COLL_QID + " VARCHAR(32),"
				+ COLL_QNAME + " VARCHAR(32),"
				+ COLL_STATUS + " INTEGER DEFAULT 0,"
				+ COLL_SYNC + " INTEGER,"
				+ COLL_TIME + " VARCHAR(32),"
				+ COLL_OTIME + " VARCHAR(32),"
				+ COLL_RESERVED + " VARCHAR(32),"
				+ COLL_PRINTED + " INTEGER,"//是否打印过
				+ COLL_OP_IP + " VARCHAR(32))");				
		}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version 1 table has no isPrinted column. Adding it before clientIp, which is added
		// below, puts it at index 10, the same place as in a freshly created table.
		if(oldVersion < 2){
			db.execSQL("ALTER TABLE " + DESK_TABLE_NAME
	                + " ADD " + COLL_PRINTED + " int DEFAULT 0");
		   LogHelper.info("ALTER TABLE " + DESK_TABLE_NAME
                   + " ADD " + COLL_PRINTED);
		}
		
		// newVersion is always 3 during an upgrade, so every upgrade from 1 or 2 appends clientIp
		// at index 11.
		if(newVersion == 3 ){
			db.execSQL("ALTER TABLE " + DESK_TABLE_NAME
	                + " ADD " + COLL_OP_IP + " VARCHAR(32)");
		   LogHelper.info("ALTER TABLE " + DESK_TABLE_NAME
                   + " ADD " + COLL_OP_IP);
		}
	}	
		
	/**
	 * save onkeyup data
	 */
	public long insertDesk(DeskInfo data){
		ContentValues values = new ContentValues();
		values.put(COLL_DID, data.deskid);
		values.put(COLL_DNAME, data.deskname);
		values.put(COLL_QID, data.queid);
		values.put(COLL_QNAME, data.quename);
		values.put(COLL_STATUS, data.status);
		// New rows start with syncflag 0 and an empty reserved value.
		values.put(COLL_SYNC, 0);
		values.put(COLL_TIME, data.time);
		values.put(COLL_OTIME, data.optime);
		values.put(COLL_RESERVED, "");
	    values.put(COLL_PRINTED, data.isPrint);
	    values.put(COLL_OP_IP, data.opIp);
		// Returns the new row id, or -1 if the insert fails.
		return getWritableDatabase().insert(DESK_TABLE_NAME, null, values);
	}
	
	/**
	 * 列出所有下手的记录
	 */
	public DeskInfo[] listAll() {
		String sql = "SELECT * FROM " + DESK_TABLE_NAME;
		Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		cursor.moveToFirst();
		int count = cursor.getCount();
		if (count < 0) {
			cursor.close();
			return null;
		}
		
		// The array is sized from the row count and filled in cursor order. operate_time and
		// clientIp are not read here.
		DeskInfo[] datas = new DeskInfo[count];
		int index = 0;
		while (!cursor.isAfterLast() && index < count) {
			String deskid = cursor.getString(1);
			String deskname = cursor.getString(2);
			String queid = cursor.getString(3);
			String quename = cursor.getString(4);
			int status = cursor.getInt(5);
			String time = cursor.getString(7);

			DeskInfo data = new DeskInfo(deskid, deskname, queid, quename,
					status, time);
			data.isPrint = cursor.getInt(10);
			datas[index] = data;
			index++;			
			cursor.moveToNext();
		}
		cursor.close();
		return datas;
	}

    public void clearAll() {
        String sql = "DELETE FROM " + DESK_TABLE_NAME;
        getWritableDatabase().execSQL(sql);
    }
	

	/**
	 * 找到指定桌台的字段内容
	 */
	public String getField(String mobile, String field) {
		// The first argument is matched against desk_id, and field must be a column name.
		String where = COLL_DID + "=?";
		String[] selectionArgs = new String[] { mobile };
		String result = "";

		try {
			Cursor cursor = getReadableDatabase().query(DESK_TABLE_NAME,
					new String[] { field }, where, selectionArgs, null, null,
					null);
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {
				result = cursor.getString(0);
			}

			cursor.close();
		} catch (Exception e) {
		}

		// Returns the first matching row's value, or an empty string when nothing matches or the
		// query throws.
		return result;
	}
	
	/**
	 * 取得待做任务的数量
	 */
	public  int countPending(){
		String where = COLL_STATUS + "=?";
		int count = 0;
		String[] selectionArgs = new String[] { String.valueOf(0) };
		try {
			Cursor cursor = getReadableDatabase().query(DESK_TABLE_NAME,
					new String[] { COLL_DID }, where, selectionArgs, null, null,
					null);
			cursor.moveToFirst();
			count = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
		}		
		// Counts rows with status 0; any error returns 0.
		return count;
	}
	
	/**
	 * 列出所有未下手的记录
	 */
	public ArrayList<DeskInfo> listPending() {
		String sql = "SELECT * FROM " + DESK_TABLE_NAME +" WHERE STATUS = 0";
		Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		cursor.moveToFirst();
		int count = cursor.getCount();
		if (count < 0) {
			cursor.close();
			return null;
		}
		
		ArrayList<DeskInfo> datas = new ArrayList<DeskInfo>();
		int index = 0;
		while (!cursor.isAfterLast() && index < count) {
			String deskid = cursor.getString(1);
			String deskname = cursor.getString(2);
			String queid = cursor.getString(3);
			String quename = cursor.getString(4);
			int status = cursor.getInt(5);
			String time = cursor.getString(7);

			DeskInfo data = new DeskInfo(deskid, deskname, queid, quename,
					status, time);
			data.optime = cursor.getString(8);
			datas.add(data);
			index++;			
			cursor.moveToNext();
		}
		cursor.close();
		return datas;
	}
	
	/**
	 * 列出所有未下手的记录
	 */
	public ArrayList<DeskInfo> listPendingPage(int curpage,int pagesize) {
		// curpage sets the LIMIT, and the offset is (pagesize - 1) * curpage; for example, curpage
		// 10 and pagesize 3 give LIMIT 10 OFFSET 20. Rows are ordered by operate_time compared as
		// text, because the column is VARCHAR.
		String sql = "SELECT * FROM " + DESK_TABLE_NAME + " WHERE STATUS = 0 order by operate_time ASC limit "+curpage+" offset "+(pagesize-1)*curpage;
		Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		cursor.moveToFirst();
		int count = cursor.getCount();
		if (count < 0) {
			cursor.close();
			return null;
		}
		
		ArrayList<DeskInfo> datas = new ArrayList<DeskInfo>();
		int index = 0;
		while (!cursor.isAfterLast() && index < count) {
			String deskid = cursor.getString(1);
			String deskname = cursor.getString(2);
			String queid = cursor.getString(3);
			String quename = cursor.getString(4);
			int status = cursor.getInt(5);
			String time = cursor.getString(7);

			DeskInfo data = new DeskInfo(deskid, deskname, queid, quename,
					status, time);
			data.optime = cursor.getString(8);
			datas.add(data);
			index++;			
			cursor.moveToNext();
		}
		cursor.close();
		return datas;
	}
	
	/**
	 * 
	 * 按业务线的操作时间标志取下一条数据
	 * @param queid
	 * @return
	 */
	public DeskInfo takeNextDesk(String queid) {
		String sql = "SELECT * FROM " + DESK_TABLE_NAME +" WHERE STATUS = 0 and queId= ? order by operate_time ASC";
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(queid) });
		cursor.moveToFirst();
		int count = cursor.getCount();
		if (count < 0) {
			cursor.close();
			return null;
		}
		
		DeskInfo data = null;
		String deskid = "";
		int index = 0;
		// Only the first row is read, which is the earliest operate_time among the queue's waiting
		// desks.
		while (!cursor.isAfterLast() && index < 1) {
			deskid = cursor.getString(1);
			String deskname = cursor.getString(2);
			String quename = cursor.getString(4);
			int status = cursor.getInt(5);
			String time = cursor.getString(7);

			data = new DeskInfo(deskid, deskname, cursor.getString(3), quename,
					status, time);	
			data.opIp = cursor.getString(11);
			LogHelper.info(String.format("将deskid=%s deskname= %s 置为非空桌", data.deskid,data.deskname));
			index++;			
			cursor.moveToNext();
		}
		cursor.close();
		
		// Marks the chosen desk taken (status 1) and resets its print flag to 0. With no waiting
		// row, deskid stays empty, the update targets desk_id '' and null is returned.
		ContentValues values = new ContentValues();
		values.put(COLL_STATUS, 1);
		values.put(DeskDatabase.COLL_PRINTED, 0);
		updateDesk(deskid, values);
		
		return data;
	}

	/**
	 * 判断该桌台记录是否已经存在
	 */
	public boolean hasDesk(String deskid) {
		String where = COLL_DID + "=?";
		String[] selectionArgs = new String[] { deskid };
		boolean isFound = false;
		try {
			Cursor cursor = getReadableDatabase().query(DESK_TABLE_NAME,
					new String[] { COLL_DID }, where, selectionArgs, null, null,
					null);
			cursor.moveToFirst();

			// Returns false on no match or on any error.
			isFound = cursor.getCount() > 0;

			cursor.close();
		} catch (Exception e) {
		}

		return isFound;
	}

	/**
	 * 存文本字段
	 */
	public boolean updateTextField(String deskid, String what, String body){
		String whereClause = COLL_DID + "=?";
		String[] whereArgs = { deskid };
		ContentValues values = new ContentValues();
		
		values.put(what, body);		
		int count = getWritableDatabase().update(DESK_TABLE_NAME,values,whereClause,whereArgs);

		return count > 0;
	}
	
	/**
	 * update desk
	 */
	public boolean updateDesk(String deskid,
			ContentValues values) {
		String whereClause = COLL_DID + "=?";
		String[] whereArgs = { deskid };

		int count = getWritableDatabase().update(DESK_TABLE_NAME, values,
				whereClause, whereArgs);

		// Returns true when at least one row with this desk_id changed. The keys in values must be
		// column names.
		return count > 0;
	}
	
	/**
	 * 存整数型字段
	 */
	public boolean updateIntField(String deskid, String what, int body){
		String whereClause = COLL_DID + "=?";
		String[] whereArgs = { deskid };
		ContentValues values = new ContentValues();
		values.put(what, body);
		
		int count = getWritableDatabase().update(DESK_TABLE_NAME,values,whereClause,whereArgs);
		return count > 0;
	}	
	
	/**
	 * 根据deskid找到相应的信息
	 * @param deskid
	 * @return DeskInfo
	 */
	public DeskInfo findDesk(String deskid) {
		String sql = "SELECT * FROM " + DESK_TABLE_NAME
		 + " WHERE " + COLL_DID
		 + " = ? ";		

		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(deskid) });
		cursor.moveToFirst();
		int count = cursor.getCount();
		if (count < 0) {
			cursor.close();
			return null;
		}
		
		DeskInfo data = null;
		// Only the first matching row is read, and the deskid argument is reused instead of column
		// 1. Returns null when no row matches.
		if (!cursor.isAfterLast() && count > 0) {
			String deskname = cursor.getString(2);
			String queid = cursor.getString(3);
			String quename = cursor.getString(4);
			int status = cursor.getInt(5);
			String time = cursor.getString(7);

			data = new DeskInfo(deskid, deskname, queid, quename,
					status, time);	
			data.isPrint = cursor.getInt(10);//打印标志
			data.optime = cursor.getString(8); 
		    cursor.moveToNext();
		}
		cursor.close();
		return data;
	}
	
	/**
	 * save to desk
	 */
	public boolean saveDesk(DeskInfo member) {
		// Updating an existing desk leaves syncflag, reserved and clientIp as stored; opIp is
		// written only when a new desk is inserted.
		if (hasDesk(member.deskid)) {
			String whereClause = COLL_DID + "=?";
			String[] whereArgs = { member.deskid };
			ContentValues values = new ContentValues();
			values.put(COLL_STATUS, member.status);
			values.put(COLL_TIME, member.time);
			values.put(COLL_QID, member.queid);				
			values.put(COLL_QNAME, member.quename);
			values.put(COLL_DNAME, member.deskname);
			values.put(COLL_OTIME, member.optime);
			values.put(COLL_PRINTED, member.isPrint);
			int count = getWritableDatabase().update(DESK_TABLE_NAME, values,
					whereClause, whereArgs);

			return count > 0;
		} else {// insert
			// insertDesk returns -1 on failure, so the positive test reports whether the insert
			// succeeded.
			return insertDesk(member) > 0;
		}
	}
}
