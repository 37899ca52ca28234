/*
 * Shows a read-only table of waiting information per queue. A header row comes first, then one row
 * per queue with its show name, group name, calling number, taking number and waiting count.
 * Queues come from the group displays when QueueGlobal.partEnabled is set, otherwise from
 * QueueManager.getQueues. The current shop's booking queue is left out. Queue lists and groups
 * come from the imported QueueManager, while counts and numbers come from unnamed.QueueManager.
 */
package com.mw.queue.ui.activitys;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.cw.basestyle.widget.TitleView;
import com.mw.queue.R;
import com.mw.queue.entity.GroupDisplay;
import com.mw.queue.entity.QueWaitInfo;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.QueueGroup;
import com.mw.queue.util.AppManager;
import com.mw.queue.util.QueueManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.GridSpacingItemDecoration;
import unnamed.QueueGlobal;
import unnamed.WaitInfoAdapter;

public class StatisticsWaitActivity extends BaseActivity {

    RecyclerView recyclerView;
    WaitInfoAdapter waitAdapter;
    /**
     * The same list instance is given to the adapter, so loadWaitList fills it in place instead of
     * replacing it.
     */
    private List<QueWaitInfo> waitItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().push(this);

        waitItems = new ArrayList<>();
        waitAdapter = new WaitInfoAdapter(waitItems);

        setContentView(R.layout.setting_queuing_snap);

        if (WeiposImpl.IsWeiposDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Looked up after setContentView, since findViewById needs the inflated layout.
        recyclerView = (RecyclerView) findViewById(R.id.listViewSnap);
        initTitle();
        loadWaitList();
    }

    private void initTitle() {
        TitleView title = (TitleView) findViewById(R.id.layout_title);
        title.setTitle("等位信息");
        title.setOnExitListener(new TitleView.OnExitListener() {
            @Override
            public void onExit() {
                AppManager.getInstance().finishActivity(StatisticsWaitActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().finishActivity(this);
        super.onDestroy();
    }

    private void loadWaitList() {
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // Rows are separated by a light-grey decoration that also draws at the edges.
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(this, 0, 1, Color.parseColor("#D0D0D0"));
        itemDecoration.setIncludeEdge(true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layout);
        recyclerView.setAdapter(waitAdapter);

        List<QueWaitInfo> qwList = new ArrayList<QueWaitInfo>();

        List<Queue> queues = new ArrayList<>();
        // Groups or queue lists that are null are skipped instead of failing the whole list.
        if (QueueGlobal.partEnabled) {
            for (GroupDisplay groupDisplay : QueueManager.getInstance().groupDisplays) {
                if (groupDisplay.group != null) {
                    if (groupDisplay.group.queueList != null) {
                        queues.addAll(groupDisplay.group.queueList);
                    }
                }
            }
        } else {
            queues.addAll(Arrays.asList(QueueManager.getInstance().getQueues()));
        }

        // Header row with an empty queue id. The group column label is filled only when
        // partEnabled is set, matching the group names added below.
        qwList.add(new QueWaitInfo("", getString(R.string.queue_type),
                QueueGlobal.partEnabled ? "市别" : "",
                getString(R.string.current_calling),
                getString(R.string.current_getting),
                getString(R.string.queue_number)));

        for (Queue q : queues) {
            // Skips the booking queue. Each queue's queid must be non-null for this equals call.
            if (q.queid.equals(QueueGlobal.getCurrentShop().getBookingQueid()))
                continue;

            int count = unnamed.QueueManager.getInstance()
                    .getWaitingCount(q.queid);

            String currQno = unnamed.QueueManager.getInstance().getQueueStore().getCallingNumber(q);
            String nextQno = unnamed.QueueManager.getInstance().getTakingNumber(q);
            String groupName = "";

            // Without partEnabled, or when no group holds the queue, the group name stays empty.
            if (QueueGlobal.partEnabled) {
                QueueGroup group = QueueManager.getInstance().findGroupByQueueId(q.queid);
                if (group != null) {
                    groupName = group.name;
                }
            }

            // The waiting count is turned into text, so a count of 3 becomes "3".
            qwList.add(new QueWaitInfo(q.queid, q.getShowName(), groupName, currQno, nextQno, count + ""));
        }
        // Rows go into the list the adapter was built with, here in onCreate before the screen is
        // first shown.
        waitItems.clear();
        waitItems.addAll(qwList);
    }
}
