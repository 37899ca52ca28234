/*
 * Stores payment orders in a SQLite table, pay_order, one row per insert holding an order id, a
 * pay id and an int print flag. getInstance returns the stored helper and creates one when none is
 * stored; onCreate builds the table from the ordered column map. The public data methods are
 * synchronized on the helper. Insert, update, clear and a successful print-status read close the
 * database after their statement.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>
 *  支付订单信息数据库，记录每一笔订单信息及其打印标志
 */
public class PrintRecordHelper extends SQLiteOpenHelper {

  private static final String ORDER_TABLE_NAME = "pay_order";
  private static final String ORDER_DB_NAME = "pay_order.db";
  public static PrintRecordHelper instance;

  /**
   * Once a helper is stored, later calls return it and ignore their context argument.
   */
  public static PrintRecordHelper getInstance(Context context) {
    if (instance == null) {
      synchronized (PrintRecordHelper.class) {
        instance = new PrintRecordHelper(context);
      }
    }
    return instance;
  }

  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade, which is empty, so the existing table
   * stays as it is.
   */
  private static final int ORDER_DB_VERSION = 1;

  public PrintRecordHelper(Context context) {
    this(context, ORDER_DB_NAME, null, ORDER_DB_VERSION);
  }

  public PrintRecordHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
    int version) {
    super(context, name, factory, version);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    String createSql = buildCreateTableSql(ORDER_TABLE_NAME);

    db.execSQL(createSql);
  }

  private String buildCreateTableSql(String tableName) {
    StringBuilder sql = new StringBuilder();
    sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
    Map<String, String> columns = getColumns();
    for (String key : columns.keySet()) {
      sql.append(key).append(" ").append(columns.get(key)).append(",");
    }
    // Drops the trailing comma, giving CREATE TABLE IF NOT EXISTS pay_order (_id INTEGER PRIMARY
    // KEY AUTOINCREMENT,order_id VARCHAR(32) NOT NULL,pay_id VARCHAR(32) NOT NULL,has_print
    // INTEGER).
    sql.deleteCharAt(sql.lastIndexOf(","));
    sql.append(")");
    return sql.toString();
  }

  private Map<String, String> getColumns() {
    // Insertion order sets the column order in the generated statement, with _id first.
    Map<String, String> columns = new LinkedHashMap<>();
    columns.put(OrderColumns.COLL_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
    columns.put(OrderColumns.COLL_ORDER_ID, "VARCHAR(32) NOT NULL");
    columns.put(OrderColumns.COLL_PAY_ID, "VARCHAR(32) NOT NULL");
    columns.put(OrderColumns.COLL_HAS_PRINT, "INTEGER");
    return columns;
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  /**
   * 插入一笔订单信息
   */
  public synchronized boolean insertOrder(String orderId, String payId, int hasReceive) {
    ContentValues values = new ContentValues();
    values.put(OrderColumns.COLL_ORDER_ID, orderId);
    values.put(OrderColumns.COLL_PAY_ID, payId);
    values.put(OrderColumns.COLL_HAS_PRINT, hasReceive);
    SQLiteDatabase database = getWritableDatabase();
    // insert returns the new row id, or -1 on failure, so a positive value means a row was added.
    // order_id is not unique, so repeating an order id adds another row.
    long insertCount = database.insert(ORDER_TABLE_NAME, null, values);
    closeDatabase(database);
    return insertCount > 0;
  }

  /**
   * 获取订单的打印标志，失败时返回 -1
   */
  public synchronized int getPrintStatus(String orderId) {
    int hasReceive = -1;
    try {
      String sql = "SELECT " + OrderColumns.COLL_HAS_PRINT + " FROM " + ORDER_TABLE_NAME + " WHERE " + OrderColumns.COLL_ORDER_ID
        + " = ?";
      SQLiteDatabase database = this.getReadableDatabase();
      Cursor cursor = database.rawQuery(sql, new String[]{orderId});
      cursor.moveToFirst();
      // With no matching row, moveToFirst fails and getInt throws, so the catch returns -1. With
      // several matching rows, the first row's flag is returned.
      hasReceive = cursor.getInt(0);
      cursor.close();
      closeDatabase(database);
      return hasReceive;
    } catch (Exception e) {
      return hasReceive;
    }
  }

  /**
   * 订单是否存在
   */
  public synchronized boolean hasOrder(String orderId) {
    String whereString = OrderColumns.COLL_ORDER_ID + " = ? ";
    String[] whereArgs = {orderId};
    SQLiteDatabase db = getReadableDatabase();
    String[] columns = {OrderColumns.COLL_ID};
    Cursor cursor = db.query(ORDER_TABLE_NAME, columns, whereString, whereArgs, null, null, null);
    cursor.moveToFirst();
    // True when one or more rows have this order id.
    int count = cursor.getCount();
    if (count > 0) {
      cursor.close();
      return true;
    }
    cursor.close();
    return false;
  }

  /**
   * 修改订单的打印标志
   */
  public synchronized boolean updatePrintStatus(String orderId, int hasReceive) {
    String whereString = OrderColumns.COLL_ORDER_ID + "=?";
    String[] whereArgs = {orderId};
    ContentValues values = new ContentValues();
    values.put(OrderColumns.COLL_HAS_PRINT, hasReceive);
    SQLiteDatabase database = getWritableDatabase();
    // Changes every row with this order id; an unknown id updates nothing and yields false.
    int updateCount = database.update(ORDER_TABLE_NAME, values, whereString, whereArgs);
    closeDatabase(database);
    return updateCount > 0;
  }

  /**
   * 清空所有数据
   */
  public synchronized void clearOrders() {
    String clearSql = "DELETE FROM " + ORDER_TABLE_NAME;
    SQLiteDatabase db = getWritableDatabase();
    // Removes every row but keeps the table.
    db.execSQL(clearSql);
    closeDatabase(db);
  }

  public void closeDatabase(SQLiteDatabase database) {
    // A null database is ignored.
    if (database != null) {
      database.close();
    }
  }

  public static final class OrderColumns {

    /**
     * 数据表格中的列名定义
     */
    public static final String COLL_ID = "_id";
    public static final String COLL_ORDER_ID = "order_id";
    public static final String COLL_PAY_ID = "pay_id";
    public static final String COLL_HAS_PRINT = "has_print";
  }
}
