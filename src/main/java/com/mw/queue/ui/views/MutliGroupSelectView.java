/*
 * Builds a two-row tab selector out of GroupNameView children, each tagged with an int id: an
 * upper row of groups taken from QueueManager's groupDisplays and a lower row of queues.
 * refreshGroups chooses the mode. Multi mode shows the group row and fills it, and that in turn
 * fills the queue row for the first group. Single mode hides the group row and lists every queue
 * from QueueManager. highlightChild marks the chosen tab by toggling setSelected on the child
 * whose tag matches, and queue choices go to the OnGroupTabListener held from setListener, which
 * click handlers read at the moment of the click.
 */
package com.mw.queue.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.raldelor.android.queue.log.LogHelper;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.queue.R;
import com.mw.queue.entity.GroupDisplay;
import com.mw.queue.entity.Queue;
import com.mw.queue.util.QueueManager;
import com.mw.tools.DeviceUtil;

import java.util.Arrays;
import java.util.List;

import unnamed.QueueGlobal;

/**
 * 多市别的分组选择View
 */
public class MutliGroupSelectView extends LinearLayout {

    private Context context;
    private GroupView.OnGroupTabListener listener;
    private GroupView groupSelectView;
    private GroupView queSelectView;
    //自定义属性
    private int padding;
    private int margin;
    //不同市别的分组信息
    private List<GroupDisplay> groups;
    public MutliGroupSelectView(Context context) {
        super(context);
        init(context, null);
    }

    public MutliGroupSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MutliGroupSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setListener(GroupView.OnGroupTabListener listener) {
        this.listener = listener;
    }

    public void init(Context context, AttributeSet attrs){
        this.context = context;
        // Non-tablets and devices where IsWeiposDevice() returns true get the POS layout; only
        // tablets that fail that check get the other one. Both layouts must supply
        // select_group_tv, group_hsv, groupSelectView and queSelectView, since later lookups cast
        // and use them without null checks.
        if (!DeviceUtil.isTablet(context) || WeiposImpl.IsWeiposDevice()){
            LayoutInflater.from(context).inflate(R.layout.multi_group_pos_layout, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.multi_group_layout, this);
        }
        // Without attrs, as in the code-only constructor, margin and padding stay 0 rather than
        // taking the 5 and 10 pixel defaults read below.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GroupNameView);
            margin = a.getDimensionPixelSize(R.styleable.GroupNameView_margin, 5);
            padding = a.getDimensionPixelSize(R.styleable.GroupNameView_padding, 10);
            a.recycle();
        }
    }

    public void refreshGroups(boolean isMulti) {
        if (isMulti) {
            this.groups = QueueManager.getInstance().groupDisplays;
            // Returns before touching any view, so on a null or empty group list the previous tabs
            // and row visibility stay as they were.
            if (this.groups == null || this.groups.size() == 0) {
                LogHelper.info("多市别分组为空");
                return;
            }
            findViewById(R.id.select_group_tv).setVisibility(VISIBLE);
            findViewById(R.id.group_hsv).setVisibility(VISIBLE);
            loadGroups();
        } else {
            findViewById(R.id.select_group_tv).setVisibility(GONE);
            findViewById(R.id.group_hsv).setVisibility(GONE);
            // getQueues returns an array; Arrays.asList wraps it so loadQueues can iterate it as a
            // List.
            loadQueues(Arrays.asList(QueueManager.getInstance().getQueues()));
        }
    }

    /**
     * 加载分组
     */
    public void loadGroups() {
        //1.一级分组 二级标签
        groupSelectView = (GroupView) findViewById(R.id.groupSelectView);
        groupSelectView.removeAllViews();
        // One LayoutParams instance is shared by every group tab and gets the same right margin on
        // each pass.
        LayoutParams lpGroupTv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        for (GroupDisplay groupDisplay : groups) {
            // Entries without a group produce no tab, so child 0 is the first entry that has one.
            if (groupDisplay.group == null){
                continue;
            }
            GroupNameView groupNameView = new GroupNameView(this.context);
            lpGroupTv.rightMargin = margin;
            groupNameView.setLayoutParams(lpGroupTv);
            groupNameView.setText(groupDisplay.group.name, "");
            // The tag holds the group id as an Integer; the click handler and highlightChild cast
            // it back to int.
            groupNameView.setTag(groupDisplay.group.id);
            groupNameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the group id from the tag; it picks the tab to highlight and the
                    // group whose queues are loaded.
                    int queId = (int) v.getTag();
                    highlightChild(groupSelectView, queId);
                    //加载队列
                    List<Queue> queues = QueueManager.getInstance().getQueuesOfGroup(queId);
                    loadQueues(queues);
                    // Only a click reports a queue to the listener here; the default selection at
                    // the end of loadGroups highlights the first queue without notifying the
                    // listener.
                    selectFirstQueue();
                }
            });
            groupSelectView.addView(groupNameView);
        }
        if (groupSelectView.getChildCount() > 0) {
            //默认选中第一个
            int gId = (int) groupSelectView.getChildAt(0).getTag();
            highlightChild(groupSelectView, gId);
            //加载第一组的队列
            List<Queue> queues = QueueManager.getInstance().getQueuesOfGroup(gId);
            loadQueues(queues);
        }
    }

    /**
     * 加载队列
     */
    public void loadQueues(List<Queue> queues) {
        //2.二级分组 三级标签
        queSelectView = (GroupView) findViewById(R.id.queSelectView);
        queSelectView.removeAllViews();
        for (Queue queue : queues) {
            //隐藏预约队列
            if (queue.vip == 12 || queue.queid.equals(QueueGlobal.getCurrentShop().getBookingQueid())) {
                continue;
            }
            GroupNameView groupNameView = new GroupNameView(this.context);
            groupNameView.setText(queue.getShowName(), "");
            // queid is a String; Integer.valueOf parses it, so a non-numeric queid throws
            // NumberFormatException while the row is being built.
            groupNameView.setTag(Integer.valueOf(queue.queid));
            groupNameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int queId = (int) v.getTag();
                        highlightChild(queSelectView, queId);
                        if (listener != null) {
                            listener.onGroupTabSelected(v, queId);
                        }
                    }
                }
            });
            queSelectView.addView(groupNameView);
        }
        // The first remaining tab is highlighted without notifying the listener; when no tab
        // remains, the listener receives a null view and id 0 instead.
        if (queSelectView.getChildCount() > 0) {
            //默认选中第一个
            int qId = (int) queSelectView.getChildAt(0).getTag();
            highlightChild(queSelectView, qId);
        } else {
            if (listener != null) {
                listener.onGroupTabSelected(null, 0);
            }
        }
    }

    /**
     * 选择第一个队列
     */
    public void selectFirstQueue() {
        if (this.listener != null) {
            // Reports the first queue tab with its view and id, e.g. tags [5, 8] report 5; does
            // nothing when the queue row has not been built yet or is empty.
            if (queSelectView != null && queSelectView.getChildCount() > 0) {
                int qId = (int) queSelectView.getChildAt(0).getTag();
                listener.onGroupTabSelected(queSelectView.getChildAt(0), qId);
            }
        }
    }

    //取消所有对号，勾选当前选中项
    private void highlightChild(LinearLayout parentView, int id) {
        // Children with a null tag keep their state; every other child is selected exactly when
        // its tag equals id and deselected otherwise.
        int size = parentView.getChildCount();
        for (int i = 0; i < size; i++) {
            GroupNameView view = (GroupNameView) parentView.getChildAt(i);
            if (view.getTag() == null)
                continue;
            if ((int) view.getTag() == id) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }
}
