/*
 * Creates and migrates the local SQLite database "orderBooksDB" at schema version 7, which holds
 * the orderbooks table and its companion tables. The Android framework calls onCreate for a new
 * database and onUpgrade when the stored version is lower than 7. onUpgrade runs, in ascending
 * order, every block whose bound is above the old version, and then calls onCreate. Every
 * statement in onCreate uses "if not exists", so that final call adds any table the blocks did not
 * build and leaves existing tables untouched. Passing through the last block also sets the static
 * flag in SchemaUpgradeTracker, which its runPending later consumes.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OrderBooksDbHelper extends SQLiteOpenHelper {
	public static Integer sequenceStart=1100;

	/**
	 * SQLiteOpenHelper compares the 7 passed here with the stored version. Raising it sends
	 * existing installs through onUpgrade with their old number, so each new step needs a matching
	 * oldVersion < N block.
	 */
	public OrderBooksDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, "orderBooksDB", null, 7);
	}

	/**
	 * Because every statement uses "if not exists", onUpgrade can reuse this method as a final
	 * pass. It also means a column added to one of these definitions reaches only new installs; an
	 * existing table needs an ALTER in onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("create table if not exists orderbooksremark(orId int(11),orderRemark varchar(128))");

		db.execSQL("create table if not exists orderbooktime("
				+ "timeId int(11),"
				+ "orderTime char(5),"
				+ "afternoonOrNight tinyint(1) DEFAULT '0',"
				+ "wenkday tinyint(1) DEFAULT '0')");

		db.execSQL("create table if not exists orderbooksarea("
				+ "areaId int(11),"
				+ "indexs tinyint(3) DEFAULT 0 , "
				+ "areaName varchar(128),"
				+ "isOrder tinyint(1) DEFAULT NULL )");

		// Sizes such as varchar(32) or int(11) only set SQLite column affinity and are not
		// enforced. localId aliases the rowid, and autoincrement stops ids of deleted rows from
		// being reused. These columns match what a version-5 table gains through the version 6 and
		// 7 ALTERs, though in a different order.
		db.execSQL("CREATE TABLE if not exists orderbooks ("+
						"localId integer primary key autoincrement,"
						+ "id int(11) ,"
						+ "orderId varchar(32)   NOT NULL DEFAULT '' ,"
						+ "name varchar(32)   NOT NULL DEFAULT '' ,"
						+ "peopleCount int(3) NOT NULL DEFAULT '0' ,"
						+ "eatCount int(2) DEFAULT '0'," 
						+ "sex tinyint(1) DEFAULT '0' ," 
						+ "isSure int(1) DEFAULT '1' ,"  
						+ "userId int(11) NOT NULL DEFAULT '0',"  
						+ "phone char(16)   DEFAULT '',"
						+ "deskId varchar(128) NOT NULL DEFAULT '' ," 
						+ "deskNum varchar(512)   DEFAULT '' ," 
						+ "orderChannel varchar(32) DEFAULT NULL ," 
						+ "afternoonOrNight tinyint(1) NOT NULL DEFAULT '1' ," 
						+ "orderDate int(9) DEFAULT '20141111' ,"
						+ "orderTime char(5)   DEFAULT NULL ,"
						+ "remark varchar(128)   DEFAULT NULL ,"
						+ "orderSource varchar(32)   DEFAULT NULL ,"
						+ "toPhone tinyint(1) DEFAULT '2' ," 
						+ "isPush tinyint(1) DEFAULT '0' ," 
						+ "status tinyint(1) DEFAULT '1' ," 
						+ "syncTime varchar(32) ," 
						+ "inserttime varchar(32) DEFAULT '' ,"
						+ "isSync  int(1) DEFAULT '0' ," 
						+ "isAuto tinyint(1) DEFAULT '1' ," 
						+ "operatorId integer DEFAULT '-1' ," 
						+ "openKey varchar(64) DEFAULT ''  "
						+ ",eorderId varchar(64) DEFAULT ''  "
						+ ",position int(2) DEFAULT 10  "
						+ ",prepayAmount double DEFAULT 0.0  "
						+ ",purchaseAmount double DEFAULT 0.0 "
						+ ",cancleCause varchar(128) DEFAULT ''"
						+ ",voiceIgnore int(1) DEFAULT 0"
						+ ",couponPrice double DEFAULT 0.0 "
                        + ",receivetime integer DEFAULT 0"
						+ ",depositStatus integer DEFAULT 0"
						+ ",operatorName varchar(32) DEFAULT '',"
						+ "localinserttime varchar(32) )");

		// deposit and indexs exist here for new installs; older tables receive them from the
		// version 7 block.
		db.execSQL("CREATE TABLE if not exists orderbooksdesk ("
				+ "deskId int(11),"
				+ "deskNum varchar(32) DEFAULT '',"
				+ " areaId int(11) NOT NULL DEFAULT 0 , "
				+ "areaName varchar(32) DEFAULT NULL ," 
				+ "maxPeopleNum int(2) DEFAULT 0 ," 
				+ "minPeopleNum int(2) DEFAULT 0 ," 
				+ "minPrice double(10,2) DEFAULT 0.00 ," 
				+ "remark varchar(128) DEFAULT NULL,"  
				+ "isBox tinyint(1) DEFAULT NULL ," 
				+ "indexs tinyint(3) DEFAULT 0 , "  
				+ "isOrder tinyint(1) DEFAULT NULL ,"  
				+ "deposit double DEFAULT 0.00 ) "); 

		db.execSQL("create table if not exists operatortable("
				+ "id integer PRIMARY KEY autoincrement," 	
				+ "operatorId integer,"
				+ "shopId integer," 
				+ "name varchar(20)," 
				+ "mobile varchar(20)," 
				+ "status  integer)");

			// The same definition is also created in the version 5 block.
			db.execSQL("CREATE TABLE if not exists synctable (id integer PRIMARY KEY autoincrement,"
					+ "url varchar(512), "
					+ "mapdata text, "
					+ "shopId varchar(40),"
					+ "inserttime char(20)," 
					+ "type int(1)," 
					+ "localId int(11))");

		// startTime and endTime have text affinity, so the defaults -1 and 0 are stored as the
		// text values "-1" and "0".
		db.execSQL("CREATE TABLE if not exists periodInfo (id integer PRIMARY KEY autoincrement,"
				+ "apmId varchar(10) DEFAULT '',"
				+ "apmName varchar(10) DEFAULT '',"
				+ "indexs varchar(10) DEFAULT '', "
				+ "startTime varchar(25) DEFAULT -1,"
				+ "endTime varchar(25) DEFAULT 0)");

		db.execSQL("CREATE TABLE if not exists callback (callbackId integer PRIMARY KEY autoincrement,orderId int(11))");

		db.execSQL("CREATE TABLE if not exists virtualcontact (localId integer PRIMARY KEY autoincrement,"
				+ "name varchar(32) DEFAULT '',"
				+ "sex integer DEFAULT 0," 
				+ "phone varchar(25) DEFAULT '', "
				+ "source integer DEFAULT -1," 
				+ "status integer DEFAULT 0)");

	}

	/**
	 * The blocks are not exclusive. Starting from version 2, for instance, orderbooks is dropped
	 * and rebuilt in the first block and left alone in the second. It is then dropped and rebuilt
	 * with localId in the third, widened by the version 6 and 7 ALTERs, and ends with the same
	 * columns that onCreate defines.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 3) {
			// Runs without "if exists", so the table must already be there. Its rows are
			// discarded, not copied.
			db.execSQL("DROP TABLE orderbooks");
			db.execSQL("CREATE TABLE if not exists orderbooks ("+
							"id int(11) ," +
							"orderId varchar(32)   NOT NULL DEFAULT '' ,"
							+ "name varchar(32)   NOT NULL DEFAULT '' ,"
							+ "peopleCount int(3) NOT NULL DEFAULT '0' ,"
							+ "eatCount int(2) DEFAULT '0',"
							+ "sex tinyint(1) DEFAULT '0' ," 
							+ "isSure int(1) DEFAULT '1' ,"
							+ "userId int(11) NOT NULL DEFAULT '0',"
							+ "phone char(16)   DEFAULT '',"
							+ "deskId varchar(128) NOT NULL DEFAULT '' ," 
							+ "deskNum varchar(32)   DEFAULT '' ," 
							+ "orderChannel varchar(32) DEFAULT NULL ," 
							+ "afternoonOrNight tinyint(1) NOT NULL DEFAULT '1' ,"
							+ "orderDate int(9) DEFAULT '20141111' ,"
							+ "orderTime char(5)   DEFAULT NULL ,"
							+ "remark varchar(128)   DEFAULT NULL ,"
							+ "orderSource varchar(32)   DEFAULT NULL ," 
							+ "toPhone tinyint(1) DEFAULT '2' ," 
							+ "status tinyint(1) DEFAULT '1' ," 
							+ "cancleCause varchar(128) DEFAULT ''"
							+ ",voiceIgnore int(1) DEFAULT 0"
							+ ",syncTime varchar(32) ," 
							+ "isSync  int(1) DEFAULT '0' )");

			db.execSQL("CREATE TABLE if not exists callrecords (id integer PRIMARY KEY autoincrement,"
					+ "phone varchar(128), "
					+ "bohaotime varchar(15), "
					+ "tonghuatime int(5) DEFAULT 0 ,"
					+ "eatcount int(2) DEFAULT 0 ,"
					+ "kind int(1),"
					+ "callcount int(3) DEFAULT 1 ,"
					+ "status int(1) DEFAULT 1,"
					+ "name varchar(32) )");

		}
		if (oldVersion < 4) {
			// Both statements do nothing when the tables exist. An orderbooks table built by the
			// previous block keeps its columns, because "create if not exists" never alters a
			// table.
			db.execSQL("create table if not exists operatortable("
					+ "id integer PRIMARY KEY autoincrement," 	
					+ "operatorId integer,"
					+ "shopId integer," 
					+ "name varchar(20)," 
					+ "mobile varchar(20)," 
					+ "status  integer)");

			db.execSQL("CREATE TABLE if not exists orderbooks ("+
							"id int(11) ,"
							+ "orderId varchar(32)   NOT NULL DEFAULT '' ," + 
							"name varchar(32)   NOT NULL DEFAULT '' ,"
							+ "peopleCount int(3) NOT NULL DEFAULT '0' ," 
							+ "eatCount int(2) DEFAULT '0'," 
							+ "sex tinyint(1) DEFAULT '0' ,"
							+ "isSure int(1) DEFAULT '1' ," 
							+ "userId int(11) NOT NULL DEFAULT '0',"
							+ "phone char(16)   DEFAULT '',"
							+ "deskId varchar(128) NOT NULL DEFAULT '' ," 
							+ "deskNum varchar(32)   DEFAULT '' ," 
							+ "orderChannel varchar(32) DEFAULT NULL ," 
							+ "afternoonOrNight tinyint(1) NOT NULL DEFAULT '1' ,"
							+ "orderDate int(9) DEFAULT '20141111' ,"
							+ "orderTime char(5)   DEFAULT NULL ,"
							+ "remark varchar(128)   DEFAULT NULL ,"
							+ "orderSource varchar(32)   DEFAULT NULL ,"
							+ "toPhone tinyint(1) DEFAULT '2' ," 
							+ "status tinyint(1) DEFAULT '1' ," 
							+ "syncTime varchar(32) ," 
							+ "operatorId integer DEFAULT '-1' ,"
							+ "inserttime varchar(32) DEFAULT '' ,"
							+ "operatorName varchar(32) DEFAULT '' ,"
							+ "isSync  int(1) DEFAULT '0' )");
		}
		if (oldVersion < 5) {
			// Drops every stored booking again and rebuilds the table with localId as its key, so
			// a database coming from version 3 or 4 loses its rows here.
			db.execSQL("DROP TABLE orderbooks");
			db.execSQL("CREATE TABLE if not exists orderbooks ("
							+"localId integer primary key autoincrement,"
							+ "id int(11) ," 
							+ "orderId varchar(32)   NOT NULL DEFAULT '' ,"
							+ "name varchar(32)   NOT NULL DEFAULT '' ,"
							+ "peopleCount int(3) NOT NULL DEFAULT '0' ," 
							+ "eatCount int(2) DEFAULT '0'," 
							+ "sex tinyint(1) DEFAULT '0' ,"
							+ "isSure int(1) DEFAULT '1' ," 
							+ "userId int(11) NOT NULL DEFAULT '0',"
							+ "phone char(16)   DEFAULT '',"
							+ "deskId varchar(128) NOT NULL DEFAULT '' ," 
							+ "deskNum varchar(512)   DEFAULT '' ," 
							+ "orderChannel varchar(32) DEFAULT NULL ," 
							+ "afternoonOrNight tinyint(1) NOT NULL DEFAULT '1' ,"
							+ "orderDate int(9) DEFAULT '20141111' ," 
							+ "orderTime char(5)   DEFAULT NULL ,"
							+ "remark varchar(128)   DEFAULT NULL ,"
							+ "orderSource varchar(32)   DEFAULT NULL ," 
							+ "toPhone tinyint(1) DEFAULT '2' ," 
							+ "isPush tinyint(1) DEFAULT '0' ," 
							+ "status tinyint(1) DEFAULT '1' ," 
							+ "syncTime varchar(32) ,"
							+ "inserttime varchar(32) DEFAULT '' ," 
							+ "isSync  int(1) DEFAULT '0' ," 
							+ "isAuto tinyint(1) DEFAULT '1' ,"
							+ "operatorId integer DEFAULT '-1' ,"
							+ "openKey varchar(64) DEFAULT ''  "
							+ ",eorderId varchar(64) DEFAULT ''  "
							+ ",position int(2) DEFAULT 10  "
							+ ",prepayAmount double DEFAULT 0.0  "
							+ ",purchaseAmount double DEFAULT 0.0 "
							+ ",operatorName varchar(32) DEFAULT '',"
							+ "localinserttime varchar(32) )");

			
			db.execSQL("CREATE TABLE if not exists synctable "+"(id integer PRIMARY KEY autoincrement,"+
					
							"url varchar(512), "+
							
							"mapdata text, "+
							
							"shopId varchar(40),"+ 
							
							"inserttime char(20)," +
							
							"type int(1)," +
							
							"localId int(11))");

		}
		// The version 5 definition lacks these two columns. ADD COLUMN fails when the column
		// already exists, so these statements suit only tables built by that definition.
		if(oldVersion < 6){
			db.execSQL("alter table orderbooks add column cancleCause varchar(128) DEFAULT ''");  
			db.execSQL("alter table orderbooks add column voiceIgnore int(1) DEFAULT 0");  
		}
		if(oldVersion <7){
			// callrecords is only created in the pre-3 block, so a database that lacks the table
			// has nothing to drop here.
			db.execSQL("DROP TABLE if exists callrecords");
			// These ALTERs expect orderbooksdesk, orderbooks and orderbooksarea to exist without
			// the new columns. An exception aborts the upgrade transaction, and the stored version
			// is left unchanged.
			db.execSQL("alter table orderbooksdesk add column deposit double DEFAULT 0.00");
			db.execSQL("alter table orderbooksdesk add column indexs tinyint(3) DEFAULT 0"); //记录台位信息排序
			db.execSQL("CREATE TABLE if not exists periodInfo (id integer PRIMARY KEY autoincrement,"
					+ "apmId varchar(10) DEFAULT '',"
					+ "apmName varchar(10) DEFAULT '',"
					+ "indexs varchar(10) DEFAULT '', "
					+ "startTime varchar(25) DEFAULT -1,"
					+ "endTime varchar(25) DEFAULT 0)");
			// couponPrice, receivetime and depositStatus complete the orderbooks column set that
			// onCreate defines.
			db.execSQL("alter table orderbooks add column couponPrice double DEFAULT 0.0");
			db.execSQL("alter table orderbooks add column receivetime integer DEFAULT 0");
			db.execSQL("alter table orderbooks add column depositStatus integer DEFAULT 0");
			db.execSQL("alter table orderbooksarea add column indexs tinyint(3) DEFAULT 0"); //记录区域信息排序
			db.execSQL("CREATE TABLE if not exists callback (callbackId integer PRIMARY KEY autoincrement,orderId int(11))");
			db.execSQL("CREATE TABLE if not exists virtualcontact (localId integer PRIMARY KEY autoincrement,"
							+"name varchar(32) DEFAULT '',"
							+ "sex integer DEFAULT 0," 
							+ "phone varchar(25) DEFAULT '', "
							+ "source integer DEFAULT -1," 
							+ "status integer DEFAULT 0)");
			// Sets SchemaUpgradeTracker.upgradePending, which runPending later clears while
			// calling AppPrefs.clearBookVersion once. The flag is a static field that is not
			// persisted, so it lasts only for this process.
			SchemaUpgradeTracker.markUpgradeVersion(7);
		}

		// Tables that no block builds, such as orderbooksremark and orderbooktime, come from this
		// call. Since it runs after the ALTERs, any table an ALTER targets must already exist from
		// an earlier install.
		onCreate(db);
	}
}
