/*
 * Row of queue tabs. setQueues appends one GroupNameView per queue, tagged with its String queid,
 * then selects the first and reports it to the listener at once. A click marks its own tab
 * selected, reports the queue and then deselects the other tabs through setChildUnSelected.
 * Nothing removes earlier children, so calling setQueues twice appends a second set of tabs.
 */
package com.mw.queue.ui.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mw.queue.entity.Queue;

import java.util.List;

/**
 * 标签类型的队列选择框
 */
public class SelectQueLayout extends LinearLayout {

    private Context context;

    public SelectQueLayout(Context context) {
        super(context);
        init(context, null);
    }

    public SelectQueLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SelectQueLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
    }

    public void setQueues(final List<Queue> queues, final OnQueueSelectListener<Queue> listener) {
        // A null or empty list returns without adding tabs or calling the listener.
        if (queues == null || queues.size() == 0) {
            return;
        }
        for (int i = 0; i < queues.size(); i++) {
            final Queue queue = queues.get(i);
            GroupNameView groupNameView = new GroupNameView(this.context);
            groupNameView.setText(queues.get(i).getShowName(), "");
            groupNameView.setTag(queues.get(i).queid);
            groupNameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener a click does not change selection either.
                    if (listener != null) {
                        v.setSelected(true);
                        listener.onItemSelected(queue.getShowName(), queue);
                        setChildUnSelected(queue.queid);
                    }
                }
            });
            addView(groupNameView);

            if (i == 0) {
                //第一个默认选中
                groupNameView.setSelected(true);
                if (listener != null) {
                    // The first queue is reported during setQueues, before the remaining tabs are
                    // added.
                    listener.onItemSelected(queue.getShowName(), queue);
                }
            } else {
                groupNameView.setSelected(false);
            }
        }
    }

    private void setChildUnSelected(String nameTag) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            GroupNameView view = (GroupNameView)getChildAt(i);
            if (view.getTag() == null) {
                continue;
            }
            String tag = (String) view.getTag();
            // The != compares String references. The clicked tab's tag is the same queid object,
            // so it keeps its selection, and any other tab stays selected only if it holds that
            // very object.
            if (tag != nameTag) {
                view.setSelected(false);
            }
        }
    }

    /**
     * 选项点击事件
     * @param <T>
     */
    public interface OnQueueSelectListener<T> {
        /**
         * As setQueues calls it, the first argument gets the queue's display name and the second
         * the Queue itself.
         */
        void onItemSelected(String orderTypeCode, T orderTypeName);
    }
}
