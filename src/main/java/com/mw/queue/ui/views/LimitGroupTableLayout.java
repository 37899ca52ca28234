/*
 * Adds one GroupNameView per QueueGroup and tags it with the group id. The first group is selected
 * and reported to the listener right away. A click selects the tapped view, reports its group and
 * clears every other view whose id differs.
 */
package com.mw.queue.ui.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.raldelor.android.queue.log.LogHelper;

import com.mw.queue.entity.QueueGroup;

import java.util.List;

/**
 * 多市别分组选择布局
 */
public class LimitGroupTableLayout extends LinearLayout
{
    private Context context;

    public LimitGroupTableLayout( Context context)
    {
        super( context);
        initContext( context);
    }

    public LimitGroupTableLayout( Context context, @Nullable AttributeSet attrs)
    {
        super( context, attrs);
        initContext( context);
    }

    public LimitGroupTableLayout( Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super( context, attrs, defStyleAttr);
        initContext( context);
    }

    private void initContext( Context context)
    {
        this.context = context;
    }

    /**
     * Appends to any existing children; a null or empty list only logs and returns.
     */
    public void setGroups( List<QueueGroup> groups, final OnGroupSelectListener<QueueGroup> listener)
    {
        if (groups == null || groups.size() == 0)
        {
            LogHelper.info( "多市别分组为空");
            return;
        }

        for (int i = 0; i < groups.size(); i ++)
        {
            final QueueGroup group = groups.get( i);
            GroupNameView nameView = new GroupNameView( context);
            // The empty time makes each view show the group name alone.
            nameView.setText( groups.get( i).name, "");
            nameView.setTag( groups.get( i).id);
            nameView.setOnClickListener( new OnClickListener()
            {
                @Override
                public void onClick( View v)
                {
                    // With a null listener a click changes nothing, not even the selection.
                    if (listener != null)
                    {
                        v.setSelected( true);
                        listener.onGroupSelected( group.name, group);
                        setChildUnSelected( group.id);
                    }
                }
            });
            addView( nameView);
            // Reporting the first group inside setGroups gives the caller an initial selection
            // before any tap.
            if (i == 0)
            {
                nameView.setSelected( true);
                if (listener != null)
                {
                    listener.onGroupSelected( group.name, group);
                }
            }
            else
                nameView.setSelected( false);
        }
    }

    private void setChildUnSelected( int id)
    {
        int count = getChildCount();
        for (int i = 0; i < count; i ++)
        {
            // Casts every child, so this layout is expected to contain only GroupNameView
            // children. Views with a null tag or a matching id keep their state.
            GroupNameView child = (GroupNameView)getChildAt( i);
            if (child.getTag() == null || (int)child.getTag() == id)
                continue;
            child.setSelected( false);
        }
    }

    public interface OnGroupSelectListener<T>
    {
        void onGroupSelected( String groupName, T info);
    }
}
