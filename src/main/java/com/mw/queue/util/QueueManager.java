/*
 * Keeps the queue and queue-group configuration in memory, loaded from the QueueDatabase and
 * shared through one process-wide instance, and answers which groups and queues apply right now.
 * init must run first: it stores the context, opens the database, loads queues and then groups, so
 * refreshGroups can attach each queue to the group whose id equals its groupId. Display lists pair
 * each group with the snippet that fits the current date. selectQueue picks a queue for a party
 * size and vip type, and saveQueues replaces the stored set and rebuilds the groups.
 */
package com.mw.queue.util;

import android.content.Context;

import com.mw.queue.entity.Apm;
import com.mw.queue.entity.FitQueBean;
import com.mw.queue.entity.GroupDisplay;
import com.mw.queue.entity.GroupSnipet;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.QueueGroup;
import com.mw.queue.exception.NoSuitableQueueException;
import com.mw.queue.exception.QueueNotConfigException;
import com.mw.tools.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import unnamed.QueueDatabase;
import unnamed.QueueGlobal;

public class QueueManager {
    public static final String QUEID_ALLWAIT = "allWait";
    public static final String QUEID_YD = "yd";
    public static final String QUEID_HISTORY = "history";
    public static QueueManager instance;
    private Context context;
    private Queue[] queues;
    public List<QueueGroup> queueGroups;
    public List<GroupDisplay> groupDisplays;
    /**
     * Snapshot of the queues that were stored before the last saveQueues call; it stays null until
     * saveQueues runs.
     */
    private Queue[] cachedQueues = null;
    private QueueDatabase dbHelper = null;

    private QueueManager() {
    }

    public static QueueManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        dbHelper = new QueueDatabase(context);
        queues = loadQueues();
        refreshGroups();
    }


    /**
     * Opens the database lazily, so calls made before init still get a helper, built from whatever
     * context is held.
     */
    public QueueDatabase getDbHelper() {
        if (dbHelper == null)
            dbHelper = new QueueDatabase(context);
        return dbHelper;
    }

    /**
     * Keeps only groups that have a snippet for the current date, so a group with no matching
     * snippet gets no display entry; null or empty input yields an empty list.
     */
    public List<GroupDisplay> buildGroupDisplays(List<QueueGroup> groups) {
        List<GroupDisplay> displays = new ArrayList<GroupDisplay>();
        if (groups != null && groups.size() > 0) {
            Date now = new Date();
            for (QueueGroup group : groups) {
                GroupSnipet snipet = group.getSuiSnipetByDate(now);
                if (snipet != null) {
                    GroupDisplay display = new GroupDisplay();
                    display.group = group;
                    display.snipet = snipet;
                    displays.add(display);
                }
            }
        }
        return displays;
    }

    /**
     * Runs only when QueueGlobal.partEnabled is set; otherwise the groups and displays keep their
     * previous values.
     */
    public void refreshGroups() {
        if (QueueGlobal.partEnabled) {
            queueGroups = loadGroups();
            groupDisplays = buildGroupDisplays(queueGroups);

            // The displays are rebuilt before this check, so they are refreshed even when there
            // are no queues to attach.
            if (queues == null || queues.length == 0 || queueGroups == null || queueGroups.size() == 0)
                return;
            // Nested match on queue.groupId == group.id; a queue whose groupId matches no group is
            // attached nowhere.
            for (Queue queue : queues) {
                for (QueueGroup group : queueGroups) {
                    if (queue.groupId == group.id) {
                        group.addQueue(queue);
                    }
                }
            }
        }
    }


    /**
     * Returns the first snippet in list order that matches today's date, or null when the group is
     * unknown, has no snippets, or none match.
     */
    public GroupSnipet getSuiteSnipet(int groupId) {
        if (queueGroups == null) {
            queueGroups = loadGroups();
        }
        QueueGroup group = getGroupById(groupId);
        if (group == null)
            return null;
        List<GroupSnipet> snipetList = group.snipetList;
        if (snipetList == null)
            return null;
        Date now = new Date();
        for (GroupSnipet snipet : snipetList) {
            if (snipet.isSuiteByDate(now)) {
                return snipet;
            }
        }
        return null;
    }

    /**
     * Loads groups on first use, then scans them linearly; the first group with a matching id
     * wins.
     */
    public QueueGroup getGroupById(int groupId) {

        if (queueGroups == null) {
            queueGroups = loadGroups();
        }
        for (QueueGroup group : queueGroups) {
            if (group.id == groupId) {
                return group;
            }
        }
        return null;
    }

    /**
     * Builds the display list on demand if refreshGroups has not filled it, loading groups too
     * when needed.
     */
    public GroupDisplay getGroupDisplayById(int groupId) {
        if (groupDisplays == null) {
            if (queueGroups == null) {
                this.queueGroups = loadGroups();
            }
            groupDisplays = buildGroupDisplays(queueGroups);
        }
        for (GroupDisplay gd : groupDisplays) {
            if (gd.getGroupId() == groupId) {
                return gd;
            }
        }
        return null;
    }

    /**
     * Does not load groups lazily: before refreshGroups has run, this returns an empty list.
     */
    public List<Queue> getFirstGroupQueues() {
        if (queueGroups != null && queueGroups.size() > 0) {
            QueueGroup group = queueGroups.get(0);
            return getActiveQueues(group);
        }
        return Collections.emptyList();
    }


    /**
     * Filters the cached displays again against the current time, since a display built earlier
     * may no longer have a current snippet.
     */
    public ArrayList<GroupDisplay> getSuitableDisplays() {
        ArrayList<GroupDisplay> suitables = new ArrayList<>();
        if (groupDisplays == null)
            return suitables;
        Date now = new Date();
        for (GroupDisplay display : groupDisplays) {
            if (display.group != null && display.group.getSuitSnipet(now) != null) {
                suitables.add(display);
            }
        }
        return suitables;
    }

    /**
     * A group whose snippet has expired is still offered while the unnamed QueueManager reports
     * waiting numbers for it.
     */
    public ArrayList<GroupDisplay> getAvailableDisplays() {
        ArrayList<GroupDisplay> availables = new ArrayList<>();
        if (groupDisplays == null)
            return availables;
        Date now = new Date();
        for (GroupDisplay display : groupDisplays) {
            if (display.group != null) {
                if (display.group.getSuitSnipet(now) != null) {
                    availables.add(display);
                } else {
                    if (unnamed.QueueManager.getInstance().getWaitingCountByGroup(display.group.id) > 0)
                        availables.add(display);
                }
            }
        }
        return availables;
    }

    /**
     * Uses isSuiteByTime rather than the date check used for displays; the group's whole queue
     * list is returned as soon as any snippet passes, otherwise an empty list.
     */
    public List<Queue> getActiveQueues(QueueGroup group) {
        if (group == null)
            return Collections.emptyList();
        Date now = new Date();
        List<GroupSnipet> snipetList = group.snipetList;
        if (snipetList != null) {
            for (int i = 0; i < snipetList.size(); i++) {
                GroupSnipet snipet = snipetList.get(i);
                if (snipet.isSuiteByTime(now)) {
                    return group.queueList;
                }
            }
        }
        return Collections.emptyList();
    }


    public List<Queue> getQueuesByGroupId(int groupId) {
        QueueGroup group = getGroupById(groupId);
        if (group != null) {
            return getActiveQueues(group);
        }
        return Collections.emptyList();
    }


    /**
     * Result codes come from the snippet; the group's queue list is attached only for code 2, so
     * any other result carries no queues.
     */
    public FitQueBean buildFitResult(GroupDisplay display) {
        if (display == null || display.group == null)
            return null;
        Date now = new Date();
        FitQueBean fitQueBean = new FitQueBean();
        int result = display.snipet.getSuiteTimeResult(now);
        fitQueBean.setFitResult(result);
        if(result==2) {
            fitQueBean.setQues(display.group.queueList);
        }
        return fitQueBean;
    }

    /**
     * Searches only the queues already attached to cached groups, so it finds nothing before
     * refreshGroups has linked them.
     */
    public QueueGroup findGroupByQueueId(String queueId) {
        if (queueGroups != null) {
            for (QueueGroup group : queueGroups) {
                if (group.queueList != null) {
                    for (Queue queue : group.queueList) {
                        if (queue.queid.equals(queueId))
                            return group;
                    }
                }
            }
        }
        return null;
    }


    /**
     * With groups enabled, the candidates are the active queues of the given group, so a group
     * outside its time window throws QueueNotConfigException; without groups, every loaded queue
     * is a candidate.
     */
    public Queue selectQueue(int groupId, int partySize, int vipType) throws QueueNotConfigException, NoSuitableQueueException {
        List<Queue> queues;
        if (QueueGlobal.partEnabled) {
            queues = getQueuesByGroupId(groupId);
        } else {
            queues = Arrays.asList(getQueues());
        }
        if (queues == null || queues.isEmpty() || queues.size() == 0) {
            throw new QueueNotConfigException("\u961f\u5217\u672a\u914d\u7f6e");
        }
        //首先找人数匹配的，支持匹配到无限大
        Queue fit = null;
        // First pass takes the first queue in list order with the same vip type whose range covers
        // the party; max 0 means no upper bound. Example: ranges 1-2, 3-4, 5-0 and a party of 7
        // gives the 5-0 queue.
        for (Queue q : queues) {
            if (q.vip != vipType)
                continue;
            if (partySize >= q.min && (partySize <= q.max || q.max == 0)) {
                fit = q;
                break;
            }
        }
        if (fit != null)
            return fit;
        //否则找最小人数大于就餐人数且最接近的队列
        Queue maxQ = null;
        // Second pass looks for the queue whose min is closest above the party size. Example:
        // ranges 1-2 and 5-6 with a party of 3 give diffs -2 and 2, so the 5-6 queue is chosen.
        // Because diff starts at 100, a queue whose min is 100 or more above the party is never
        // picked.
        int diff = 100;
        for (Queue q : queues) {
            if (q.vip != vipType)
                continue;
            if (maxQ == null) {
                maxQ = q;
            } else if (q.max > maxQ.max) {
                maxQ = q;
            }
            int tmpDiff = q.min - partySize;
            if (tmpDiff > 0 && tmpDiff < diff) {
                diff = tmpDiff;
                fit = q;
            }
        }
        // Thrown, for example, when a party of 7 finds only ranges 1-2 and 5-6: no range covers it
        // and no min is above 7.
        if (fit == null) {
            throw new NoSuitableQueueException("\u672a\u627e\u5230\u5408\u9002\u7684\u961f\u5217");
        }
        return fit;
    }


    /**
     * Returns false as soon as one active queue of the group is still under its limit; a group
     * with no active queues counts as reached.
     */
    public boolean isGroupLimitReached(int groupId) {
        List<Queue> groupQueues = getInstance().getQueuesByGroupId(groupId);
        if (groupQueues != null && groupQueues.size() != 0) {
            for (Queue queue : groupQueues) {
                if (!isQueueLimitReached(queue))
                    return false;
            }
        }
        return true;
    }

    /**
     * The limit comes from the preference "queLimit_" plus the queue id; the default -1, or any
     * negative value, means no limit. With a limit of 5, a called count of 4 is under the limit
     * and 5 is reached; a limit of 0 is always reached.
     */
    public boolean isQueueLimitReached(Queue queue) {
        if (queue == null)
            return true;
        int limit = PrefUtils.getInt2("queLimit_" + queue.queid, -1);
        if (limit >= 0) {
            int now = unnamed.QueueManager.getInstance().getQueueStore().countCalled(queue.queid, -1);
            if (now < limit) {
                return false;
            }
            return true;
        }
        return false;
    }

    public Queue[] getQueues() {
        if (queues == null)
            queues = loadQueues();
        return queues;
    }

    public ArrayList<Queue> getQueuesOfGroup(int groupId) {
        ArrayList<Queue> result = new ArrayList<>();
        if (queues == null)
            queues = loadQueues();
        for (Queue q : queues) {
            if (q.groupId == groupId) {
                result.add(q);
            }
        }
        return result;
    }

    /**
     * Joins the ids of the group's queues with commas and no trailing comma, for example "a,b"; a
     * groupId of 0 or less yields an empty string.
     */
    public String joinQueueIds(int groupId) {
        StringBuilder sb = new StringBuilder();
        if (groupId > 0) {
            ArrayList<Queue> queues = getQueuesOfGroup(groupId);
            for (int i = 0; i < queues.size(); i++) {

                if (i != queues.size() - 1) {
                    sb.append(queues.get(i).queid + ",");
                } else {
                    sb.append(queues.get(i).queid);
                }
            }
        }

        return sb.toString();
    }

    public void setQueues(Queue[] queues) {
        this.queues = queues;
    }


    public Queue[] getCachedQueues() {
        return cachedQueues;
    }


    /**
     * When the database holds no queues, the stored queue version is cleared as well.
     */
    public Queue[] loadQueues() {
        Queue[] queues = getDbHelper().queryQueues();
        if (queues == null || queues.length == 0) {
            QueueGlobal.setQueVersion("");
        }
        return queues;
    }

    public ArrayList<QueueGroup> loadGroups() {
        ArrayList<QueueGroup> groups = getDbHelper().queryGroups();
        if (groups == null || groups.size() == 0) {
            QueueGlobal.setGroupVersion("");
        }
        return groups;
    }

    public Queue getQueueById(String queId) {
        for (Queue q : queues) {
            if (queId.equals(q.queid)) {
                return q;
            }
        }
        return null;
    }


    public boolean setAttrInt(String queId, String key, int value) {
        return getDbHelper().updateQueueField(queId, key, value);
    }

    public int getAttrInt(String queId, String key) {
        return getDbHelper().getQueueIntField(queId, key);
    }

    /**
     * Order matters: the old rows are snapshotted into cachedQueues before the table is cleared,
     * the new queues are inserted one by one, the version is stored only after the inserts, and
     * groups are rebuilt last so they link to the new queues.
     */
    public boolean saveQueues(Queue[] queues, String version) {
        cachedQueues = loadQueues();
        getDbHelper().clearQueues();
        for (Queue q : queues) {
            getDbHelper().insertQueue(q);
        }
        this.queues = queues;
        QueueGlobal.setQueVersion(version);
        refreshGroups();
        return true;
    }

    public void saveApm(Apm apm) {
        getDbHelper().insertGroups(apm);
    }

    public void clearData() {
        getDbHelper().clearGroups();
    }


    public void resetQueues() {
        getDbHelper().clearQueues();
    }


    /**
     * The stored current_num is treated as the next number to hand out, so one is subtracted to
     * show the latest number, clamped to the queue's number base. Example: current_num 11 with
     * base 1 shows format(10); current_num 0 shows format(1).
     */
    public String getNextNumberText(Queue queue) {
        int nextNumber = this.getDbHelper().getQueueIntField(queue.queid, "current_num");
        int num = nextNumber - 1;
        if (num < queue.getNumbase()) {
            num = queue.getNumbase();
        }
        return queue.format(num);
    }

    public int getCurrentNumber(String queId) {
        return this.getDbHelper().getQueueIntField(queId, "current_num");
    }


    /**
     * Holder idiom: the JVM initializes this class on the first getInstance call, so the single
     * instance is created lazily and only once.
     */
    private static class InstanceHolder {
        private static final QueueManager INSTANCE = new QueueManager();
    }
}
