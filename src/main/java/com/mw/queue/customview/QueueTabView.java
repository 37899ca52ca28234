/*
 * Rebuilds a horizontal strip of TableNameView tabs from a list of queues and tracks which tab is
 * selected. refreshTabs clears the strip and, depending on shop and global flags, adds an optional
 * booking-deal tab, one tab per queue, an optional all-waiting tab, an optional booking tab, and
 * always a history tab. It then attaches click handlers and selects the first tab. Selecting a tab
 * records its id and reports it to the OnTabEventListener. Queues with no prefix and no number
 * base also get a colour in the static queueColorMap, which is shared by every instance.
 */
package com.mw.queue.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.R;
import com.mw.queue.entity.Queue;
import com.mw.queue.util.QueueStore;
import com.mw.tools.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.QueueGlobal;
import unnamed.QueueManager;

public class QueueTabView extends LinearLayout{

    /**
     * Assigned by the queue's position in the pool; every position from the fourth onward reuses
     * the last entry.
     */
    private static final int[] tabColors = {
            0xff008441,
            0xff0870a3,
            0xffdd6513,
            0xff808080
    };
    private OnTabEventListener tabEventListener;
    private String selectedQueueId;
    public Context context;
    /**
     * Static and never cleared here, so colours assigned by one refresh or one instance stay
     * visible to all later reads and are only replaced, not removed.
     */
    public static Map<String, Integer> queueColorMap = new HashMap<>();
    public ArrayList<Queue> queues = new ArrayList<>();
    private boolean showIndicator = true;
    public QueueTabView(Context context) {
        super(context);
        this.context = context;
    }

    public QueueTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public QueueTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setOnTabEventListener(OnTabEventListener listener) {
        this.tabEventListener = listener;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    // 按照pool的内容创建tab view，根据不同的pool生成不同的颜色
    public void refreshTabs(int groupId, ArrayList<Queue> pool) {
        // The pool is copied into queues, but the same pool reference is also kept by the
        // long-click handler for later rebuilds.
        queues.clear();
        queues.addAll(pool);
        removeAllViewsInLayout();

        // add divider
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.tab_inset_divider));

        // The booking-deal tab, with id "yd", is added first only when the shop enables it and
        // partEnabled is off; its count comes from today's waiting booking-deal entries.
        if( QueueGlobal.getCurrentShop().bYiDingEn && !QueueGlobal.partEnabled)
        {
            TableNameView tableView = new TableNameView(context);
            tableView.setTableName("订划算");
            tableView.setQueId("yd");
            tableView.setGroupId(groupId);
            tableView.setShowIndicator(showIndicator);
            tableView.setWaitCount(QueueStore.getInstance().store.countTodayYdWaiting());
            this.addView(tableView);
        }

        for (int i = 0; i < queues.size(); ++i) {
            // Null entries and entries with an empty queid are skipped, but the index i still
            // advances, so colour positions count every pool entry, skipped ones included.
            if (queues.get(i) == null || TextUtils.isEmpty(queues.get(i).queid)) continue;
            //这里过滤掉预订的队列
            if(queues.get(i).queid.equals(QueueGlobal.getCurrentShop().getBookingQueid())){
                continue;
            }

            //这里展示的是分桌的
            TableNameView tableView = new TableNameView(context);
            tableView.setQueId(queues.get(i).queid);
            tableView.setTableName(queues.get(i).getShowName());
            tableView.setWaitCount(QueueManager.getInstance().getWaitingCount(queues.get(i).queid));
            tableView.setShowIndicator(showIndicator);
            this.addView(tableView);

            // Only queues with an empty prefix and a numbase of 0 get a colour; for example the
            // entry at index 5 gets tabColors[3].
            if (queues.get(i).prefix.isEmpty() && queues.get(i).getNumbase() == 0) {
                if (i < tabColors.length) {
                    queueColorMap.put(queues.get(i).queid, tabColors[i]);
                } else {
                    queueColorMap.put(queues.get(i).queid, tabColors[tabColors.length - 1]);
                }
            }
        }

        // The stored position 1 puts the all-waiting tab at index 0, and 0 appends it after the
        // queue tabs; any other stored value leaves it out. Its count uses getWaitingCount(null).
        if (QueueGlobal.isShowAllWaiting()) {
            int tabPos = PrefUtils.getInt2("all_waiting_tab_pos", 1);
            TableNameView tableAll = new TableNameView(context);
            tableAll.setQueId(makeTabId(groupId, "allWait"));
            tableAll.setTableName(context.getString(R.string.all));
            tableAll.setGroupId(groupId);
            tableAll.setShowIndicator(showIndicator);
            tableAll.setWaitCount(QueueManager.getInstance().getWaitingCount(null));

            if (tabPos == 1) {
                // 排在前面
                this.addView(tableAll, 0);
            } else if (tabPos == 0) {
                // 排在后面
                this.addView(tableAll);
            }
        }

        if (QueueGlobal.isBooking() && !QueueGlobal.partEnabled) {
            TableNameView tableWait = new TableNameView(context);
            tableWait.setTableName(context.getString(R.string.booking));
            tableWait.setQueId(QueueGlobal.getCurrentShop().getBookingQueid());
            tableWait.setGroupId(groupId);
            tableWait.setShowIndicator(showIndicator);
            tableWait.setWaitCount(QueueManager.getInstance().getWaitNumber(QueueGlobal.getCurrentShop().getBookingQueid(),-1));
            this.addView(tableWait);
        }
        // The history tab is always added last and hides its count, so the strip always has at
        // least one child.
        TableNameView tableHistory = new TableNameView(context);
        tableHistory.setTableName(context.getString(R.string.history));
        tableHistory.setQueId(makeTabId(groupId, "history"));
        tableHistory.setGroupId(groupId);
        tableHistory.setShowIndicator(showIndicator);
        tableHistory.setWaitCountVisible(View.GONE);
        this.addView(tableHistory);

        // Listeners must be attached after every tab has been added, because setListener walks the
        // children that exist at that moment.
        setListener(pool);

        // notify listener
        if (tabEventListener != null && this.getChildCount() > 0) {
            TableNameView tableNameView = (TableNameView) this.getChildAt(0);
            setTabSelected(tableNameView.getQueId());
        }
    }

    /**
     * A positive groupId is appended after "&", so group 3 gives "history&3"; a groupId of 0 or
     * below returns the id unchanged.
     */
    public static String makeTabId(int groupId, String id) {
        if (groupId > 0) {
            return id + "&" + groupId;
        } else {
            return id;
        }
    }

    public String getSelectedQueueId() {
        return selectedQueueId;
    }

    private void setListener(ArrayList<Queue> pool) {
        final int count = this.getChildCount();

        for (int i = 0; i < count; i++) {
            final TableNameView tableNameView = (TableNameView) this.getChildAt(i);

            tableNameView.setOnClickListener(v -> {
                TableNameView tv = (TableNameView) v;
                setTabSelected(tv.getQueId());
            });

            // The all-waiting tab is recognised by the substring "allWait", which still matches
            // after makeTabId appends a group suffix.
            if (tableNameView.getQueId().contains("allWait")) {
                tableNameView.setOnLongClickListener(v -> {
                    // 1 - pos swaps the stored value between 1 (front) and 0 (end), then the whole
                    // strip is rebuilt from the same pool so the tab moves at once.
                    int pos = PrefUtils.getInt2("all_waiting_tab_pos", 1);

                    // 反转位置
                    int npos = 1 - pos;

                    LoggerGlobal.getLogger().i(String.format("onLongClick , tabPos=%d", npos));

                    PrefUtils.putPref("all_waiting_tab_pos", npos);

                    refreshTabs(tableNameView.getGroupId(), pool);

                    return true;
                });
            }
        }
    }

    /**
     * 选中多个里的某个
     */
    private void setTabSelected(String queId) {
        // An empty or null id is ignored and leaves the current selection unchanged.
        if (TextUtils.isEmpty(queId)) return ;

        selectedQueueId = queId;

        // Every child is visited so that only the matching tab ends up selected and all the others
        // are deselected; the listener fires once for the matching tab.
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            TableNameView tv = (TableNameView) this.getChildAt(i);
            if (tv.getQueId() == queId) {
                tv.setSelected(true);
                if (tabEventListener != null) {
                    tabEventListener.onTabSelected(tv, queId);
                }
            } else {
                tv.setSelected(false);
            }
        }
    }

    public interface OnTabEventListener {
        /**
         * 当tab被选中时.
         *
         * @param tabView
         *            被选中的tab项Table
         * @param queId
         *            queueid
         */
        void onTabSelected(View tabView, String queId);
    }
}
