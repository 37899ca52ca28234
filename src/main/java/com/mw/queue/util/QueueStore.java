/*
 * Wraps a single NumberRecordDatabase behind a process-wide singleton, so queue code can count,
 * list, look up and update number records and booking orders. Most methods pass their arguments
 * straight to one store method. A few choose the query from the queue id or from QueueGlobal, and
 * getNextNumber combines several queries. init must run before any other instance method, because
 * store stays null until then.
 */
package com.mw.queue.util;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.entity.EdOrder;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.YdOrderCount;

import java.util.ArrayList;
import java.util.List;

import unnamed.NumberRecordDatabase;
import unnamed.QueueGlobal;
import unnamed.SharedDatabaseManager;

public class QueueStore {
    /**
     * Public and assigned only in init, so reading it before init gives null.
     */
    public NumberRecordDatabase store = null;

    private QueueStore() {
    }

    /**
     * The instance is created when getInstance first touches Holder, and JVM class initialisation
     * ensures that creation happens once.
     */
    private static class Holder {
        private static final QueueStore instance = new QueueStore();
    }

    public static QueueStore getInstance() {
        return Holder.instance;
    }

    /**
     * Registers the new database with SharedDatabaseManager, then calls countNumbers(null, -1) and
     * does not use its result.
     */
    public void init(Context context) {
        store = new NumberRecordDatabase(context);
        SharedDatabaseManager.initialize(store);
        store.countNumbers(null, -1);
    }

    public void setOption(int type, boolean bSync) {
        store.clearNumbers(type, bSync);
    }


    public void open() {
        store.deleteYdBeforeToday();
    }


    public void close() {
        store.clearYdOrders();
    }

    public void sync() {
        store.clearExpurgatedNumbers();
    }

    public int getStatus(int start) {
        return store.countWaitingQueues(start);
    }

    public int countWaiting(String queid, int waitOrCall) {
        return store.getCalledNumbersCount(queid, waitOrCall);
    }

    public int countCalled(String queid, int bBook) {
        return store.countNumbers(queid, bBook);
    }

    public int countDone(String queid, int kind) {
        return store.countNumbersIndexed(queid, kind);
    }

    public int countByType(int start, String quid, int wait) {
        return store.countAllNumbers(start, quid, wait);
    }

    /**
     * The last argument to countWaitingBefore is fixed at 0.
     */
    public int countByDate(String quid, int wait, String date) {
        return store.countWaitingBefore(quid, wait, date, 0);
    }

    //根据排队状态1排队 2过号 3作废
    public ArrayList<QNum> listByQueue(String quid, int kind) {
        return store.getNumbersByQueue(quid, kind, 0);
    }

    public ArrayList<QNum> listByQueueId(String quid) {
        return store.getQueueWaitingNumbers(quid);
    }

    public int sumClientNum(int start, String quid, int wait) {
        return store.sumClientNum(start, quid, wait);
    }

    public int countByStatus(int start, String quid) {
        return store.averageWaitMinutes(start, quid);
    }


    /**
     * insertNum and addNum both return store.countAheadOfNumber(num) and hold no other logic.
     */
    public int insertNum(QNum num) {
        return store.countAheadOfNumber(num);
    }

    public ArrayList<QNum> listCalled(String quid) {
        return store.getCalledNumbers(quid);
    }

    public void clearAll() {
        store.deleteExpiredRecords();
    }

    /**
     * 更新表某个数值字段
     */
    public boolean updateNumberField(long code1, String uid, String qid, String name, long value) {
        return store.updateNumberField(code1, uid, qid, name, value);
    }

    /**
     * Only code1, name and value reach updateBookingField; uid and qid are not used.
     */
    public boolean updateTime(long code1, String uid, String qid, String name, long value) {
        return store.updateBookingField(code1, name, value);
    }

    /**
     * 通过ContentValues更新表内容
     */
    public boolean updateValues(long code1, String uid, String qid, ContentValues cv) {
        return store.updateNumber(code1, uid, qid, cv);
    }

    /**
     * 更新表内某个字符串字段
     */
    public boolean updateString(long code1, String uid, String qid, String key, String value) {
        return store.updateNumberStringField(code1, uid, qid, key, value);
    }

    /**
     * 获取表某个数值字段
     */
    public int updateCount(long code1, String uid, String qid, String key) {
        return store.queryNumberField(code1, uid, qid, key);
    }

    public boolean updateInt(long code1, String key, int value) {
        return store.hasWaitingNumber(code1, key, value);
    }


    /**
     * 查询号码信息
     */
    public QNum findNum(String numCode, String quid) {
        return store.getLatestByValue(numCode, quid);
    }

    /**
     * 根据客流号获取流水号码
     */
    public QNum getNum(long queuecode) {
        return store.getNumberBySerial(queuecode);
    }

    public QNum getNumByQueue(String qid, int bookingOrWait) {
        return store.getLatestByUser(qid, bookingOrWait);
    }

    public ArrayList<QNum> listAll(String qid) {

        return listByQueue(qid, 0);
    }

    public int addNum(QNum num) {
        return store.countAheadOfNumber(num);
    }

    /**
     * Looks up the booking record by the serial converted to a string and returns its quickWait,
     * or 0 when no record is found.
     */
    public int getQuickWait(long queuecode) {
        QNum num = store.getBookingNumber(String.valueOf(queuecode));
        if (num != null) {
            return num.quickWait;
        }
        return 0;
    }

    public boolean isBooking(long queuecode) {
        QNum num = store.getNumberBySerial(queuecode);
        if (num != null) {
            return num.isBookingNum();
        }
        return false;
    }


    /**
     * When the number has no target queue but has a non-zero serial, the target is copied from its
     * booking record. The count for that queue with bBook 0 is then written to the booking's
     * quickWait field.
     */
    public boolean setQuickWait(QNum num) {
        if (num != null) {
            if (TextUtils.isEmpty(num.targetQueueId) && num.serialId != 0) {
                QNum qNum = store.getBookingNumber(String.valueOf(num.serialId));
                if (qNum != null) {
                    num.targetQueueId = qNum.targetQueueId;
                }
            }
        }
        int call = countCalled(num.targetQueueId, 0); //正常排队中的号
        return store.updateBookingField(num.serialId, "quickWait", call);
    }

    /**
     * 获取当前队列的排队情况
     */
    public ArrayList<QNum> listNums(String quid, int status) {
        return getCallNums(0, quid, status, 8);
    }

    public List<EdOrder> listEdOrders(int offset, int type) {
        return store.getYdOrders(offset, type, 10);
    }

    public List<EdOrder> listEdOrdersFrom(int offset) {
        return store.getFinishedYdOrders(offset, 10);
    }

    public YdOrderCount getYdOrderCount() {
        return store.getYdOrderCount();
    }


    /**
     * The query is chosen by quid, which must not be null. An id containing "history" is checked
     * first, then one containing "allWait", then an exact match with the current shop's booking
     * queue id. Every other id goes to getNumbersPage, which does not receive count. For example,
     * "history_1" in booking mode runs getNumbersBatch(count, quid, 4, status, best).
     */
    public ArrayList<QNum> getCallNums(int count, String quid, int status, int best) {
        if (quid.contains("history")) {
            if (QueueGlobal.isBooking()) {
                return store.getNumbersBatch(count, quid, 4, status, best);
            }
            return store.getPagedQueued(count, status, best);
        } else if (quid.contains("allWait")) {
            return store.getWaitingNumbers(count, status, best);
        } else {
            if (QueueGlobal.getCurrentShop().getBookingQueid().equals(quid)) {
                ArrayList<QNum> queueList = store.getNumbersBatch(count, quid, 0, status, best);
                LoggerGlobal.getLogger().i("预约订单数=" + queueList.size());
                return queueList;
            } else {
                return store.getNumbersPage(quid, 0, status, best);
            }
        }
    }


    /**
     * 清理表
     */
    public void clearQueue(int mark) {
        store.archiveNumbers(mark);
    }


    //各个队列最后一个号的时间
    public long getLastSerial(String quid) {
        // The current putoff count from QueueGlobal is passed along with the queue id.
        return store.getMaxSortIndex(quid, QueueGlobal.getPutoffCount());
    }


    /**
     * 查询需要同步的队列信息
     */
    public ArrayList<QNum> listByType(int type) {
        return store.getUnsyncedNumbers(type);
    }

    public ArrayList<QNum> listPage(String qid, int type, int page) {
        return store.getNumbersByQueue(qid, type, page);
    }

    public void reportClient(QNum num) {
        // Writes cust_num into the "client_num" field of the record keyed by serialId, queid and
        // value.
        updateNumberField(num.serialId, num.queid, num.value, "client_num", num.cust_num);

    }

    public void recordEvent(long id, String uid, String qid, int value) {
        // id is not used, so recordEvent and recordCount run the same update.
        store.updateUserInfo(uid, qid, value);
    }

    public void recordCount(String uid, String qid, int value) {
        store.updateUserInfo(uid, qid, value);
    }

    /**
     * 队列最近叫到的号码，没有叫过号时为空串
     */
    public String getCallingNumber(Queue queue) {
        QNum last = store.getLastCalled(queue.queid, null, 0, 1);
        return last == null ? "" : last.value;
    }

    //不可插入的序号
    public String getNextNumber(Queue queue) {
        // Counts the leading run of reserved entries in the fetched page and stops at the first
        // entry with reserved 0. With flags [1, 1, 0], met becomes 2 and early is the third entry.
        String quid = queue.queid;
        int met = 0;
        ArrayList<QNum> waitNums = store.getNumbersByQueue(quid, 0, 10);
        for (QNum num : waitNums) {
            if (num.reserved != 0) {
                met++;
            } else {
                break;
            }
        }

        QNum last = store.getLastCalled(queue.queid, null, 0, 1);
        if (last == null) {
            return queue.format(queue.getNumbase());
        }
        // This also holds for an empty page, where met and size are both 0, so the last called
        // value is returned.
        if (met == waitNums.size()) {
            return last.value;
        }
        //真实的最早号码
        QNum early = waitNums.get(met);

        // The times are compared as strings, ignoring case, not parsed as dates.
        if (last.time.compareToIgnoreCase(early.time) < 0) {
            return last.value;
        }


        // Otherwise the last called number is looked up again relative to early's time and
        // numIndex. When none is found, the formatted number base is returned.
        QNum clnum = store.getLastCalled(queue.queid, early.time, early.numIndex, 1);

        if(clnum == null){
            return queue.format(queue.getNumbase());
        }

        return clnum.value;
    }

    /**
     * Accepts 2, 3, 5, 6, 8, 9 to 13, and 15 to 100 except 78. So 14 and 78 give false, 50 gives
     * true, and anything above 100 gives false.
     */
    public static boolean isSupportedType(int type) {
        return (type == 2 || type == 3 || type == 5 ||
                type == 6 || type == 8 || (type >= 9 && type <= 13) || (type >= 15 && type <= 100 && type != 78));
    }
}
