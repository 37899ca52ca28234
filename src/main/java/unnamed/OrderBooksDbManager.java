package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mw.tools.AppContext;
import com.mw.tools.Base64Codec;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.book.entity.AfternoonAndNightEntity;
import com.veldatra.book.entity.BooksPeriod;
import com.veldatra.book.entity.CallbackEntity;
import com.veldatra.book.entity.OrderBooksAreaEntity;
import com.veldatra.book.entity.OrderBooksDeskEntity;
import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.book.entity.OrderBooksOperatorEntity;
import com.veldatra.book.entity.OrderBooksRemarkEntity;
import com.veldatra.book.entity.OrderBooksTimeEntity;
import com.veldatra.book.entity.SyncEntity;
import com.veldatra.book.entity.VirtualContactEntity;
import com.veldatra.book.services.UpdateOrderService;
import com.veldatra.common.entity.DateEntity;
import com.veldatra.common.entity.TicketCode;
import cn.raldelor.android.queue.log.LogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A single manager object is normally reached through getInstance, and the constructor opens the
 * database at once, so building one does database setup work on the calling thread.
 */
@SuppressLint("UseSparseArrays")
public class OrderBooksDbManager {
    /**
     * Created by getInstance on first use and returned on every later call; nothing in the class
     * clears it, so the first database connection stays in use.
     */
    private static OrderBooksDbManager instance;
    /**
     * Opened once in the constructor through dbHelper.getWritableDatabase and used by every query
     * and write in the class; nothing here closes it.
     */
    protected SQLiteDatabase database = null;
    protected OrderBooksDbHelper dbHelper;
    /**
     * Preference store named "set"; within this class only getSyncTime reads it, under the key
     * syncTime.
     */
    private PrefsStore syncPrefs;
    /**
     * Public static monitor shared by most table operations here; because it is a string literal,
     * any other code that synchronizes on the same interned "DBManger" literal contends for the
     * same lock.
     */
    public static String dbLock = "DBManger";

    /**
     * Names the callback table and also serves as the monitor for insertCallback, getCallbacks and
     * deleteCallback, so those three serialize with each other but not with code holding dbLock.
     */
    public static final String syncCallbackTable = "callback";

    /**
     * Instance fields start as null, so both null checks pass on a new object; the helper gets a
     * null second argument and the writable database is opened immediately rather than on first
     * query.
     */
    public OrderBooksDbManager(Context context) {
        if (dbHelper == null) {
            dbHelper = new OrderBooksDbHelper(context, null);
        }
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }

        // The prefs store is keyed by the name "set" and only feeds getSyncTime.
        syncPrefs = new PrefsStore("set", context);
    }

    /**
     * Builds the manager on the first call from AppContext's application context and returns that
     * same object afterwards.
     */
    public static OrderBooksDbManager getInstance() {
        if (instance == null)
            instance = new OrderBooksDbManager(AppContext.getContext());
        return instance;
    }

    /**
     * Reads the ascending orderTime lists for afternoonOrNight 1 and 2 among slots whose wenkday
     * is the given value or 7, and reports for each list whether it has any slot plus its first
     * and last time. Because both queries sort ascending, index 0 is the earliest and the last
     * index the latest; slots 11:00, 11:30 and 12:30 give min 11:00 and max 12:30. The first query
     * runs before dbLock is taken, the second inside it.
     */
    public AfternoonAndNightEntity getAfternoonAndNight(int dayofWeek) {
        AfternoonAndNightEntity anEntity = new AfternoonAndNightEntity();
        String sql1 = "select orderTime from orderbooktime where afternoonOrNight=1  and wenkday in ("
                + dayofWeek + ",7) order by orderTime asc";
        String sql2 = "select orderTime from orderbooktime where afternoonOrNight=2  and wenkday in ("
                + dayofWeek + ",7) order by orderTime asc";
        Cursor cursor1 = database.rawQuery(sql1, null);
        List<OrderBooksTimeEntity> afternoon = new ArrayList<OrderBooksTimeEntity>();
        List<OrderBooksTimeEntity> night = new ArrayList<OrderBooksTimeEntity>();
        // Both cursors are drained and closed inside this lock section, so the lists are complete
        // before the min/max logic below reads them.
        synchronized (dbLock) {
            if (cursor1 != null) {
                while (cursor1.moveToNext()) {
                    OrderBooksTimeEntity obtm = new OrderBooksTimeEntity();
                    obtm.setOrderTime(cursor1.getString(cursor1
                            .getColumnIndex("orderTime")));
                    afternoon.add(obtm);
                }
            }

            Cursor cursor2 = database.rawQuery(sql2, null);
            if (cursor2 != null) {
                while (cursor2.moveToNext()) {
                    OrderBooksTimeEntity obtm = new OrderBooksTimeEntity();
                    obtm.setOrderTime(cursor2.getString(cursor2
                            .getColumnIndex("orderTime")));
                    night.add(obtm);
                }
            }
            closeCursor(cursor1);
            closeCursor(cursor2);
        }

        // An empty list only clears the flag and leaves min and max unset, so callers should check
        // getGetAfternoon or getGetNight before reading the bounds.
        if (afternoon.isEmpty()) {
            anEntity.setGetAfternoon(false);
        } else {
            anEntity.setGetAfternoon(true);
            anEntity.setMinAfternoon(afternoon.get(0).getOrderTime());
            anEntity.setMaxAfternoon(afternoon.get(afternoon.size() - 1)
                    .getOrderTime());

        }

        if (night.isEmpty()) {
            anEntity.setGetNight(false);
        } else {
            anEntity.setGetNight(true);
            anEntity.setMinNight(night.get(0).getOrderTime());
            anEntity.setMaxNight(night.get(night.size() - 1).getOrderTime());
        }

        return anEntity;
    }

    /**
     * Compares the current wall-clock time, as an HHmm integer, with the latest afternoonOrNight=1
     * slot for the day: returns 0 when no slot exists or the time is still before that slot, and 2
     * once the current time has reached it. Example: the last slot "13:30" becomes 1330; at 13:45
     * currentTime is 1345, so the result is 2, while at 13:10 (1310) it stays 0.
     */
    @SuppressLint("SimpleDateFormat")
    public int getTimeStatus(int dayofWeek) {

        Date currentDate = new Date();
        Calendar gc = new GregorianCalendar();
        gc.setTime(currentDate);
        java.util.Date date = gc.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        String dataFormat = sdf.format(date);
        int currentTime = Integer.valueOf(dataFormat);
        String sql = "select orderTime from orderbooktime where afternoonOrNight=1 and wenkday in ("
                + dayofWeek
                + ",7) order by orderTime desc limit 1";
        int lastTime = 0;
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // limit 1 means the loop reads at most one row; removing the colon turns
                    // "13:30" into 1330 so it can be compared with the HHmm value of now.
                    lastTime = Integer
                            .valueOf(cursor.getString(
                                    cursor.getColumnIndex("orderTime")).replace(
                                    ":", ""));
                }
            }
            closeCursor(cursor);
        }
        int timeStatus = 0;
        // lastTime stays 0 when the query found no slot, so an empty schedule returns status 0
        // instead of comparing against midnight.
        if (lastTime == 0)
            return timeStatus;
        if (currentTime >= lastTime)
            timeStatus = 2;

        return timeStatus;
    }

    /**
     * Maps an opcode to one private write: 1 insert-or-update, 3 full update by localId or by id
     * and orderId, 4 status and syncTime, 6 delete by id and orderId, 9 pre-sync insert or update,
     * 12 status, syncTime and isSure, 13 status and cancel cause, 14 toPhone, 16 update by
     * phone/date/time/openKey, 17 status and desk, 18 details, 19 purchase and remark. Any other
     * code returns 0 without touching the database. The method locks this manager, and nested
     * dispatch calls from insertOrUpdateOrder or preOrderSync re-enter the same monitor, which
     * Java permits.
     */
    public synchronized long dispatchOperation(int opt_code, Object obj) {
        long result_code = 0L;
        switch (opt_code) {
            case 1:
                result_code = insertOrUpdateOrder((OrderBooksEntity) obj);
                break;
            case 3:
                result_code = updateOrderByLocalId((OrderBooksEntity) obj);
                break;
            case 4:
                result_code = saveStatusAndSyncTime((OrderBooksEntity) obj);
                break;
            case 6:
                result_code = deleteOrderById((OrderBooksEntity) obj);
                break;
            case 9:
                result_code = preOrderSync((OrderBooksEntity) obj);
                break;
            case 12:
               result_code = updateSyncInfo((OrderBooksEntity)obj);
               break;
            case 13:
                result_code =updateStatusAndCancelCause((OrderBooksEntity)obj);
                break;
            case 14:
                result_code = updateToPhoneByLocalIdInternal((OrderBooksEntity)obj);
                break;
            case 16:
                result_code = updateOrderByKey((OrderBooksEntity) obj);
                break;
            case 17:
                result_code = updateOrderStatus((OrderBooksEntity) obj);
                break;
            case 18:
                result_code = updateOrderDetail((OrderBooksEntity) obj);
                break;
            case 19:
                result_code = updatePurchaseAndRemark((OrderBooksEntity) obj);
                break;

        }
        return result_code;
    }


    /**
     * Opcode 16. Overwrites most columns of rows that match phone, orderDate, orderTime and
     * openKey with status 1, 7, 8 or 10, the same key and status set that
     * findMatchingOrder(entity, false) uses, and returns the number of rows changed. openKey and
     * localinserttime are not written, so they keep their stored values, while id and orderId are
     * overwritten from the entity.
     */
    public long updateOrderByKey(OrderBooksEntity orderEntity) {
        int result = 0;
        ContentValues cv = new ContentValues();
        cv.put("id", orderEntity.getId());
        cv.put("orderId", orderEntity.getOrderId());
        cv.put("name", orderEntity.getName());
        cv.put("peopleCount", orderEntity.getPeopleCount());
        cv.put("eatCount", orderEntity.getEatCount());
        cv.put("sex", orderEntity.getSex());
        cv.put("userId", orderEntity.getUserId());
        cv.put("phone", orderEntity.getPhone());
        cv.put("deskId", orderEntity.getDeskId());
        cv.put("deskNum", orderEntity.getDeskNum());
        cv.put("afternoonOrNight", orderEntity.getAfternoonOrNight());
        cv.put("orderDate", orderEntity.getOrderDate());
        cv.put("orderTime", orderEntity.getOrderTime());
        cv.put("remark", orderEntity.getRemark());
        cv.put("orderSource", orderEntity.getOrderSource());
        cv.put("toPhone", orderEntity.getToPhone());
        cv.put("status", orderEntity.getStatus());
        cv.put("syncTime", orderEntity.getSyncTime());
        cv.put("isSure",orderEntity.getIsSure());
        cv.put("isSync", orderEntity.getIsSync());
        cv.put("inserttime", orderEntity.getInserttime());
        cv.put("cancleCause", orderEntity.getCancleCause());
        cv.put("isPush", orderEntity.getIsPush());
        cv.put("prepayAmount", orderEntity.getPrepayAmount());
        cv.put("purchaseAmount", orderEntity.getPurchaseAmount());
        cv.put("depositStatus", orderEntity.getDepositStatus());
        cv.put("couponPrice", orderEntity.getCouponPrice());
        // orderDate is concatenated as a number and the text fields are bound through ?
        // placeholders, so the three args must stay in the order phone, orderTime, openKey.
        String conditions = "phone" + " =? and orderDate = "
                + orderEntity.getOrderDate() + " and orderTime = ? and openKey = ? and status in(1,7,8,10)";
        String[] args = {String.valueOf(orderEntity.getPhone()), String.valueOf(orderEntity.getOrderTime()),
                String.valueOf(orderEntity.getOpenKey())};

        synchronized (dbLock) {
            result = database.update("orderbooks", cv, conditions, args);
        }

        return result;
    }

    /**
     * Opcode 17. Sets status on the row matching id and orderId; isPush is written unless the
     * entity carries -10, and deskId and deskNum only when they are non-empty, so an empty desk
     * leaves the stored desk in place rather than clearing it.
     */
    public long updateOrderStatus(OrderBooksEntity order) {
        int result = 0 ;
        ContentValues cv = new ContentValues();
        // -10 acts as the "leave isPush unchanged" value for this method only.
        if(order.getIsPush() != -10) {
            cv.put("isPush", order.getIsPush());
        }
        cv.put("status", order.getStatus());
        if(!TextUtils.isEmpty(order.getDeskId()))
            cv.put("deskId", order.getDeskId());
        if(!TextUtils.isEmpty(order.getDeskNum()))
            cv.put("deskNum",order.getDeskNum());
        String name = "id" + " = ? " + "and " + "orderId" +" = ?";
        String[] agr = {String.valueOf(order.getId()),order.getOrderId()};
        synchronized (dbLock) {
            result = database.update("orderbooks", cv, name, agr);
        }
        return result;
    }

    /**
     * Opcode 18. Rewrites the editable details, including openKey, eorderId, position and the
     * amounts, on the row matching id and orderId, and returns the row count. It does not take
     * dbLock; the serialization it gets comes from dispatchOperation holding the manager's
     * monitor.
     */
    private int updateOrderDetail(OrderBooksEntity orderEntity) {
        int result = 0;
        ContentValues cv = new ContentValues();
        cv.put("name", orderEntity.getName());
        cv.put("phone", orderEntity.getPhone());
        cv.put("sex", orderEntity.getSex());
        cv.put("orderDate", orderEntity.getOrderDate());
        cv.put("orderTime", orderEntity.getOrderTime());
        cv.put("peopleCount", orderEntity.getPeopleCount());
        cv.put("deskId", orderEntity.getDeskId());
        cv.put("deskNum", orderEntity.getDeskNum());
        cv.put("remark", orderEntity.getRemark());
        cv.put("afternoonOrNight", orderEntity.getAfternoonOrNight());
        cv.put("orderSource", orderEntity.getOrderSource());
        cv.put("syncTime", orderEntity.getSyncTime());
        cv.put("status", orderEntity.getStatus());
        cv.put("toPhone", orderEntity.getToPhone());
        cv.put("isSync", orderEntity.getIsSync());
        cv.put("isSure",orderEntity.getIsSure());
        cv.put("openKey", orderEntity.getOpenKey());
        cv.put("eorderId", orderEntity.getEorderId());
        cv.put("isPush", orderEntity.getIsPush());
        cv.put("position", orderEntity.getPosition());
        cv.put("prepayAmount", orderEntity.getPrepayAmount());
        cv.put("purchaseAmount", orderEntity.getPurchaseAmount());
        String name = "id" + " = ? " + "and " + "orderId" + " = ?";
        String[] agr = {String.valueOf(orderEntity.getId()), orderEntity.getOrderId()};
        result = database.update("orderbooks", cv, name, agr);
        return result;
    }



    /**
     * Counts rows with the entity's id, so any nonzero count, duplicates included, gives true. It
     * runs outside dbLock, while isOrderExistsById runs the same query under the lock.
     */
    public boolean isOrderExists(OrderBooksEntity entity) {
        String sql = "select count(id) as obcount from orderbooks where id= "
                + entity.getId();
        int syncCount = 0;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                syncCount = cursor.getInt(cursor.getColumnIndex("obcount"));
            }
        }
        closeCursor(cursor);
        return syncCount != 0;
    }
    /**
     * 处理订单确认信息
     */
    public long handleSureOrder(OrderBooksEntity entity) {
        // Only an order that already exists locally is touched; opcode 12 then writes status
        // (unless -1), syncTime and isSure by id. The method returns 1 on both branches, and the
        // update count appears only in the log.
        boolean isExists = isOrderExists(entity);
        if (!isExists) {
            LogHelper.info("异常-----处理时没有值，无需处理！");
        } else {
            long count = dispatchOperation(12 ,entity);
            LogHelper.info("处理时 isSure=" + entity.getIsSure()
                    + "更新      结果=" + count);
        }
        return 1L;
    }
    /**
     * Same test as isOrderExists done by fetching rows: the loop leaves after the first row, so
     * the result is true as soon as one row with that id exists.
     */
    public boolean hasOrderRow(OrderBooksEntity entity) {
        String sql = "select * from orderbooks where id=" + entity.getId();
        Cursor cursor = database.rawQuery(sql, null);
        boolean isExist = false;
        while (cursor != null && cursor.moveToNext()) {
            isExist = true;
            break;
        }
        closeCursor(cursor);
        return isExist;
    }
    /**
     * 同步订单前判断同步表是否有数据
     * */
    private boolean hasSyncRecord(OrderBooksEntity entity){
        // Finds the order's localId through a subquery on id and orderId, then counts sync-queue
        // rows that point at that localId; syncOnlineOrders skips an order when this count is
        // nonzero, so a queued local record keeps the server copy from being applied.
        String sql="select count(id) as ascount from synctable where localId = "
                +"(select localId from orderbooks where id="+entity.getId()+" and orderId=?)";
        String[] args = {String.valueOf(entity.getOrderId())};
        int count=0;
        synchronized (dbLock) {
            Cursor cursor= database.rawQuery(sql, args);
            // The count query yields exactly one row, so the loop reads it once and breaks.
            while (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("ascount"));
                break;
            }
            closeCursor(cursor);
        }
        return count!=0;
    }

    /**
     * Reconciles a batch of server orders with the local table one at a time. result is 0 if every
     * order is skipped, the delete count after a status-6 Null-order delete, and 1 after any other
     * handled order; later orders overwrite earlier values. After the loop it may send up to two
     * broadcasts: thirdOrderType 20500 when some openKey order needs notice, and 20501 carrying
     * the last qualifying cancelled order.
     */
    public synchronized long syncOnlineOrders(List<OrderBooksEntity> orders) {
        LogHelper.warn("需要处理的订单列表长度："+orders.size());
        long result = 0L;
        // Any openKey order in the batch can set this; one 20500 broadcast covers the whole batch.
        boolean isNoticeOtherOrder = false;
        // Keeps only the last qualifying order, because a later qualifying order replaces an
        // earlier one, so at most one 20501 broadcast is sent.
        OrderBooksEntity beginOrder = null;

        for (int index = 0; index < orders.size(); index++) {
            OrderBooksEntity entity = orders.get(index);

            if (hasSyncRecord(entity)) {//该笔订单有本地同步记录，则不用处理
                continue;
            }

            // Orders whose phone is 10000000000 (the logs call them Null orders) are fully handled
            // in this block and never reach the openKey or localinserttime branches below;
            // getPhone must not be null here or equals throws.
            if(entity.getPhone().equals("10000000000")){ //Null订单需要特殊处理
                // A status-6 Null order is removed through opcode 6, which deletes by id and
                // orderId; markAsNullOrder is the local writer that sets status 6 on such rows.
                if (entity.getStatus() == 6) {//Null特殊订单，直接删除
                    LogHelper.info("自动同步订单 Null订单直接删除："+entity.toString());
                    result = deleteOrder(entity);
                    LogHelper.warn("自动同步订单 Null订单直接删除  删除结果="+result);
                    continue;
                }
                OrderBooksEntity localOrder = null;
                // An empty or "0" localinserttime is treated as absent, so the local row is found
                // by id; otherwise it is found by localinserttime.
                if(entity.getLocalinserttime().equals("")||entity.getLocalinserttime().equals("0")){
                    /**通过id查询本地订单*/
                    localOrder = getOrderById(entity.getId());
                    LogHelper.warn("自动同步订单 Null订单直接删除  通过id找的本地订单");
                }else{
                    /**通过localinserttime查询本地订单*/
                    localOrder = getOrderByLocalInsertTime(entity.getLocalinserttime());
                    LogHelper.warn("自动同步订单 Null订单直接删除  通过localInserttime找的本地订单");
                }
                // Missing locally: opcode 1 inserts it, after checking the id once more in
                // insertOrUpdateOrder.
                if (localOrder == null) {
                    LogHelper.info("自动同步订单 Null订单本地不存在，需要插入："+entity.toString());
                    long count = dispatchOperation(1 ,entity);
                    LogHelper.warn("自动同步订单 Null订单本地不存在，需要插入  插入结果="+count);
                } else {
                    // countMatchingOrder compares nearly every column, so a nonzero count means
                    // the local row already equals the server copy and nothing is written.
                    // Otherwise the local localId is copied into the entity so opcode 3 updates
                    // exactly that row by localId.
                    int items=countMatchingOrder(entity);
                    if (items !=0) {
                        LogHelper.info("自动同步订单 Null订单本地已经是最新的，不需处理 "+entity.toString());
                        LogHelper.warn("自动同步订单 Null订单本地已经是最新的，不需处理");
                        continue;
                    } else {
                        entity.setLocalId(localOrder.getLocalId());
                        LogHelper.info("自动同步订单 Null订单本地有订单，不是最新的，需要更新 "+entity.toString());
                        long count = dispatchOperation(3 ,entity);
                        LogHelper.warn("自动同步订单 Null订单本地有订单，不是最新的，需要更新  更新结果="+count);
                    }
                }
                // Reached only after an insert or update in this block; the already-equal path
                // continues above without changing result.
                result = 1;
                continue;
            }

            //带openKey的线上单
            if(!TextUtils.isEmpty(entity.getOpenKey()) && (!entity.getOpenKey().equals("0"))){

                int status = entity.getStatus();
                // orderDate must be an eight-digit yyyyMMdd value and orderTime "HH:mm"; shorter
                // values throw from substring or from hm[1], and this method does not catch that,
                // so the rest of the batch is not processed.
                String orderDate = String.valueOf(entity.getOrderDate());
                String year = orderDate.substring(0, 4);
                String month = orderDate.substring(4, 6);
                String day = orderDate.substring(6, 8);
                String[] hm = entity.getOrderTime().split(":");
                String hour = hm[0];
                String minute = hm[1];

                // -1 means no local row has this id and orderId; localPush keeps that original
                // value because isPush is reassigned below.
                int isPush = queryPushStatus(entity);
                int localPush = isPush;

                // DateUtils.toMillis receives the month minus one, so a month text of "03" is
                // passed as 2, with seconds fixed at 0.
                long jiucanTime = DateUtils.toMillis(Integer.valueOf(year), Integer.valueOf(month) - 1,
                        Integer.valueOf(day), Integer.valueOf(hour), Integer.valueOf(minute),0);

                // An order counts as handled when its inserttime differs from its syncTime, except
                // that status 10 is always treated as unhandled; isAfterJiucan is true once the
                // current time is later than the booked date and time.
                boolean hasHandler = (status == 10)?false:(!entity.getInserttime().equals(entity.getSyncTime()));
                boolean isAfterJiucan = (System.currentTimeMillis() > jiucanTime);

                // Not handled and not yet past the booked time: the notice flag is always raised,
                // and a missing local row (-1) gets isPush 0 so it is stored as not pushed.
                if(hasHandler == false && isAfterJiucan == false){//未处理未就餐
                    if(isPush == -1) {//本地不存在
                        isNoticeOtherOrder = true;
                        isPush = 0;
                    }else{
                        isNoticeOtherOrder = true;
                    }
                }else if(isAfterJiucan == true || hasHandler == true ){

                    // For a handled or past order, isPush becomes 1 when the booked time has
                    // passed, when autoAccept is not 3, or when status is not 1; a handled,
                    // not-yet-past order with autoAccept 3 and status 1 keeps the stored value.
                    // Example: status 1, autoAccept 3, handled, booked for later today, stored
                    // isPush 0 stays 0.
                    if(isAfterJiucan == false && hasHandler == false){
                        isPush = 0;
                    }else if(isAfterJiucan || (entity.getAutoAccept() != 3 || status != 1)){
                        isPush = 1;
                    }

                    // Taken together these tests raise the notice flag whenever the stored isPush
                    // is anything but 1, which covers a missing row (-1) and 0.
                    if((isAfterJiucan == false && (entity.getAutoAccept() == 3) && (status == 1) && localPush == 0) || (localPush != 1)){
                        isNoticeOtherOrder = true;
                    }

                }

                // The chosen isPush goes into the entity, so the generic insert or update below
                // stores it.
                entity.setIsPush(isPush);

                // A handled, not-yet-past order that the server reports as status 5 while the
                // local row has another status, or no row at all (-1), is saved for the 20501
                // broadcast after the loop.
                if(isAfterJiucan == false  && hasHandler == true && status == 5 && queryOrderStatus(entity) != 5){//有处理，未就餐，已退订，需要最后查询下
                    beginOrder = entity;
                }


                // A missing local row also hands the entity to OrderTaskDispatcher, task 10001 for
                // status 11 and task 10002 otherwise; the generic code below still inserts it in
                // this same pass.
                if(localPush == -1) {//本地不存在
                    ArrayList<Object> list = new ArrayList<Object>();
                    list.add(entity);
                    if (entity.getStatus() == 11) {
                        LogHelper.info("addRequest  本地没有秒订订单，准备添加");
                        OrderTaskDispatcher.dispatch(10001, list);
                    } else {//线上单
                        LogHelper.info("addRequest  本地没有线上订单，准备添加");
                        OrderTaskDispatcher.dispatch(10002, list);
                    }
                }else{
                    LogHelper.info("addRequest  本地有订单，不做处理");
                }

                LogHelper.info("orderId="+entity.getId()+" status="+status+"  hasHandler="+hasHandler+"   isAfterJiucan="+isAfterJiucan+"  isPush="+isPush);


            }

            // Generic path for every order that was not skipped and not a Null order, openKey or
            // not; the date and time are parsed again here because the openKey block's locals are
            // out of scope, with the same format requirements.
            String orderDate = String.valueOf(entity.getOrderDate());
            String year = orderDate.substring(0, 4);
            String month = orderDate.substring(4, 6);
            String day = orderDate.substring(6, 8);
            String[] hm = entity.getOrderTime().split(":");
            String hour = hm[0];
            String minute = hm[1];
            long rorderTime = DateUtils.toMillis(Integer.valueOf(year), Integer.valueOf(month) - 1,
                    Integer.valueOf(day), Integer.valueOf(hour), Integer.valueOf(minute),0);

            // localinserttime "0" means the order is matched two ways: by id alone and by the
            // desk/date/time/phone/openKey key among statuses 1, 7, 8 and 10. Neither found
            // inserts through opcode 1; only the key match updates by that key (16); only the id
            // match updates through opcode 3, which uses localId when the entity carries one and
            // otherwise id and orderId; both found updates through opcode 3 unless
            // countMatchingOrder shows the row is already equal.
            if (entity.getLocalinserttime().equals("0")) {//空订单
                OrderBooksEntity orderByerror = getOrderById(entity.getId());
                OrderBooksEntity orderBy = findMatchingOrder(entity,false);
                boolean isExistorderByerror = orderByerror!=null;
                boolean isExistorderBy = orderBy!=null;
                if (!isExistorderByerror && !isExistorderBy) {
                    LogHelper.info("走5  自动同步订单数据为："+entity.toString());
                    // This branch alone stamps receiveTime, and insertOrder writes receivetime
                    // only when that value is nonzero.
                    entity.setReceiveTime(System.currentTimeMillis());
                    fillOperatorName(entity);
                    LogHelper.warn("id不存在，信息也不存在，插入");
                    updateOrderNoop(rorderTime, orderByerror, entity);
                    // The dispatch call runs inside the log argument, so deleting this log line
                    // would also delete the insert; the same holds for the other logged dispatch
                    // calls below.
                    LogHelper.warn("id不存在，信息也不存在，插入结果为："+ dispatchOperation(1 , entity));
                } else if (!isExistorderByerror && isExistorderBy) {
                    LogHelper.info("走6  自动同步订单数据为："+entity.toString());
                    LogHelper.warn("id不存在，信息存在，更新");
                    updateOrderNoop(rorderTime, orderBy, entity);
                    // Opcode 16 updates the row found by key; its localId is not copied, since
                    // that opcode does not use it.
                    LogHelper.warn("id不存在，信息存在，更新："+ dispatchOperation(16, entity));
                } else if (isExistorderByerror && !isExistorderBy) {
                    LogHelper.info("走7  自动同步订单数据为："+entity.toString());
                    LogHelper.warn("id存在，信息不存在，更新");
                    updateOrderNoop(rorderTime, orderByerror, entity);
                    // The update itself happens inside this log call, as with the other logged
                    // dispatches.
                    LogHelper.warn("id存在，信息不存在，更新结果为："+ dispatchOperation(3, entity));
                } else if (isExistorderByerror && isExistorderBy) {
                    // Both lookups found a row, so an exact column comparison decides between
                    // skipping and updating.
                    int items=countMatchingOrder(entity);
                    if (items != 0) {
                        LogHelper.info("走9  自动同步订单数据为："+entity.toString());
                        LogHelper.warn("id存在，信息存在，本地数据已经是正确的了，无需更新...");
                        continue;
                    } else {
                        LogHelper.info("走8  自动同步订单数据为："+entity.toString());
                        LogHelper.warn("需要更新...");
                        LogHelper.warn("id存在，信息存在，本地数据不是最新的，需要更新...");
                        updateOrderNoop(rorderTime, orderByerror, entity);
                        LogHelper.warn("id存在，信息存在，本地数据不是最新的，需要更新...更新结果为："+ dispatchOperation(3, entity));
                    }
                }
                result = 1;
            } else {//非空订单
                // Any other localinserttime is matched only by that column, and the first matching
                // row wins.
                OrderBooksEntity orderBy = getOrderByLocalInsertTime(entity.getLocalinserttime());
                if (orderBy == null) {
                    //本地不存在，需要插入
                    LogHelper.info("走2  自动同步订单数据为："+entity.toString());
                    fillOperatorName(entity);
                    LogHelper.warn("type1 本地无订单记录，插入");
                    // orderBy is null here; the write goes through opcode 1, which still checks
                    // the id and may update instead of insert.
                    updateOrderNoop(rorderTime, orderBy, entity);
                    LogHelper.warn("type1 本地无订单记录，插入结果为："+ dispatchOperation(1 , entity));
                } else {

                    // Nonzero means every compared column already matches, so the order is skipped
                    // without touching result.
                    int items=countMatchingOrder(entity);
                    if (items !=0) {
                        LogHelper.info("走4  自动同步订单数据为："+entity.toString());
                        LogHelper.warn("type1 本地有订单记录，本地数据已经是正确的了，无需更新...");
                        continue;
                    } else {
                        LogHelper.info("走3  自动同步订单数据为："+entity.toString());
                        LogHelper.warn("type1 需要更新...");
                        // Copying the local localId makes opcode 3 update exactly the row found by
                        // localinserttime rather than matching by id.
                        entity.setLocalId(orderBy.getLocalId());
                        updateOrderNoop(rorderTime, orderBy, entity);
                        LogHelper.warn("type1 本地有订单记录，但数据不是最新的，需要更新...");
                        LogHelper.warn("type1 本地有订单记录，但数据不是最新的，需要更新...更新结果为："+ dispatchOperation(3, entity));
                    }
                }
                result = 1;
            }
        }

        LogHelper.info("isNoticeOtherOrder = " + isNoticeOtherOrder);
        // A single broadcast with action com.smart.thirdpath.handler and thirdOrderType 20500 is
        // sent through the application context for the whole batch.
        if(isNoticeOtherOrder){
            Intent intent = new Intent();
            intent.setAction("com.smart.thirdpath.handler");
            intent.putExtra("thirdOrderType",20500);
            AppContext.getContext().sendBroadcast(intent);
        }

        // The saved order travels as the online_cancle_order_entity extra, which requires
        // OrderBooksEntity to be Parcelable or Serializable for this putExtra call to compile.
        if(beginOrder != null){
            Intent intent = new Intent();
            intent.setAction("com.smart.thirdpath.handler");
            intent.putExtra("thirdOrderType", 20501);
            intent.putExtra("online_cancle_order_entity", beginOrder);
            AppContext.getContext().sendBroadcast(intent);
        }




        return result;
    }

    /**
     * 查询该订单状态，未就餐、已就餐、已退订......
     * */
    private int queryOrderStatus(OrderBooksEntity entity) {
        // Returns -1 when no row has this id and orderId; if several do, the last row read wins.
        // Runs outside dbLock.
        int result = -1;

        String sql = "select status from orderbooks where id="+entity.getId()+" and orderId=?";
        String[] args = {String.valueOf(entity.getOrderId())};
        Cursor cursor = database.rawQuery(sql, args);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result = cursor.getInt(cursor.getColumnIndex("status"));
            }
        }

        closeCursor(cursor);
        return result;
    }

    /**
     * Adds one callback row for the order's numeric id unless a row with that orderId already
     * exists, and returns true when the insert was attempted; the row id from insert is only
     * logged.
     */
    public boolean insertCallback(OrderBooksEntity orderEntity){
        boolean isAdd = false;
        // The existence check and the insert share the syncCallbackTable monitor with getCallbacks
        // and deleteCallback, so two callers going through these methods cannot both see no row
        // and both insert.
        synchronized (syncCallbackTable){
            String sql = "select * from callback where orderId = " +orderEntity.getId();
            Cursor cursor = database.rawQuery(sql, null);
            boolean isExist = false;
            while (cursor != null && cursor.moveToNext()) {
                isExist = true;
                break;
            }
            closeCursor(cursor);
            LogHelper.info("addOnlineOrderRequest isExist="+isExist);

            // Only orderId is supplied; callbackId is not set here and is read back by
            // getCallbacks for deletion.
            if(!isExist){
                ContentValues cv = new ContentValues();
                cv.put("orderId", orderEntity.getId());
                long index = database.insert("callback", null, cv);

                LogHelper.info("addOnlineOrderRequest insertResult="+index);

                isAdd = true;
            }
        }

        return isAdd;

    }

    /**
     * 通过LocalInsertTime来查询订单信息
     * */
    public OrderBooksEntity getOrderByLocalInsertTime(String localinserttime){
        // Returns the first row whose localinserttime equals the argument, or null; String.valueOf
        // turns a null argument into the text "null", which is then matched literally.
        String sql = "select * from orderbooks where localinserttime=?";
        String[] args = {String.valueOf(localinserttime)};
        OrderBooksEntity orderBy = null;
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql, args);
            while (cursor != null && cursor.moveToNext()) {
                orderBy = cursorToOrder(cursor);
                break;
            }
            closeCursor(cursor);
        }

        return orderBy;
    }
    /**
     * 按桌位、日期、时间、手机号和openKey查询订单
     * */
    public OrderBooksEntity findMatchingOrder(OrderBooksEntity orderEntity,boolean judegType){
        // Returns the first row matching deskId, orderDate, orderTime, phone and openKey, or null.
        // With judegType false only statuses 1, 7, 8 and 10 qualify; with true any status does.
        OrderBooksEntity orderBy = null;
        String dessql = "select * from orderbooks where deskId=? and orderDate="+orderEntity.getOrderDate()
                +" and " +"orderTime=? and phone=? and openKey=?";
        String[] args = {String.valueOf(orderEntity.getDeskId()), String.valueOf(orderEntity.getOrderTime()),
                String.valueOf(orderEntity.getPhone()), String.valueOf(orderEntity.getOpenKey())};
        // The status clause adds no placeholders, so appending it after args is built keeps the
        // four bindings aligned.
        if(!judegType) {
        dessql += " and status in(1,7,8,10)";
        }
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(dessql, args);
            while (cursor != null && cursor.moveToNext()) {
                orderBy = cursorToOrder(cursor);
                break;
            }
            closeCursor(cursor);
        }
        return orderBy;
    }


    /**
     * 根据operatorId补全operatorName
     * */
    private void fillOperatorName(OrderBooksEntity entity) {
        // Leaves the entity unchanged when it has no operator id (0) or already has a name;
        // otherwise takes the name from UpdateOrderService's status map keyed by operator id, when
        // that service has an instance and the map holds the id.
        int operatorId = entity.getOopId();
        if (operatorId == 0 || !TextUtils.isEmpty(entity.getOperatorName())) {
            return;
        }

        // Without a running UpdateOrderService instance the name stays empty, and the order is
        // stored without one.
        if(UpdateOrderService.isInstanceNull()) {
            return;
        }

        String operatorName = UpdateOrderService.getInstance().getStatusMap().get(operatorId);
        if(operatorName != null){
            entity.setOperatorName(operatorName);
        }
    }

    /**
     * 查询本地订单的推送状态，本地不存在时返回-1
     * */
    private int queryPushStatus(OrderBooksEntity entity) {
        // Returns -1 when no row matches id and orderId; syncOnlineOrders reads that value as
        // "missing locally". If several rows match, the last one read wins.
        int pushStatus = -1;

        String sql = "select isPush from orderbooks where id="+entity.getId()+" and orderId=?";
        String[] args = {String.valueOf(entity.getOrderId())};

        Cursor cursor = database.rawQuery(sql, args);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                pushStatus = cursor.getInt(cursor.getColumnIndex("isPush"));
            }
        }

        closeCursor(cursor);

        return pushStatus;

    }

    /**
     *  查询 操作人 表中的数据
     * */
    public HashMap<Integer, String> getOperatorNames() {
        // Builds an operatorId-to-name map from operatortable; a later row with the same
        // operatorId replaces an earlier one. Any exception is printed and the map read so far is
        // returned. Runs without dbLock.
        Cursor cursor = null;
        HashMap<Integer, String> operatorNames = new HashMap<>();
        try {
            cursor = database.rawQuery("select * from operatortable ", null);
            if (cursor == null) {
                return operatorNames;
            }
            while (cursor.moveToNext()) {
                String operatorName = cursor.getString(cursor
                        .getColumnIndex("name"));
                int operatorId = cursor.getInt(cursor
                        .getColumnIndex("operatorId"));
                operatorNames.put(operatorId, operatorName);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
           closeCursor(cursor);
        }
        return operatorNames;

    }

    /**
     * 查询 时间戳！
     */
    public Long getSyncTime() {

        // Reads the syncTime long from the "set" preferences; what a missing key yields is decided
        // by PrefsStore.
        return syncPrefs.getLong("syncTime");
    }

    /**
     * 查询 桌位表的数据
     */
    public List<OrderBooksDeskEntity> getAllDesks() {
        // Reads every desk with only the listed columns, so isBox, isOrder, indexs, minPrice,
        // remark and deposit stay at the entity's defaults; no order by and no dbLock.
        List<OrderBooksDeskEntity> bookDesks = new ArrayList<OrderBooksDeskEntity>();
        String sql = "select deskId,deskNum,areaId,areaName,maxPeopleNum,minPeopleNum from orderbooksdesk";
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                OrderBooksDeskEntity baste = new OrderBooksDeskEntity();
                baste.setAreaId(cursor
                        .getInt(cursor.getColumnIndex("areaId")));
                baste.setAreaName(cursor.getString(cursor
                        .getColumnIndex("areaName")));
                baste.setDeskId(cursor
                        .getInt(cursor.getColumnIndex("deskId")));
                baste.setDeskNum(cursor.getString(cursor
                        .getColumnIndex("deskNum")));
                baste.setMaxPeopleNum(cursor.getInt(cursor
                        .getColumnIndex("maxPeopleNum")));
                baste.setMinPeopleNum(cursor.getInt(cursor
                        .getColumnIndex("minPeopleNum")));

                bookDesks.add(baste);
            }
        }
        closeCursor(cursor);

        return bookDesks;
    }

    /**
     * 查询桌位的数量
     */
    public int getDeskCount() {
        // count() always returns one row, so this is the number of desks, 0 for an empty table.
        int count = 0;
        String sql = "select count(deskId) as desknum from orderbooksdesk";

        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex("desknum"));
                }
            }
            closeCursor(cursor);
        }

        return count;
    }

    /**
     * 获取多桌的排序信息
     *
     */
    public ArrayList<OrderBooksDeskEntity> getDesksSorted(String strDeskIds) {
        // Returns the desks named in a comma-separated id string, in the order the ids appear in
        // that string. A trailing "、" is removed, empty parts are skipped, and each id's 1-based
        // position is kept in map; non-numeric ids are then dropped by joinNumericIds, and if
        // nothing remains the result is empty without a query.
        if (strDeskIds.endsWith("、")) {
            strDeskIds = strDeskIds.substring(0, strDeskIds.length() - 1);
        }
        String[] desks = strDeskIds.split(",");
        Map<String, Integer> map = new HashMap<String, Integer>();

        String strDesks = "";
        for (int i = 0; i < desks.length; i++) {
            String deskId = desks[i];
            if (deskId == null || deskId.equals("")) {
                continue;
            }

            // A repeated id keeps its last position, because put replaces the earlier one.
            map.put(desks[i], i + 1);
            strDesks = strDesks + deskId + ",";
        }
        if (strDesks.endsWith(",")) {
            strDesks = strDesks.substring(0, strDesks.length() - 1);
        }

        ArrayList<OrderBooksDeskEntity> allDesks = new ArrayList<OrderBooksDeskEntity>();

        if (!strDesks.equals("")) {
            String sql = "select * from orderbooksdesk where deskId in("
                    + joinNumericIds(strDesks) + ")";
            synchronized (dbLock) {
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        OrderBooksDeskEntity deskEntity = cursorToDesk(cursor);
                        Integer index = map.get(String.valueOf(deskEntity.getDeskId()));

                        // Each desk read is inserted into allDesks by its position: before the
                        // first entry with a larger position, between two entries when it falls
                        // strictly between them, or at the end when it is larger than the last.
                        // Example: input "7,3,5" gives positions 7→1, 3→2, 5→3; if rows arrive as
                        // 3, 5, 7, then 3 is added, 5 goes after 3, and 7 goes before 3, giving 7,
                        // 3, 5.
                        if (allDesks.isEmpty()) {
                            allDesks.add(deskEntity);
                        } else {
                            for (int j = 0; j < allDesks.size(); j++) {
                                OrderBooksDeskEntity allDeskEntity = allDesks
                                        .get(j);
                                Integer allindex = map.get(String.valueOf(allDeskEntity.getDeskId()));
                                if (j == allDesks.size() - 1) {
                                    if (index < allindex) {
                                        allDesks.add(j, deskEntity);
                                    } else {
                                        allDesks.add(deskEntity);
                                    }
                                    break;
                                } else {
                                    OrderBooksDeskEntity allDeskEntityFeture=allDesks
                                            .get(j+1);
                                    Integer allindexFeture = map.get(String.valueOf(allDeskEntityFeture.getDeskId()));
                                    if (index < allindex) {
                                        allDesks.add(j, deskEntity);
                                        break;
                                        }else if(index > allindex && index < allindexFeture){
                                            allDesks.add(j+1, deskEntity);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                closeCursor(cursor);
            }
        }

        return allDesks;
    }

    /**
     * 插入基础信息
     */
    public boolean saveBaseData(List<OrderBooksDeskEntity> bookDesks,
                                List<OrderBooksRemarkEntity> madTips, List<OrderBooksAreaEntity> bookAreas,
                                List<OrderBooksTimeEntity> bookTimes, List<OrderBooksOperatorEntity> listOperator,
                                ArrayList<BooksPeriod> periodList) {
        // Replaces all six reference tables: clearBaseTables empties them in its own lock section,
        // then each non-null list is inserted under dbLock. The result is true when the last
        // insert into each table did not return -1; a null or empty list leaves its counter at 0,
        // which counts as success, and only the last insert per table is checked. Exceptions are
        // printed and give false.
        clearBaseTables();

        long desks = 0L;
        long madTip = 0L;
        long areas = 0L;
        long times = 0L;
        long opers = 0L;
        long periods = 0L;

        boolean result = false;
        try {
            synchronized (dbLock) {
                if (bookDesks != null) {
                    for (OrderBooksDeskEntity deskEntity : bookDesks) {
                        ContentValues cv = new ContentValues();
                        cv.put("deskId", deskEntity.getDeskId());
                        cv.put("deskNum", deskEntity.getDeskNum());
                        cv.put("areaId", deskEntity.getAreaId());
                        cv.put("areaName", deskEntity.getAreaName());
                        cv.put("maxPeopleNum", deskEntity.getMaxPeopleNum());
                        cv.put("minPeopleNum", deskEntity.getMinPeopleNum());
                        cv.put("minPrice", deskEntity.getMinPrice());
                        cv.put("remark", deskEntity.getRemark());
                        cv.put("isBox", deskEntity.getIsBox());
                        cv.put("isOrder", deskEntity.getIsOrder());
                        cv.put("indexs", deskEntity.getIndexs());
                        cv.put("deposit", deskEntity.getDeposit());
                        desks = database.insert("orderbooksdesk", null, cv);
                    }
                }

                if (madTips != null) {
                    for (OrderBooksRemarkEntity orderBooksRemarkEntity : madTips) {
                        ContentValues cv = new ContentValues();
                        cv.put("orId", orderBooksRemarkEntity.getOrId());
                        cv.put("orderRemark", orderBooksRemarkEntity.getOrderRemark());
                        madTip = database.insert("orderbooksremark", null, cv);
                    }
                }
                if (bookAreas != null) {
                    for (OrderBooksAreaEntity areaEntity : bookAreas) {
                        ContentValues cv = new ContentValues();
                        cv.put("areaId", areaEntity.getAreaId());
                        cv.put("areaName", areaEntity.getAreaName());
                        cv.put("isOrder", areaEntity.getIsOrder());
                        cv.put("indexs", areaEntity.getIndexs());
                        areas = database.insert("orderbooksarea", null, cv);
                    }
                }
                if (bookTimes != null) {
                    for (OrderBooksTimeEntity timeEntity : bookTimes) {
                        ContentValues cv = new ContentValues();
                        cv.put("timeId", timeEntity.getTimeId());
                        cv.put("orderTime", timeEntity.getOrderTime());
                        cv.put("afternoonOrNight",
                                timeEntity.getAfternoonOrNight());
                        cv.put("wenkday", timeEntity.getWenkday());
                        times = database.insert("orderbooktime", null, cv);
                    }
                }
                if (listOperator != null) {
                    for (OrderBooksOperatorEntity operator : listOperator) {
                        ContentValues cv = new ContentValues();
                        // The operator's id is stored in the operatorId column, which getOperators
                        // and getOperatorNames read back.
                        cv.put("operatorId", operator.getId());
                        cv.put("shopId", operator.getShopId());
                        cv.put("name", operator.getName());
                        cv.put("mobile", operator.getMobile());
                        cv.put("status", operator.getStatus());
                        opers = database.insert("operatortable", null, cv);
                    }
                }
                if (periodList != null) {
                    LogHelper.info("periodList.size = "
                            + periodList.size());
                    for (BooksPeriod period : periodList) {
                        ContentValues cv = new ContentValues();
                        cv.put("apmId", period.getApmId());
                        cv.put("apmName", period.getApmName());
                        cv.put("indexs", period.getIndexs());
                        cv.put("startTime", period.getStartTime());
                        cv.put("endTime", period.getEndTime());
                        LogHelper.info("periodList apmId = "
                                + period.getApmId() + "  apmName="
                                + period.getApmName() + "  indexs="
                                + period.getIndexs());
                        periods = database.insert("periodInfo", null, cv);
                    }
                }

            }

            // SQLiteDatabase.insert returns -1 on failure, so these tests look only for that value
            // in each table's last insert.
            if (desks != -1 && madTip != -1 && areas != -1 && times != -1
                    && opers != -1 && periods != -1) {
                result = true;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return result;
    }

    /**
     * Sets status 6 and isSync 0 on rows with phone 10000000000 at the entity's desk, date and
     * time, and returns the number changed; the entity's own phone is not used. The date is bound
     * as its decimal text.
     */
    public long markAsNullOrder(OrderBooksEntity entity){
        ContentValues cv = new ContentValues();
        cv.put("status", 6);
        cv.put("isSync", 0);
        String strPhone = "10000000000";
        String strDeskId= entity.getDeskId();
        String strDate=String.valueOf(entity.getOrderDate());
        String strTime=entity.getOrderTime();
        String[] args = { strPhone,strDeskId, strDate, strTime };
        String words = "phone=? and deskId =? and orderDate=? and orderTime = ?";
        synchronized (dbLock) {
            return database.update("orderbooks", cv, words, args);
        }
    }

    /**
     * Empties the six reference tables and leaves orders, the sync queue, callbacks and virtual
     * contacts alone; clearAllTables also clears those, except virtualcontact.
     */
    public void clearBaseTables() {
        synchronized (dbLock) {
            database.delete("orderbooksdesk", null, null);
            database.delete("orderbooktime", null, null);
            database.delete("orderbooksarea", null, null);
            database.delete("orderbooksremark", null, null);
            database.delete("operatortable", null, null);
            database.delete("periodInfo", null, null);
        }

    }

    /**
     * Opcode 9. Inserts the entity when neither an id match nor a key match (statuses 1, 7, 8, 10)
     * exists. Otherwise it keeps the stored isPush and updates either by the id match's localId
     * (opcode 3) or by the phone/date/time/openKey key (opcode 16); the id match wins when both
     * exist. Returns the insert's row id or the number of rows updated.
     */
    private long preOrderSync(OrderBooksEntity orderEntity){
        OrderBooksEntity orderByID = getOrderById(orderEntity.getId());
        OrderBooksEntity orderByKey =findMatchingOrder(orderEntity, false);
        long code = 0;

        LogHelper.info("preOrderBookSync entity="+orderEntity.toString());

        if (orderByID == null&&orderByKey == null) {//不存在就插入
            LogHelper.info("preOrderBookSync 插入订单 " );
            LogHelper.info("preOrderBookSync 插入订单");
            fillOperatorName(orderEntity);
            code = dispatchOperation(1 , orderEntity);
            LogHelper.info("preOrderBookSync 插入订单 结果=" + code) ;
            LogHelper.info("preOrderBookSync 插入订单 结果="+code);
        } else {// 存在就更新
            // Copying isPush and localId from the stored row keeps the local push state and makes
            // opcode 3 update that exact row.
            if(orderByID!=null){//对应有id
                orderEntity.setIsPush(orderByID.getIsPush());
                orderEntity.setLocalId(orderByID.getLocalId());
                LogHelper.info("preOrderBookSync 更新订单"+"synch(3) localId="+orderEntity.getLocalId());
                LogHelper.info("preOrderBookSync 更新订单"+" synch(3) localId="+orderEntity.getLocalId());
                code = dispatchOperation(3  , orderEntity);
            }else{
                orderEntity.setIsPush(orderByKey.getIsPush());
                LogHelper.info("preOrderBookSync 更新订单"+"synch(16)");
                LogHelper.info("preOrderBookSync "+"synch(16)");
                code = dispatchOperation(16  , orderEntity);
            }
            LogHelper.info("preOrderBookSync 更新订单 result=" + code);
            LogHelper.info("preOrderBookSync 更新订单 结果="+code) ;
        }

        return code;
    }


    /**
     * Opcode 1. An id of 0 always inserts a new row, even when other rows already have id 0; a
     * nonzero id inserts only when no row has it and otherwise updates through opcode 3. Returns
     * the new row id (-1 on failure) or the number of rows updated.
     */
    private long insertOrUpdateOrder(OrderBooksEntity orderEntity){
        LogHelper.info(orderEntity.toString()) ;
        synchronized (this){
            long code = 0;
            // Id 0 skips the existence check entirely, so each call with id 0 adds another row.
            if (orderEntity.getId() == 0) {
                // id为0，插入一条
                LogHelper.info("最终 insertOrderBookSync id=0 插入"+"");
                LogHelper.info("最终 insertOrderBookSync id=0 插入");
                code = insertOrder(orderEntity);
            } else if (!isOrderExistsById(orderEntity)) {// id不存在，插入
                LogHelper.info("最终本地不存在 insertOrderBookSync id不存在 插入"+"");
                LogHelper.info("最终本地不存在 insertOrderBookSync id不存在 插入");
                code = insertOrder(orderEntity);
            } else {// id存在，更新
                LogHelper.info("最终本地存在 insertOrderBookSync id存在 插入"+ "");
                LogHelper.info("最终本地存在 insertOrderBookSync id存在 插入");
                code = dispatchOperation(3 , orderEntity);
            }
            return code;
        }
    }

    /**
     * Inserts a full order row and returns its row id, or -1 on failure. localId is not supplied
     * here.
     */
    private long insertOrder(OrderBooksEntity entity) {

        ContentValues cv = new ContentValues();
        cv.put("id", entity.getId());
        cv.put("orderId", entity.getOrderId());
        cv.put("name", entity.getName());
        cv.put("peopleCount", entity.getPeopleCount());
        cv.put("eatCount", entity.getEatCount());
        cv.put("sex", entity.getSex());
        cv.put("userId", entity.getUserId());
        cv.put("phone", entity.getPhone());
        cv.put("deskId", entity.getDeskId());
        cv.put("deskNum", entity.getDeskNum());
        cv.put("orderChannel", entity.getOrderChannel());
        cv.put("afternoonOrNight", entity.getAfternoonOrNight());
        cv.put("orderDate", entity.getOrderDate());
        cv.put("orderTime", entity.getOrderTime());
        cv.put("remark", entity.getRemark());
        cv.put("orderSource", entity.getOrderSource());
        cv.put("toPhone", entity.getToPhone());
        cv.put("status", entity.getStatus());
        cv.put("syncTime",entity.getSyncTime());
        cv.put("isSure", entity.getIsSure());
        // isSync is written as "1" no matter what the entity holds.
        cv.put("isSync", "1");
        cv.put("isAuto", entity.getIsAuto());
        cv.put("operatorId", entity.getOopId());
        cv.put("operatorName", entity.getOperatorName());
        cv.put("openKey", entity.getOpenKey());
        cv.put("eorderId", entity.getEorderId());
        cv.put("inserttime", entity.getInserttime());
        cv.put("localinserttime",entity.getLocalinserttime());
        cv.put("isPush", entity.getIsPush());
        // receivetime is left out of the insert when the entity's value is 0, so only orders
        // stamped in syncOnlineOrders set it here.
        if(entity.getReceiveTime() != 0L)
        cv.put("receivetime",entity.getReceiveTime());
        cv.put("position",entity.getPosition());
        cv.put("prepayAmount",entity.getPrepayAmount());
        cv.put("purchaseAmount", entity.getPurchaseAmount());
        cv.put("depositStatus", entity.getDepositStatus());
        cv.put("couponPrice", entity.getCouponPrice());

        synchronized (dbLock) {
            return database.insert("orderbooks", null, cv);
        }
    }

    /**
     * Adds one remark row and returns the SQLite row id, or -1 on failure.
     */
    public long insertRemark(OrderBooksRemarkEntity remark) {
        ContentValues cv = new ContentValues();
        cv.put("orId", remark.getOrId());
        cv.put("orderRemark", remark.getOrderRemark());
        synchronized (dbLock) {
            return database.insert("orderbooksremark", null, cv);
        }
    }

    /**
     * Deletes remarks by orId and returns the number of rows removed, 0 for an unknown id.
     */
    public int deleteRemark(int remarkId) {
        String where = "orId = ?";
        String[] args = {remarkId + ""};
        synchronized (dbLock) {
            return database.delete("orderbooksremark", where, args);
        }
    }

    /**
     * Returns desks ordered by deskId, optionally limited to one area. With an area the list is
     * then re-sorted by DeskIndexComparator when the first desk's indexs is positive, otherwise by
     * DeskSorter.sortDesks; a null area keeps the deskId order.
     */
    public ArrayList<OrderBooksDeskEntity> getDesksByArea(Integer areaId) {
        ArrayList<OrderBooksDeskEntity> allDesks = new ArrayList<OrderBooksDeskEntity>();

        String sql = "select * from orderbooksdesk ";
        if(areaId != null) {
            sql += "where areaId = " + areaId.intValue();
        }
        sql += " order by deskId asc";
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    OrderBooksDeskEntity book = cursorToDesk(cursor);
                    allDesks.add(book);
                }
            }
            closeCursor(cursor);
        }
        if(areaId != null) {
            // Only the first desk's indexs decides the sort, and that is the desk with the
            // smallest deskId from the query.
            if (allDesks.size() > 0 && allDesks.get(0).getIndexs() > 0) {
                Collections.sort(allDesks, new DeskIndexComparator());
            } else {
                allDesks = DeskSorter.sortDesks(allDesks);
            }
        }

        return allDesks;
    }

    /**
     * Maps the current row to a desk; it reads isBox, isOrder, indexs, minPrice, remark and
     * deposit as well, so the cursor must select all desk columns, as select * does.
     */
    public OrderBooksDeskEntity cursorToDesk(Cursor cursor) {
        OrderBooksDeskEntity baste = new OrderBooksDeskEntity();
        baste.setAreaId(cursor.getInt(cursor
                .getColumnIndex("areaId")));
        baste.setAreaName(cursor.getString(cursor
                .getColumnIndex("areaName")));
        baste.setDeskId(cursor
                .getInt(cursor.getColumnIndex("deskId")));
        baste.setDeskNum(cursor.getString(cursor
                .getColumnIndex("deskNum")));
        baste.setIsBox(cursor.getInt(cursor
                .getColumnIndex("isBox")));
        baste.setIsOrder(cursor.getInt(cursor
                .getColumnIndex("isOrder")));
        baste.setMaxPeopleNum(cursor.getInt(cursor
                .getColumnIndex("maxPeopleNum")));
        baste.setMinPeopleNum(cursor.getInt(cursor
                .getColumnIndex("minPeopleNum")));
        baste.setIndexs(cursor.getInt(cursor
                .getColumnIndex("indexs")));
        baste.setMinPrice(cursor.getFloat(cursor
                .getColumnIndex("minPrice")));
        baste.setRemark(cursor.getString(cursor
                .getColumnIndex("remark")));
        baste.setDeposit(cursor.getDouble(cursor
                .getColumnIndex("deposit")));
        return baste;
    }

    // ampm为0时查询全部时段
    public ArrayList<OrderBooksEntity> getOrdersByPeriod(int ampm, boolean isAll,String orderDate) {
        // Lists one day's orders in statuses 1, 7, 8 and 10, for one afternoonOrNight value or all
        // when ampm is 0, and without phone 10000000000 unless isAll; orders not yet past come
        // first, earlier ones after, each group in orderTime order. orderDate is concatenated into
        // the SQL as given.
        String sql = null;
        HashMap<Integer,Integer> hMap = new HashMap<Integer, Integer>();
        ArrayList<OrderBooksEntity> obEntityList = new ArrayList<OrderBooksEntity>();
        ArrayList<OrderBooksEntity> oEntityQList = new ArrayList<OrderBooksEntity>();
        ArrayList<OrderBooksEntity> oEntityHList = new ArrayList<OrderBooksEntity>();
        // Current time as HHmm, e.g. 14:05 gives 1405, compared with orderTime "14:30" read as
        // 1430.
        int curTime = getCurrentTimeHHmm();
        if (ampm != 0) {
            if (isAll) {
                sql = "select * from orderbooks where afternoonOrNight="
                        + ampm
                        + " and  status in(1,7,8,10) and orderDate = "
                        + orderDate+"  order by orderTime asc";
            } else {
                sql = "select * from orderbooks where afternoonOrNight="
                        + ampm
                        + " and  status in(1,7,8,10) and orderDate = "
                        + orderDate+" and phone!='10000000000'  order by orderTime asc";

            }
        } else {
            if (isAll) {
                sql = "select * from orderbooks where status in(1,7,8,10) and orderDate = "+ orderDate+" order by orderTime asc";

            } else {
                sql = "select * from orderbooks where status in(1,7,8,10)  and orderDate = "+ orderDate+" and phone!='10000000000' order by orderTime asc";
            }
        }
        Cursor cursor = null;

        try {
            synchronized (dbLock) {
                cursor = database.rawQuery(sql, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        OrderBooksEntity obEntity = cursorToOrder(cursor);
                        boolean flag = true;
                        // Rows with a nonzero id are deduplicated by id, keeping the first row
                        // read; every row with id 0 is kept.
                        if (obEntity.getId() != 0) {
                            if (!hMap.containsKey((Integer) obEntity.getId())) {
                                hMap.put(obEntity.getId(), 1);
                                flag = true;
                            } else {
                                flag = false;
                            }
                        }

                        if(flag) {
                            // An orderTime equal to the current minute counts as not yet past.
                            int orderTime = Integer.valueOf(obEntity.getOrderTime().replace(":", ""));
                            if (orderTime >= curTime) {
                                oEntityQList.add(obEntity);
                            } else {
                                oEntityHList.add(obEntity);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.warn("出异常了 cause="+e.getCause()+"  message="+e.getMessage());
            ThrowableExtension.printStackTrace(e);
        } finally {
            closeCursor(cursor);
        }

        if(!oEntityQList.isEmpty()){
            obEntityList.addAll(oEntityQList);
        }
        if(!oEntityHList.isEmpty()){
            obEntityList.addAll(oEntityHList);
        }

        return obEntityList;
    }

    /**
     * Same day filter as getOrdersByPeriod but it also takes status-5 rows that have isSure 3 or a
     * non-empty openKey, sorts by orderTime then inserttime, and groups the result. With isPeriod
     * and isSplitStatus the order is: non-5 upcoming, non-5 past, status-5 upcoming, status-5
     * past. With isPeriod alone: upcoming then past. Without isPeriod, isSplitStatus puts non-5
     * rows before status-5 rows, otherwise query order is kept.
     */
    public ArrayList<OrderBooksEntity> getOrdersForDay(int ampm, boolean isAll,String orderDate,boolean isPeriod,boolean isSplitStatus) {
        String sql = null;
        boolean unPushed;     //状态不为5
        boolean before;      //订餐时间早于当前时间
        ArrayList<OrderBooksEntity> obEntityList = new ArrayList<OrderBooksEntity>();
        // Output groups, concatenated in this order at the end; which group an order joins depends
        // only on status 5, on time and on the two flags.
        ArrayList<OrderBooksEntity> lunchPushedList = new ArrayList<OrderBooksEntity>();
        ArrayList<OrderBooksEntity> lunchEndedList = new ArrayList<OrderBooksEntity>();
        ArrayList<OrderBooksEntity> dinnerPushedList = new ArrayList<OrderBooksEntity>();
        ArrayList<OrderBooksEntity> dinnerEndedList = new ArrayList<OrderBooksEntity>();
        int curTime = getCurrentTimeHHmm();
        if (ampm != 0) {
            if (isAll) {
                sql = "select * from orderbooks where afternoonOrNight="
                        + ampm
                        + " and  (status in(1,7,8,10) or ((isSure = 3 or openKey!='' ) and status =5 )) and orderDate = "
                        + orderDate+"  order by orderTime asc,inserttime asc";
            } else {
                sql = "select * from orderbooks where afternoonOrNight="
                        + ampm
                        + " and  (status in(1,7,8,10) or ((isSure = 3 or openKey!='' ) and status =5 )) and orderDate = "
                        + orderDate+" and phone!='10000000000'"
                        + "  order by orderTime asc,inserttime asc";

            }
        } else {
            if (isAll) {
                sql = "select * from orderbooks where (status in(1,7,8,10) or ((isSure = 3 or openKey!='' ) and status =5 ) ) and orderDate = "
                        + orderDate+" order by orderTime asc,inserttime asc ";

            } else {
                sql = "select * from orderbooks where (status in(1,7,8,10) or ((isSure = 3 or openKey!='' ) and status =5 )) and orderDate = "
                        + orderDate
                        + " and phone!='10000000000' order by orderTime asc, inserttime asc";
            }
        }
        Cursor cursor = null;
        LogHelper.info("getorder sql = " + sql);
        try {
            HashMap<Integer,Integer> hMap = new HashMap<Integer,Integer>();

            synchronized (dbLock) {
                cursor = database.rawQuery(sql, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        OrderBooksEntity obEntity = cursorToOrder(cursor);
                        boolean flag = true;
                        if (obEntity.getId() != 0) {
                            if (!hMap.containsKey((Integer) obEntity.getId())) {
                                hMap.put(obEntity.getId(), 1);
                                flag = true;
                            } else {
                                flag = false;
                            }
                        }

                        if(flag) {

                            unPushed = obEntity.getStatus() != 5;
                            if(isPeriod == true) {

                                // Colon removed, "12:30" becomes 1230; an orderTime equal to the
                                // current minute is not before.
                                before = Integer.valueOf(obEntity.getOrderTime().replace(":", "")) < curTime;

                                if (isSplitStatus) {
                                    if ((unPushed && !before)) {
                                        lunchPushedList.add(obEntity);
                                    } else if ((unPushed && before)) {
                                        // Past entries are inserted at index 0, so they end up
                                        // latest first: with 11:00 and 12:00 both past, 12:00
                                        // comes first.
                                        lunchEndedList.add(0, obEntity);
                                    } else if ((!unPushed && !before)) {
                                        dinnerPushedList.add(obEntity);
                                    } else {
                                        dinnerEndedList.add(0, obEntity);
                                    }
                                } else {
                                    if (!before) {
                                        lunchPushedList.add(obEntity);
                                    } else {
                                        lunchEndedList.add(0, obEntity);
                                    }
                                }
                            }else{
                                if (isSplitStatus) {
                                    if (unPushed) {
                                        lunchPushedList.add(obEntity);
                                    } else {
                                        // Without isPeriod, status-5 rows go to the second group
                                        // in query order, not reversed.
                                        lunchEndedList.add(obEntity);
                                    }
                                }else{
                                    lunchPushedList.add(obEntity);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.warn("出异常了 cause="+e.getCause()+"  message="+e.getMessage());
            ThrowableExtension.printStackTrace(e);
        } finally {
            closeCursor(cursor);
        }

        if(!lunchPushedList.isEmpty()){
            obEntityList.addAll(lunchPushedList);
        }
        if(!lunchEndedList.isEmpty()){
            obEntityList.addAll(lunchEndedList);
        }

        if(!dinnerPushedList.isEmpty()){
            obEntityList.addAll(dinnerPushedList);
        }
        if(!dinnerEndedList.isEmpty()){
            obEntityList.addAll(dinnerEndedList);
        }

        return obEntityList;
    }

    /**
     * Current local time as an HHmm integer, e.g. 09:05 gives 905 because Integer parsing drops
     * the leading zero; callers compare it with orderTime strings stripped of their colon, which
     * parse the same way.
     */
    @SuppressLint("SimpleDateFormat")
    public int getCurrentTimeHHmm(){
        Date curDate = new Date();
        Calendar gc = new GregorianCalendar();
        gc.setTime(curDate);
        java.util.Date date = gc.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        String dataFormat = sdf.format(date);
        return Integer.valueOf(dataFormat);
    }
    /**
     * Maps a full orderbooks row to an entity. It needs every column it reads, including
     * voiceIgnore and receivetime, so callers must select *; cancleCause is not read, so entities
     * built here carry no cancel cause.
     */
    private OrderBooksEntity cursorToOrder(Cursor cursor) {
        OrderBooksEntity biobook = new OrderBooksEntity();
        biobook.setLocalId(cursor.getInt(cursor
                .getColumnIndex("localId")));
        biobook.setDeskId(cursor.getString(cursor
                .getColumnIndex("deskId")));
        biobook.setDeskNum(cursor.getString(cursor
                .getColumnIndex("deskNum")));
        biobook.setEatCount(cursor.getInt(cursor
                .getColumnIndex("eatCount")));
        biobook.setId(cursor.getInt(cursor.getColumnIndex("id")));
        biobook.setName(cursor.getString(cursor.getColumnIndex("name")));
        biobook.setOrderChannel(cursor.getString(cursor
                .getColumnIndex("orderChannel")));
        biobook.setOrderDate(cursor.getInt(cursor
                .getColumnIndex("orderDate")));
        biobook.setOrderId(cursor.getString(cursor
                .getColumnIndex("orderId")));
        biobook.setOrderSource(cursor.getString(cursor
                .getColumnIndex("orderSource")));
        biobook.setOrderTime(cursor.getString(cursor
                .getColumnIndex("orderTime")));
        biobook.setPeopleCount(cursor.getInt(cursor
                .getColumnIndex("peopleCount")));
        biobook.setPhone(cursor.getString(cursor
                .getColumnIndex("phone")));
        biobook.setRemark(cursor.getString(cursor
                .getColumnIndex("remark")));
        biobook.setSex(cursor.getInt(cursor
                .getColumnIndex("sex")));
        biobook.setStatus(cursor
                .getInt(cursor.getColumnIndex("status")));
        biobook.setToPhone(cursor.getInt(cursor
                .getColumnIndex("toPhone")));
        biobook.setUserId(cursor.getInt(cursor
                .getColumnIndex("userId")));
        biobook.setAfternoonOrNight(cursor.getInt(cursor
                .getColumnIndex("afternoonOrNight")));
        biobook.setSyncTime(cursor.getString(cursor
                .getColumnIndex("syncTime")));
        biobook.setIsSync(cursor.getInt(cursor
                .getColumnIndex("isSync")));
        biobook.setIsSure(cursor.getInt(cursor
                .getColumnIndex("isSure")));
        biobook.setIsAuto(cursor.getInt(cursor
                .getColumnIndex("isAuto")));
        biobook.setOopId(cursor.getInt(cursor.getColumnIndex("operatorId")));
        biobook.setOperatorName(cursor.getString(cursor
                .getColumnIndex("operatorName")));
        biobook.setInserttime(cursor.getString(cursor
                .getColumnIndex("inserttime")));
        biobook.setLocalinserttime(cursor.getString(cursor
                .getColumnIndex("localinserttime")));
        biobook.setEorderId(cursor.getString(cursor.getColumnIndex("eorderId")));
        biobook.setOpenKey(cursor.getString(cursor.getColumnIndex("openKey")));
        biobook.setIsPush(cursor.getInt(cursor.getColumnIndex("isPush")));
        biobook.setPrepayAmount(cursor.getDouble(cursor.getColumnIndex("prepayAmount")));
        biobook.setPurchaseAmount(cursor.getDouble(cursor.getColumnIndex("purchaseAmount")));
        biobook.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
        biobook.setVoiceIgnore(cursor.getInt(cursor.getColumnIndex("voiceIgnore")));
        biobook.setReceiveTime(cursor.getLong(cursor.getColumnIndex("receivetime")));
        biobook.setDepositStatus(cursor.getInt(cursor.getColumnIndex("depositStatus")));
        biobook.setCouponPrice(cursor.getDouble(cursor.getColumnIndex("couponPrice")));
        return biobook;
    }

    /**
     * Reads all areas under dbLock and sorts them with AreaIndexComparator only when the first
     * area's indexs is positive; otherwise table order is kept. Exceptions are printed and the
     * areas read so far are returned.
     */
    public ArrayList<OrderBooksAreaEntity> getAreas() {
        ArrayList<OrderBooksAreaEntity> listArea = new ArrayList<OrderBooksAreaEntity>();
        String sql = "select * from orderbooksarea";
        Cursor cursor = null;
        synchronized (dbLock) {
            try {
                cursor = database.rawQuery(sql, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        OrderBooksAreaEntity nbe = new OrderBooksAreaEntity();
                        nbe.setAreaId(cursor.getInt(cursor
                                .getColumnIndex("areaId")));
                        nbe.setAreaName(cursor.getString(cursor
                                .getColumnIndex("areaName")));
                        nbe.setIndexs(cursor.getInt(cursor
                                .getColumnIndex("indexs")));
                        listArea.add(nbe);
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                closeCursor(cursor);
            }
        }
        // The first area alone decides whether to sort, as in getDesksByArea.
        if (listArea.size() > 0 && listArea.get(0).getIndexs() > 0) {
            Collections.sort(listArea, new AreaIndexComparator());
        }
        return listArea;
    }

    /**
     * Returns slots for one afternoonOrNight value whose wenkday is period or 7, ascending by
     * orderTime. With isShow, only slots at or after the current time are kept: the TicketCode
     * label is parsed as an integer and compared with orderTime without its colon.
     */
    public List<OrderBooksTimeEntity> getTimeSlots(int ampm, int period,boolean isShow) {
        List<OrderBooksTimeEntity> allTimes = new ArrayList<OrderBooksTimeEntity>();
        String sql = "select * from orderbooktime where afternoonOrNight="
                + ampm + " and wenkday in (" + period
                + ",7) order by orderTime asc";
        OrderBooksTimeEntity nbe;
        Cursor cursor = null;
        TicketCode tc = DateUtils.getCurrentTime();
        synchronized (dbLock) {
            try {
                cursor = database.rawQuery(sql, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        nbe = new OrderBooksTimeEntity();
                        nbe.setAfternoonOrNight(cursor.getInt(cursor
                                .getColumnIndex("afternoonOrNight")));
                        String time = cursor.getString(cursor
                                .getColumnIndex("orderTime"));
                        nbe.setOrderTime(time);
                        nbe.setTimeId(cursor.getInt(cursor
                                .getColumnIndex("timeId")));
                        nbe.setWenkday(cursor.getInt(cursor
                                .getColumnIndex("wenkday")));
                        int orderTime = Integer.valueOf(nbe.getOrderTime()
                                .replace(":", ""));
                        // Without isShow every slot is returned, past ones included.
                        if (isShow){
                            if (orderTime >= Integer.valueOf(tc.getLabel()))
                                allTimes.add(nbe);
                        }else {
                            allTimes.add(nbe);
                        }
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                closeCursor(cursor);
            }
        }

        return allTimes;
    }


    /**
     * Reads every remark in table order; exceptions are printed and the remarks read so far are
     * returned.
     */
    public ArrayList<OrderBooksRemarkEntity> getRemarks() {
        ArrayList<OrderBooksRemarkEntity> listMadTip = new ArrayList<OrderBooksRemarkEntity>();
        String sql = "select * from orderbooksremark";
        Cursor cursor = null;
        synchronized (dbLock) {
            try {
                cursor = database.rawQuery(sql, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        OrderBooksRemarkEntity nbe = new OrderBooksRemarkEntity();
                        nbe.setOrderRemark(cursor.getString(cursor
                                .getColumnIndex("orderRemark")));
                        nbe.setOrId(cursor.getInt(cursor
                                .getColumnIndex("orId")));
                        listMadTip.add(nbe);
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return listMadTip;
    }

    /**
     * Null-tolerant close used by the query methods after reading.
     */
    private void closeCursor(Cursor cursor) {
        if (null != cursor) {
            cursor.close();
        }
    }

    /**
     * Turns a comma-separated list into numbers for an SQL in(...) list: parts are trimmed, blank
     * or non-numeric parts dropped, and each number written back as a long. Example: " 12,
     * x,07,,3" becomes "12,7,3". A null or fully invalid input gives an empty string.
     */
    private static String joinNumericIds(String ids) {
        StringBuilder sb = new StringBuilder();
        if (ids == null) {
            return "";
        }
        for (String part : ids.split(",")) {
            String value = part.trim();
            if (value.isEmpty()) {
                continue;
            }
            try {
                long id = Long.parseLong(value);
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(id);
            } catch (NumberFormatException e) {
                // not an id, skipped
            }
        }
        return sb.toString();
    }

    /**
     * Public entry to opcode 3: updates by localId, or by id and orderId when localId is -1.
     */
    public long updateOrderSync(OrderBooksEntity orderEntity) {
        return dispatchOperation(3 , orderEntity);
    }

    /**
     * Counts rows equal to the entity on id, orderId, the editable details, status, isSure, the
     * amounts, syncTime, cancleCause, inserttime, isPush and depositStatus; syncOnlineOrders
     * treats a nonzero count as already up to date. Text fields are bound through String.valueOf,
     * so a null field becomes the text "null" and does not match a NULL column. openKey is not
     * compared.
     */
    public int countMatchingOrder(OrderBooksEntity entity) {
        StringBuilder sql = new StringBuilder();
        sql.append("select count(*) as ct from orderbooks where ");
        sql.append("id=" + entity.getId() + " and ");
        sql.append("orderId=? and ");
        sql.append("name=? and ");
        sql.append("phone=? and ");
        sql.append("sex=" + entity.getSex() + " and ");
        sql.append("orderDate=" + entity.getOrderDate() + " and ");
        sql.append("orderTime=? and ");
        sql.append("peopleCount=" + entity.getPeopleCount() + " and ");
        sql.append("deskId=? and ");
        sql.append("deskNum=? and ");
        sql.append("remark=? and ");
        sql.append("afternoonOrNight=" + entity.getAfternoonOrNight() + " and ");
        sql.append("orderSource=? and ");
        sql.append("toPhone=" + entity.getToPhone() + "  and ");
        sql.append("status=" + entity.getStatus() + "  and ");
        sql.append("isSure=" + entity.getIsSure() + " and ");
        sql.append("prepayAmount= "+entity.getPrepayAmount() + " and ");
        sql.append("couponPrice="+entity.getCouponPrice() + " and ");
        sql.append("purchaseAmount= "+entity.getPurchaseAmount() + " and ");
        sql.append("syncTime =? and ");
        sql.append("cancleCause= ? and ");
        sql.append("inserttime=? and ");
        sql.append("isPush ="+entity.getIsPush() + " and ");
        sql.append("depositStatus=" + entity.getDepositStatus());
        // These eleven values must follow the ? placeholders above in order: orderId, name, phone,
        // orderTime, deskId, deskNum, remark, orderSource, syncTime, cancleCause, inserttime.
        String[] args = {String.valueOf(entity.getOrderId()), String.valueOf(entity.getName()),
                String.valueOf(entity.getPhone()), String.valueOf(entity.getOrderTime()),
                String.valueOf(entity.getDeskId()), String.valueOf(entity.getDeskNum()),
                String.valueOf(entity.getRemark()), String.valueOf(entity.getOrderSource()),
                String.valueOf(entity.getSyncTime()), String.valueOf(entity.getCancleCause()),
                String.valueOf(entity.getInserttime())};
        int items = 0;
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql.toString(), args);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    items = cursor.getInt(cursor.getColumnIndex("ct"));
                }
            }
            closeCursor(cursor);
        }
        return items;
    }

    /**
     * Opcode 3. Writes the full synced field set, including id and orderId, and returns the number
     * of rows changed. openKey, eorderId, position, operatorId and localinserttime keep their
     * stored values.
     */
    private int updateOrderByLocalId(OrderBooksEntity entity) {
        int result = 0;
        ContentValues cv = new ContentValues();
        cv.put("id", entity.getId());
        cv.put("orderId", entity.getOrderId());
        cv.put("name", entity.getName());
        cv.put("peopleCount", entity.getPeopleCount());
        cv.put("eatCount", entity.getEatCount());
        cv.put("sex", entity.getSex());
        cv.put("userId", entity.getUserId());
        cv.put("phone", entity.getPhone());
        cv.put("deskId", entity.getDeskId());
        cv.put("deskNum", entity.getDeskNum());
        cv.put("afternoonOrNight", entity.getAfternoonOrNight());
        cv.put("orderDate", entity.getOrderDate());
        cv.put("orderTime", entity.getOrderTime());
        cv.put("remark", entity.getRemark());
        cv.put("orderSource", entity.getOrderSource());
        cv.put("toPhone", entity.getToPhone());
        cv.put("status", entity.getStatus());
        cv.put("syncTime", entity.getSyncTime());
        cv.put("isSure", entity.getIsSure());
        cv.put("isSync", entity.getIsSync());
        cv.put("inserttime", entity.getInserttime());
        cv.put("isPush", entity.getIsPush());
        cv.put("prepayAmount", entity.getPrepayAmount());
        cv.put("purchaseAmount", entity.getPurchaseAmount());
        cv.put("couponPrice", entity.getCouponPrice());
        cv.put("cancleCause", entity.getCancleCause());
        cv.put("depositStatus", entity.getDepositStatus());
        String[] args = {};
        String whereClause = null;
        // localId -1 selects the row by id and orderId; any other value selects it by localId
        // alone, e.g. localId 42 updates only the row with localId 42.
        if (entity.getLocalId() == -1) {
            String id = String.valueOf(entity.getId());
            args = new String[2];
            whereClause = "id = ? and orderId = ?";
            args[0] = id;
            args[1] = entity.getOrderId();
        } else {
            String localId = String.valueOf(entity.getLocalId());
            args = new String[1];
            whereClause = "localId = ? ";
            args[0] = localId;
        }
        synchronized (dbLock) {
            result = database.update("orderbooks", cv, whereClause, args);
        }
        return result;
    }

    /**
     * 更新订单状态和同步时间
     * */
    public long updateStatusAndSyncTime(OrderBooksEntity entity){
        return dispatchOperation(4 , entity);
    }

    /**
     * Opcode 4: sets only status and syncTime on rows matching id and orderId.
     */
    private int saveStatusAndSyncTime(OrderBooksEntity entity){
        int result = 0;
        ContentValues cv = new ContentValues();
        cv.put("status", entity.getStatus());
        cv.put("syncTime", entity.getSyncTime());
        String[] args = { String.valueOf(entity.getId()), entity.getOrderId() };
        String where = "id = ? and orderId =?";
        synchronized (dbLock) {
            result = database.update("orderbooks", cv, where, args);
        }
        return result;
    }


    public long deleteOrder(OrderBooksEntity entity) {
        return dispatchOperation(6 , entity);
    }

    /**
     * Opcode 6: deletes rows by id and orderId and returns how many were removed; syncOnlineOrders
     * uses it for status-6 Null orders.
     */
    private int deleteOrderById(OrderBooksEntity book) {
        int result = 0;
        String srtId = String.valueOf(book.getId());
        String[] args = { srtId, book.getOrderId() };
        String where = "id = ? and orderId =?";
        synchronized (dbLock) {
            result = database.delete("orderbooks", where, args);
        }
        return result;
    }

    //更新status、syncTime和isSure
    private int updateSyncInfo(OrderBooksEntity entity) {
        // Opcode 12, reached from handleSureOrder. A status of -1 leaves the stored status alone,
        // while syncTime and isSure are always written; the row is chosen by id only, so every row
        // sharing that id is updated.
        int result = 0;
        ContentValues cv = new ContentValues();
        if (entity.getStatus() != -1) {
            cv.put("status", entity.getStatus());
        }
        cv.put("syncTime", entity.getSyncTime());
        cv.put("isSure", entity.getIsSure());
        String rId = String.valueOf(entity.getId());
        String[] args = { rId };
        String where = "id = ?";
        synchronized (dbLock) {
            result = database.update("orderbooks", cv, where, args);
        }
        return result;
    }

    /**
     * Returns the next bookable slot time for afternoonOrNight value status on date de.
     * DateEntity's day of week is reduced by one before it is matched against wenkday, and slots
     * with wenkday 7 match too. For today the first slot at or after now is chosen, e.g. 11:30,
     * 12:00, 12:30 at 11:45 give "12:00", and null when all are past; for another day the earliest
     * slot, or null when there are none.
     */
    public String getNextOrderTime(int status, DateEntity de) {
        int dayofWeek = de.getDayofWeek() - 1;
        String sql = " select orderTime from orderbooktime " + " where wenkday in(" + dayofWeek
                + ",7)" + " and afternoonOrNight = " + status
                + " order by orderTime asc";
        LogHelper.info("getNullOrderTime sql = " + sql);
        ArrayList<String> times = new ArrayList<String>();
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String time = cursor.getString(cursor
                            .getColumnIndex("orderTime"));
                    times.add(time);
                }
            }
            closeCursor(cursor);
        }

        String time = null;
        DateEntity now = DateUtils.getToday();
        // Equal splice strings identify today; every other date, past or future, takes the
        // earliest slot.
        boolean bol = de.getSpliceStr().equals(now.getSpliceStr());
        if (bol) {
            TicketCode tc = DateUtils.getCurrentTime();

            int curTime = Integer.valueOf(tc.getLabel());

            for (int i = 0; i < times.size(); i++) {
                int orderTime = Integer
                        .valueOf(times.get(i).replace(":", ""));
                if (orderTime >= curTime) {
                    time = times.get(i);
                    break;
                }
            }
        } else {
            if (!times.isEmpty()) {
                time = times.get(0);
            }

        }
        return time;
    }

    /**
     * Keeps only areas for which getDesksByArea returns at least one desk, then sorts like
     * getAreas. The area query runs under dbLock but its cursor is read outside it, and
     * getDesksByArea takes the lock again for each area.
     */
    public ArrayList<OrderBooksAreaEntity> getAreasWithOrders() {
        ArrayList<OrderBooksAreaEntity> listArea = new ArrayList<OrderBooksAreaEntity>();
        Cursor cursor = null;
        try {
            synchronized (dbLock) {
                cursor = database.rawQuery("select * from orderbooksarea", null);
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int areaId = cursor.getInt(cursor
                            .getColumnIndex("areaId"));
                    String areaName = cursor.getString(cursor
                            .getColumnIndex("areaName"));
                    // Each area costs one more desk query plus a sort inside getDesksByArea, whose
                    // result is only checked for emptiness.
                    ArrayList<OrderBooksDeskEntity> list = getDesksByArea(areaId);
                    if (!list.isEmpty()) {
                        OrderBooksAreaEntity nbe = new OrderBooksAreaEntity();
                        nbe.setAreaId(cursor.getInt(cursor
                                .getColumnIndex("areaId")));
                        nbe.setAreaName(areaName);
                        nbe.setIndexs(cursor.getInt(cursor
                                .getColumnIndex("indexs")));
                        listArea.add(nbe);
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.error("异常 message="+e.getMessage()+"     cause="+e.getCause());
            ThrowableExtension.printStackTrace(e);
        } finally {
            closeCursor(cursor);
        }
        if (listArea.size() > 0 && listArea.get(0).getIndexs() > 0) {
            Collections.sort(listArea, new AreaIndexComparator());
        }
        return listArea;
    }

    /**
     * Reads all operators, mapping the operatorId column back to the entity id; exceptions are
     * printed and the operators read so far are returned.
     */
    public ArrayList<OrderBooksOperatorEntity> getOperators() {
        ArrayList<OrderBooksOperatorEntity> listOperator = new ArrayList<OrderBooksOperatorEntity>();
        String sql = "select * from operatortable";
        Cursor cursor = null;
        synchronized (dbLock) {
            try {
                cursor = database.rawQuery(sql, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        OrderBooksOperatorEntity nbe = new OrderBooksOperatorEntity();
                        nbe.setId(cursor
                                .getInt(cursor.getColumnIndex("operatorId")));
                        nbe.setShopId(cursor.getInt(cursor
                                .getColumnIndex("shopId")));
                        nbe.setName(cursor.getString(cursor
                                .getColumnIndex("name")));
                        nbe.setMobile(cursor.getString(cursor
                                .getColumnIndex("mobile")));
                        nbe.setStatus(cursor.getString(cursor
                                .getColumnIndex("status")));
                        listOperator.add(nbe);
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return listOperator;
    }

    /**
     * True when some row has the same deskId text, orderDate, orderTime and phone; judegType false
     * limits the check to statuses 1, 7, 8 and 10. deskId is compared as a whole string, so "3"
     * does not match a row whose deskId is "3,5".
     */
    public boolean isDeskBooked(OrderBooksEntity entity,boolean judegType) {
        boolean isBooked = false;
        String sql = "select count(deskId) as obcount from orderbooks where "
                + "deskId=? and orderDate="
                + entity.getOrderDate() + " and orderTime=? and phone=?";
        String[] args = {String.valueOf(entity.getDeskId()), String.valueOf(entity.getOrderTime()),
                String.valueOf(entity.getPhone())};
        if (!judegType){
            sql += " and status in(1,7,8,10)";
        }
        int count = 0;
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql, args);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex("obcount"));
                }
            }
            closeCursor(cursor);
        }
        if (count != 0) {
            isBooked = true;
        }
        return isBooked;
    }

    /**
     * Queues a request in synctable: url, the JSON form of map and the shop id are Base64-encoded
     * with Base64Codec, inserttime is the current epoch milliseconds as text, and type and localId
     * tie the record to an order. hasSyncRecord, getSyncEntities, deleteSyncRecord and
     * cleanOldSyncData read this table.
     */
    public void insertSyncRecord(String url, HashMap<String, Object> map,
                                 long localId, int type) throws Exception {
        // 调用Json mapper
        JSONObject jsonObject = JsonMapper.toJson(map);

        ContentValues cv = new ContentValues();

        // getBytes and getSyncEntities' new String both use the platform default charset, so the
        // encoded text round-trips on the same device.
        cv.put("url", Base64Codec.encode(url.getBytes()));
        cv.put("mapdata", Base64Codec.encode(jsonObject.toString().getBytes()));
        cv.put("shopId", Base64Codec.encode(AppInfo.getShopId().getBytes()));
        cv.put("inserttime", String.valueOf(System.currentTimeMillis()));

        cv.put("type", type);
        cv.put("localId", localId);

        synchronized (dbLock) {
            database.insert("synctable", null, cv);
        }
    }

    /**
     * Inserts a new orderbooks row built from the entity, without id, orderId, syncTime,
     * inserttime, openKey or eorderId, and returns its row id or -1; updateToPhoneByLocalId is the
     * method that changes only toPhone.
     */
    public long updateToPhone(OrderBooksEntity entity) {

        LogHelper.info(entity.toString());
        ContentValues cv = new ContentValues();

        cv.put("name", entity.getName());
        cv.put("peopleCount", entity.getPeopleCount());
        cv.put("eatCount", entity.getEatCount());
        cv.put("sex", entity.getSex());
        cv.put("phone", entity.getPhone());
        cv.put("deskId", entity.getDeskId());
        cv.put("deskNum", entity.getDeskNum());
        cv.put("orderChannel", entity.getOrderChannel());
        cv.put("afternoonOrNight", entity.getAfternoonOrNight());
        cv.put("orderDate", entity.getOrderDate());
        cv.put("orderTime", entity.getOrderTime());
        cv.put("remark", entity.getRemark());
        cv.put("orderSource", entity.getOrderSource());
        cv.put("toPhone", entity.getToPhone());
        cv.put("status", entity.getStatus());
        cv.put("isSure", entity.getIsSure());
        cv.put("isSync", entity.getIsSync());
        cv.put("isAuto", entity.getIsAuto());
        cv.put("operatorId", entity.getOopId());
        cv.put("operatorName", entity.getOperatorName());
        cv.put("localinserttime", entity.getLocalinserttime());
        cv.put("position", entity.getPosition());
        cv.put("prepayAmount",entity.getPrepayAmount());
        cv.put("couponPrice",entity.getCouponPrice());
        cv.put("purchaseAmount", entity.getPurchaseAmount());
        long result;
        synchronized (dbLock) {
            result = database.insert("orderbooks", null, cv);
        }
        LogHelper.info("insert result = " + result);
        return result;
    }

    /**
     * 根据人数寻找桌位
     */
    public OrderBooksDeskEntity findSuitableDesk(int headCount, List<OrderBooksEntity> bookList) {
        // Picks a free desk for headCount among desks that belong to a known area, or returns
        // null. A desk fits when headCount lies within its min and max, or when its max is 0 and
        // headCount reaches the min: for 6 guests a 4–8 desk fits, a 2–4 desk does not, and a min
        // 10, max 0 desk does not. Desks used by any order in bookList are removed, and a free
        // desk with isBox 2 is preferred over others.
        OrderBooksDeskEntity selectedDesk = null;
        List<OrderBooksDeskEntity> deskList = getDesksInAreas();
        List<OrderBooksDeskEntity> requiredDesk = new ArrayList<OrderBooksDeskEntity>();

        Map<String, Integer> deskMap = new HashMap<String, Integer>(deskList.size());//同一时间下所有可用桌位列表(根据人数而决定的)
        for (OrderBooksDeskEntity desk : deskList) {
            // && binds tighter than ||, so this reads (within min and max) or (max is 0 and at
            // least min).
            if (headCount <= desk.getMaxPeopleNum() && headCount >= desk.getMinPeopleNum() || (desk.getMaxPeopleNum() == 0 && headCount >= desk.getMinPeopleNum())) {
                deskMap.put(String.valueOf(desk.getDeskId()), 1);
                requiredDesk.add(desk);
            }
        }

        for (OrderBooksEntity anOrderList : bookList) {
            // An order's deskId may list several desks separated by commas, and each listed desk
            // is removed from the free set; getDeskId must not be null.
            String[] deskIds = anOrderList.getDeskId().split(",");
            for (int j = 0; j < deskIds.length; j++) {
                if (deskMap.get(deskIds[j]) != null) {
                    deskMap.remove(deskIds[j]);
                }
            }
        }

        if (deskMap.size() > 0) {
            String availDeskId = "";
            //是否有包厢可供
            boolean hasRoom = false;

            for (Map.Entry<String, Integer> entry : deskMap.entrySet()) {
                if (entry.getValue() == 1) {
                    availDeskId = entry.getKey();
                    for (OrderBooksDeskEntity item : requiredDesk) {
                        // HashMap iteration order is not defined, so which free desk is picked
                        // among several with isBox 2 is not predictable.
                        if (availDeskId.equals(String.valueOf(item.getDeskId())) && item.getIsBox() == 2) {
                            hasRoom = true;
                            selectedDesk = item;
                            break;
                        }
                    }
                    if (hasRoom) {
                        break;
                    }
                }
            }
            // Without a free isBox 2 desk, the first free entry in HashMap iteration order is
            // taken.
            if (!hasRoom) {
                for (Map.Entry<String, Integer> entry : deskMap.entrySet()) {
                    if (entry.getValue() == 1) {
                        availDeskId = entry.getKey();
                        break;
                    }
                }
                for (OrderBooksDeskEntity item : requiredDesk) {
                    if (availDeskId.equals(String.valueOf(item.getDeskId()))) {
                        selectedDesk = item;
                        break;
                    }
                }
            }

        }
        return selectedDesk;
    }

    public synchronized long updateStatusByLocalId(OrderBooksEntity orderEntity) {
        return dispatchOperation(13 , orderEntity);
    }

    /**
     * Opcode 13: sets status by localId, and cancleCause only when the status is 5 and a cause is
     * given, so other statuses leave a stored cause untouched.
     */
    private synchronized long updateStatusAndCancelCause(OrderBooksEntity orderEntity){
        int opt_result = 0;
        ContentValues cv = new ContentValues();
        int status = orderEntity.getStatus();
        String cancleCause = orderEntity.getCancleCause();
        // A status-5 update with an empty cause keeps whatever cause was stored before.
        if (status == 5 && !TextUtils.isEmpty(cancleCause)) {
            cv.put("cancleCause", cancleCause);
        }
        cv.put("status", orderEntity.getStatus());

        String id = String.valueOf(orderEntity.getLocalId());
        String where = "localId = ?";
        String[] args = { id };
        synchronized (dbLock) {
            opt_result = database.update("orderbooks", cv, where, args);
        }
        return opt_result;
    }

    public synchronized long updateToPhoneByLocalId(OrderBooksEntity orderEntity) {
        return dispatchOperation(14,orderEntity);
    }
    // 按localId更新toPhone字段
    private synchronized long updateToPhoneByLocalIdInternal(OrderBooksEntity orderEntity) {
        int opt_result = 0;
        String where = "";
        String[] args = {};
        ContentValues cv = new ContentValues();
        cv.put("toPhone", orderEntity.getToPhone());

        String id = String.valueOf(orderEntity.getLocalId());
        where = "localId = ?";
        args = new String[1];
        args[0] = id;
        synchronized (dbLock) {
            opt_result = database.update("orderbooks", cv, where, args);
        }
        return opt_result;
    }

    /*
     * Sync Table operation here Sync table methods start here
     */
    public ArrayList<SyncEntity> getSyncEntities(String shopId) {
        // Returns up to 20 queued records for a shop in SQLite's row order, since there is no
        // order by. The shop id is encoded before comparison because insertSyncRecord stores it
        // encoded; url, mapdata and shopId are decoded back to text.
        String strShopId = Base64Codec.encode(shopId.getBytes());
        ArrayList<SyncEntity> syncList = new ArrayList<SyncEntity>();
        String sql = "select * from synctable where shopId='" + strShopId
                + "' limit 20";
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SyncEntity entity = new SyncEntity();
                    entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    entity.setInserttime(cursor.getString(cursor
                            .getColumnIndex("inserttime")));
                    entity.setUrl(new String(Base64Codec.decode(cursor
                            .getString(cursor.getColumnIndex("url")))));
                    entity.setMapdata(new String(Base64Codec.decode(cursor.getString(cursor.getColumnIndex("mapdata")))));
                    entity.setShopId(new String(Base64Codec.decode(cursor.getString(cursor.getColumnIndex("shopId")))));
                    entity.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    entity.setLocalId(cursor.getInt(cursor
                            .getColumnIndex("localId")));
                    syncList.add(entity);
                }
            }
            closeCursor(cursor);
        }
        return syncList;
    }

    /**
     * First row with the given localId, or null; the id is concatenated into the SQL as a number.
     */
    public OrderBooksEntity getOrderByLocalId(long lid){
        String sql = "select * from orderbooks where localId="+lid;
        Cursor cursor = null;
        OrderBooksEntity orderBy = null;
        synchronized (dbLock) {
            cursor=database.rawQuery(sql, null);
            while (cursor!=null && cursor.moveToNext()) {
                orderBy=cursorToOrder(cursor);
                break;
            }
            closeCursor(cursor);
        }
        return orderBy;
    }



    /**
     * Copies syncTime, id, orderId, eatCount, inserttime and depositStatus onto the row with the
     * entity's localId; the number of rows changed is discarded.
     */
    public void updateSyncedOrder(OrderBooksEntity order) {
        String[] whereArgs = { String.valueOf(order.getLocalId()) };
        String where = "localId = ?";
        ContentValues cv = new ContentValues();
        cv.put("syncTime", order.getSyncTime());
        cv.put("id", order.getId());
        cv.put("orderId", order.getOrderId());
        cv.put("eatCount", order.getEatCount());
        cv.put("inserttime",order.getInserttime());
        cv.put("depositStatus", order.getDepositStatus());
        synchronized (dbLock) {
            database.update("orderbooks", cv, where, whereArgs);
        }
    }

    /**
     * Removes every queued record for that localId and type, so several queued records of one type
     * for an order go at once.
     */
    public void deleteSyncRecord(int localId, int type) {
        String[] whereArgs = { String.valueOf(localId), String.valueOf(type) };
        String where = "localId = ? and type = ?";
        synchronized (dbLock) {
            database.delete("synctable", where, whereArgs);
        }
    }

    /**
     * Writes only syncTime, by localId; the row count is discarded.
     */
    public void updateOrderSyncTime(OrderBooksEntity order) {
        String[] whereArgs = { String.valueOf(order.getLocalId()) };
        String where = "localId = ?";
        ContentValues cv = new ContentValues();
        cv.put("syncTime", order.getSyncTime());
        synchronized (dbLock) {
            database.update("orderbooks", cv, where, whereArgs);
        }
    }

    /**
     * Rewrites a queued record by its id. url and shopId are encoded here, while mapdata and
     * inserttime are stored exactly as the entity holds them.
     */
    public void updateSyncEntity(SyncEntity entity) throws Exception {
        String[] whereArgs = { String.valueOf(entity.getId()) };
        String where = "id = ?";
        ContentValues cv = new ContentValues();
        cv.put("url", Base64Codec.encode(entity.getUrl().getBytes()));
        cv.put("mapdata", entity.getMapdata());
        cv.put("shopId", Base64Codec.encode(entity.getShopId().getBytes()));
        cv.put("inserttime", entity.getInserttime());

        cv.put("type", entity.getType());
        cv.put("localId", entity.getLocalId());
        synchronized (dbLock) {
            database.update("synctable", cv, where, whereArgs);
        }
    }

    /*
     * Sync Table operation ends here
     */

    public OrderBooksEntity getOrderById(int id) {
        // First row with the given id, or null; with duplicate ids, which row comes back depends
        // on SQLite's scan order.
        OrderBooksEntity entity = null;
        String sql = "select * from orderbooks where id=" + id;
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor != null && cursor.moveToNext()) {
                entity = cursorToOrder(cursor);
                break;
            }
            closeCursor(cursor);
        }
        return entity;
    }

    /**
     * Same count-by-id test as isOrderExists, but under dbLock; insertOrUpdateOrder uses this
     * variant.
     */
    public boolean isOrderExistsById(OrderBooksEntity entity) {

        String sql = "select count(id) as obcount from orderbooks where id= " + entity.getId();
        int syncCount = 0;
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    syncCount = cursor.getInt(cursor.getColumnIndex("obcount"));
                }
            }
            closeCursor(cursor);
        }
        return syncCount != 0;
    }

    /**
     * Prunes history in one dbLock section: first sync records older than six days before today's
     * midnight, then orders dated before today that no remaining sync record points at. The order
     * matters, because the second step keeps only orders still referenced after the first step.
     */
    public void cleanOldSyncData() {
        synchronized (dbLock) {
            //计算出六天前0点的时间
            DateEntity date = DateUtils.getToday();
            long curTime = DateUtils.startOfDayMillis(date.getYear(), date.getMonth(), date.getDay());
            // 518400000 ms is 6 × 86,400,000, so time is the start of the day six days before
            // today.
            long time = (curTime - 518400000L);


            LogHelper.info("当前时间："+System.currentTimeMillis()+"   0点时间："+DateUtils.startOfDayMillis(date.getYear(), date.getMonth(), date.getDay())+" 差是："+time);
            //删除六天前的同步数据
            String[] args = {String.valueOf(time)};
            String where = "inserttime < ?";
            database.delete("synctable", where, args);

            //删除今天之前且不在同步表中的订单
            StringBuilder string = new StringBuilder();
            // localIds still referenced by the queue are collected as map keys, which removes
            // duplicates, so their orders survive the delete below.
            String sql = "select distinct localId from synctable";
            Cursor cursor = database.rawQuery(sql, null);
            Map<Integer, Integer> localIds = new HashMap<Integer, Integer>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    localIds.put(cursor.getInt(cursor.getColumnIndex("localId")), 1);
                }
            }
            closeCursor(cursor);

            String strIds = "";
            for (Map.Entry<Integer, Integer> entry : localIds.entrySet()) {
                strIds += entry.getKey() + ",";
            }
            if (strIds.endsWith(",")) {
                strIds = strIds.substring(0, strIds.length() - 1);
            }
            // orderDate is compared with today's splice string as a quoted literal, and the
            // remaining localIds are joined with commas, with the trailing comma cut above.
            string.append("delete from orderbooks where ");
            string.append("orderDate< " + "'" + DateUtils.getToday().getSpliceStr() + "' ");
            string.append("and localId not in (" + strIds + ")");

            database.execSQL(string.toString());
        }

    }

    /**
     * Empties every table this class uses except virtualcontact, without taking dbLock.
     */
    public void clearAllTables() {
        database.delete("orderbooksremark", null, null);
        database.delete("orderbooktime", null, null);
        database.delete("orderbooksarea", null, null);
        database.delete("orderbooks", null, null);
        database.delete("orderbooksdesk", null, null);
        database.delete("operatortable", null, null);
        database.delete("synctable", null, null);
        database.delete("periodInfo",null,null);
        database.delete("callback",null,null);
    }

    /**
     * True when at least one time slot exists; hasTimeSlots does not look at wenkday or
     * afternoonOrNight.
     */
    public boolean hasTimeSlots() {
        boolean result = false;
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery("select count(timeId) as tcount from orderbooktime", null);
            if (cursor != null && cursor.moveToNext()) {
                int tc = cursor.getInt(cursor.getColumnIndex("tcount"));
                if (tc != 0)
                    result = true;
            }
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Returns -1 when no row has the id; with duplicate ids the last row read wins.
     */
    public int getLocalIdById(OrderBooksEntity entity){
        int localId = -1;
        String sql = "select localId from orderbooks where id= "+entity.getId();
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    localId = cursor.getInt(cursor.getColumnIndex("localId"));
                }
            }
            closeCursor(cursor);
        }
        return localId;
    }

    /**
     * Substring search: the number is wrapped in %, so "123" finds any phone containing it. Only
     * statuses 1, 3, 7, 8 and 10 are returned, and rows whose phone is exactly 10000000000 or
     * 11111111111 are excluded.
     */
    public ArrayList<OrderBooksEntity> searchOrdersByPhone(String phoneNumber) {
        String sql = "select * from orderbooks where " + "status in(1,3,7,8,10) and phone!='"
                + "10000000000" + "' and phone!='11111111111' "
                + "and phone like ?";
        String[] args = {"%" + phoneNumber + "%"};
        ArrayList<OrderBooksEntity> orderList = new ArrayList<OrderBooksEntity>();
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql, args);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    orderList.add(cursorToOrder(cursor));
                }
            }
            closeCursor(cursor);
        }
        return orderList;
    }

    /**
     * Returns the area ids and names of the given desks as two comma-terminated strings, e.g.
     * "2,2,5,", one entry per matching desk row, so an area repeats once per desk; the order
     * follows the query, not the input.
     */
    public HashMap<String,String> getAreaInfoForDesks(String strDeskIds) {
        HashMap<String,String> areaInfo = new HashMap<String,String>();
        if (!"".equals(strDeskIds)) {
            if (strDeskIds.endsWith(",")) {
                strDeskIds = strDeskIds.substring(0, strDeskIds.length() - 1);
            }
        }

        String areaIdStrs = "";
        String areaNameStrs = "";
        String sql = "select areaId,areaName from orderbooksdesk where deskId in("
                + joinNumericIds(strDeskIds) + ")";
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    areaIdStrs = areaIdStrs + cursor.getInt(cursor.getColumnIndex("areaId")) + ",";
                    areaNameStrs += cursor.getString(cursor.getColumnIndex("areaName")) + ",";
                }
            }
            closeCursor(cursor);
        }
        areaInfo.put("areaId",areaIdStrs);
        areaInfo.put("areaName",areaNameStrs);
        return areaInfo;
    }

    /**
     * Null or empty input returns an empty list without a query; rows come back in SQLite's order,
     * not input order, unlike getDesksSorted.
     */
    public ArrayList<OrderBooksDeskEntity> getDesksByIds(String strDeskIds) {
        ArrayList<OrderBooksDeskEntity> arrayDesks = new ArrayList<OrderBooksDeskEntity>();
        if (strDeskIds == null || strDeskIds.equals("")) {
            return arrayDesks;
        }
        if (strDeskIds.endsWith(",")) {
            strDeskIds = strDeskIds.substring(0, strDeskIds.length() - 1);
        }
        String sql = "select * from orderbooksdesk where deskId in("
                + joinNumericIds(strDeskIds) + ")";
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    arrayDesks.add(cursorToDesk(cursor));
                }
            }
            closeCursor(cursor);
        }
        return arrayDesks;
    }

    /**
     * 查询未推送的线上订单数量
     * */
    public int countPendingOrders() {
        // Counts orders with a non-empty openKey, status other than 11 and isPush not 1 or 3,
        // booked on a later date or today at or after now. compareTime joins the two TicketCode
        // numbers, each passed through padZero, with a colon and is compared with orderTime as
        // text.
        TicketCode tc = DateUtils.getCurrentTime();
        DateEntity date = DateUtils.getToday();
        String compareTime = DateUtils.padZero(tc.getAreaNo()) + ":" + DateUtils.padZero(tc.getWindowNo());
        int count = 0;
        String conditions = " ( orderDate > " + date.getSpliceStr() + " or (orderDate = " + date.getSpliceStr() + " and orderTime >= '" + compareTime + "')) ";
        String sql = "select count(localId) as ascount from orderbooks where "
                + " openKey != ''"
                + " and status!=11"
                + " and isPush not in(1,3)"
                + " and " + conditions;
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(
                            cursor.getColumnIndex("ascount"));
                }
            }
            closeCursor(cursor);
        }
        return count;
    }

    /**
     * 查询未推送且voiceIgnore为0的线上订单数量
     * */
    public int countPendingVoiceOrders() {
        // Same filter as countPendingOrders, narrowed to rows with voiceIgnore 0.
        TicketCode tc = DateUtils.getCurrentTime();
        DateEntity date = DateUtils.getToday();
        String compareTime = DateUtils.padZero(tc.getAreaNo()) + ":" + DateUtils.padZero(tc.getWindowNo());
        int rawCount = 0;
        String conditions = " ( orderDate > " + date.getSpliceStr() + " or (orderDate = " + date.getSpliceStr() + " and orderTime >= '" + compareTime + "')) ";
        String sql = "select count(localId) as ascount from orderbooks where "
                + " openKey != ''"
                + " and status!=11"
                + " and voiceIgnore=0"
                + " and isPush not in(1,3)"
                + " and " + conditions;
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    rawCount = cursor.getInt(
                            cursor.getColumnIndex("ascount"));
                }
            }
            closeCursor(cursor);
        }
        return rawCount;
    }

    /**
     * Returns the oldest pending online order by inserttime, preferring voiceIgnore 0; only when
     * there is none does it look among voiceIgnore 1 rows, and null means neither exists. The two
     * queries take the lock separately.
     */
    public OrderBooksEntity getNextPendingOrder() {
        TicketCode tc = DateUtils.getCurrentTime();
        DateEntity date = DateUtils.getToday();
        OrderBooksEntity order = null;
        String compareTime = DateUtils.padZero(tc.getAreaNo()) + ":" + DateUtils.padZero(tc.getWindowNo());
        String conditions = " ( orderDate > " + date.getSpliceStr() + " or (orderDate = " + date.getSpliceStr() + " and orderTime >= '" + compareTime + "')) ";
        String sql = "select * from orderbooks where "
                + " openKey != ''"
                + " and status!=11"
                + " and isPush not in(1,3) and voiceIgnore=0 and"
                + conditions
                + " order by inserttime asc limit 1";
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    order = cursorToOrder(cursor);
                    break;
                }
            }
            closeCursor(cursor);
        }
        // Fallback so an order with voiceIgnore 1 is still returned when no voiceIgnore 0 order is
        // pending.
        if(order == null){
            sql = "select * from orderbooks where "
                    + " openKey != ''"
                    + " and status!=11"
                    + " and isPush not in(1,3) and voiceIgnore=1 and"
                    + conditions
                    + " order by inserttime asc limit 1";
            synchronized (dbLock) {
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        order = cursorToOrder(cursor);
                        break;
                    }
                }
                closeCursor(cursor);
            }
        }
        return order;
    }


    /**
     * Returns null, not an empty list, when no row matches, so callers must check for null; newest
     * inserttime first.
     */
    public ArrayList<OrderBooksEntity> getOrdersWithOpenKey(){
        ArrayList<OrderBooksEntity> list = null;
        String sql = "select * from orderbooks where "
                + " openKey != ''"
                + " and status!=11 "
                + " order by inserttime desc ";
        synchronized (dbLock){
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if(list == null){
                        list = new ArrayList<OrderBooksEntity>();
                    }
                    list.add(cursorToOrder(cursor));
                }
            }
            closeCursor(cursor);
        }
        return list;
    }
    /**
     * First slot with this orderTime and afternoonOrNight, any wenkday, or null; afternoonOrNight
     * and orderTime are copied from the arguments, not read from the row.
     */
    public OrderBooksTimeEntity getTimeEntity(String orderTime,int daytype){
        OrderBooksTimeEntity entity = null;
        String sql = "select * from orderbooktime where orderTime=?"+" and afternoonOrNight ="+daytype;
        String[] args = {String.valueOf(orderTime)};

        synchronized (dbLock){
            Cursor cursor = database.rawQuery(sql, args);
            while (cursor != null && cursor.moveToNext()) {
                entity = new OrderBooksTimeEntity();
                entity.setTimeId(cursor.getInt(cursor.getColumnIndex("timeId")));
                entity.setAfternoonOrNight(daytype);
                entity.setOrderTime(orderTime);
                entity.setWenkday(cursor.getInt(cursor.getColumnIndex("wenkday")));
                break;
            }
            closeCursor(cursor);
        }
        return entity;
    }

    /**
     * Joins desks (a) with their areas (b) for the given desk ids and returns areaName, the desk's
     * indexs and the area's indexs from the last row read; with no match it returns "", "0", "0".
     */
    public String[] getDeskAreaInfo(String deskId){
        String areaName ="";
        String indexs = "0";
        String areaIndexs="0";
        String sql = "select a.areaName areaName,a.indexs aindexs,b.indexs bindexs from orderbooksdesk a,"
                +"orderbooksarea b where a.areaId=b.areaId and a.deskId in("+joinNumericIds(deskId)+")";
        String[] str = new String[3];
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    areaName  = cursor.getString(cursor.getColumnIndex("areaName"));
                    indexs = cursor.getInt(cursor.getColumnIndex("aindexs"))+"";
                    areaIndexs = cursor.getInt(cursor.getColumnIndex("bindexs"))+"";
                }
            }
            closeCursor(cursor);
        }
        str[0]=areaName;
        str[1] = indexs;
        str[2] = areaIndexs;
        return str;
    }
    /**
     * 查询相同的订单
     */
    public int countSameOrders(OrderBooksEntity entity) {
        // Counts rows sharing id and orderId; the count query always returns one row, so 0 means
        // none.
        int count = 0;
        String sql = "select count(localId) as ascount from orderbooks where id="+entity.getId()+" and orderId =?";
        String[] args = {String.valueOf(entity.getOrderId())};
        synchronized(dbLock){
            Cursor cursor = database.rawQuery(sql, args);
            if ((cursor != null) && (cursor.moveToNext())) {
                count = cursor.getInt(cursor.getColumnIndex("ascount"));
            }
            closeCursor(cursor);
        }
        return count;
    }

    /**
     * Deletes by localId and returns the number of rows removed.
     */
    public int deleteOrderByLocalId(OrderBooksEntity order) {
        int items = 0;
        String where = "localId = ?";
        String[] args = { String.valueOf(order.getLocalId()) };
        synchronized (dbLock) {
            items = database.delete("orderbooks", where, args);
        }
        return items;
    }

    /**
     * 消费金额和备注的更新
     * */
    public synchronized long updatePurchaseInfo(OrderBooksEntity order) {
        return dispatchOperation(19 , order);
    }

    /**
     * Opcode 19: writes purchaseAmount only when positive and remark only when non-empty, by
     * localId, so a zero amount or an empty remark cannot clear a stored value.
     */
    public synchronized long updatePurchaseAndRemark(OrderBooksEntity order){
        ContentValues cv = new ContentValues();
        int opt_result = 0;
        double amount = order.getPurchaseAmount();
        if(amount > 0)
            cv.put("purchaseAmount", amount);
        String remark = order.getRemark();
        if(!TextUtils.isEmpty(remark))
            cv.put("remark",remark);
        String where = "localId = ? ";
        String[] args = { String.valueOf(order.getLocalId()) };
        synchronized (dbLock) {
            opt_result = database.update("orderbooks", cv, where, args);
        }

        return opt_result;
    }

    /**
     * 查询时段信息表
     * */
    public List<BooksPeriod> getPeriods(){
        // Reads all periods ascending by startTime and then re-sorts them with PeriodComparator
        // inside the lock, so the comparator's order is what callers receive.
        List<BooksPeriod> periodList = new ArrayList<BooksPeriod>();
        String sql = "select * from periodInfo order by startTime asc";
        synchronized (dbLock){
            Cursor cursor = database.rawQuery(sql,null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BooksPeriod period = cursorToPeriod(cursor);
                    periodList.add(period);
                }
            }
            closeCursor(cursor);
            Collections.sort(periodList, new PeriodComparator());
        }
        return periodList;
    }

    /**
     * apmId is read as an int and stored as its decimal text; indexs, startTime and endTime stay
     * text.
     */
    private BooksPeriod cursorToPeriod(Cursor cursor){
        BooksPeriod period = new BooksPeriod();
        period.setApmId(""+cursor.getInt(cursor.getColumnIndex("apmId")));
        period.setApmName(cursor.getString(cursor.getColumnIndex("apmName")));
        period.setIndexs(cursor.getString(cursor.getColumnIndex("indexs")));
        period.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
        period.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
        return period;
    }

    /**
     * Returns desks whose areaId belongs to an existing area, so desks pointing at a missing area
     * are left out; with no areas the list is empty and no desk query runs. The ids are joined
     * into an in(...) list with the last comma cut off.
     */
    public List<OrderBooksDeskEntity> getDesksInAreas() {
        ArrayList<OrderBooksAreaEntity> areaList = getAreaList();
        List<OrderBooksDeskEntity> deskList = new ArrayList<OrderBooksDeskEntity>();
        if (areaList == null || areaList.isEmpty()) {
            return deskList;
        }
        String sql = "select * from orderbooksdesk where areaId in(";
        String areaIds = "";
        for(int i = 0;i<areaList.size();i++){
            int id = areaList.get(i).getAreaId();
            areaIds += id + ",";
        }
        areaIds = areaIds.substring(0,areaIds.length()-1);
        sql = sql + areaIds + ")";
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    deskList.add(cursorToDesk(cursor));
                }
            }
            closeCursor(cursor);
        }
        return deskList;
    }

    /**
     * Reads areas with isOrder as well as id, name and indexs, then sorts like getAreas when the
     * first area's indexs is positive.
     */
    public ArrayList<OrderBooksAreaEntity> getAreaList() {
        ArrayList<OrderBooksAreaEntity> listArea = new ArrayList<OrderBooksAreaEntity>();
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery("select areaId,areaName,isOrder,indexs from orderbooksarea", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    OrderBooksAreaEntity nbe = new OrderBooksAreaEntity();
                    nbe.setAreaId(cursor.getInt(cursor
                            .getColumnIndex("areaId")));
                    nbe.setAreaName(cursor.getString(cursor
                            .getColumnIndex("areaName")));
                    nbe.setIsOrder(cursor.getInt(cursor
                            .getColumnIndex("isOrder")));
                    nbe.setIndexs(cursor.getInt(cursor
                            .getColumnIndex("indexs")));
                    listArea.add(nbe);
                }
            }
            closeCursor(cursor);
        }
        if (listArea.size() > 0 && listArea.get(0).getIndexs() > 0) {
            Collections.sort(listArea, new AreaIndexComparator());
        }
        return listArea;
    }
    /**
     * Returns at most five callback rows in SQLite's order, under the same monitor as
     * insertCallback and deleteCallback.
     */
    public ArrayList<CallbackEntity> getCallbacks(){
        ArrayList<CallbackEntity> list = new  ArrayList<CallbackEntity>();
        synchronized (syncCallbackTable){
            Cursor cursor = database.rawQuery("select * from callback limit 5",null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CallbackEntity ce = new CallbackEntity();
                    ce.setCallbackId(cursor.getInt(cursor.getColumnIndex("callbackId")));
                    ce.setOrderId(cursor.getInt(cursor.getColumnIndex("orderId")));
                    list.add(ce);
                }
            }

            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Deletes by callbackId under the callback monitor and returns the number of rows removed.
     */
    public long deleteCallback(CallbackEntity callbackEntity){
       int  result =0;
        synchronized (syncCallbackTable) {
            String strId = String.valueOf(callbackEntity.getCallbackId());
            String[] args = {strId};
            String where = "callbackId = ?";
            result =  database.delete("callback", where, args);
        }
            return result;
    }

    /**
     * Sets depositStatus on every row with the entity's id and returns the row count.
     */
    public long updateDepositStatus(OrderBooksEntity orderEntity){
        ContentValues cv = new ContentValues();
        long items = 0L;
        cv.put("depositStatus", orderEntity.getDepositStatus());
        synchronized (dbLock) {
            String where = "id=?";
            String[] args = {String.valueOf(orderEntity.getId())};
            items = database.update("orderbooks", cv, where, args);
        }
        return items;
    }


    /**
     * Looks up the first stored contact with the same phone and lets mergeVirtualContact decide to
     * insert, update or keep it; the lookup runs under dbLock, the merge write does not.
     */
    public VirtualContactEntity saveVirtualContact(VirtualContactEntity entity) {
        VirtualContactEntity contact = null;
        String sql = "select * from virtualcontact where phone=?";
        String[] args = {String.valueOf(entity.getPhone())};
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql, args);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    contact = cursorToContact(cursor);
                }
                closeCursor(cursor);
            }
        }
        return mergeVirtualContact(entity,contact);
    }

    /**
     * Maps a virtualcontact row, including localId, which mergeVirtualContact uses as the update
     * key.
     */
    private VirtualContactEntity cursorToContact(Cursor cursor){
        VirtualContactEntity entity = new VirtualContactEntity();
        entity.setLocalId(cursor.getInt(cursor.getColumnIndex("localId")));
        entity.setName(cursor.getString(cursor.getColumnIndex("name")));
        entity.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
        entity.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
        entity.setSource(cursor.getInt(cursor.getColumnIndex("source")));
        entity.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        return entity;
    }
    /**
     * Returns the contact that ends up stored. No local row: insert the upload. Local status 0: an
     * upload with status 0 replaces it only if its source is lower, or equal with different
     * content per contentEqual; any other upload status replaces it only when both sources are 2.
     * Local status not 0: the upload replaces it if its status is 0, its source is lower, or equal
     * with different content. Example: local status 1 source 3, upload status 1 source 2 → update.
     */
    public VirtualContactEntity mergeVirtualContact(VirtualContactEntity upload, VirtualContactEntity local){
        boolean insert = false;
        boolean update = false;
        VirtualContactEntity contact = null;
        LogHelper.info("operateVirtualContact处理中---------------------------------------------------------");
        ContentValues cv = new ContentValues();
        cv.put("name", upload.getName());
        cv.put("sex",upload.getSex());
        cv.put("phone",upload.getPhone());
        cv.put("source",upload.getSource());
        cv.put("status",upload.getStatus());

        LogHelper.info("operateVirtualContact处理中 需要处理的 name="+upload.getName()+"  phone="+upload.getPhone()+" sex="+upload.getSex()+" source="+upload.getSource()+" status="+upload.getStatus());

        if(local == null){
            LogHelper.info("operateVirtualContact处理中 本地不存在 "+upload.getPhone());
        }else{
            LogHelper.info("operateVirtualContact处理中 本地存在 name="+local.getName()+"  phone="+local.getPhone()+" sex="+local.getSex()+" source="+local.getSource()+" status="+local.getStatus());
        }

        if(local == null){         //如果上传记录在本地不存在，新增到本地
            insert = true;
        }else if(local.getStatus()==0){
            if(upload.getStatus()==0){
                // && binds tighter than ||, so this reads source lower, or (source equal and
                // content different).
                if(upload.getSource()<local.getSource()
                        || upload.getSource()==local.getSource() && !upload.contentEqual(local)) {
                    update = true;
                }
            }else if(local.getSource() == 2 && upload.getSource() == 2){
                update = true;
            }
        }else if(upload.getStatus()==0 || upload.getSource()<local.getSource()
                || upload.getSource()==local.getSource() && !upload.contentEqual(local)){
            update = true;
        }

        if(!insert&&!update){
            LogHelper.info("operateVirtualContact 本地有数据，老数据直接维持不变");
            contact = local;
        }else{
            if(insert) {
                database.insert("virtualcontact", null, cv);
                contact = upload;
                LogHelper.info("operateVirtualContact 本地不存在，新数据直接插入本地");
            }
            if(update) {
                String[] args = {String.valueOf(local.getLocalId())};
                String where = "localId=?";
                database.update("virtualcontact", cv, where, args);
                contact = upload;
                LogHelper.info("operateVirtualContact 本地有数据，新数据直接更新");
            }
        }
        return contact;
    }


    /**
     * Oldest contact (lowest localId) for the phone, or null; runs without dbLock.
     */
    public VirtualContactEntity getContactByPhone(String phone) {
        VirtualContactEntity contact = null;
        String sql = "select * from virtualcontact where phone=? order by localId asc";
        String[] args = {String.valueOf(phone)};
        Cursor cursor = database.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                contact = cursorToContact(cursor);
            }
            closeCursor(cursor);
        }
        return contact;
    }

    /**
     * For each desk id in the entity's comma list, searches active orders (status 1, 7, 8, 10) on
     * the same date and afternoonOrNight whose deskId text contains the id, and keeps only rows
     * with an exact split id match and the same orderTime. The first such row per desk appends
     * that id and its deskNum to two comma-terminated strings. Returns null when no desk
     * conflicts; with type true the entity's own localId is excluded.
     */
    public HashMap<String,String> getConflictDesks(OrderBooksEntity entity,boolean type) {
        HashMap<String,String> map = null;
        String desId = entity.getDeskId();
        String[] str = desId.split(",");

        String deskIds ="";
        String deskNums ="";
        for(int i=0;i<str.length;i++) {
            String sql = "select deskNum,deskId,orderTime,orderDate from orderbooks where "
                    + "deskId"
                    + " like ?"
                    + " and status in(1,7,8,10) and orderDate = "
                    + entity.getOrderDate()+" and afternoonOrNight = "+entity.getAfternoonOrNight();
            // The LIKE pattern with % on both sides also finds "12" when looking for "2", so the
            // exact comparison below filters those rows out.
            String[] args = {"%" + str[i] + "%"};
            if (type) {
                sql += " and localId!="+entity.getLocalId();
            }
            synchronized (dbLock) {
                Cursor cursor = database.rawQuery(sql,args);
                while (cursor.moveToNext()){
                    String desIds = cursor.getString(cursor.getColumnIndex("deskId"));
                    String desNums = cursor.getString(cursor.getColumnIndex("deskNum"));
                    String orderTime = cursor.getString(cursor.getColumnIndex("orderTime"));
                    int orderDate = cursor.getInt(cursor.getColumnIndex("orderDate"));
                    String[] ids = desIds.split(",");
                    // deskNum is split in step with deskId, so a row's two lists must have the
                    // same length and order for dnume to name the matching desk.
                    String[] numes = desNums.split(",");
                    String dnum ="";
                    String dnume ="";
                    boolean next = false;
                    for(int j=0;j<ids.length;j++) {
                        if (ids[j].equals(str[i])&&entity.getOrderDate()==orderDate&&entity.getOrderTime().equals(orderTime)){
                            dnum = ids[j];
                            dnume = numes[j];
                            next = true;
                            break;
                        }
                    }
                    if (next){

                        if(map == null){
                            map = new HashMap<String, String>();
                        }
                        deskIds += dnum+",";
                        deskNums +=dnume+",";
                        break;
                    }

                }
                closeCursor(cursor);
            }
        }
        if (map!=null) {
            map.put("deskId",deskIds);
            map.put("deskNum",deskNums);
        }
        return map;
    }

    /**
     * 查询超时订单
     * */
    public HashMap<String,String> getTimeoutOrders() {
        // Counts today's orders in status 1, 7 or 10 with nonzero peopleCount and depositStatus
        // not 1 that are overdue, and returns that count with a comma list of their localIds. A
        // booking at 20:30 or later is overdue once now is past it; 18:30 to 20:30 becomes overdue
        // once now reaches 20:30; earlier ones after two hours in HHmm arithmetic, e.g. 12:15 →
        // 1215 + 200 = 1415, so from 14:15 on.
        HashMap<String,String> map = new HashMap<>();
        String deskId= "";
        String curTimeText = DateUtils.getInstance().getCurrentHourMinute();
        DateUtils.getInstance();
        String sql = "select deskId,localId,orderTime from orderbooks where orderDate = "+
                DateUtils.getToday().getSpliceStr()+" and status in(1,7,10) and peopleCount!=0 and depositStatus!=1";
        int count = 0;
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql,null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String str = cursor.getString(cursor.getColumnIndex("deskId"));
                    int localId = cursor.getInt(cursor.getColumnIndex("localId"));
                    String orderTime = cursor.getString(cursor.getColumnIndex("orderTime"));
                    int time = Integer.valueOf(orderTime.replace(":", ""));
                    int curTime = Integer.valueOf(curTimeText.replace(":",""));
                    // Nothing is overdue until its booked minute has passed; only then do the
                    // three time bands apply.
                    if (time < curTime) {
                        if (time >= 2030){
                            // count grows by one per order, while appendLocalId adds the localId
                            // once per desk, so a two-desk order adds 1 to count but its localId
                            // twice.
                            count++;
                            deskId  = appendLocalId(str, localId, deskId);
                        }else if (time >=1830 && time <= 2030) {
                            if (curTime >= 2030) {
                                count++;
                                deskId  = appendLocalId(str, localId, deskId);
                            }
                        }else{
                            int orderTime1 = time + 200;
                            if (curTime >=orderTime1) {
                                count++;
                                deskId =  appendLocalId(str, localId, deskId);
                            }
                        }
                    }
                }
            }
            closeCursor(cursor);
            if (deskId.endsWith(",")) {
                deskId = deskId.substring(0, deskId.length() - 1);
            }
            map.put("count",count+"");
            map.put("timeoutId",deskId);
        }
        return map;
    }

    /**
     * Appends desLoId and a comma once when str is empty, otherwise once per comma-separated part
     * of str; e.g. str "3,5", id 42 and deskId "7," give "7,42,42,".
     */
    private String appendLocalId(String str, int desLoId, String deskId) {
        if (TextUtils.isEmpty(str)) {
            deskId += desLoId + ",";
        }else{
            String[] desIds = str.split(",");
            int i = 0;
            while (i<desIds.length){
                deskId += desLoId + ",";
                i++;
            }
        }
        return deskId;
    }

    /**
     * Loads the orders behind a localId list such as getTimeoutOrders produces; the in(...) filter
     * returns each row once even when an id repeats, and non-numeric parts are dropped by
     * joinNumericIds.
     */
    public ArrayList<OrderBooksEntity> getOrdersByLocalIds(String desId) {
        ArrayList<OrderBooksEntity> entities = new ArrayList<OrderBooksEntity>();
        String sql = "select * from orderbooks where " + "status in(1,7,10) and localId in("
                + joinNumericIds(desId)
                +") and depositStatus!=1 order by orderDate,orderTime asc";
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql,null);
            if (cursor != null) {
                while (cursor.moveToNext()){
                    OrderBooksEntity entity = cursorToOrder(cursor);
                    entities.add(entity);
                }
            }
            closeCursor(cursor);
        }
        return entities;
    }

    /**
     * Flags orders dated today or later in status 1, 7 or 8 with nonzero peopleCount whose desk
     * list is empty or contains a desk that BooksPeriodUtil.containsDesk rejects; returns the
     * count and a comma list of their localIds. Runs without dbLock.
     */
    public HashMap<String,String> getErrorOrders() {
        HashMap<String,String> map = new HashMap<>();
        int count = 0;
        String localId = "";
        DateUtils.getInstance();
        String sql = "select deskId,localId from orderbooks where " + "status in(1,7,8) " +
                "and orderDate >= "+DateUtils.getToday().getSpliceStr()+" and peopleCount!=0";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String desIds = cursor.getString(cursor.getColumnIndex("deskId"));
                int loId = cursor.getInt(cursor.getColumnIndex("localId"));
                if(TextUtils.isEmpty(desIds)) {
                    count++;
                    localId += loId +",";
                }else{
                    String[] ids = desIds.split(",");
                    for (int i = 0;i<ids.length;i++){
                        // An order is counted once when it has no desk, or when any of its desks
                        // fails `BooksPeriodUtil.containsDesk`.
                        boolean isFlag = BooksPeriodUtil.containsDesk(ids[i]);
                        if (!isFlag) {
                            count++;
                            localId += loId +",";
                            break;
                        }
                    }
                }
            }
        }
        closeCursor(cursor);
        if (localId.endsWith(",")) {
            localId = localId.substring(0, localId.length() - 1);
        }
        map.put("count",count+"");
        map.put("errorLocalId",localId);
        return map;
    }

    /**
     * Loads the orders from getErrorOrders' localId list, filtered again to status 1, 7 or 8 and
     * dates from today, ordered by date then time.
     */
    public ArrayList<OrderBooksEntity> getErrorOrderList(String localId) {
        ArrayList<OrderBooksEntity> list = new ArrayList<OrderBooksEntity>();
        DateUtils.getInstance();
        String sql = "select * from orderbooks where " + "status in(1,7,8) " +
                "and orderDate >= "+DateUtils.getToday().getSpliceStr()+" and localId in("+joinNumericIds(localId)+") order by" +
                " orderDate,orderTime asc";
        synchronized (dbLock) {
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    OrderBooksEntity entity = cursorToOrder(cursor);
                    LogHelper.info("getErrorOrder item   时间："+entity.getOrderDate()+" "+entity.getOrderTime()+"  错误桌位："+entity.getDeskNum());
                    list.add(entity);
                }
            }
            closeCursor(cursor);
        }
        return list;
    }

    private void updateOrderNoop(long oTime, OrderBooksEntity orderByerror, OrderBooksEntity entity) {}

}
