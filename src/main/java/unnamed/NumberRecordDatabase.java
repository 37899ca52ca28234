package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.customview.QueueTabView;
import com.mw.queue.entity.DelayItem;
import com.mw.queue.entity.EdOrder;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.QueueGroup;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.entity.WaitCountSearch;
import com.mw.queue.entity.YdOrderCount;
import com.mw.queue.util.DateFormats;
import com.mw.queue.util.TimeUtil;
import com.mw.queue.util.GsonHelper;
import com.mw.queue.util.QueueManager;
import cn.raldelor.android.queue.log.LogHelper;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class NumberRecordDatabase
        extends BaseDatabaseHelper {
    /**
     * File name passed to BaseDatabaseHelper. The four table names below are the only tables this
     * class creates. number_record and expurgated_number_record share one column map, so
     * archiveNumbers can copy rows between them with SELECT *.
     */
    private static final String NUMBER_DB_NAME = "nowait_numbers_new.db";
    private static final String NUM_TABLE_NAME = "number_record";
    private static final String BOOKING_TABLE_NAME = "booking_number_record";
    private static final String EXPURGATED_NUMBER_TABLE_NAME = "expurgated_number_record";
    private static final String YD_TABLE_NAME = "yd_table";

    /**
     * Schema version handed to the helper. Raising it makes upgradeTables2 run with the stored
     * version, so every increase needs a matching oldVersion branch there. The new columns must
     * also be added to the column builders below, in the same order.
     */
    private static final int NUMBER_DB_VERSION = 18;
    /**
     * Values for the queueType argument of countPeopleSummary. That method tests only for
     * STAT_TYPE_AFTERNOON, so STAT_TYPE_ALL and STAT_TYPE_NIGHT both take its other branch.
     */
    public static final int STAT_TYPE_ALL = 0;
    public static final int STAT_TYPE_AFTERNOON = 1;
    public static final int STAT_TYPE_NIGHT = 2;

    /**
     * Called by the helper base class when the stored version differs from NUMBER_DB_VERSION. All
     * migration steps live in upgradeTables2.
     */
    @Override
    protected void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradeTables2(db, oldVersion, newVersion);

    }

    /**
     * Column names shared by the SQL builders here and by callers that fill ContentValues for the
     * update methods. Some names are repeated across tables: COLL_ID and COLL_YD_ID are both _id,
     * and COLL_BOOKING_FLAG and COLL_NSYNC are both sync_flag. Joined queries that use these two
     * names must qualify them with a table name to stay unambiguous.
     */
    public final static class Columns {
        public static final String COLL_ID = "_id";
        public static final String COLL_BOOKING_SERIALID = "booking_serialid";
        public static final String COLL_BOOKING_MOBILE = "booking_mobile";
        public static final String COLL_BOOKING_STIME = "booking_stime";
        public static final String COLL_BOOKING_ETIME = "booking_etime";
        public static final String COLL_BOOKING_NAME = "booking_name";
        public static final String COLL_BOOKING_GENDER = "booking_gender";
        public static final String COLL_BOOKING_MODE = "booking_mode";
        public static final String COLL_BOOKING_LIMIT_TIME = "booking_limit_time";
        public static final String COLL_BOOKING_SUBSIDY = "booking_subsidy";
        public static final String COLL_BOOKING_DINING_INTIME = "dining_intime";
        public static final String COLL_BOOKING_FLAG = "sync_flag";
        public static final String COLL_BOOKING_PRICE = "quickPrice";
        public static final String COLL_BOOKING_REFUND_RATE = "quickRefundRate";
        public static final String COLL_BOOKING_TARGET_QUEUEID = "targetQueueId";
        public static final String COLL_BOOKING_WAIT = "quickWait";
        public static final String COLL_NQUEID = "queId";
        public static final String COLL_NNUM = "value";
        public static final String COLL_NUSER = "user";
        public static final String COLL_NSERIALID = "user_id";
        public static final String COLL_NCNUM = "client_num";
        public static final String COLL_NTYPE = "type";
        public static final String COLL_NSTA = "state";
        public static final String COLL_NCALLN = "called_num";
        public static final String COLL_NRESERVED = "reserved";
        public static final String COLL_NTIME = "time";
        public static final String COLL_OPTIME = "op_time";
        public static final String COLL_TRUSTTIME = "trust_time";
        public static final String COLL_LASCALLTIME = "call_time";
        public static final String COLL_NSYNC = "sync_flag";
        public static final String COLL_WEIXINID = "wx_queryid";
        /**
         * The reserved1 to reserved4 columns carry the user name, remark, visit time and phone
         * state. cursorToQNums reads them at positions 16 to 19.
         */
        public static final String COLL_SUSERNAME = "reserved1";
        public static final String COLL_SREMARK = "reserved2";
        public static final String COLL_VISIT_TIME = "reserved3";
        public static final String COLL_PHONE_STATE = "reserved4";
        public static final String COLL_DISPRINT_STATE = "isFirstPrint";
        public static final String COLL_CALLWIN_NO = "callwin_no";
        public static final String COLL_FASTFOOD_PRINT = "isFastFoodPrint";
        public static final String COLL_PREORDER_ID = "print_id";
        public static final String COLL_INDEX = "num_index";
        public static final String COLL_SORT_NUM = "sortNum";
        public static final String COLL_DELAY_TIME = "delayTime";
        public static final String COLL_COUNTDOWN_TIME = "delayCDStartT";
        public static final String COLL_WAIT_BEFORE = "wait_before";
        public static final String COLL_SMS_SEND_STATUS = "sms_send_status";
        public static final String COLL_FEE_ICON_STATUS = "fee_icon_status";
        public static final String COLL_SCANED = "scaned";
        public static final String COLL_ICON_LABEL = "iconLabel";
        public static final String COLL_ONLINE_WX_CODE = "wx_code";
        public static final String COLL_ALIPAY_USERID = "ali_user_id";
        public static final String COLL_F_TOKEN = "f_token";
        public static final String COLL_ALI_OPENID = "ali_open_id";
        public static final String COLL_YD_ID = "_id";
        public static final String COLL_YD_ORDER_ID = "_order_id";
        public static final String COLL_YD_BIZ_ORDER_ID = "_biz_order_id";
        public static final String COLL_YD_NUMBER = "_number";
        public static final String COLL_YD_STATUS = "_status";
        public static final String COLL_YD_MOBILE = "_mobile";
        public static final String COLL_YD_COUNT = "_count";
        public static final String COLL_YD_TIME = "_time";
        public static final String COLL_YD_SEAT_TIME = "_seat_time";
        public static final String COLL_YD_START_TIME = "_start_time";
        public static final String COLL_YD_END_TIME = "_end_time";
        public static final String COLL_YD_GROUP_TIME = "_group_time";
    }

    /**
     * Gson type for List<Integer>. insertNumber writes iconLabel as a JSON array with it and
     * cursorToQNums parses it back, so [1,3] round-trips to a two-element list. A NULL column
     * gives a null list, because Gson returns null for a null JSON string.
     */
    static final Type intListType = new TypeToken<List<Integer>>() {
    }.getType();

    /**
     * Opens or creates the database file through BaseDatabaseHelper at NUMBER_DB_VERSION, without
     * a cursor factory.
     */
    public NumberRecordDatabase(Context context) {
        super(context, NUMBER_DB_NAME, null, NUMBER_DB_VERSION);
    }

    /**
     * Applies each schema step newer than oldVersion in ascending order, so a database several
     * versions behind passes through all later branches in one call. newVersion is only logged.
     * The order of ALTERs on number_record matters: SQLite appends columns, and cursorToQNums
     * expects them at the positions numberTableColumns gives.
     */
    private void upgradeTables2(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogHelper.info("Upgrading numRecord database from version " +
                oldVersion + " to " + newVersion + ".");
        // Steps 2 to 4 touch only number_record, because the archive table is first created at
        // step 5.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + NUM_TABLE_NAME
                    + " ADD " + Columns.COLL_DISPRINT_STATE + " int DEFAULT 0");
            LogHelper.info("ALTER TABLE " + NUM_TABLE_NAME
                    + " ADD " + Columns.COLL_DISPRINT_STATE);
        }
        if (oldVersion < 3) { //新增呼叫窗口
            db.execSQL("ALTER TABLE " + NUM_TABLE_NAME
                    + " ADD " + Columns.COLL_CALLWIN_NO + " int DEFAULT 0");
            LogHelper.info("ALTER TABLE " + NUM_TABLE_NAME
                    + " ADD " + Columns.COLL_CALLWIN_NO);
        }
        if (oldVersion < 4) { //新增 快餐模式
            db.execSQL("ALTER TABLE " + NUM_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_FASTFOOD_PRINT + " int DEFAULT 0");
            db.execSQL("ALTER TABLE " + NUM_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_PREORDER_ID + " VARCHAR(32)");
            LogHelper.info("ALTER TABLE " + NUM_TABLE_NAME
                    + " ADD " + Columns.COLL_FASTFOOD_PRINT + " and " + Columns.COLL_PREORDER_ID);
        }
        // A database older than 5 gets the archive table here from the current numberTableColumns,
        // so it already holds every later column. For that reason each later ALTER on the archive
        // table is guarded by oldVersion > 4; SQLite rejects adding a column name that already
        // exists.
        if (oldVersion < 5) { //新增 删除表
            db.execSQL(buildCreateTableSql(EXPURGATED_NUMBER_TABLE_NAME, numberTableColumns()));
            LogHelper.info("create table " + EXPURGATED_NUMBER_TABLE_NAME + " ");

        }
        // An archive table created at version 5 lacks num_index, so only that exact version adds
        // it. Archive tables created in this same upgrade already have the column.
        if (oldVersion == 5) {
            db.execSQL("ALTER TABLE " + EXPURGATED_NUMBER_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_INDEX + " int DEFAULT 0");
        }
        // num_index is the ticket index that step 17 uses to backfill sortNum. It has to exist
        // before that step runs.
        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE " + NUM_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_INDEX + " int DEFAULT 0");
            LogHelper.info("ALTER TABLE " + NUM_TABLE_NAME
                    + " ADD " + Columns.COLL_INDEX);
        }
        // Step 7 adds the delay minutes, the countdown start and wait_before. getWaitingNumbers
        // and the update methods use the first two for putoff handling.
        if (oldVersion < 7) {
            db.execSQL("ALTER TABLE " + NUM_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_DELAY_TIME + " int DEFAULT 0");
            db.execSQL("ALTER TABLE " + NUM_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_COUNTDOWN_TIME + " VARCHAR(32)");
            db.execSQL("ALTER TABLE " + NUM_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_WAIT_BEFORE + " int default 0");
            // Only archive tables that existed before this upgrade (oldVersion 5 or 6) need the
            // new columns. For oldVersion 0 to 4, step 5 has just created the table with them.
            if (oldVersion > 4) {

                db.execSQL("ALTER TABLE " + EXPURGATED_NUMBER_TABLE_NAME + " ADD COLUMN "
                        + Columns.COLL_DELAY_TIME + " int DEFAULT 0");
                db.execSQL("ALTER TABLE " + EXPURGATED_NUMBER_TABLE_NAME + " ADD COLUMN "
                        + Columns.COLL_COUNTDOWN_TIME + " VARCHAR(32)");
                db.execSQL("ALTER TABLE " + EXPURGATED_NUMBER_TABLE_NAME + " ADD COLUMN "
                        + Columns.COLL_WAIT_BEFORE + " int default 0");
                LogHelper.info("ALTER TABLE " + NUM_TABLE_NAME + "," + EXPURGATED_NUMBER_TABLE_NAME
                        + " ADD " + Columns.COLL_DELAY_TIME + "," + Columns.COLL_COUNTDOWN_TIME);
            }


        }
        // Steps 8 to 10 each add one int column defaulting to 0. Each goes to the live table and,
        // when the archive table predates this upgrade, to the archive table as well.
        if (oldVersion < 8) {
            db.execSQL("ALTER TABLE " + NUM_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_SMS_SEND_STATUS + " int DEFAULT 0");
            LogHelper.info("ALTER TABLE " + NUM_TABLE_NAME
                    + " ADD " + Columns.COLL_SMS_SEND_STATUS);
            if (oldVersion > 4) {

                db.execSQL("ALTER TABLE " + EXPURGATED_NUMBER_TABLE_NAME + " ADD COLUMN "
                        + Columns.COLL_SMS_SEND_STATUS + " int DEFAULT 0");
            }
            LogHelper.info("ALTER TABLE " + EXPURGATED_NUMBER_TABLE_NAME
                    + " ADD " + Columns.COLL_SMS_SEND_STATUS);
        }
        if (oldVersion < 9) {
            db.execSQL("ALTER TABLE " + NUM_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_FEE_ICON_STATUS + " int DEFAULT 0");
            if (oldVersion > 4) {
                db.execSQL("ALTER TABLE " + EXPURGATED_NUMBER_TABLE_NAME + " ADD COLUMN "
                        + Columns.COLL_FEE_ICON_STATUS + " int DEFAULT 0");
            }
            LogHelper.info("ALTER TABLE " + NUM_TABLE_NAME
                    + " ADD " + Columns.COLL_FEE_ICON_STATUS);
        }
        if (oldVersion < 10) {
            db.execSQL("ALTER TABLE " + NUM_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_SCANED + " int DEFAULT 0");
            if (oldVersion > 4) {
                db.execSQL("ALTER TABLE " + EXPURGATED_NUMBER_TABLE_NAME + " ADD COLUMN "
                        + Columns.COLL_SCANED + " int DEFAULT 0");
            }
            LogHelper.info("ALTER TABLE " + NUM_TABLE_NAME
                    + " ADD " + Columns.COLL_SCANED);
        }
        // Databases older than 11 run the full onCreate path here. The booking ALTER branches
        // below only fire for oldVersion 11 to 13, so these databases get no booking ALTERs.
        if (oldVersion < 11) {
            onCreate(db);
        }
        // Each booking branch is keyed to the stored version, so a booking table of that version
        // gets only the columns it lacks.
        if (oldVersion == 11) {
            LogHelper.info("ALTER TABLE " + BOOKING_TABLE_NAME + " ADD " + Columns.COLL_BOOKING_MODE);
            db.execSQL("ALTER TABLE " + BOOKING_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_BOOKING_MODE + " int DEFAULT 0");
        }
        // Versions 11 and 12 receive the dining time, limit time, subsidy and booking sync_flag
        // columns.
        if (oldVersion < 13 && oldVersion >= 11) {
            LogHelper.info("ALTER TABLE " + BOOKING_TABLE_NAME + " ADD " + Columns.COLL_BOOKING_DINING_INTIME);
            db.execSQL("ALTER TABLE " + BOOKING_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_BOOKING_DINING_INTIME + " int DEFAULT 0");
            db.execSQL("ALTER TABLE " + BOOKING_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_BOOKING_LIMIT_TIME + " int DEFAULT 0");
            db.execSQL("ALTER TABLE " + BOOKING_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_BOOKING_SUBSIDY + " int DEFAULT 0");
            db.execSQL("ALTER TABLE " + BOOKING_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_BOOKING_FLAG + " int DEFAULT 0");
        }
        // Version 13 receives the four quick-booking columns that insertBooking and
        // cursorToBookingQNums use.
        if (oldVersion == 13) {
            LogHelper.info("ALTER TABLE " + BOOKING_TABLE_NAME + " ADD " + Columns.COLL_BOOKING_PRICE);
            db.execSQL("ALTER TABLE " + BOOKING_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_BOOKING_PRICE + " int DEFAULT 0");
            db.execSQL("ALTER TABLE " + BOOKING_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_BOOKING_REFUND_RATE + " int DEFAULT 0");
            db.execSQL("ALTER TABLE " + BOOKING_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_BOOKING_TARGET_QUEUEID + " VARCHAR(32)");
            db.execSQL("ALTER TABLE " + BOOKING_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_BOOKING_WAIT + " int DEFAULT 0");
        }
        // Step 15 (oldVersion 14 or lower) adds the iconLabel text column that holds the JSON list
        // written by insertNumber.
        if (oldVersion <= 14) { // 标签label
            LogHelper.info("ALTER TABLE " + NUM_TABLE_NAME + "  " + EXPURGATED_NUMBER_TABLE_NAME
                    + " ADD " + Columns.COLL_ICON_LABEL);
            db.execSQL("ALTER TABLE " + NUM_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_ICON_LABEL + " VARCHAR(32)");
            if (oldVersion > 4) {
                db.execSQL("ALTER TABLE " + EXPURGATED_NUMBER_TABLE_NAME + " ADD COLUMN "
                        + Columns.COLL_ICON_LABEL + " VARCHAR(32)");
            }
        }

        // The yd table and its unique index on _order_id arrive at step 16. The index is what lets
        // saveYdOrders replace an existing order row instead of adding a second one.
        if (oldVersion < 16) {
            db.execSQL(buildCreateTableSql(YD_TABLE_NAME, ydTableColumns()));
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS orderIdIndex ON " + YD_TABLE_NAME + "(" + Columns.COLL_YD_ORDER_ID + ")");
        }

        if (oldVersion < 17) {
            LogHelper.info("ALTER TABLE " + NUM_TABLE_NAME + "  " + EXPURGATED_NUMBER_TABLE_NAME
                    + " ADD " + Columns.COLL_SORT_NUM);
            LogHelper.info("ALTER TABLE " + NUM_TABLE_NAME + "  " + EXPURGATED_NUMBER_TABLE_NAME
                    + " ADD putOffCount");
            db.execSQL("ALTER TABLE " + NUM_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_SORT_NUM + " int DEFAULT 0");
            // Backfills sortNum = num_index × queueScale in rows where it is still the default 0.
            // For example, with a scale of 10 a row with num_index 7 gets 70. Only number_record
            // is backfilled; archive rows keep 0.
            db.execSQL("UPDATE " + NUM_TABLE_NAME +
                    " SET " + Columns.COLL_SORT_NUM + "=" + Columns.COLL_INDEX + "*" + QueueGlobal.queueScale +
                    " where " + Columns.COLL_SORT_NUM + " = 0");
            if (oldVersion > 4) {
                db.execSQL("ALTER TABLE " + EXPURGATED_NUMBER_TABLE_NAME + " ADD COLUMN "
                        + Columns.COLL_SORT_NUM + " int DEFAULT 0");
            }
        }

        // Step 18 adds four VARCHAR(128) columns in the same order as numberTableColumns, which
        // keeps them at the positions 33 to 36 that cursorToQNums reads.
        if (oldVersion < 18) {
            LogHelper.info("ALTER TABLE " + NUM_TABLE_NAME + "  " + EXPURGATED_NUMBER_TABLE_NAME
                    + " ADD " + Columns.COLL_ALIPAY_USERID + "," + Columns.COLL_ONLINE_WX_CODE +
                    "," + Columns.COLL_F_TOKEN + "," + Columns.COLL_ALI_OPENID);
            db.execSQL("ALTER TABLE " + NUM_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_ONLINE_WX_CODE + " VARCHAR(128)");
            db.execSQL("ALTER TABLE " + NUM_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_ALIPAY_USERID + " VARCHAR(128)");
            db.execSQL("ALTER TABLE " + NUM_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_F_TOKEN + " VARCHAR(128)");
            db.execSQL("ALTER TABLE " + NUM_TABLE_NAME + " ADD COLUMN "
                    + Columns.COLL_ALI_OPENID + " VARCHAR(128)");
            if (oldVersion > 4) {
                db.execSQL("ALTER TABLE " + EXPURGATED_NUMBER_TABLE_NAME + " ADD COLUMN "
                        + Columns.COLL_ONLINE_WX_CODE + " VARCHAR(128)");
                db.execSQL("ALTER TABLE " + EXPURGATED_NUMBER_TABLE_NAME + " ADD COLUMN "
                        + Columns.COLL_ALIPAY_USERID + " VARCHAR(128)");
                db.execSQL("ALTER TABLE " + EXPURGATED_NUMBER_TABLE_NAME + " ADD COLUMN "
                        + Columns.COLL_F_TOKEN + " VARCHAR(128)");
                db.execSQL("ALTER TABLE " + EXPURGATED_NUMBER_TABLE_NAME + " ADD COLUMN "
                        + Columns.COLL_ALI_OPENID + " VARCHAR(128)");
            }
        }
    }

    /**
     * Creates all four tables for a fresh database, plus the unique order-id index. The live and
     * archive tables are built from the same column map, so their layouts match for
     * archiveNumbers.
     */
    @Override
    protected void createTables(SQLiteDatabase db) {
        String numSql = buildCreateTableSql(NUM_TABLE_NAME, numberTableColumns());
        db.execSQL(numSql);
        String backupNumSql = buildCreateTableSql(EXPURGATED_NUMBER_TABLE_NAME, numberTableColumns());
        db.execSQL(backupNumSql);

        String bookingSql = buildCreateTableSql(BOOKING_TABLE_NAME, bookingTableColumns());
        db.execSQL(bookingSql);

        String ydSql = buildCreateTableSql(YD_TABLE_NAME, ydTableColumns());
        db.execSQL(ydSql);
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS orderIdIndex ON " + YD_TABLE_NAME + "(" + Columns.COLL_YD_ORDER_ID + ")");
    }

    /**
     * LinkedHashMap keeps insertion order, which fixes the positions 0 to 11 that cursorToYdOrders
     * reads. Mobile, count and all six time columns are NOT NULL. That is why saveYdOrders skips
     * orders missing times and substitutes fallbacks for the number and the group time.
     */
    private LinkedHashMap<String, String> ydTableColumns() {
        LinkedHashMap<String, String> coll1 = new LinkedHashMap<>();
        coll1.put(Columns.COLL_YD_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        coll1.put(Columns.COLL_YD_ORDER_ID, "VARCHAR(32)");
        coll1.put(Columns.COLL_YD_BIZ_ORDER_ID, "VARCHAR(32)");
        coll1.put(Columns.COLL_YD_NUMBER, "VARCHAR(32)");
        coll1.put(Columns.COLL_YD_STATUS, "INTEGER");
        coll1.put(Columns.COLL_YD_MOBILE, "VARCHAR(32) NOT NULL");
        coll1.put(Columns.COLL_YD_COUNT, "INTEGER NOT NULL");
        coll1.put(Columns.COLL_YD_TIME, "VARCHAR(32) NOT NULL");
        coll1.put(Columns.COLL_YD_SEAT_TIME, "VARCHAR(32) NOT NULL");
        coll1.put(Columns.COLL_YD_START_TIME, "VARCHAR(32) NOT NULL");
        coll1.put(Columns.COLL_YD_END_TIME, "VARCHAR(32) NOT NULL");
        coll1.put(Columns.COLL_YD_GROUP_TIME, "VARCHAR(32) NOT NULL");
        return coll1;
    }

    /**
     * Booking details keyed by booking_serialid, which joins to user_id in number_record in every
     * query here that combines the tables. booking_mobile is NOT NULL, so insertBooking turns away
     * empty mobiles before touching the database.
     */
    private LinkedHashMap<String, String> bookingTableColumns() {
        LinkedHashMap<String, String> coll1 = new LinkedHashMap<>();
        coll1.put(Columns.COLL_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        coll1.put(Columns.COLL_BOOKING_SERIALID, "INTEGER");
        coll1.put(Columns.COLL_BOOKING_MOBILE, "VARCHAR(32) NOT NULL");
        coll1.put(Columns.COLL_BOOKING_STIME, "VARCHAR(32)");//开始时间
        coll1.put(Columns.COLL_BOOKING_ETIME, "VARCHAR(32)");
        coll1.put(Columns.COLL_BOOKING_NAME, "VARCHAR(32)");
        coll1.put(Columns.COLL_BOOKING_GENDER, "INTEGER");
        coll1.put(Columns.COLL_BOOKING_MODE, "INTEGER");
        coll1.put(Columns.COLL_BOOKING_DINING_INTIME, "INTEGER");
        coll1.put(Columns.COLL_BOOKING_LIMIT_TIME, "INTEGER");
        coll1.put(Columns.COLL_BOOKING_SUBSIDY, "INTEGER");
        coll1.put(Columns.COLL_BOOKING_FLAG, "INTEGER");
        coll1.put(Columns.COLL_BOOKING_PRICE, "INTEGER");
        coll1.put(Columns.COLL_BOOKING_REFUND_RATE, "INTEGER");
        coll1.put(Columns.COLL_BOOKING_TARGET_QUEUEID, "VARCHAR(32)");
        coll1.put(Columns.COLL_BOOKING_WAIT, "INTEGER");
        return coll1;
    }

    /**
     * Ordered column map for the live and archive tables. Its order gives the positions read by
     * cursorToQNums and cursorToBookingQNums: 0 _id, 1 queId, 2 value, up to 31 iconLabel, 32
     * sortNum and 33 to 36 the last four. A new column must be appended at the end and added in
     * upgradeTables2 in the same order.
     */
    private LinkedHashMap<String, String> numberTableColumns() {
        LinkedHashMap<String, String> coll1 = new LinkedHashMap<>();
        coll1.put(Columns.COLL_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        coll1.put(Columns.COLL_NQUEID, "VARCHAR(32) NOT NULL");
        coll1.put(Columns.COLL_NNUM, "VARCHAR(32) NOT NULL");
        coll1.put(Columns.COLL_NUSER, "VARCHAR(32)");
        coll1.put(Columns.COLL_NSERIALID, "INTEGER");
        coll1.put(Columns.COLL_NCNUM, "INTEGER");
        coll1.put(Columns.COLL_NTYPE, "INTEGER");
        coll1.put(Columns.COLL_NSTA, "INTEGER");
        coll1.put(Columns.COLL_NCALLN, "INTEGER");
        coll1.put(Columns.COLL_NRESERVED, "INTEGER");
        coll1.put(Columns.COLL_NTIME, "VARCHAR(32) NOT NULL");
        coll1.put(Columns.COLL_OPTIME, "VARCHAR(32)");
        coll1.put(Columns.COLL_TRUSTTIME, "VARCHAR(32)");
        coll1.put(Columns.COLL_LASCALLTIME, "INTEGER");
        coll1.put(Columns.COLL_NSYNC, "INTEGER");
        coll1.put(Columns.COLL_WEIXINID, "VARCHAR(32)");
        coll1.put(Columns.COLL_SUSERNAME, "VARCHAR(32)");
        coll1.put(Columns.COLL_SREMARK, "VARCHAR(32)");
        coll1.put(Columns.COLL_VISIT_TIME, "INTEGER");
        coll1.put(Columns.COLL_PHONE_STATE, "INTEGER");  //		手机状态信息

        coll1.put(Columns.COLL_DISPRINT_STATE, "INTEGER");
        coll1.put(Columns.COLL_CALLWIN_NO, "INTEGER");//呼叫窗口
        coll1.put(Columns.COLL_FASTFOOD_PRINT, "INTEGER");//快餐是否已打印小票
        coll1.put(Columns.COLL_PREORDER_ID, "VARCHAR(32)");
        coll1.put(Columns.COLL_INDEX, "INTEGER");//本地号码索引

        coll1.put(Columns.COLL_DELAY_TIME, "INTEGER DEFAULT 0"); //推迟等待时长(分钟数)
        coll1.put(Columns.COLL_COUNTDOWN_TIME, "VARCHAR(32)");//开始倒计时时间
        coll1.put(Columns.COLL_WAIT_BEFORE, "INT DEFAULT 0");

        coll1.put(Columns.COLL_SMS_SEND_STATUS, "INT DEFAULT 0"); //发短信成功没
        coll1.put(Columns.COLL_FEE_ICON_STATUS, "INT DEFAULT 0"); //费用图标状态

        coll1.put(Columns.COLL_SCANED, "INT DEFAULT 0"); //是否扫描  0-未被扫描 1-已被扫描
        coll1.put(Columns.COLL_ICON_LABEL, "VARCHAR(32)"); //标签

        coll1.put(Columns.COLL_SORT_NUM, "INT DEFAULT 0");//排序号码
        coll1.put(Columns.COLL_ONLINE_WX_CODE, "VARCHAR(128)");
        coll1.put(Columns.COLL_ALIPAY_USERID, "VARCHAR(128)");//支付宝userid
        coll1.put(Columns.COLL_F_TOKEN, "VARCHAR(128)");//令牌
        coll1.put(Columns.COLL_ALI_OPENID, "VARCHAR(128)");
        return coll1;
    }

    /**
     * 清空数据库中所有排队号单
     */
    public void clearNumbers(int queueGroupId, boolean ignoreBooking) {

        // There are two paths. With ignoreBooking, booking mode on and a booking queue id set,
        // only tickets outside the booking queue are deleted, within the group when one is given,
        // and bookings stay. Otherwise tickets of the group, or of every queue when queueGroupId
        // is 0 or less, are deleted. In booking mode every booking row then goes too, whatever the
        // group.
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        if (ignoreBooking && QueueGlobal.isBooking() && !TextUtils.isEmpty(QueueGlobal.getCurrentShop().getBookingQueid())) {
            LogHelper.verbose("清空号单 不包含预约号单");
            // buildQueueFilter starts with AND, so it can follow the != condition directly, or add
            // nothing for group 0.
            String query = "DELETE FROM " + NUM_TABLE_NAME + " Where " + Columns.COLL_NQUEID + " != "
                    + QueueGlobal.getCurrentShop().getBookingQueid() + buildQueueFilter(queueGroupId);
            db.execSQL(query);
        } else {
            LogHelper.verbose("清空号单");
            if (queueGroupId > 0) {
                // 1=1 gives the leading AND of buildQueueFilter a condition to attach to.
                String query = "DELETE FROM " + NUM_TABLE_NAME + " Where 1=1 " + buildQueueFilter(queueGroupId);
                db.execSQL(query);
            } else {
                String query = "DELETE FROM " + NUM_TABLE_NAME;
                db.execSQL(query);
            }


            // The booking table has no queue column, so it is emptied whole rather than per group.
            if (QueueGlobal.isBooking()) {
                LogHelper.verbose("清空号单 包含预约号单");
                String bookingQuery = "DELETE FROM " + BOOKING_TABLE_NAME;
                db.execSQL(bookingQuery);
            }
        }

        // Hands back the reference taken by openDatabase at the top of the method.
        closeDatabase(db);
    }

    /**
     * Removes every yd order regardless of date or status.
     */
    public void clearYdOrders() {
        String delete = "DELETE FROM " + YD_TABLE_NAME;
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        db.execSQL(delete);
        closeDatabase(db);
    }

    //删除当天零点之前的订单
    public void deleteYdBeforeToday() {
        // Builds today's midnight by zeroing hours, minutes and seconds on the current Date, then
        // deletes orders whose seat time sorts before its dateTimeFormat text. The comparison is
        // between strings, so it follows time order only while seat times are stored in that same
        // format.
        Date now = new Date();
        now.setHours(0);
        now.setMinutes(0);
        now.setSeconds(0);

        String deleteSql = "DELETE FROM " + YD_TABLE_NAME +
                " where " + Columns.COLL_YD_SEAT_TIME + " < '" + DateFormats.dateTimeFormat.get().format(now) +
                "'";

        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        db.execSQL(deleteSql);
        closeDatabase(db);
    }

    /**
     * 将数据库中所有排队号单归档
     */
    public void archiveNumbers(int queueGroupId) {
        // Copies live tickets into the archive table without deleting them; clearNumbers is the
        // method that removes them from number_record. SELECT * depends on both tables having the
        // same columns in the same order, which createTables and upgradeTables2 keep. In booking
        // mode with a booking queue id, tickets of the booking queue are not copied.
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        String query = "insert into " + EXPURGATED_NUMBER_TABLE_NAME + " select * from " + NUM_TABLE_NAME
                + " where ";

        if (QueueGlobal.isBooking() && !TextUtils.isEmpty(QueueGlobal.getCurrentShop().getBookingQueid())) {
            query += Columns.COLL_NQUEID + " != " + QueueGlobal.getCurrentShop().getBookingQueid() + buildQueueFilter(queueGroupId);
        } else {
            // 1=1 keeps the WHERE valid when buildQueueFilter returns an empty string for groups 0
            // or less.
            query += " 1=1 " + buildQueueFilter(queueGroupId);
        }
        db.execSQL(query);
        closeDatabase(db);
    }

    /**
     * Counts today's yd orders with status 1 or 2. Here "today" means a seat time that sorts
     * strictly after today's date followed by 00:00:00. The same filter backs position 0 of
     * getYdOrders, and countWaitByQueue shows this value under the key yd.
     */
    public int countTodayYdWaiting() {
        Date now = new Date();
        String todayStart = DateFormats.dateFormat.get().format(now) + " 00:00:00";

        String todayFilter = " and " + Columns.COLL_YD_SEAT_TIME + "> '" + todayStart + "'";
        String sql = "select count(*) from " + YD_TABLE_NAME +
                " where " + Columns.COLL_YD_STATUS + " in (1,2)" + todayFilter;
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int result = cursor.getInt(0);

        cursor.close();
        closeDatabase(db);
        return result;
    }

    /**
     * Writes a batch of orders in one transaction with one compiled INSERT OR REPLACE statement.
     * Because _order_id has a unique index, an order that is already stored is replaced by the new
     * row, which gets a new _id. A null or empty list opens nothing and does nothing.
     */
    public void saveYdOrders(List<EdOrder> orders) {
        SQLiteDatabase db = null;
        // began records whether beginTransaction ran, so the finally block ends only a transaction
        // that exists. db stays null for an empty list, and then closeDatabase is skipped.
        boolean began = false;
        try {
            if (orders != null && orders.size() != 0) {
                db = SharedDatabaseManager.getInstance().openDatabase();
                SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO " + YD_TABLE_NAME
                        + " (" + Columns.COLL_YD_ORDER_ID + "," + Columns.COLL_YD_BIZ_ORDER_ID + ","
                        + Columns.COLL_YD_NUMBER + "," + Columns.COLL_YD_STATUS + ","
                        + Columns.COLL_YD_MOBILE + "," + Columns.COLL_YD_COUNT + ","
                        + Columns.COLL_YD_TIME + "," + Columns.COLL_YD_SEAT_TIME + ","
                        + Columns.COLL_YD_START_TIME + "," + Columns.COLL_YD_END_TIME + ","
                        + Columns.COLL_YD_GROUP_TIME + ")" + " values(?,?,?,?,?,?,?,?,?,?,?)");
                db.beginTransaction();
                began = true;
                for (EdOrder order : orders) {
                    // Orders lacking the extension or any of the arrival, start or end times are
                    // skipped, because those columns are NOT NULL.
                    if (order.extension == null || order.extension.arrivalDateInfo == null
                            || order.extension.startTime == null || order.extension.endTime == null) {
                        continue;
                    }
                    // SQLiteStatement.bindString rejects null, so a null orderId, bizOrderId,
                    // mobile or time throws. The catch only prints the exception, the transaction
                    // is never marked successful, and endTransaction rolls back every row of this
                    // batch.
                    statement.bindString(1, order.orderId);
                    statement.bindString(2, order.bizOrderId);
                    statement.bindString(3, order.number == null ? "" : order.number);
                    statement.bindLong(4, order.status);
                    statement.bindString(5, order.mobile);
                    statement.bindLong(6, order.extension.count);
                    statement.bindString(7, order.time);
                    statement.bindString(8, order.extension.arrivalDateInfo == null ? "" : order.extension.arrivalDateInfo);
                    statement.bindString(9, order.extension.startTime);
                    statement.bindString(10, order.extension.endTime);
                    // The group time falls back to the arrival date info when absent, which keeps
                    // the NOT NULL column filled.
                    statement.bindString(11, order.extension.groupTime == null ? order.extension.arrivalDateInfo : order.extension.groupTime);
                    statement.execute();
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (began) {
                db.endTransaction();
            }
            if (db != null) {
                closeDatabase(db);
            }
        }
    }

    /**
     * Splits today's orders into four counts. yiyuyue is status 1 with the start still ahead,
     * daijiucan is status 1 with now between start and end, jiucanzhong is status 2, and
     * weidaodian is status 1 with the end already passed. An order from 18:00 to 18:30 counts
     * under daijiucan at 18:10 and under weidaodian at 18:40. getYdOrders positions 1 to 4 use the
     * same four filters.
     */
    public YdOrderCount getYdOrderCount() {
        Date now = new Date();
        String todayStart = DateFormats.dateFormat.get().format(now) + " 00:00:00";
        String todayFilter = " and " + Columns.COLL_YD_SEAT_TIME + "> '" + todayStart + "'";

        String seatTime = DateFormats.dateTimeFormat.get().format(now);
        YdOrderCount result = new YdOrderCount();

        // All four queries compare stored time strings with seatTime, the current time in
        // dateTimeFormat, and each also carries the today filter.
        String sql1 = "select count(*) from " + YD_TABLE_NAME +
                " where " + Columns.COLL_YD_STATUS + " = 1" + " AND " + Columns.COLL_YD_START_TIME + " > '"
                + seatTime + "'" + todayFilter;
        String sql2 = "select count(*) from " + YD_TABLE_NAME +
                " where " + Columns.COLL_YD_STATUS + " = 1" + " AND " + Columns.COLL_YD_START_TIME + " <= '"
                + seatTime + "'" + " AND " + Columns.COLL_YD_END_TIME + " >= '" + seatTime + "'" + todayFilter;
        String sql3 = "select count(*) from " + YD_TABLE_NAME +
                " where " + Columns.COLL_YD_STATUS + " = 2" + todayFilter;
        String sql4 = "select count(*) from " + YD_TABLE_NAME +
                " where " + Columns.COLL_YD_STATUS + " = 1" + " AND " + Columns.COLL_YD_END_TIME + " < '"
                + seatTime + "'" + todayFilter;
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        Cursor cursor1 = db.rawQuery(sql1, null);
        cursor1.moveToFirst();
        result.yiyuyue = cursor1.getInt(0);
        cursor1.close();
        Cursor cursor2 = db.rawQuery(sql2, null);
        cursor2.moveToFirst();
        result.daijiucan = cursor2.getInt(0);
        cursor2.close();
        Cursor cursor3 = db.rawQuery(sql3, null);
        cursor3.moveToFirst();
        result.jiucanzhong = cursor3.getInt(0);
        cursor3.close();
        Cursor cursor4 = db.rawQuery(sql4, null);
        cursor4.moveToFirst();
        result.weidaodian = cursor4.getInt(0);
        cursor4.close();
        // When a status-1 order's start is not after its end, it fits exactly one of the three
        // status-1 filters. all is then the number of today's orders with status 1 or 2.
        result.all = result.yiyuyue + result.daijiucan + result.jiucanzhong + result.weidaodian;
        closeDatabase(db);
        return result;
    }

    /**
     * position picks the filter: 0 is status 1 or 2, and 1 to 4 are the same filters as the counts
     * in getYdOrderCount. Results are always limited to today's seat times and sorted by seat
     * time, then order time. page is 1-based: page 3 with pageSize 10 uses offset 20 and returns
     * rows 21 to 30.
     */
    public List<EdOrder> getYdOrders(int position, int page, int pageSize) {
        List<EdOrder> result = new ArrayList<EdOrder>();
        String now = DateFormats.dateTimeFormat.get().format(new Date());
        String sql = "";
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        Date date = new Date();
        String todayStart = DateFormats.dateFormat.get().format(date) + " 00:00:00";
        String orderFilter = " and " + Columns.COLL_YD_SEAT_TIME + "> '" + todayStart + "' order by " + Columns.COLL_YD_SEAT_TIME + " ASC, " + Columns.COLL_YD_TIME + " ASC"
                + " limit " + pageSize + " offset " + (page - 1) * pageSize;
        switch (position) {
            case 0:
                sql = "select * from " + YD_TABLE_NAME + " where " + Columns.COLL_YD_STATUS + " in (1,2)" + orderFilter;
                break;
            case 1:
                sql = "select * from " + YD_TABLE_NAME + " where " + Columns.COLL_YD_STATUS + " = 1" + " AND " + Columns.COLL_YD_START_TIME + " > '"
                        + now + "'" + orderFilter;
                break;
            case 2:
                sql = "select * from " + YD_TABLE_NAME + " where " + Columns.COLL_YD_STATUS + " = 1" + " AND " + Columns.COLL_YD_START_TIME + " <= '"
                        + now + "'" + " AND " + Columns.COLL_YD_END_TIME + " >= '" + now + "'" + orderFilter;
                break;
            case 3:
                sql = "select * from " + YD_TABLE_NAME + " where " + Columns.COLL_YD_STATUS + " = 2" + orderFilter;
                break;
            case 4:
                sql = "select * from " + YD_TABLE_NAME + " where " + Columns.COLL_YD_STATUS + " = 1" + " AND " + Columns.COLL_YD_END_TIME + " < '"
                        + now + "'" + orderFilter;
                break;
            default:
                break;
        }
        Cursor cursor = db.rawQuery(sql, null);
        // cursorToYdOrders closes the cursor, so only the connection is released here.
        List<EdOrder> temp = cursorToYdOrders(cursor);
        result.addAll(temp);

        closeDatabase(db);
        return result;
    }

    /**
     * Returns orders with status 3, 4 or 5 together with status-1 orders whose end time has
     * passed, from any date. In SQLite the trailing ORDER BY, LIMIT and OFFSET apply to the whole
     * UNION, and UNION drops duplicate rows, so paging runs over the combined list.
     */
    public List<EdOrder> getFinishedYdOrders(int page, int pageSize) {
        List<EdOrder> result = new ArrayList<EdOrder>();
        String now = DateFormats.dateTimeFormat.get().format(new Date());
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        String orderFilter = " order by " + Columns.COLL_YD_SEAT_TIME + " ASC"
                + " limit " + pageSize + " offset " + (page - 1) * pageSize;
        String sql = "select * from " + YD_TABLE_NAME + " where " + Columns.COLL_YD_STATUS + " in (3,4,5)" +
                " UNION " + "select * from " + YD_TABLE_NAME + " where " + Columns.COLL_YD_STATUS + " = 1" + " AND " + Columns.COLL_YD_END_TIME + " < '"
                + now + "'" + orderFilter;
        Cursor cursor = db.rawQuery(sql, null);
        List<EdOrder> temp = cursorToYdOrders(cursor);
        result.addAll(temp);
        closeDatabase(db);
        return result;
    }


    /**
     * Reads columns by position in ydTableColumns order, so the cursor must come from SELECT * on
     * yd_table. The count and the four times go into a new ExtensionInfo. The cursor is closed
     * here.
     */
    private static ArrayList<EdOrder> cursorToYdOrders(Cursor cursor) {
        ArrayList<EdOrder> lst = new ArrayList<>();
        while (cursor.moveToNext()) {
            EdOrder order = new EdOrder();
            order.id = cursor.getInt(0);
            order.orderId = cursor.getString(1);
            order.bizOrderId = cursor.getString(2);
            order.number = cursor.getString(3);
            order.status = cursor.getInt(4);
            order.mobile = cursor.getString(5);
            EdOrder.ExtensionInfo info = new EdOrder.ExtensionInfo();
            info.count = cursor.getInt(6);
            order.time = cursor.getString(7);
            info.arrivalDateInfo = cursor.getString(8);
            info.startTime = cursor.getString(9);
            info.endTime = cursor.getString(10);
            info.groupTime = cursor.getString(11);
            order.extension = info;
            lst.add(order);
        }
        cursor.close();
        return lst;
    }

    /**
     * 过期号单不需要保留
     */
    public void deleteExpiredRecords() {

        // Removes archive rows stamped before today's 00:00:01, with the date taken from
        // legacyDateFormat. A row stamped exactly 00:00:00 today is removed as well, since it
        // sorts first.
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        Date now = new Date();
        String today = com.mw.queue.util.DateFormats.legacyDateFormat.format(now);
        String todayStart = today + " 00:00:01";

        String delete = "DELETE FROM " + EXPURGATED_NUMBER_TABLE_NAME + " where " + Columns.COLL_NTIME + " < '" + todayStart + "'";
        db.execSQL(delete);

        // In booking mode, live tickets tied to bookings that ended before today are deleted
        // first, then those bookings. The ticket delete must come first, because its subquery
        // finds the tickets through the booking rows the second delete removes.
        if (QueueGlobal.isBooking()) {
            LoggerGlobal.getLogger().i("清空NumRecord号单表今天之前数据");
            db.execSQL("DELETE FROM " + NUM_TABLE_NAME + " WHERE "
                    + Columns.COLL_NSERIALID + " IN "
                    + "(SELECT " + Columns.COLL_BOOKING_SERIALID + " FROM " + BOOKING_TABLE_NAME + " WHERE "
                    + Columns.COLL_BOOKING_ETIME + " < '" + todayStart + "')");
            LoggerGlobal.getLogger().i("清除预约表今天之前数据");
            String bookingDelete = "DELETE FROM " + BOOKING_TABLE_NAME + " where " + Columns.COLL_BOOKING_ETIME + " < '" + todayStart + "'";
            db.execSQL(bookingDelete);
        }

        closeDatabase(db);
    }

    /**
     * Empties the archive table of every date.
     */
    public void clearExpurgatedNumbers() {
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        String delete = "DELETE FROM " + EXPURGATED_NUMBER_TABLE_NAME;
        db.execSQL(delete);
    }

    /**
     * 判断用户是否已经拿号
     *
     * @return true if the user already has waiting number.
     */
    public boolean hasWaitingNumber(long serialId, String mobile, int state) {
        // Identifies the customer by serial id when it is non-zero, and then state plays no part.
        // Otherwise it matches mobile plus state, excluding the booking queue in booking mode.
        // With neither a serial id nor a mobile, it answers false. A query exception is swallowed
        // and also reported as false.
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        String selection;
        String[] args;
        if (serialId != 0) {
            selection = Columns.COLL_NSERIALID + "=?";
            args = new String[]{String.valueOf(serialId)};
        } else if (mobile != null && !mobile.isEmpty()) {
            selection = Columns.COLL_NUSER + "=?"
                    + " AND " + Columns.COLL_NSTA + "=?";
            if (QueueGlobal.isBooking()) {
                selection += (" AND " + Columns.COLL_NQUEID + "!=?");
                String bookingid = QueueGlobal.getCurrentShop().getBookingQueid();
                args = new String[]{mobile, String.valueOf(state), bookingid};
            } else {
                args = new String[]{mobile, String.valueOf(state)};
            }
        } else {
            return false;
        }
        boolean answer = false;
        try {
            Cursor cursor = db.query(NUM_TABLE_NAME,
                    new String[]{Columns.COLL_ID}, selection, args, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                answer = true;
            }
            cursor.close();
            closeDatabase(db);
        } catch (Exception e) {

        }
        return answer;
    }

    public boolean hasNumber(QNum number) {
        // When QueueGlobal.isSlave() is true and a ticket has no serial id and no mobile, it can
        // only be matched by queue id and number value, in any state. Every other case goes
        // through hasWaitingNumber with the ticket's own status.
        if (QueueGlobal.isSlave() && (number.serialId == 0 && (number.mobile == null || number.mobile.isEmpty()))) {
            String[] args = new String[]{number.value, number.queid};
            SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
            Cursor cursor = db.query(NUM_TABLE_NAME,
                    new String[]{Columns.COLL_ID}, Columns.COLL_NNUM + " = ? and " + Columns.COLL_NQUEID + " = ? ", args, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                cursor.close();
                closeDatabase(db);
                return true;
            } else {
                cursor.close();
                closeDatabase(db);
                return false;
            }
        }
        return hasWaitingNumber(number.serialId, number.mobile, number.status);
    }

    /**
     * True when the booking table already has a row for the ticket's serial id. A null ticket or a
     * serial id of 0 gives false without opening the database.
     */
    public boolean hasBooking(QNum number) {
        if (number != null && number.serialId != 0) {
            String[] args = new String[]{String.valueOf(number.serialId)};
            SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
            Cursor cursor = db.query(BOOKING_TABLE_NAME,
                    new String[]{Columns.COLL_ID}, Columns.COLL_BOOKING_SERIALID + " = ? ", args, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                cursor.close();
                closeDatabase(db);
                return true;
            } else {
                cursor.close();
                closeDatabase(db);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 数据库操作：
     * QNum 转换到 ContentValues
     */
    public long insertNumber(QNum number) {
        // Returns 0 when hasNumber finds the ticket already present. Callers can tell this apart
        // from a new row id, which starts at 1, and from the -1 that SQLiteDatabase.insert returns
        // on failure.
        if (hasNumber(number)) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(Columns.COLL_NQUEID, number.queid);
        values.put(Columns.COLL_NNUM, number.value);
        values.put(Columns.COLL_NUSER, number.mobile);
        values.put(Columns.COLL_NSERIALID, number.serialId);
        values.put(Columns.COLL_NCNUM, number.cust_num);
        values.put(Columns.COLL_NTYPE, number.termtype);
        values.put(Columns.COLL_NSTA, number.status);
        values.put(Columns.COLL_NCALLN, number.called_num);
        values.put(Columns.COLL_NRESERVED, number.reserved);
        values.put(Columns.COLL_NSYNC, number.syncflag);
        values.put(Columns.COLL_NTIME, number.time);
        values.put(Columns.COLL_OPTIME, number.optime);
        values.put(Columns.COLL_TRUSTTIME, number.trusttime);
        // call_time always starts at 0 for a new row.
        values.put(Columns.COLL_LASCALLTIME, 0);
        values.put(Columns.COLL_WEIXINID, number.queryId);
        values.put(Columns.COLL_SUSERNAME, number.username);
        values.put(Columns.COLL_SREMARK, number.remark);
        values.put(Columns.COLL_VISIT_TIME, number.visitime);
        values.put(Columns.COLL_PHONE_STATE, number.phonestatus);

        values.put(Columns.COLL_DISPRINT_STATE, number.isFirstPrintDis);
        values.put(Columns.COLL_CALLWIN_NO, number.call_window);
        // The boolean fastFoodPrint is stored as 1 or 0, and cursorToQNums turns only the value 1
        // back into true.
        values.put(Columns.COLL_FASTFOOD_PRINT, number.fastFoodPrint ? 1 : 0);
        values.put(Columns.COLL_PREORDER_ID, number.prdorderState);
        values.put(Columns.COLL_INDEX, number.number);

        // A missing sort position is derived from the ticket number through
        // QueueGlobal.scaleQueueValue and written back into the caller's QNum. After the insert,
        // the object and the stored sortNum agree.
        if (number.numIndex == 0) {
            number.numIndex = QueueGlobal.scaleQueueValue(number.number);
        }

        values.put(Columns.COLL_SORT_NUM, number.numIndex);
        values.put(Columns.COLL_WAIT_BEFORE, number.waitBefore);
        values.put(Columns.COLL_SMS_SEND_STATUS, number.smsStatus);
        values.put(Columns.COLL_FEE_ICON_STATUS, number.feeIconStatus);
        values.put(Columns.COLL_SCANED, number.scaned);
        // iconLabel is stored as JSON text through intListType, and cursorToQNums parses it with
        // the same type.
        values.put(Columns.COLL_ICON_LABEL, GsonHelper.getGson()
                .toJson(number.iconLabel, NumberRecordDatabase.intListType));

        values.put(Columns.COLL_DELAY_TIME, number.waitMinutes);
        values.put(Columns.COLL_COUNTDOWN_TIME, number.startDelayTime);

        values.put(Columns.COLL_ONLINE_WX_CODE, number.onlieWxCode);
        values.put(Columns.COLL_ALIPAY_USERID, number.aliUserId);
        values.put(Columns.COLL_F_TOKEN, number.fToken);
        values.put(Columns.COLL_ALI_OPENID, number.aliOpenId);

        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        long rowId = db.insert(NUM_TABLE_NAME, null, values);
        closeDatabase(db);
        return rowId;
    }


    public long insertBooking(QNum bookNum) {
        // booking_mobile is NOT NULL, so an empty mobile returns 0 before any values are built.
        if (TextUtils.isEmpty(bookNum.mobile)) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(Columns.COLL_BOOKING_SERIALID, bookNum.serialId);
        values.put(Columns.COLL_BOOKING_MOBILE, bookNum.mobile);
        values.put(Columns.COLL_BOOKING_STIME, bookNum.bookingStime);
        values.put(Columns.COLL_BOOKING_ETIME, bookNum.bookingEtime);
        values.put(Columns.COLL_BOOKING_NAME, bookNum.bookingName);
        values.put(Columns.COLL_BOOKING_GENDER, bookNum.bookingGender);
        values.put(Columns.COLL_BOOKING_MODE, bookNum.bookingMode);
        values.put(Columns.COLL_BOOKING_SUBSIDY, bookNum.bookSubsidy);
        values.put(Columns.COLL_BOOKING_LIMIT_TIME, bookNum.bookingDiscountMinutes);
        values.put(Columns.COLL_BOOKING_DINING_INTIME, bookNum.seatInTime);
        values.put(Columns.COLL_BOOKING_FLAG, bookNum.bookSyncFlag);
        values.put(Columns.COLL_BOOKING_PRICE, bookNum.quickPrice);
        values.put(Columns.COLL_BOOKING_REFUND_RATE, bookNum.quickRefundRate);
        values.put(Columns.COLL_BOOKING_TARGET_QUEUEID, bookNum.targetQueueId);
        values.put(Columns.COLL_BOOKING_WAIT, bookNum.quickWait);
        // An existing booking for the serial id is updated in place and 0 is returned. Only a new
        // booking is inserted and gets a row id.
        if (hasBooking(bookNum)) {
            updateBooking(bookNum.serialId, values);
            return 0;
        }
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        long rowId = db.insert(BOOKING_TABLE_NAME, null, values);
        closeDatabase(db);
        return rowId;
    }


    /**
     * Counts queues that have at least one state-0 ticket. The inner query yields one row per
     * queue id and the outer query counts those rows, so waiting tickets in queues A, A and B give
     * 2. The booking queue is left out when its id is set, and a queueGroupId above 0 narrows the
     * count to that group.
     */
    public int countWaitingQueues(int queueGroupId) {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (");
        sb.append("SELECT ").append(Columns.COLL_NQUEID)
                .append(" from ").append(NUM_TABLE_NAME)
                .append(" where ").append(Columns.COLL_NSTA).append(" = ").append(0);

        if (!TextUtils.isEmpty(QueueGlobal.getCurrentShop().getBookingQueid())) {
            sb.append(" and ").append(Columns.COLL_NQUEID)
                    .append(" != ").append(QueueGlobal.getCurrentShop().getBookingQueid());
        }

        if (queueGroupId > 0) {
            sb.append(buildQueueFilter(queueGroupId));
        }

        sb.append(" group by ").append(Columns.COLL_NQUEID);
        sb.append(")");
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(sb.toString(), null);
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();
        closeDatabase(db);
        return result;
    }


    /**
     * Fills each WaitCountSearch.waitCount and returns a map from queue id to count. A status of
     * -1 counts every state except 2; any other status counts only that state. The yd entry is
     * answered by countTodayYdWaiting and the booking queue by bookingJoinSql. Entries with an
     * empty queue id are skipped.
     */
    public HashMap<String, Integer> countWaitByQueue(ArrayList<WaitCountSearch> queIdList) {
        HashMap<String, Integer> countMap = new HashMap<String, Integer>(8);

        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        int allWait = 0;
        String stringBuilder;
        Cursor cursor;
        int groupId = 0;
        try {
            // The transaction is begun and ended but never marked successful. The loop only reads,
            // so the rollback at endTransaction discards nothing.
            db.beginTransaction();
            for (WaitCountSearch search : queIdList) {

                if ("yd".equals(search.queId)) {    //特殊处理一下网络等待那条线
                    countMap.put("yd", countTodayYdWaiting());
                    continue;
                }
                String queId = search.queId;
                groupId = search.groupId;
                int state = search.status;

                stringBuilder = "SELECT COUNT(*) FROM " +
                        NUM_TABLE_NAME +
                        " WHERE ";

                if (!TextUtils.isEmpty(queId)) {
                    stringBuilder = stringBuilder + Columns.COLL_NQUEID + " = ? ";
                    String[] queryArgs = new String[]{queId};
                    if (state != -1) {
                        stringBuilder = stringBuilder + " AND " + Columns.COLL_NSTA + " == " + String.valueOf(state);
                    } else {
                        stringBuilder = stringBuilder + " AND " + Columns.COLL_NSTA + " != " + 2;
                    }

                    // For the booking queue, the built SQL is replaced by bookingJoinSql. That
                    // query counts every ticket joined to a booking with a state other than 2,
                    // regardless of the requested status, so its placeholder argument is dropped.
                    if (!TextUtils.isEmpty(queId) && QueueGlobal.getCurrentShop().getBookingQueid().equals(queId)) {
                        stringBuilder = bookingJoinSql();
                        queryArgs = null;
                    }
                    cursor = db.rawQuery(stringBuilder, queryArgs);
                    cursor.moveToFirst();
                    search.waitCount = cursor.getInt(0);

                    // allWait sums every queue except the booking queue; yd entries never reach
                    // this line. Queues with 3 and 4 waiting plus a booking queue with 2 give 7.
                    if (QueueGlobal.getCurrentShop() != null && !QueueGlobal.getCurrentShop().getBookingQueid().equals(queId)) {
                        allWait = allWait + search.waitCount;//算了一下所有的
                    }
                    countMap.put(queId, search.waitCount);
                    cursor.close();
                } else {
                    continue;
                }
            }

            // The total is keyed by a tab id built from the groupId of the last entry that got
            // past the yd check, which is 0 when no such entry exists.
            countMap.put(QueueTabView.makeTabId(groupId, "allWait"), allWait);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            LoggerGlobal.getLogger().e(e);
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }

        return countMap;
    }

    /**
     * Counts rows of the inner join of tickets and bookings on user_id = booking_serialid whose
     * state is not 2. state needs no table prefix because only number_record has that column.
     */
    private String bookingJoinSql() {
        return "SELECT count(*) FROM "
                + NUM_TABLE_NAME + " as T1 " + ", "
                + BOOKING_TABLE_NAME + " as T2 " + " Where "
                + " T1." + Columns.COLL_NSERIALID + " = " + " T2." + Columns.COLL_BOOKING_SERIALID + " AND "
                + Columns.COLL_NSTA + " != " + 2;
    }

    /**
     * A state of -1 means any state. Then a queue id narrows the count to that queue, and without
     * one the booking queue is excluded when its id is set. With a specific state, the queue id is
     * optional and the booking queue is not excluded. Failures return 0.
     */
    public int countNumbers(String queId, int state) {
        String selection;
        List<String> args = new ArrayList<>();
        if (state != -1) {
            selection = "SELECT COUNT(*) FROM " + NUM_TABLE_NAME + " WHERE ";
            String conditions = "";
            if (queId != null) {
                conditions = Columns.COLL_NQUEID + " = ? AND ";
                args.add(queId);
            }
            conditions += Columns.COLL_NSTA + " = " + String.valueOf(state);
            selection += conditions;
        } else {
            selection = "SELECT COUNT(*) FROM " + NUM_TABLE_NAME;

            if (queId != null) {
                selection += (" WHERE " + Columns.COLL_NQUEID + " = ?");
                args.add(queId);
            } else if (null != QueueGlobal.getCurrentShop() && !TextUtils.isEmpty(QueueGlobal.getCurrentShop().getBookingQueid())) {
                selection += (" WHERE " + Columns.COLL_NQUEID + " != " + QueueGlobal.getCurrentShop().getBookingQueid());
            }
        }
        int rowNum = 0;
        try {
            SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
            Cursor cursor = db.rawQuery(selection, args.toArray(new String[0]));
            cursor.moveToFirst();
            rowNum = cursor.getInt(0);
            cursor.close();
            closeDatabase(db);
        } catch (Exception e) {

        }
        return rowNum;
    }

    /**
     * Same filters as countNumbers, plus the condition that sortNum still equals num_index ×
     * queueScale. With a scale of 10, a row with index 7 counts only while its sortNum is 70, so
     * rows that were given another sortNum are left out. Errors are logged and give 0.
     */
    public int countNumbersIndexed(String queId, int state) {
        String selection;
        List<String> args = new ArrayList<>();
        if (state != -1) {
            selection = "SELECT COUNT(*) FROM " + NUM_TABLE_NAME + " WHERE ";
            String conditions = "";
            if (queId != null) {
                conditions = Columns.COLL_NQUEID + " = ? AND ";
                args.add(queId);
            }
            conditions += Columns.COLL_NSTA + " = " + String.valueOf(state);
            selection += conditions;
        } else {
            selection = "SELECT COUNT(*) FROM " + NUM_TABLE_NAME;

            if (queId != null) {
                selection += (" WHERE " + Columns.COLL_NQUEID + " = ?");
                args.add(queId);
            } else if (null != QueueGlobal.getCurrentShop() && !TextUtils.isEmpty(QueueGlobal.getCurrentShop().getBookingQueid())) {
                selection += (" WHERE " + Columns.COLL_NQUEID + " != " + QueueGlobal.getCurrentShop().getBookingQueid());
            }
        }

        selection += " AND " + Columns.COLL_INDEX + " * " + QueueGlobal.queueScale + " = " + Columns.COLL_SORT_NUM;

        int rowNum = 0;
        try {
            SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
            Cursor cursor = db.rawQuery(selection, args.toArray(new String[0]));
            cursor.moveToFirst();
            rowNum = cursor.getInt(0);
            cursor.close();
            closeDatabase(db);
        } catch (Exception e) {
            LogHelper.verbose(e.toString());
        }
        return rowNum;
    }

    /**
     * Counts matching tickets in both the live and the archive table. The %s placeholder is
     * formatted with each table name and the two counts are added. While partEnabled is off,
     * buildTimeRangeClause limits the count to today's period for queueGroupId: 0 is the whole
     * day, 1 and 2 are the two parts.
     */
    public int countAllNumbers(int queueGroupId, String queId, int state) {
        String selectionFmt;
        List<String> args = new ArrayList<>();
        if (state != -1) {
            selectionFmt = "SELECT COUNT(*) FROM %s WHERE ";
            String conditions = "";
            if (queId != null) {
                conditions = Columns.COLL_NQUEID + " = ? AND ";
                args.add(queId);
            }
            conditions += Columns.COLL_NSTA + " = " + String.valueOf(state);
            selectionFmt += (conditions);
        } else {
            // 1=1 lets the time-range clause, which begins with "and", follow the WHERE when no
            // other condition exists.
            selectionFmt = "SELECT COUNT(*) FROM %s WHERE 1=1";
            if (queId != null) {
                selectionFmt = "SELECT COUNT(*) FROM %s WHERE "
                        + Columns.COLL_NQUEID + " = ?";
                args.add(queId);
            }
        }
        if (!QueueGlobal.partEnabled) {
            selectionFmt += buildTimeRangeClause(queueGroupId);
        }

        int rowNum = 0;
        String[] tableNames = new String[2];
        tableNames[0] = NUM_TABLE_NAME;
        tableNames[1] = EXPURGATED_NUMBER_TABLE_NAME;
        // The same argument array is bound to both queries, since they differ only in table name.
        String[] queryArgs = args.toArray(new String[0]);
        try {
            SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
            Cursor cursor = db.rawQuery(String.format(selectionFmt, tableNames[0]), queryArgs);
            cursor.moveToFirst();
            rowNum = cursor.getInt(0) + rowNum;
            cursor.close();

            cursor = db.rawQuery(String.format(selectionFmt, tableNames[1]), queryArgs);
            cursor.moveToFirst();
            rowNum = cursor.getInt(0) + rowNum;
            cursor.close();
            closeDatabase(db);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }


        return rowNum;
    }

    /**
     * 根据查询所得的cursor构造一组QNum
     */
    public static ArrayList<QNum> cursorToQNums(Cursor cursor) {
        // Builds QNum objects by position, following numberTableColumns. The constructor takes
        // queId, value, user, user_id, client_num, type, reserved, sync_flag, time and op_time,
        // and the assignments below fill state, called_num and the later columns. The cursor must
        // come from a SELECT * that puts number_record's columns first. It is consumed and closed
        // here.
        ArrayList<QNum> numbers = new ArrayList<>();
        while (cursor.moveToNext()) {
            QNum number = new QNum(cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getInt(4), cursor.getInt(5),
                    cursor.getInt(6), cursor.getInt(9),
                    cursor.getInt(14), cursor.getString(10), cursor.getString(11));
            number.setStatus(cursor.getInt(7));
            number.setCallNum(cursor.getInt(8));
            number.queryId = cursor.getString(15);
            number.username = cursor.getString(16);
            number.remark = cursor.getString(17);
            number.visitime = cursor.getInt(18);
            number.phonestatus = cursor.getInt(19);
            number.isFirstPrintDis = cursor.getInt(20);
            number.call_window = cursor.getInt(21);
            number.fastFoodPrint = cursor.getInt(22) == 1;
            // print_id at position 23 feeds both isBindOrder, which is true for any value of 1 or
            // more, and prdorderState.
            number.isBindOrder = cursor.getInt(23) >= 1;
            number.prdorderState = cursor.getInt(23);

            number.waitMinutes = cursor.getInt(25);
            number.startDelayTime = cursor.getString(26);
            number.waitBefore = cursor.getInt(27);

            number.smsStatus = cursor.getInt(28);
            number.feeIconStatus = cursor.getInt(29);
            number.scaned = cursor.getInt(30);
            // sortNum at position 32 becomes numIndex, the value getWaitingNumbers,
            // countAheadOfNumber and getMaxSortIndex order and compare by.
            number.numIndex = cursor.getInt(32);
            number.onlieWxCode = cursor.getString(33);
            number.aliUserId = cursor.getString(34);
            number.fToken = cursor.getString(35);
            number.aliOpenId = cursor.getString(36);
            number.iconLabel = GsonHelper.getGson()
                    .fromJson(cursor.getString(31), NumberRecordDatabase.intListType);
            numbers.add(number);

        }
        cursor.close();
        return numbers;
    }

    /**
     * For joins that list number_record first. Positions 0 to 36 still hit the ticket columns,
     * because SELECT * returns the first table's columns first, while booking fields are looked up
     * by name with getColumnIndex. A fresh Gson with an inline TypeToken parses iconLabel here
     * instead of GsonHelper.
     */
    public static ArrayList<QNum> cursorToBookingQNums(Cursor cursor) {
        ArrayList<QNum> numbers = new ArrayList<>();
        Gson gson = new Gson();
        while (cursor.moveToNext()) {
            QNum number = new QNum(cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getInt(4), cursor.getInt(5),
                    cursor.getInt(6), cursor.getInt(9),
                    cursor.getInt(14), cursor.getString(10), cursor.getString(11));
            number.setStatus(cursor.getInt(7));
            number.setCallNum(cursor.getInt(8));
            number.queryId = cursor.getString(15);
            number.username = cursor.getString(16);
            number.remark = cursor.getString(17);
            number.visitime = cursor.getInt(18);
            number.phonestatus = cursor.getInt(19);
            number.isFirstPrintDis = cursor.getInt(20);
            number.call_window = cursor.getInt(21);

            number.fastFoodPrint = cursor.getInt(22) == 1;
            number.isBindOrder = cursor.getInt(23) >= 1;
            number.prdorderState = cursor.getInt(23);
            number.waitMinutes = cursor.getInt(25);
            number.startDelayTime = cursor.getString(26);
            number.waitBefore = cursor.getInt(27);

            number.smsStatus = cursor.getInt(28);
            number.feeIconStatus = cursor.getInt(29);

            number.scaned = cursor.getInt(30);

            number.iconLabel = gson.fromJson(cursor.getString(31), new TypeToken<List<Integer>>() {
            }.getType());

            number.numIndex = cursor.getInt(32);

            number.bookingStime = cursor.getString(cursor.getColumnIndex(Columns.COLL_BOOKING_STIME));//开始时间
            number.bookingEtime = cursor.getString(cursor.getColumnIndex(Columns.COLL_BOOKING_ETIME));
            number.bookingName = cursor.getString(cursor.getColumnIndex(Columns.COLL_BOOKING_NAME));
            number.bookingGender = cursor.getInt(cursor.getColumnIndex(Columns.COLL_BOOKING_GENDER));
            number.bookingMode = cursor.getInt(cursor.getColumnIndex(Columns.COLL_BOOKING_MODE));
            number.seatInTime = cursor.getInt(cursor.getColumnIndex(Columns.COLL_BOOKING_DINING_INTIME));
            number.bookSubsidy = cursor.getInt(cursor.getColumnIndex(Columns.COLL_BOOKING_SUBSIDY));
            number.bookingDiscountMinutes = cursor.getInt(cursor.getColumnIndex(Columns.COLL_BOOKING_LIMIT_TIME));
            number.bookSyncFlag = cursor.getInt(cursor.getColumnIndex(Columns.COLL_BOOKING_FLAG));
            number.quickPrice = cursor.getInt(cursor.getColumnIndex(Columns.COLL_BOOKING_PRICE));
            number.quickRefundRate = cursor.getInt(cursor.getColumnIndex(Columns.COLL_BOOKING_REFUND_RATE));
            number.targetQueueId = cursor.getString(cursor.getColumnIndex(Columns.COLL_BOOKING_TARGET_QUEUEID));
            number.quickWait = cursor.getInt(cursor.getColumnIndex(Columns.COLL_BOOKING_WAIT));

            numbers.add(number);

        }
        cursor.close();
        return numbers;
    }

    /***
     * 获取未同步的预约记录，封装为json字符串返回
     */
    public String getUnsyncedBookingJson() {
        // Returns a JSON array with one object per booking whose sync_flag is not 0. Each object
        // holds the serial id and, under the name seatInTime, the flag value: serial 12 with flag
        // 1 gives [{"serialId":12,"seatInTime":1}]. With no such rows the result is the empty
        // string, not [].
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();

        String query = "SELECT " +
                Columns.COLL_BOOKING_SERIALID + "," +
                Columns.COLL_BOOKING_FLAG +
                " FROM " + BOOKING_TABLE_NAME +
                " WHERE " + Columns.COLL_BOOKING_FLAG + " != 0";

        Cursor cursor = db.rawQuery(query, null);
        JsonArray jsons = new JsonArray();

        while (cursor.moveToNext()) {
            long serialid = cursor.getInt(0);
            int flag = cursor.getInt(1);
            JsonObject object = new JsonObject();
            object.addProperty("serialId", serialid);
            object.addProperty("seatInTime", flag);
            jsons.add(object);
        }

        cursor.close();
        if (jsons.size() != 0) {
            return jsons.toString();
        } else {
            return "";
        }
    }

    /**
     * Pages through state-0 tickets, skipping the booking queue and optionally narrowing to a
     * group. page is 1-based. Normally this is a plain ORDER BY with LIMIT. When
     * isAllWaitQueueFirst is on, the first rows are one head ticket per queue ordered by queue id,
     * followed by the remaining waiting tickets, with offsets worked out so no ticket repeats
     * across pages.
     */
    public ArrayList<QNum> getWaitingNumbers(int queueGroupId, int page, int pageSize) {
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        ArrayList<QNum> allNumbers = new ArrayList<QNum>();
        if (!QueueGlobal.isAllWaitQueueFirst()) {
            //按时间或号码排列
            int pageOffset = (page - 1) * pageSize;
            String sql = "";
            if (!TextUtils.isEmpty(QueueGlobal.getCurrentShop().getBookingQueid())) {
                sql = "select * from " + NUM_TABLE_NAME + " where " + Columns.COLL_NSTA + " = " + 0
                        + " and " + Columns.COLL_NQUEID + " != " + QueueGlobal.getCurrentShop().getBookingQueid();
            } else {
                sql = "select * from " + NUM_TABLE_NAME + " where " + Columns.COLL_NSTA + " = " + 0;
            }
            if (queueGroupId > 0) {
                sql += buildQueueFilter(queueGroupId);
            }
            // With putoff enabled the order is sortNum, then time; otherwise time, then num_index.
            // Page 2 of size 8 skips 8 rows.
            if (QueueGlobal.isPutoffEnabled()) {   //开启推迟功能
                sql += " order by " + Columns.COLL_SORT_NUM + "," + Columns.COLL_NTIME + " limit " + pageSize + " offset " + pageOffset;
            } else {
                sql += " order by " + Columns.COLL_NTIME + "," + Columns.COLL_INDEX + " limit " + pageSize + " offset " + pageOffset;
            }

            Cursor cursor = db.rawQuery(sql, null);
            allNumbers.addAll(cursorToQNums(cursor));
            closeDatabase(db);
            return allNumbers;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ")
                .append(NUM_TABLE_NAME)
                .append(" where ")
                .append(Columns.COLL_NSTA)
                .append(" = ")
                .append(0);

        if (!TextUtils.isEmpty(QueueGlobal.getCurrentShop().getBookingQueid())) {
            sb.append(" and ").append(Columns.COLL_NQUEID)
                    .append(" != ").append(QueueGlobal.getCurrentShop().getBookingQueid());
        }

        if (queueGroupId > 0) {
            sb.append(buildQueueFilter(queueGroupId));
        }

        // group by queue id with having min(sortNum or time) yields one row per queue, taken as
        // that queue's head. The second query below removes the same _id values from the remaining
        // list.
        sb.append(" group by ").append(Columns.COLL_NQUEID);

        sb.append(" having min(");
        if (QueueGlobal.isPutoffEnabled()) {
            sb.append(Columns.COLL_SORT_NUM);
        } else {
            sb.append(Columns.COLL_NTIME);
        }

        sb.append(")");
        sb.append(" order by ").append(Columns.COLL_NQUEID);
        Cursor cursor = db.rawQuery(sb.toString(), null);
        ArrayList<QNum> firstNums = cursorToQNums(cursor);  //每个队列的最前位置
        int qSize = firstNums.size();
        // offset and limit apply to the second query, the non-head tickets, and default to its
        // first full page.
        int offset = 0, limit = pageSize;
        // Fewer heads than a page: page 1 holds all heads plus pageSize - qSize other tickets from
        // offset 0, and page p > 1 starts the others at (p - 1) × pageSize - qSize. With 3 heads
        // and pageSize 8, page 1 shows 3 heads and others 0 to 4, and page 2 shows others 5 to 12.
        if (qSize < pageSize) { //只有一页
            if (page == 1) {
                limit = pageSize - firstNums.size();
                allNumbers.addAll(firstNums);
            } else {
                offset = (page - 1) * pageSize - qSize;
            }
        } else {
            boolean exactPage = false;
            int maxPageNum = 0;
            // At least a page of heads: maxPageNum = ceil(qSize / pageSize) pages hold them. 10
            // heads with pageSize 8 need 2 pages, and 16 heads need exactly 2.
            int mod = qSize % pageSize;
            exactPage = mod == 0;
            if (exactPage) {
                maxPageNum = qSize / pageSize;
            } else {
                maxPageNum = (qSize / pageSize) + 1;
            }

            // Pages before the last head page are pure slices of firstNums and return without the
            // second query.
            if (page < maxPageNum) {//page是中间页
                int start = (page - 1) * pageSize;
                for (int i = start; i < page * pageSize; i++) {
                    allNumbers.add(firstNums.get(i));
                }
                return allNumbers;
            } else {    //page是最后页
                // From the last head page on, any leftover heads come first; none remain once page
                // is past maxPageNum. The others fill the rest. With 10 heads and pageSize 8, page
                // 2 shows heads 8 and 9 plus others 0 to 5, with a limit of 16 - 10 = 6. Page 3
                // starts the others at (3 - 2) × 8 - (10 - 8) = 6.
                int start = (page - 1) * pageSize;
                for (int i = start; i < qSize; i++) {
                    allNumbers.add(firstNums.get(i));
                }

                // When the heads fill whole pages exactly, their last page has no room for others.
                // For example, 16 heads with pageSize 8 end at page 2, and page 3 starts the
                // others at offset 0.
                if (exactPage && qSize / pageSize == page) {//整除，正好是最后一页
                    return allNumbers;
                }

                if (page != maxPageNum) {
                    offset = (page - maxPageNum) * pageSize - (qSize - (maxPageNum - 1) * pageSize);
                } else {
                    limit = maxPageNum * pageSize - qSize;
                }
            }

        }


        StringBuilder builder = new StringBuilder();
        builder.append("select * from ")
                .append(NUM_TABLE_NAME)
                .append(" where ")
                .append(Columns.COLL_NSTA)
                .append(" = ")
                .append(0);

        if (!TextUtils.isEmpty(QueueGlobal.getCurrentShop().getBookingQueid())) {
            builder.append(" and ").append(Columns.COLL_NQUEID)
                    .append(" != ").append(QueueGlobal.getCurrentShop().getBookingQueid());
        }

        if (queueGroupId > 0) {
            builder.append(buildQueueFilter(queueGroupId));
        }

        // The exclusion subquery repeats the head selection, with state 0 and the same min column,
        // but without the booking and group filters. Because grouping is per queue, for the queues
        // the outer filters keep these are the same rows picked as heads above.
        builder.append(" and ").append(Columns.COLL_ID).append(" not in ")
                .append("(select ").append(Columns.COLL_ID).append(" from ").append(NUM_TABLE_NAME).append(" WHERE ")
                .append(Columns.COLL_NSTA).append(" = ").append(0)
                .append(" group by ").append(Columns.COLL_NQUEID).append(" having min(");

        if (QueueGlobal.isPutoffEnabled()) {
            builder.append(Columns.COLL_SORT_NUM);
        } else {
            builder.append(Columns.COLL_NTIME);
        }
        builder.append(")");
        builder.append(")");

        // Others are ordered by sortNum, then time, with putoff on, and by time alone otherwise.
        builder.append(" order by ");
        if (QueueGlobal.isPutoffEnabled()) {
            builder.append(Columns.COLL_SORT_NUM).append(",");
        }

        builder.append(Columns.COLL_NTIME);
        builder.append(" limit ").append(limit).append(" offset ").append(offset);
        cursor = db.rawQuery(builder.toString(), null);
        ArrayList<QNum> otherNums = cursorToQNums(cursor);
        allNumbers.addAll(otherNums);

        closeDatabase(db);
        return allNumbers;
    }

    /**
     * Returns an AND clause, so some WHERE condition must come before it. The clause limits queId
     * to the ids QueueManager.joinQueueIds gives for the group, placed as-is inside IN (...). A
     * group of 0 or less yields the empty string and no restriction.
     */
    public String buildQueueFilter(int queueGroupId) {
        if (queueGroupId > 0) {
            return " AND " + Columns.COLL_NQUEID + " IN (" + QueueManager.getInstance().joinQueueIds(queueGroupId) + ")";
        } else {
            return "";
        }
    }

    /**
     * All groups with a fixed page size of 8.
     */
    public ArrayList<QNum> getWaitingNumbersPage(int page) {
        return getWaitingNumbers(0, page, 8);
    }


    /**
     * Optional queue id and state filters, with results ordered by sortNum, then time.
     */
    public ArrayList<QNum> getNumbersPage(String queId, int state, int pageNum, int pageSize) {
        StringBuilder builder = new StringBuilder();
        List<String> args = new ArrayList<>();
        builder.append("SELECT * FROM ").append(NUM_TABLE_NAME).append(" WHERE ");
        if (queId != null && !queId.isEmpty()) {
            builder.append(Columns.COLL_NQUEID).append(" = ?");
            args.add(queId);
        }
        if (state != -1) {
            if (queId != null && !queId.isEmpty()) {
                builder.append(" AND ");
            }
            builder.append(Columns.COLL_NSTA).append(" = ").append(state);
        }
        builder.append(" ORDER BY ").append(Columns.COLL_SORT_NUM).append(",").append(Columns.COLL_NTIME);
        builder.append(" limit ").append(pageSize).append(" offset ").append(8 * (pageNum - 1));
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(builder.toString(), args.toArray(new String[0]));
        ArrayList<QNum> numbers = cursorToQNums(cursor);
        closeDatabase(db);
        return numbers;
    }

    /**
     * Finds the ticket joined to the booking with this serial and maps it with the booking fields.
     * Returns the first match or null.
     */
    public QNum getBookingNumber(String serial) {
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        String sql = "SELECT * FROM " + NUM_TABLE_NAME + " as T1 , "
                + BOOKING_TABLE_NAME + " as T2 " + " Where "
                + " T1." + Columns.COLL_NSERIALID + " =  T2." + Columns.COLL_BOOKING_SERIALID +
                " AND " + Columns.COLL_BOOKING_SERIALID + " = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(serial)});
        ArrayList<QNum> nums = cursorToBookingQNums(cursor);
        closeDatabase(db);
        if (nums.size() > 0) {
            return nums.get(0);
        }
        return null;
    }

    /**
     * 桌台图使用，分页返回号单
     */
    public ArrayList<QNum> getNumbersBatch(int queueGroupId, String queId, int batch, int page, int pageSize) {
        // batch 4 selects tickets without a booking row in states 1, 2 or 3, newest op_time first,
        // and maps them as plain tickets. Any other batch selects tickets joined to bookings with
        // a state other than 2, ordered by num_index, and maps them with booking fields.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SELECT * FROM ").append(NUM_TABLE_NAME + " as T1 ");
        if (batch == 4) {
            stringBuilder.append(" where ")
                    .append(Columns.COLL_NSERIALID)
                    .append(" not in (")
                    .append(" select ").append(Columns.COLL_BOOKING_SERIALID)
                    .append(" from ").append(BOOKING_TABLE_NAME)
                    .append(")")
                    .append(" and (")
                    .append(Columns.COLL_NSTA).append(" = ").append(1)
                    .append(" OR ").append(Columns.COLL_NSTA).append(" = ").append(3)
                    .append(" OR ").append(Columns.COLL_NSTA).append(" = ").append(2)
                    .append(" ) ");
            if (queueGroupId > 0) {
                stringBuilder.append(buildQueueFilter(queueGroupId));
            }


            stringBuilder.append(" ORDER BY ").append(Columns.COLL_OPTIME).append(" DESC ");

        } else {
            stringBuilder.append(", ").append(BOOKING_TABLE_NAME + " as T2 ")
                    .append(" Where ").append(" T1.").append(Columns.COLL_NSERIALID).append(" = ")
                    .append(" T2.").append(Columns.COLL_BOOKING_SERIALID)
                    .append(" AND ").append(Columns.COLL_NSTA)
                    .append(" != ").append(2);

            stringBuilder.append(" ORDER BY ").append(Columns.COLL_INDEX);
        }

        stringBuilder.append(" limit ").append(pageSize).append(" offset ").append(8 * (page - 1));
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(stringBuilder.toString(), null);
        // The mapper must follow the same batch test as the SQL, because only the join result has
        // booking columns for cursorToBookingQNums to look up.
        ArrayList<QNum> numbers = batch == 4 ? cursorToQNums(cursor) : cursorToBookingQNums(cursor);
        closeDatabase(db);
        return numbers;
    }

    /**
     * Returns the bookingJoinSql count, the same figure countWaitByQueue stores for the booking
     * queue.
     */
    public int getCalledNumbersCount(String selection, int state) {
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        String sql = bookingJoinSql();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        closeDatabase(db);
        return count;
    }

    /**
     * 获取某张号单之前还有多少桌
     *
     * @param num
     * @return 排在该号单之前的等候中号单数
     */
    public int countAheadOfNumber(QNum num) {
        // Counts waiting tickets in the same queue with a smaller sortNum. numIndex is written as
        // a quoted literal, but sortNum has integer affinity, so SQLite converts the text and
        // compares numerically. With sortNums 100, 150 and 200 and a numIndex of 200, the result
        // is 2.
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        String sql = "select count(*) from " + NUM_TABLE_NAME
                + " where " + Columns.COLL_NQUEID + " = ?"
                + " and " + Columns.COLL_SORT_NUM + " < '" + num.numIndex + "'"
                + " and " + Columns.COLL_NSTA + " = " + 0;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(num.queid)});
        cursor.moveToFirst();

        int index = cursor.getInt(0);
        cursor.close();
        closeDatabase(db);
        return index;
    }

    /**
     * Runs one SQL statement that binds the queue id once as ?1 and reuses it in every subquery.
     * Its CASE picks one of three results. QueueGlobal.modeUnset is returned when the queue has no
     * waiting ticket. replace7 is used when fewer than type waiting tickets have a sortNum that is
     * a multiple of queueScale, and replace4 otherwise. type is a 1-based position among those
     * tickets ordered by num_index.
     */
    public long getMaxSortIndex(String queueId, int type) {
        long emptySortNum = QueueGlobal.modeUnset;

        // replace5 counts the queue's waiting tickets; replace6 counts only those whose sortNum is
        // a multiple of queueScale.
        String replace5 = "SELECT count(*)  FROM " + NUM_TABLE_NAME
                + " WHERE " + Columns.COLL_NQUEID + " = ?1 "
                + "AND " + Columns.COLL_NSTA + " = " + 0;
        String replace6 = replace5
                + " AND " + Columns.COLL_SORT_NUM
                + " % " + QueueGlobal.queueScale + " = 0 ";

        // replace7 is the largest sortNum among waiting tickets together with rows of any state
        // whose sortNum is not a multiple of queueScale.
        String replace7 = "SELECT max(" + Columns.COLL_SORT_NUM + ") FROM " + NUM_TABLE_NAME
                + " WHERE " + Columns.COLL_NQUEID + " = ?1 "
                + "AND (" + Columns.COLL_NSTA + " = " + 0
                + " OR " + Columns.COLL_SORT_NUM
                + " % " + QueueGlobal.queueScale + " != 0) ";

        // replace3 is the sortNum of the type-th waiting multiple-of-scale ticket by num_index.
        // OFFSET type - 1 makes type 1 the first such ticket.
        String replace3 = "SELECT " + Columns.COLL_SORT_NUM + " FROM " + NUM_TABLE_NAME
                + " WHERE " + Columns.COLL_NQUEID + " = ?1 "
                + "AND " + Columns.COLL_NSTA + " = " + 0
                + " AND " + Columns.COLL_SORT_NUM
                + " % " + QueueGlobal.queueScale + " = 0  ORDER BY " + Columns.COLL_INDEX + " ASC " + " LIMIT 1" + "  OFFSET " + (type - 1);

        // replace2 is that same value plus queueScale - 1, the top of its slot.
        String replace2 = "SELECT " + Columns.COLL_SORT_NUM + " + " + (QueueGlobal.queueScale - 1)
                + " FROM " + NUM_TABLE_NAME + " WHERE " + Columns.COLL_NQUEID + " = ?1 "
                + "AND " + Columns.COLL_NSTA + " = " + 0
                + " AND " + Columns.COLL_SORT_NUM
                + " % " + QueueGlobal.queueScale + " = 0  ORDER BY " + Columns.COLL_INDEX + " ASC " + " LIMIT 1" + " OFFSET " + (type - 1);

        // replace4 is the largest sortNum of any state inside that slot. With a scale of 100,
        // waiting sortNums 100, 200 and 300 plus an inserted 201, and type 2, the slot runs from
        // 200 to 299 and the result is 201.
        String replace4 = "SELECT max(" + Columns.COLL_SORT_NUM + ") FROM " + NUM_TABLE_NAME
                + " WHERE " + Columns.COLL_NQUEID + " = ?1 "
                + "AND " + Columns.COLL_SORT_NUM + " BETWEEN (" + replace3
                + ") AND (" + replace2 + ")";

        // The CASE sits in a scalar subquery over the queue's rows. It does not depend on the row,
        // so the first row's value is the answer, exposed as maxIndex.
        String finalSql = "SELECT  (SELECT CASE  WHEN (" + replace5 + " )= 0 THEN (" + emptySortNum
                + ") WHEN (" + replace6 + " )< " + type + " THEN (" + replace7 + ") ELSE (" + replace4
                + ") END AS  V1  FROM " + NUM_TABLE_NAME
                + " WHERE " + Columns.COLL_NQUEID + " = ?1) AS  maxIndex ";

        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(finalSql, new String[]{String.valueOf(queueId)});
        cursor.moveToFirst();
        long result = cursor.getInt(0);
        cursor.close();
        closeDatabase(db);
        return result;
    }

    /**
     * Optional queue and state filters, ordered by sortNum, time and user_id.
     */
    public ArrayList<QNum> getNumbersByQueue(String queId, int state, int pageMax) {
        String selection = "SELECT * FROM " + NUM_TABLE_NAME + " WHERE ";
        List<String> args = new ArrayList<>();
        if (queId != null && !queId.isEmpty()) {    //第一步：定位队列
            selection = "SELECT * FROM " + NUM_TABLE_NAME + " WHERE " +
                    Columns.COLL_NQUEID + " = ?";
            args.add(queId);
        }
        if (state != -1) {   //第二步：定位状态
            if (queId != null && !queId.isEmpty()) {
                selection += " AND ";
            }
            selection = selection + Columns.COLL_NSTA + " = " + state;
        }

        //第三步：排序规则
        selection += " ORDER BY " + Columns.COLL_SORT_NUM + "," + Columns.COLL_NTIME + "," + Columns.COLL_NSERIALID;

        //第四步：限制个数
        if (pageMax > 0) {
            // A pageMax of 0 or less returns every match.
            selection += " LIMIT " + pageMax;
        }

        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(selection, args.toArray(new String[0]));
        ArrayList<QNum> numbers = cursorToQNums(cursor);
        closeDatabase(db);
        return numbers;
    }

    /**
     * 显示某个队列所有等候中的号单
     */
    public ArrayList<QNum> getQueueWaitingNumbers(String queId) {
        // All state-0 tickets of one queue in sortNum order, with no paging.
        String selection = "SELECT * FROM " + NUM_TABLE_NAME + " WHERE ";
        List<String> args = new ArrayList<>();
        if (!TextUtils.isEmpty(queId)) {    //第一步：定位队列
            selection = "SELECT * FROM " + NUM_TABLE_NAME + " WHERE " + Columns.COLL_NQUEID + " = ?";
            args.add(queId);
        }

        selection += " AND ";
        //第二步：定位状态
        selection = selection + Columns.COLL_NSTA + " = " + 0;

        //第三步：排序规则
        selection += " ORDER BY " + Columns.COLL_SORT_NUM;

        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(selection, args.toArray(new String[0]));
        ArrayList<QNum> numbers = cursorToQNums(cursor);
        closeDatabase(db);
        return numbers;
    }

    /**
     * 按照时间段查询人数，只统计当天
     *
     * @param queueGroupId 0-全天 1-午市 2-晚市
     * @param queId        队列id
     * @param state        号单状态，-1 表示所有状态
     * @return 人数
     */

    public int sumClientNum(int queueGroupId, String queId, int state) {
        // Adds sum(client_num) from the live table and from the archive table, using the %s table
        // placeholder and the same arguments for both. queueGroupId reaches buildTimeRangeClause
        // only while partEnabled is off. With it on, neither a time nor a group restriction is
        // applied.
        String selectionFmt = "SELECT sum(" + Columns.COLL_NCNUM + ") FROM %s WHERE 1=1";
        List<String> args = new ArrayList<>();
        if (queId != null && !queId.isEmpty()) {
            selectionFmt = "SELECT sum(" + Columns.COLL_NCNUM + ") FROM %s WHERE " +
                    Columns.COLL_NQUEID + " = ?";
            args.add(queId);
        }

        if (state != -1) {
            selectionFmt += " AND ";
            selectionFmt += (Columns.COLL_NSTA + " = " + String.valueOf(state));
        }

        if (!QueueGlobal.partEnabled) {
            selectionFmt += buildTimeRangeClause(queueGroupId);
        }

        int rowNum = 0;
        String[] tableNames = new String[2];
        tableNames[0] = NUM_TABLE_NAME;
        tableNames[1] = EXPURGATED_NUMBER_TABLE_NAME;
        String[] queryArgs = args.toArray(new String[0]);
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(String.format(selectionFmt, tableNames[0]), queryArgs);
        cursor.moveToFirst();
        rowNum = cursor.getInt(0) + rowNum;
        cursor.close();

        cursor = db.rawQuery(String.format(selectionFmt, tableNames[1]), queryArgs);
        cursor.moveToFirst();
        rowNum = cursor.getInt(0) + rowNum;

        cursor.close();
        closeDatabase(db);

        return rowNum;
    }

    /**
     * 按照时间段查询号单数和人数，只统计当天
     *
     * @param queueGroupId 0-全天 1-午市 2-晚市
     * @param queId        队列id
     * @return 号单数(人数)
     */

    public String countPeopleSummary(int queueGroupId, String queId, int queueType) {
        // Returns "tickets(people人)" for states 0, 1 and 3 across both tables, so 12 tickets with
        // 30 people give 12(30人). count(client_num) counts only rows whose client_num is not NULL.
        // queueType decides which type values are included.
        String[] tableNames = new String[2];
        tableNames[0] = NUM_TABLE_NAME;
        tableNames[1] = EXPURGATED_NUMBER_TABLE_NAME;
        String selectionFmt = "SELECT count(" + Columns.COLL_NCNUM + ")" + "," + "sum(" + Columns.COLL_NCNUM + ")" + " FROM %s WHERE ";
        List<String> args = new ArrayList<>();
        if (!TextUtils.isEmpty(queId)) {
            selectionFmt = "SELECT count(" + Columns.COLL_NCNUM + ")" + "," + "sum(" + Columns.COLL_NCNUM + ")" + " FROM %s WHERE " +
                    Columns.COLL_NQUEID + " = ?" + " AND ";
            args.add(queId);
        }

        selectionFmt += (Columns.COLL_NSTA + " in (0,1,3)");

        if (!QueueGlobal.partEnabled) {
            selectionFmt += buildTimeRangeClause(queueGroupId);
        }

        String typeCompone;
        // The afternoon list is the fixed prefix plus 15 to 100 without 78. The loop adds a comma
        // after each value except 100, so the list closes as ...,99,100). Any other queueType uses
        // the six values in the else branch.
        if (queueType == STAT_TYPE_AFTERNOON) {
            typeCompone = "(2,3,5,6,8,9,10,11,12,13,66,67,68,";

            for (int i = 15; i <= 100; i++) {
                if (i == 78) {
                    continue;
                }
                typeCompone += i;
                if (i == 100) {
                    continue;
                }
                typeCompone += ",";
            }

            typeCompone += ")";
        } else {
            typeCompone = "(0,1,4,14,78,101)";
        }
        selectionFmt += (" and " + Columns.COLL_NTYPE + " in " + typeCompone);

        int rowNum = 0;
        int cusNum = 0;
        String[] queryArgs = args.toArray(new String[0]);
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        // Both queries read the count at column 0 and the sum at column 1, and the two tables'
        // figures are added.
        Cursor cursor = db.rawQuery(String.format(selectionFmt, tableNames[0]), queryArgs);
        cursor.moveToFirst();
        rowNum = cursor.getInt(0) + rowNum;
        cusNum = cursor.getInt(1) + cusNum;
        cursor.close();

        cursor = db.rawQuery(String.format(selectionFmt, tableNames[1]), queryArgs);
        cursor.moveToFirst();
        rowNum = cursor.getInt(0) + rowNum;
        cusNum = cursor.getInt(1) + cusNum;

        cursor.close();
        closeDatabase(db);

        return String.format("%d(%d人)", rowNum, cusNum);
    }

    /**
     * Returns an "and" clause limiting ticket time to a period of today, using the shop's amstart
     * and pmstart. Group 0 runs from amstart to 23:59:59, group 1 from amstart to pmstart, and
     * group 2 from pmstart to 23:59:59. The bounds are text compared with stored time strings,
     * start inclusive and end exclusive, so a ticket stamped exactly at pmstart counts in group 2,
     * not group 1.
     */
    private String buildTimeRangeClause(int queueGroupId) {
        Date date = new Date();
        String today = com.mw.queue.util.DateFormats.legacyDateFormat.format(date);
        String pmStart = null, start = null, end = null;
        ShopInfo info = QueueGlobal.getCurrentShop();
        String where = "";

        switch (queueGroupId) {
            case 0:
                //所有时间段
                start = today + " " + info.amstart;
                end = today + " 23:59:59";
                where += (" and " + Columns.COLL_NTIME + " >= '" + start + "'" +
                        " and " + Columns.COLL_NTIME + " < '" + end + "'");
                return where;
            case 1:
                start = today + " " + info.amstart;
                pmStart = info.pmstart;
                end = today + " " + pmStart;
                where += (" and " + Columns.COLL_NTIME + " >= '" + start + "'" +
                        " and " + Columns.COLL_NTIME + " < '" + end + "'");
                return where;
            case 2:
                pmStart = info.pmstart;
                start = today + " " + pmStart;
                end = today + " 23:59:59";
                where += (" and " + Columns.COLL_NTIME + " >= '" + start + "'" +
                        " and " + Columns.COLL_NTIME + " < '" + end + "'");
                return where;
            default:
                where += (" and " + Columns.COLL_NTIME + " >= '" + start + "'" +
                        " and " + Columns.COLL_NTIME + " < '" + end + "'");
                return where;
        }
    }

    /**
     * Counts state-0 tickets taken before time in the queue, split by type: a type of 0 counts
     * only type-0 tickets, and any other value counts every non-zero type. A limit above 0 caps
     * the answer, because the count is the size of the limited cursor.
     */
    public int countWaitingBefore(String queId, int type, String time, int limit) {
        String selection = "SELECT * FROM " + NUM_TABLE_NAME + " WHERE ";
        List<String> args = new ArrayList<>();
        if (queId != null && !queId.isEmpty()) {
            selection = "SELECT * FROM " + NUM_TABLE_NAME + " WHERE " +
                    Columns.COLL_NQUEID + " = ?";
            args.add(queId);
        }
        if (queId != null && !queId.isEmpty()) {
            selection += " AND ";
        }
        if (type == 0) {
            selection += Columns.COLL_NTYPE + " = " + String.valueOf(0);
        } else {
            selection += Columns.COLL_NTYPE + " != " + String.valueOf(0);
        }
        selection += " AND " + Columns.COLL_NSTA + " = " + String.valueOf(0)
                + " AND " + Columns.COLL_NTIME + " < ? ORDER BY " + Columns.COLL_NTIME;
        args.add(String.valueOf(time));
        if (limit > 0) {
            selection += " LIMIT " + String.valueOf(limit);
        }
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(selection, args.toArray(new String[0]));
        cursor.moveToFirst();
        int count = cursor.getCount();
        cursor.close();
        closeDatabase(db);
        return count;
    }

    /**
     * Updates the booking rows of a serial id. A serial id of 0 means no booking and returns false
     * without opening the database.
     */
    public boolean updateBooking(long serialId, ContentValues values) {
        if (serialId != 0) {
            String[] args = new String[]{String.valueOf(serialId)};
            SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
            boolean updated = db.update(BOOKING_TABLE_NAME, values, Columns.COLL_BOOKING_SERIALID + "=?", args) > 0;
            closeDatabase(db);
            return updated;
        }
        return false;
    }

    /**
     * Finds the ticket by queue id and sortNum. When the delay minutes or the countdown start
     * change, op_time is stamped with TimeUtil.formatNow() inside the caller's ContentValues,
     * which is changed in place.
     */
    public boolean updateNumberBySortNum(long sortNum, String queId, ContentValues values) {
        if (sortNum != 0 && !TextUtils.isEmpty(queId)) {
            String[] args = new String[]{queId, String.valueOf(sortNum)};
            if (values.containsKey(Columns.COLL_DELAY_TIME) || values.containsKey(Columns.COLL_COUNTDOWN_TIME)) {
                values.put(Columns.COLL_OPTIME, TimeUtil.formatNow());
            }
            SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
            boolean updated = db.update(NUM_TABLE_NAME, values,
                    Columns.COLL_NQUEID + "=? AND " + Columns.COLL_SORT_NUM + "=?", args) > 0;
            closeDatabase(db);
            return updated;
        }
        return false;
    }

    /**
     * Same key rule as the other number updates: a non-zero serialId selects by user_id, otherwise
     * by queue id plus number value, and an empty value returns false. A delay change also stamps
     * op_time in the caller's ContentValues.
     */
    public boolean updateNumber(long serialId, String queId, String value, ContentValues values) {
        String[] args;
        String selection;
        if (serialId != 0) {
            args = new String[]{String.valueOf(serialId)};
            selection = Columns.COLL_NSERIALID + "=?";
        } else {
            if (value.length() <= 0) {
                return false;
            }
            args = new String[]{queId, value};
            selection = Columns.COLL_NQUEID + "=? AND " + Columns.COLL_NNUM + "=?";
        }
        if (values.containsKey(Columns.COLL_DELAY_TIME) || values.containsKey(Columns.COLL_COUNTDOWN_TIME)) {
            values.put(Columns.COLL_OPTIME, TimeUtil.formatNow());
        }
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        boolean updated = db.update(NUM_TABLE_NAME, values, selection, args) > 0;
        closeDatabase(db);
        return updated;
    }

    /**
     * Sets one integer column, keyed like updateNumber. State and type changes also stamp op_time
     * with the current time, so getPagedQueued and getNumbersBatch order by the latest change.
     */
    public boolean updateNumberField(long serialId, String queId, String value, String column, long fieldValue) {
        String[] args;
        String selection;
        if (serialId != 0) {
            args = new String[]{String.valueOf(serialId)};
            selection = Columns.COLL_NSERIALID + "=?";
        } else {
            if (value.length() <= 0) {
                return false;
            }
            args = new String[]{queId, value};
            selection = Columns.COLL_NQUEID + "=? AND " + Columns.COLL_NNUM + "=?";
        }
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        String now = TimeUtil.formatNow();
        ContentValues values = new ContentValues();
        values.put(column, fieldValue);
        if (column.equals(Columns.COLL_NSTA) || column.equals(Columns.COLL_NTYPE)) {
            values.put(Columns.COLL_OPTIME, now);
        }
        // 已用餐的号单清除推迟信息
        if (column.equals(Columns.COLL_NSTA) && 2L == fieldValue) {
            values.put(Columns.COLL_DELAY_TIME, 0);
            values.put(Columns.COLL_COUNTDOWN_TIME, "");
        }
        return db.update(NUM_TABLE_NAME, values, selection, args) > 0;
    }

    /**
     * Sets one integer column of the booking with this serial; a serial of 0 returns false.
     */
    public boolean updateBookingField(long serialId, String column, long fieldValue) {
        if (serialId != 0) {
            String[] args = new String[]{String.valueOf(serialId)};
            SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put(column, fieldValue);
            return db.update(BOOKING_TABLE_NAME, values, Columns.COLL_BOOKING_SERIALID + "=?", args) > 0;
        }
        return false;
    }

    /**
     * Text counterpart of updateNumberField, keyed the same way but without stamping op_time.
     */
    public boolean updateNumberStringField(long serialId, String queId, String value, String column, String fieldValue) {
        String[] args;
        String selection;
        if (serialId != 0) {
            args = new String[]{String.valueOf(serialId)};
            selection = Columns.COLL_NSERIALID + "=?";
        } else {
            if (value.length() <= 0) {
                return false;
            }
            args = new String[]{queId, value};
            selection = Columns.COLL_NQUEID + "=? AND " + Columns.COLL_NNUM + "=?";
        }
        ContentValues values = new ContentValues();
        values.put(column, fieldValue);
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        int update = db.update(NUM_TABLE_NAME, values, selection, args);
        closeDatabase(db);
        return update > 0;
    }

    /**
     * Writes state, sync_flag and the caller's op_time together, keyed as in updateNumber.
     */
    public boolean updateNumberState(long serialId, String queId, String value, int state, int syncFlag, String opTime) {
        String[] args;
        String selection;
        if (serialId != 0) {
            args = new String[]{String.valueOf(serialId)};
            selection = Columns.COLL_NSERIALID + "=?";
        } else {
            if (value.length() <= 0) {
                return false;
            }
            args = new String[]{queId, value};
            selection = Columns.COLL_NQUEID + "=? AND " + Columns.COLL_NNUM + "=?";
        }
        ContentValues values = new ContentValues();
        values.put(Columns.COLL_NSTA, state);
        values.put(Columns.COLL_NSYNC, syncFlag);
        values.put(Columns.COLL_OPTIME, opTime);
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        int update = db.update(NUM_TABLE_NAME, values, selection, args);
        closeDatabase(db);
        return update > 0;
    }

    /**
     * 查询号单某个整数字段的值
     *
     * @return 字段值；未找到返回 -1，参数无效返回 -2
     */
    public int queryNumberField(long serialId, String queId, String value, String column) {
        // Reads the column from the first matching row. A query error also leaves -1.
        String[] args;
        String selection;
        if (serialId != 0) {
            args = new String[]{String.valueOf(serialId)};
            selection = Columns.COLL_NSERIALID + "=?";
        } else {
            if (value == null || value.length() <= 0) {
                return -2;
            }
            args = new String[]{queId, value};
            selection = Columns.COLL_NQUEID + "=? AND " + Columns.COLL_NNUM + "=?";
        }
        int result = -1;
        try {
            SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
            Cursor cursor = db.query(NUM_TABLE_NAME, new String[]{column}, selection, args, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                result = cursor.getInt(0);
            }
            cursor.close();
            closeDatabase(db);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Copies the name and visit time into every ticket with that mobile and returns how many rows
     * changed, or -1 when the mobile is empty.
     */
    public int updateUserInfo(String mobile, String username, int visitTime) {
        if (mobile != null && !mobile.isEmpty()) {
            String[] args = new String[]{mobile};
            ContentValues values = new ContentValues();
            values.put(Columns.COLL_SUSERNAME, username);
            values.put(Columns.COLL_VISIT_TIME, visitTime);
            SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
            int update = db.update(NUM_TABLE_NAME, values, Columns.COLL_NUSER + "=?", args);
            closeDatabase(db);
            return update;
        }
        return -1;
    }

    /**
     * 统计所有平均等待时间
     *
     * @param queueGroupId 0-今日数据 1-午市 2-晚市
     * @param queueId      队列id，为空表示所有队列
     * @return 平均等待时间(分钟数)
     */
    public int averageWaitMinutes(int queueGroupId, String queueId) {
        // Averages op_time minus time, in whole minutes, over state-3 tickets of the live and
        // archive tables combined with UNION ALL. Rows whose times fail to parse or give a
        // negative wait are skipped. When no usable row remains, the result is 0.
        String[] tableNames = new String[2];
        tableNames[0] = NUM_TABLE_NAME;
        tableNames[1] = EXPURGATED_NUMBER_TABLE_NAME;

        String selectionFmt = "SELECT " + Columns.COLL_NTIME + "," + Columns.COLL_OPTIME + " FROM %s WHERE ";
        List<String> args = new ArrayList<>();
        if (queueId != null) {
            selectionFmt = "SELECT " + Columns.COLL_NTIME + "," + Columns.COLL_OPTIME + " FROM %s WHERE " +
                    Columns.COLL_NQUEID + " = ? AND ";
            args.add(queueId);
        }

        // Without a queue id, booking mode excludes the booking queue, here compared as a quoted
        // string.
        if (TextUtils.isEmpty(queueId)) {
            if (QueueGlobal.isBooking()) {
                selectionFmt = selectionFmt + Columns.COLL_NQUEID + " != '"
                        + QueueGlobal.getCurrentShop().getBookingQueid() + "' AND ";
            }
        }

        selectionFmt += Columns.COLL_NSTA + " = " + String.valueOf(3);

        if (!QueueGlobal.partEnabled) {
            selectionFmt += buildTimeRangeClause(queueGroupId);
        } else {
            // With partEnabled the filter is the queue ids of the matching QueueGroup instead of a
            // time range. The trailing comma is cut before ")", so queues 5 and 6 give (5,6), and
            // a group with no queues gives ().
            String queDesc = "(";
            List<QueueGroup> groups = QueueManager.getInstance().queueGroups;
            if (groups != null && groups.size() > 0) {
                for (QueueGroup group : groups) {
                    if (group.id != queueGroupId) {
                        continue;
                    }
                    if (group.queueList == null || group.queueList.size() == 0) {
                        queDesc = "(" + ")";
                        break;
                    }

                    for (Queue que : group.queueList) {
                        queDesc += que.queid + ",";
                    }
                    queDesc = queDesc.substring(0, queDesc.length() - 1) + ")";
                    break;
                }
            }
            selectionFmt += (" AND " + Columns.COLL_NQUEID + " in " + queDesc);
        }

        // The same format is used twice and joined with UNION ALL, so every placeholder appears
        // twice. The argument list is duplicated to match: one queue id becomes two bound values.
        String cmd = String.format(selectionFmt, tableNames[0]) + " union all " + String.format(selectionFmt, tableNames[1]);
        List<String> cmdArgs = new ArrayList<>(args);
        cmdArgs.addAll(args);
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        Cursor cursor;
        try {
            cursor = db.rawQuery(cmd, cmdArgs.toArray(new String[0]));

            cursor.moveToFirst();

            if (cursor.getCount() <= 0) {
                cursor.close();
                return 0;
            }

            long sum = 0;
            long eachWait = 0;
            int count = 0;
            int waitMinutes = 0;
            while (!cursor.isAfterLast()) {
                String timeStart = cursor.getString(0);
                String timeEnd = cursor.getString(1);
                try {
                    Date begin = com.mw.queue.util.DateFormats.dateTimeFormat.get().parse(timeStart);
                    Date end = com.mw.queue.util.DateFormats.dateTimeFormat.get().parse(timeEnd);
                    // The millisecond difference divided by 60000 gives whole minutes with
                    // truncation, so 5 min 59 s counts as 5.
                    eachWait = (int) ((end.getTime() - begin.getTime()) / (1000 * 60));
                    if (eachWait >= 0) {
                        sum += eachWait;
                        count++;
                    }
                } catch (ParseException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                cursor.moveToNext();
            }

            cursor.close();
            if (count == 0) {
                closeDatabase(db);
                return 0;
            }
            // sum / count is long division done before the 0.5 is added. A sum of 30 minutes over
            // 4 tickets gives 7.
            waitMinutes = (int) (sum / count + 0.5);
            closeDatabase(db);
            return waitMinutes;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);

            closeDatabase(db);
        }

        return 0;
    }

    /**
     * Waiting (state 0) tickets of the queue that have been called at least once, that is, with
     * called_num above 0.
     */
    public ArrayList<QNum> getCalledNumbers(String queId) {
        String sql = "SELECT * FROM " + NUM_TABLE_NAME + " WHERE "
                + Columns.COLL_NQUEID + " = ? AND "
                + Columns.COLL_NSTA + " = " + 0 + " AND "
                + Columns.COLL_NCALLN + " > " + String.valueOf(0);
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(queId)});
        ArrayList<QNum> numbers = cursorToQNums(cursor);
        closeDatabase(db);
        return numbers;
    }

    /**
     * 获取某个队列最近叫的号码
     */
    public QNum getLastCalled(String queId, String lastcalltime, long lastQueueNumSerialId, int calledcount) {
        // Finds the latest ticket in state 1 or 3 whose sortNum is a multiple of queueScale. It is
        // optionally limited to tickets taken no later than lastcalltime, and lastQueueNumSerialId
        // is compared with sortNum. Rows are sorted by sortNum, then time, both descending, and
        // only the first of up to calledcount rows is returned, or null when none match.
        List<String> args = new ArrayList<>();
        String sql = "SELECT * FROM " + NUM_TABLE_NAME + " WHERE "
                + Columns.COLL_NQUEID + " = ?"
                + " AND (" + Columns.COLL_NSTA + " = " + 1 + " OR " + Columns.COLL_NSTA + " = " + 3 + ")"
                + " AND " + Columns.COLL_SORT_NUM + " % " + QueueGlobal.queueScale + " = 0";
        args.add(String.valueOf(queId));

        if (lastcalltime != null && lastcalltime.length() > 0) {
            sql += (" AND " + Columns.COLL_NTIME + " <= ? ");
            args.add(lastcalltime);
        }

        if (lastQueueNumSerialId != 0) {
            sql += (" AND " + Columns.COLL_SORT_NUM + " < " + lastQueueNumSerialId);
        }

        sql += (" ORDER BY " + Columns.COLL_SORT_NUM + " DESC " + "," + Columns.COLL_NTIME + " DESC"
                + " LIMIT " + calledcount);

        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        ArrayList<QNum> numbers = cursorToQNums(cursor);
        closeDatabase(db);
        if (numbers != null && numbers.size() > 0) {
            return numbers.get(0);
        } else {
            return null;
        }
    }


    /**
     * 根据队列和号码取得最新的号单
     */
    public QNum getLatestByValue(String queId, String value) {
        // Newest ticket by time with that queue id and number value, or null. Query errors also
        // give null.
        String selection = "SELECT * FROM " + NUM_TABLE_NAME + " WHERE "
                + Columns.COLL_NQUEID + " = ? AND "
                + Columns.COLL_NNUM + " = ? "
                + "ORDER BY " + Columns.COLL_NTIME + " DESC ";
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        try {

            Cursor cursor = db.rawQuery(selection, new String[]{String.valueOf(queId), String.valueOf(value)});
            ArrayList<QNum> numbers = cursorToQNums(cursor);
            if (numbers.size() > 0) {
                closeDatabase(db);
                return numbers.get(0);
            }
        } catch (Exception e) {

        }
        closeDatabase(db);
        return null;
    }

    /**
     * 根据 serialId 取得号单
     */
    public QNum getNumberBySerial(long serialId) {
        // First ticket with that user_id, or null.
        String selection = "SELECT * FROM " + NUM_TABLE_NAME + " WHERE "
                + Columns.COLL_NSERIALID + " = " + serialId;
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        try {

            Cursor cursor = db.rawQuery(selection, null);
            ArrayList<QNum> numbers = cursorToQNums(cursor);
            if (numbers.size() > 0) {
                closeDatabase(db);
                return numbers.get(0);
            }
        } catch (Exception e) {

        }
        closeDatabase(db);
        return null;
    }

    /**
     * Selects by serial id when it is non-zero, otherwise by queue id and number value. Returns
     * the first match or null.
     */
    public QNum getNumberByKey(long serialId, String queId, String value) {
        String selection;
        String[] args;
        if (serialId != 0) {
            selection = "SELECT * FROM " + NUM_TABLE_NAME + " WHERE "
                    + Columns.COLL_NSERIALID + " = " + String.valueOf(serialId);
            args = null;
        } else {
            selection = "SELECT * FROM " + NUM_TABLE_NAME + " WHERE "
                    + Columns.COLL_NQUEID + " = ? AND "
                    + Columns.COLL_NNUM + " = ?";
            args = new String[]{String.valueOf(queId), String.valueOf(value)};
        }

        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        try {

            Cursor cursor = db.rawQuery(selection, args);
            ArrayList<QNum> numbers = cursorToQNums(cursor);
            if (numbers.size() > 0) {
                closeDatabase(db);
                return numbers.get(0);
            }
        } catch (Exception e) {

        }
        closeDatabase(db);
        return null;
    }

    /**
     * Newest ticket of a mobile, optionally in one state, excluding the booking queue in booking
     * mode. Returns null when there is none.
     */
    public QNum getLatestByUser(String mobile, int status) {
        String selection = "SELECT * FROM " + NUM_TABLE_NAME + " WHERE "
                + Columns.COLL_NUSER + " = ? ";
        if (status != -1) {
            selection += ("AND " + Columns.COLL_NSTA + " = " + status);
        }

        if (QueueGlobal.isBooking() && !TextUtils.isEmpty(QueueGlobal.getCurrentShop().getBookingQueid())) {
            selection += (" AND " + Columns.COLL_NQUEID + " != " + QueueGlobal.getCurrentShop().getBookingQueid());
        }

        selection += (" ORDER BY " + Columns.COLL_NTIME + " DESC ");
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        try {
            Cursor cursor = db.rawQuery(selection, new String[]{mobile});
            ArrayList<QNum> numbers = cursorToQNums(cursor);
            if (numbers.size() > 0) {
                closeDatabase(db);
                return numbers.get(0);
            }
        } catch (Exception e) {

        }
        closeDatabase(db);
        return null;
    }

    /**
     * Counts rows whose sync_flag is not 0. Errors give 0.
     */
    public int countUnsyncedNumbers() {
        String sql = "SELECT COUNT(*) FROM " + NUM_TABLE_NAME + " WHERE " + Columns.COLL_NSYNC + " != 0";
        try {
            SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            closeDatabase(db);
            return count;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取未同步的号单
     */
    public ArrayList<QNum> getUnsyncedNumbers(int maxNum) {
        // Rows with a non-zero sync_flag, skipping queue id 0. queId has TEXT affinity, so the
        // literal 0 is compared as the text "0". A maxNum above 0 caps the list.
        String selection = maxNum > 0 ? "SELECT * FROM " + NUM_TABLE_NAME + " WHERE "
                + Columns.COLL_NSYNC + " != " + 0 + " AND " + "queId!= 0" + " LIMIT " + String.valueOf(maxNum) :
                "SELECT * FROM " + NUM_TABLE_NAME + " WHERE "
                        + Columns.COLL_NSYNC + " != " + 0 + " AND " + "queId!= 0";
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(selection, null);
        ArrayList<QNum> numbers = cursorToQNums(cursor);
        closeDatabase(db);
        return numbers;
    }

    /**
     * 获取未同步的号单，并带上预约信息
     */
    public ArrayList<QNum> getUnsyncedWithBooking(int maxNum) {

        // Same rows as getUnsyncedNumbers, left-joined to bookings, so tickets without a booking
        // are kept with NULL booking columns. The table-qualified names are needed because
        // sync_flag exists in both tables.
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM ")
                .append(NUM_TABLE_NAME)
                .append(" LEFT JOIN ")
                .append(BOOKING_TABLE_NAME)
                .append(" ON ")
                .append(NUM_TABLE_NAME + "." + Columns.COLL_NSERIALID + " = " + BOOKING_TABLE_NAME + "." + Columns.COLL_BOOKING_SERIALID)
                .append(" WHERE ")
                .append(NUM_TABLE_NAME + "." + Columns.COLL_NSYNC + " != 0 ")
                .append(" AND ")
                .append(NUM_TABLE_NAME + "." + Columns.COLL_NQUEID + " != 0 ");

        if (maxNum > 0) {
            builder.append(" LIMIT " + String.valueOf(maxNum));
        }

        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(builder.toString(), null);
        ArrayList<QNum> numbers = cursorToBookingQNums(cursor);
        closeDatabase(db);
        return numbers;
    }

    public ArrayList<QNum> getNextUnsynced() {
        // Returns at most one row whose sync_flag is 0, the earliest by time, then num_index, as a
        // list that is empty when nothing matches.
        String sql = "SELECT * FROM " + NUM_TABLE_NAME + " WHERE " + Columns.COLL_NSYNC +
                " = 0 " + " ORDER BY " + Columns.COLL_NTIME + "," + Columns.COLL_INDEX +
                " LIMIT " + String.valueOf(1);
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<QNum> numbers = cursorToQNums(cursor);
        closeDatabase(db);
        return numbers;
    }

    /**
     * 获取最早号单的取号时间
     */
    public String getEarliestTime() {
        // Time of the earliest ticket by time, then num_index. Returns the empty string when the
        // table is empty or the query fails.
        String sql = "SELECT * FROM " + NUM_TABLE_NAME + " ORDER BY "
                + Columns.COLL_NTIME + "," + Columns.COLL_INDEX + " LIMIT " + String.valueOf(1);
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            ArrayList<QNum> numbers = cursorToQNums(cursor);
            if (numbers.size() > 0) {
                closeDatabase(db);
                return numbers.get(0).time;
            }
        } catch (Exception e) {
            LogHelper.logException("NumRecord", e);
        }
        return "";
    }

    /**
     * 桌台图的已经落桌号单
     */
    public ArrayList<QNum> getPagedQueued(int queueGroupId, int page, int pageSize) {

        // Tickets in states 1, 2 or 3, newest op_time first, optionally within a group.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SELECT * FROM ").append(NUM_TABLE_NAME)
                .append(" WHERE (")
                .append(Columns.COLL_NSTA).append(" = ").append(1)
                .append(" OR ").append(Columns.COLL_NSTA).append(" = ").append(3)
                .append(" OR ").append(Columns.COLL_NSTA).append(" = ").append(2)
                .append(" ) ");
        if (queueGroupId > 0) {
            stringBuilder.append(buildQueueFilter(queueGroupId));
        }

        stringBuilder.append(" ORDER BY ").append(Columns.COLL_OPTIME).append(" DESC ");
        stringBuilder.append(" limit ").append(pageSize).append(" offset ").append(8 * (page - 1));
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(stringBuilder.toString(), null);
        ArrayList<QNum> numbers = cursorToQNums(cursor);
        closeDatabase(db);
        return numbers;
    }

    /**
     * Unlike the other pagers, page is 0-based. LIMIT a,b means offset a, so page 0 with pageSize
     * 50 gives LIMIT 0,50 and page 2 gives LIMIT 100,50.
     */
    public ArrayList<QNum> getUnsyncedPage(int page, int pageSize, String time) {

        String sql = "SELECT * FROM ";
        if (QueueGlobal.isBooking()) {
            sql += NUM_TABLE_NAME + " AS T1" + " LEFT JOIN " + BOOKING_TABLE_NAME + " AS T2" +
                    " ON " + "T1." + Columns.COLL_NSERIALID + " = " + "T2." + Columns.COLL_BOOKING_SERIALID;
        } else {
            sql += NUM_TABLE_NAME;
        }

        String[] args = null;
        // A non-empty time keeps rows taken or changed after it; both comparisons bind the same
        // value.
        if (time != null && !time.isEmpty()) {
            sql += " WHERE " + Columns.COLL_NTIME + " > ? "
                    + " OR " + Columns.COLL_OPTIME + " > ? ";
            args = new String[]{time, time};
        }
        sql = sql + " LIMIT " + String.valueOf(page * pageSize) + "," + String.valueOf(pageSize);

        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        // The mapper follows the same booking test as the SQL, so only joined results are read
        // with booking fields.
        ArrayList<QNum> numbers = QueueGlobal.isBooking() ? cursorToBookingQNums(cursor) : cursorToQNums(cursor);
        closeDatabase(db);
        return numbers;
    }

    /**
     * 更新对应号码正在推迟等待的时间
     *
     * @param delays 要操作的号单
     * @return 正常更新的条数
     */
    public int updateDelayTimes(ArrayList<DelayItem> delays) {
        // Writes the delay minutes and countdown start for each item in one transaction and
        // returns how many updates touched a row. An exception stops the loop and endTransaction
        // rolls every change back, while the count reached so far is still returned.
        if (delays == null || delays.size() == 0) {
            return 0;
        }
        SQLiteDatabase db = SharedDatabaseManager.getInstance().openDatabase();
        int success = 0;
        int total = delays.size();
        db.beginTransaction();
        try {
            for (int i = 0; i < total; i++) {
                ContentValues values = new ContentValues();
                DelayItem delay = delays.get(i);
                values.put(NumberRecordDatabase.Columns.COLL_DELAY_TIME, delay.delayTime);
                values.put(NumberRecordDatabase.Columns.COLL_COUNTDOWN_TIME, delay.startTime);
                boolean done = false;
                // The serial id is formatted into the WHERE clause as a number with %d, so no
                // bound arguments are needed.
                if (db.update(NumberRecordDatabase.NUM_TABLE_NAME, values, String.format("user_id = %d ", delay.serialId), null) > 0) {
                    done = true;
                }
                if (done) {
                    success++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            db.endTransaction();
        }

        return success;
    }

    /**
     * Gives back the reference taken by SharedDatabaseManager.openDatabase() by releasing through
     * the manager rather than closing the passed database. Each open should be matched by exactly
     * one call here.
     */
    public void closeDatabase(SQLiteDatabase database) {
        SharedDatabaseManager.getInstance().release();
    }
}
