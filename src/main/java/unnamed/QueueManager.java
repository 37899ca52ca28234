package unnamed;

import android.content.ContentValues;
import android.content.Context;

import com.mw.queue.entity.DeskInfo;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QueMsg;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.QueueGroup;
import com.mw.queue.util.QueueResetHelper;
import com.mw.queue.util.QueueStore;
import com.mw.queue.util.QueuingRec;
import com.mw.router.QueueAppRouter;
import com.mw.tools.AppContext;

import java.util.ArrayList;
import java.util.List;

import cn.raldelor.android.queue.log.LogHelper;

/**
 * 排队数据中心：号单、串号、桌台、会员访问记录和号码操作记录的各个本地库，
 * 以及队列配置(queueUtil)，都经由此单例取用。
 */
public class QueueManager {
    public QueueStore queueStore;
    public com.mw.queue.util.QueueManager queueUtil;
    public SerialDatabase serialAllocator;
    public DeskDatabase deskStore;
    public QueueNumberDb queueDb;
    public CustomerManager offlineStore;
    public boolean offline = false;
    private Context context;

    private QueueManager() {
    }

    private static class InstanceHolder {
        private static final QueueManager INSTANCE = new QueueManager();
    }

    public static QueueManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Opens the local stores once; later calls only refresh the queue configuration.
     */
    public synchronized void init() {
        context = AppContext.getContext();
        queueUtil = com.mw.queue.util.QueueManager.getInstance();
        queueUtil.init(context);
        if (queueStore != null) {
            return;
        }
        queueStore = QueueStore.getInstance();
        queueStore.init(context);
        serialAllocator = new SerialDatabase(context);
        deskStore = DeskDatabase.getInstance();
        queueDb = QueueNumberDb.getInstance(context);
        offlineStore = new CustomerManager(context);
        refreshOfflineFlag();
    }

    public QueueStore getQueueStore() {
        return queueStore;
    }

    public CustomerManager getOfflineStore() {
        return offlineStore;
    }

    public DeskDatabase getDeskStore() {
        return deskStore;
    }

    public SerialDatabase getSerialAllocator() {
        return serialAllocator;
    }

    /**
     * 单机模式(网络模式0)时号码只在本地发放
     */
    public void refreshOfflineFlag() {
        offline = QueueAppRouter.getNetMode(AppContext.getContext()) == 0;
    }

    public Queue getQueue(String queid) {
        return queueUtil.getQueueById(queid);
    }

    /**
     * 保存号单
     *
     * @return 行号；0 已存在；负数 写库失败
     */
    public long addNumber(QNum num) {
        return queueStore.store.insertNumber(num);
    }

    public long addBookingNumber(QNum num) {
        return queueStore.store.insertBooking(num);
    }

    /**
     * 队列中等候的号单数，queid 为 null 时统计所有队列
     */
    public int getWaitingCount(String queid) {
        return getWaitNumber(queid, 0);
    }

    public int getWaitNumber(String queid, int state) {
        return queueStore.countCalled(queid, state);
    }

    /**
     * 排在该号前面的等候号单数
     */
    public int getWaitNumber(String queid, String value, String time) {
        QNum num = queueStore.store.getNumberByKey(0, queid, value);
        if (num == null) {
            return 0;
        }
        return queueStore.store.countAheadOfNumber(num);
    }

    public int getWaitingCountByGroup(int groupId) {
        if (groupId <= 0) {
            return getWaitingCount(null);
        }
        int count = 0;
        for (Queue queue : queueUtil.getQueuesOfGroup(groupId)) {
            count += getWaitingCount(queue.queid);
        }
        return count;
    }

    /**
     * 队列下一个要发的号(current_num)
     */
    public int countWaitingFor(String queid) {
        return queueUtil.getCurrentNumber(queid);
    }

    /**
     * 发放队列的下一个号，并把 current_num 推进一位
     */
    public synchronized int nextNumber(String queid) {
        Queue queue = queueUtil.getQueueById(queid);
        if (queue == null) {
            return BaseQueueManager.ERROR_CODE_CODE_INIT;
        }
        int num = queueUtil.getCurrentNumber(queid);
        if (num <= queue.getNumbase()) {
            num = queue.getNumbase() + 1;
        }
        queueUtil.setAttrInt(queid, "current_num", num + 1);
        return num;
    }

    /**
     * 队列最后取到的号码文本
     */
    public String getQueueDisplay(Queue queue) {
        return queueUtil.getNextNumberText(queue);
    }

    public String getLastNumber(Queue queue) {
        return getQueueDisplay(queue);
    }

    public String getTakingNumber(Queue queue) {
        return getQueueDisplay(queue);
    }

    public boolean updateState(long serialId, String queid, String value, String field, long fieldValue) {
        return queueStore.updateNumberField(serialId, queid, value, field, fieldValue);
    }

    public boolean updateRecord(long serialId, String queid, String value, ContentValues values) {
        return queueStore.updateValues(serialId, queid, value, values);
    }

    /**
     * 保存号单备注
     */
    public boolean markReserved(QNum num) {
        return queueStore.updateString(num.serialId, num.queid, num.value,
                NumberRecordDatabase.Columns.COLL_SREMARK, num.remark);
    }

    /**
     * 会员信息保存后，更新该手机号号单上的称呼和到店次数
     */
    public void updateUsername(QNum num, String mobile, String name, int visits) {
        if (num != null && mobile != null && mobile.equals(num.mobile)) {
            num.username = name;
            num.visitime = visits;
        }
        queueStore.recordCount(mobile, name, visits);
    }

    public DeskInfo getDesk(String queid) {
        return deskStore.takeNextDesk(queid);
    }

    public void clearSerial() {
        serialAllocator.clearSerials();
    }

    public void clearDesks() {
        deskStore.clearAll();
    }

    /**
     * 清空本地号单
     */
    public void reset(boolean ignoreBooking) {
        queueStore.setOption(0, ignoreBooking);
    }

    /**
     * 所有队列号码归零
     */
    public void resetAllNumbers() {
        resetNumbers(0);
    }

    private void resetNumbers(int groupId) {
        Queue[] queues = queueUtil.getQueues();
        if (queues == null) {
            return;
        }
        for (Queue queue : queues) {
            if (groupId <= 0 || queue.groupId == groupId) {
                queueUtil.setAttrInt(queue.queid, "current_num", queue.getNumbase() + 1);
            }
        }
    }

    /**
     * 号码归零(QueMsg 36)，groupId 为 0 时归零所有队列
     */
    public void handleQueueMsg(QueMsg msg, QueueResetHelper.ResetCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        LogHelper.info(String.format("号码归零,group=%d", msg.groupId));
        resetNumbers(msg.groupId);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * 队列配置更新后，已发过的号码不再重发：新配置的 current_num 不低于旧配置
     */
    public void rollbackNumbers() {
        Queue[] previous = queueUtil.getCachedQueues();
        if (previous == null) {
            return;
        }
        for (Queue old : previous) {
            if (queueUtil.getQueueById(old.queid) == null) {
                continue;
            }
            int oldNum = old.getCurrent_num() - 1;
            if (oldNum > queueUtil.getCurrentNumber(old.queid)) {
                queueUtil.setAttrInt(old.queid, "current_num", oldNum);
            }
        }
    }

    /**
     * 各队列的取号、就餐、流失统计
     *
     * @param type 0-全天 1-午市 2-晚市
     */
    public ArrayList<QueuingRec.QueStat> getQueStats(int type) {
        ArrayList<QueuingRec.QueStat> stats = new ArrayList<>();
        Queue[] queues = queueUtil.getQueues();
        if (queues == null) {
            return stats;
        }
        for (Queue queue : queues) {
            String id = queue.queid;
            // 状态：0 等候，1 过号，2 作废，3 就餐
            int lost = queueStore.countByType(type, id, 1) + queueStore.countByType(type, id, 2);
            int lostPeople = queueStore.sumClientNum(type, id, 1) + queueStore.sumClientNum(type, id, 2);
            QueuingRec.QueStat stat = QueuingRec.createStat(queue.quename,
                    lost, lostPeople,
                    queueStore.countByType(type, id, 3), queueStore.sumClientNum(type, id, 3),
                    queueStore.countByType(type, id, 0), queueStore.sumClientNum(type, id, 0));
            QueueGroup group = queueUtil.findGroupByQueueId(id);
            if (group != null) {
                stat.groupName = group.name;
            }
            stats.add(stat);
        }
        return stats;
    }
}
