/*
 * Stores customer visit records, keyed by mobile number, in a local SQLite table named
 * visit_record. CustomerManager is a thin front that rejects null or empty input and passes each
 * call to the nested CustomerDbHelper. The helper owns the schema and maps cursor rows to Member
 * objects by column position. Saving works as an upsert: a mobile number already stored is
 * updated, and any other is inserted. New rows leave sync unset, and queryUnsynced returns only
 * rows whose sync has since been given a nonzero value.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.raldelor.android.queue.log.LogHelper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mw.queue.entity.MemberInfo.Member;

import java.util.ArrayList;

/**
 * 管理取号信息
 * 
 */
public class CustomerManager {
	private static final String TAG = "CustomerManager";
	
	Context context;
	CustomerDbHelper helper;

	public CustomerManager(Context context) {
		this.context = context;
		helper = new CustomerDbHelper(context);
	}
	
	/**
	 * delete all customer information
	 */
	public void clearAll() {
		// Errors are printed and swallowed, so a failed delete leaves the rows in place and gives
		// the caller no signal.
		try {
			helper.getWritableDatabase().execSQL(
					"DELETE FROM visit_record");
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * find member with mobile
	 * 
	 * @param mobile mobile number
	 * @return member info
	 */
	public Member findMember(String mobile) {
		return helper.queryMember(mobile);
	}
	
	/**
	 * save member to db
	 */
	public boolean saveMember(Member member) {
		if (member==null) {
			LogHelper.verbose("insertMember member = null");
			return false;
		}
		
		// hasMember returns false on any query error, which sends the member down the insert path.
		if (helper.hasMember(member.getMobile()))
			return updateMember(member);
		else
			return helper.insertMember(member);
	}
	
	/**
	 * update member
	 */
	public boolean updateMember(Member member){
		if (member == null) {
			LogHelper.verbose("updateMember member = null");
			return false;
		}
		
		return helper.updateMember(member);
	}
	
	/**
	 * update long field
	 */
	public boolean updateLongField(String mobile, String fld, long value) {
		// fld is used directly as a column name, so it must be one of the CustomerDbHelper column
		// constants. A null or empty mobile returns false without touching the database.
		return helper.updateLongColumn(mobile, fld, value);
	}
	
	/**
	 * update visit
	 */
	public boolean updateVisit(String mobile, ContentValues values) {
		if (TextUtils.isEmpty(mobile))
			return false;
		
		return helper.updateByMobile(mobile, values);
	}
	
	/**
	 * list unsynced member
	 */
	public ArrayList<Member> listUnsynced(int count){
		// A count of zero or less returns every row with a nonzero sync.
		return helper.queryUnsynced(count);
	}


	
	/**
	 * queryMember and queryUnsynced read cursors by the column positions set in onCreate: 1
	 * mobile, 3 name, 4 gender, 5 bNew, 6 to 8 the three counts, and 9 sync. Adding or reordering
	 * columns shifts all of these.
	 */
	public static class CustomerDbHelper extends SQLiteOpenHelper {
		public static final String COLL_ID = "_id";
		public static final String COLL_MOBILE = "mobile";
		public static final String COLL_VISITTIME = "visit_time";
		
		//detail info
		public static final String COLL_NAME = "name";
		public static final String COLL_GENDER = "gender";
		public static final String COLL_BNEW = "bNew";
		public static final String COLL_QUEUECOUNTS = "queueCounts";
		public static final String COLL_ORDERCOUNTS = "orderCounts";
		public static final String COLL_SEATCOUNTS = "seatCounts";
		public static final String COLL_SYNC = "sync";
		
		private static final String VISIT_DB_NAME = "nowait_visit.db";
		private static final String VISIT_TABLE_NAME = "visit_record";
		private static final int VISIT_DB_VERSION = 2;

		public CustomerDbHelper(Context context) {
			super(context, VISIT_DB_NAME, null, VISIT_DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE  IF NOT EXISTS "
					+ VISIT_TABLE_NAME
					+ " (" + COLL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " " + COLL_MOBILE + " VARCHAR(32) NOT NULL,"
					+ COLL_VISITTIME + " INTEGER,"
					+ COLL_NAME + " VARCHAR(32),"
					+ COLL_GENDER + " INTEGER,"
					+ COLL_BNEW + " INTEGER,"
					+ COLL_QUEUECOUNTS + " INTEGER,"
					+ COLL_ORDERCOUNTS + " INTEGER,"	
					+ COLL_SEATCOUNTS + " INTEGER,"
					+ COLL_SYNC + " INTEGER);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every upgrade drops the table and creates it again, which discards all stored
			// visits.
			db.execSQL("DROP TABLE IF EXISTS " + VISIT_TABLE_NAME);
			onCreate(db);
		}

		public boolean insertMember(Member member) {
			// Checking again here means a direct call cannot create a second row for the same
			// mobile; the existing row is updated instead.
			if (hasMember(member.getMobile())) { // have inserted
				LogHelper.info(String.format("消费记录已存在:%s", member.toString()));
				return updateMember(member);
			}
			
			boolean bSuccess = false;
			ContentValues values = new ContentValues();
			values.put(COLL_MOBILE, member.getMobile());
			// visit_time receives member.total. sync is not set, so the new row's sync is NULL,
			// and queryUnsynced's sync != 0 does not match it.
			values.put(COLL_VISITTIME, member.total);
			values.put(COLL_NAME, member.getName());
			values.put(COLL_GENDER, member.getGender());
			values.put(COLL_BNEW, member.bNew ? 1 : 0);
			values.put(COLL_QUEUECOUNTS, member.getQueueCounts());
			values.put(COLL_ORDERCOUNTS, member.getOrderCounts());
			values.put(COLL_SEATCOUNTS, member.getSeatCounts());

			// insert returns the new row id, or -1 on failure, so only a positive id counts as
			// success.
			bSuccess = getWritableDatabase().insert(VISIT_TABLE_NAME, null, values) > 0;
			return bSuccess;
		}
		
		public Member queryMember(String mobile) {
			String sql = "SELECT * FROM " + VISIT_TABLE_NAME + " WHERE "
					+ COLL_MOBILE + " = ?";
			Member member = null;
			try {
				Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(mobile) });
				// Column 0 is _id, so any matching row counts as found; with no match, moveToFirst
				// returns false and the result stays null.
				boolean bFound = cursor.moveToFirst() && cursor.getInt(0) > 0;
				
				if (bFound) {
					String name = cursor.getString(3);
					int gender = cursor.getInt(4);
					boolean bNew = cursor.getInt(5)==1;
					int queueCounts = cursor.getInt(6);
					int orderCounts = cursor.getInt(7);
					int seatCounts = cursor.getInt(8);
					
					// Uses the mobile argument rather than column 1, because the WHERE clause has
					// already matched it.
					member = new Member(mobile, name, gender, bNew, queueCounts, orderCounts, seatCounts);
				}

				cursor.close();
			} catch (Exception e) {

			}
			// Any exception is swallowed and returns null, the same result as no match.
			return member;
		}
		
		public boolean updateLongColumn(String mobile, String column, long value) {
            if(!TextUtils.isEmpty(mobile)) { // update by mobile
                String where = COLL_MOBILE + "=?";
                String[] selectionArgs = new String[] { mobile };
                SQLiteDatabase db = getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(column, value);
                // Updates every row with this mobile and returns true if at least one row changed.
                int n = db.update(VISIT_TABLE_NAME, values, where, selectionArgs);
                return n > 0;
               }
            return false;
        }

		public ArrayList<Member> queryUnsynced(int limit) {
			String sql = "SELECT * FROM " + VISIT_TABLE_NAME
					 + " WHERE " + COLL_SYNC + " !=0 ";
			
			//limit
			if (limit > 0) {
				// For example, limit 20 appends LIMIT 20; zero or a negative value leaves the
				// query unbounded.
				sql += " LIMIT " + String.valueOf(limit);
			}
			ArrayList<Member> members = new ArrayList<Member>();
			try {
				SQLiteDatabase db = getReadableDatabase();
				Cursor cursor = db.rawQuery(sql, null);

				while (cursor.moveToNext()) {
					String mobile = cursor.getString(1);
					String name = cursor.getString(3);
					int gender = cursor.getInt(4);
					boolean bNew = cursor.getInt(5)==1;
					int queueCounts = cursor.getInt(6);
					int orderCounts = cursor.getInt(7);
					int seatCounts = cursor.getInt(8);
					int sync = cursor.getInt(9);
										
					Member member = new Member(mobile, name, gender, bNew, queueCounts, orderCounts, seatCounts);
					member.sync = sync;					
					
					members.add(member);
				}

				cursor.close();
				db.close();
			} catch (Exception e) {

			}

			// If an exception is thrown partway through, the rows collected so far are returned.
			return members;
		}

		public boolean hasMember(String mobile) {
			boolean isFound = false;

			String sql = "SELECT COUNT(*) FROM " + VISIT_TABLE_NAME + " WHERE "
					+ COLL_MOBILE + " = ?";
			try {
				Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(mobile) });
				cursor.moveToFirst();

				// COUNT(*) always yields one row, so a missing mobile gives 0. Any error leaves
				// isFound false.
				isFound = cursor.getInt(0) > 0;
				cursor.close();
			} catch (Exception e) {

			}

			return isFound;
		}
		
		public boolean updateMember(Member member) {
			// Only the detail columns are rewritten; mobile, visit_time and sync keep their stored
			// values.
			ContentValues values = new ContentValues();

			values.put(COLL_NAME, member.getName());
			values.put(COLL_GENDER, member.getGender());
			values.put(COLL_BNEW, member.bNew);
			values.put(COLL_QUEUECOUNTS, member.getQueueCounts());
			values.put(COLL_ORDERCOUNTS, member.getOrderCounts());
			values.put(COLL_SEATCOUNTS, member.getSeatCounts());

			return updateByMobile(member.getMobile(), values);
		}
		
		public boolean updateByMobile(String mobile,
				ContentValues values) {
			String whereClause = COLL_MOBILE + "=?";
			String[] whereArgs = { mobile };
			SQLiteDatabase db = this.getWritableDatabase();
			int count = db
					.update(CustomerDbHelper.VISIT_TABLE_NAME, values,
							whereClause, whereArgs);

			// update returns the number of rows it changed, so false means no row has this mobile.
			return count > 0;
		}
	}
}
