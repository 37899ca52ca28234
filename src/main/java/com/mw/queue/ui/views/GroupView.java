/*
 * Row of group tabs built from the group display lists held by the QueueManager singleton. Each
 * tab is tagged with its group id. A tap, or the initial selection of the first tab, selects the
 * matching tab, clears the others and reports the id to tabListener. The load methods append to
 * the existing children and never remove them.
 */
package com.mw.queue.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.raldelor.android.queue.log.LogHelper;

import com.mw.queue.R;
import com.mw.queue.entity.GroupDisplay;
import com.mw.queue.util.QueueManager;

import java.util.List;

/**
 * 分组标签展示
 */
public class GroupView extends LinearLayout
{
    /**
     * Read in initAttributes, with fallbacks of 5 and 10 pixels.
     */
    private int margin;
    private int padding;
    private List<GroupDisplay> groupList;
    private Context context;
    /**
     * May be null; setTabSelected then changes only the selection state.
     */
    private OnGroupTabListener tabListener;

    public void setOnGroupTabListener( OnGroupTabListener listener)
    {
        tabListener = listener;
    }

    public interface OnGroupTabListener
    {
        void onGroupTabSelected( View view, int groupId);
    }

    public GroupView( Context context)
    {
        super( context);
        initAttributes( context, null);
    }

    public GroupView( Context context, @Nullable AttributeSet attrs)
    {
        super( context, attrs);
        initAttributes( context, null);
    }

    public GroupView( Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super( context, attrs, defStyleAttr);
        initAttributes( context, null);
    }

    private void initAttributes( Context context, AttributeSet attrs)
    {
        this.context = context;
        // Every constructor passes null attrs, so these values come from the theme or fall back to
        // the defaults below.
        TypedArray array = context.obtainStyledAttributes( attrs, R.styleable.GroupNameView);
        margin = array.getDimensionPixelSize( R.styleable.GroupNameView_margin, 5);
        padding = array.getDimensionPixelSize( R.styleable.GroupNameView_padding, 10);
        array.recycle();
    }

    /**
     * Returns false and adds nothing when groupDisplays is null or empty. Otherwise it adds one
     * GroupNameView per entry, selects the first child and returns true.
     */
    public boolean loadCityGroups()
    {
        groupList = QueueManager.getInstance().groupDisplays;

        if (groupList == null || groupList.size() == 0)
        {
            LogHelper.info( "多市别分组为空");
            return false;
        }

        // One params object is shared by all tabs added in this loop.
        LayoutParams params = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < groupList.size(); i++)
        {
            GroupDisplay temp = groupList.get( i);
            GroupNameView nameView = new GroupNameView( context);
            params.gravity = Gravity.CENTER;
            nameView.setLayoutParams( params);
            nameView.setText( temp.getGroupName(), temp.getGroupTime());
            // The id is boxed to an Integer here; the click handler and setTabSelected unbox it.
            nameView.setTag( temp.group.id);
            addView( nameView);
        }

        bindTabClicks();
        if (getChildCount() > 0)
        {
            // Takes the first child in the layout, which may be a tab added earlier. Selecting it
            // also notifies tabListener during loading.
            setTabSelected( (Integer)getChildAt( 0).getTag());
            return true;
        }

        return false;
    }

    /**
     * Same flow as loadCityGroups, but it uses getSuitableDisplays and SelfGroupNameView tabs that
     * all share a fixed width of ut_115.
     */
    public boolean loadSelfGroups()
    {
        groupList = QueueManager.getInstance().getSuitableDisplays();

        if (groupList == null || groupList.size() == 0)
        {
            LogHelper.info( "多市别分组为空");
            return false;
        }

        LayoutParams params = new LayoutParams( getContext().getResources().getDimensionPixelSize( R.dimen.ut_115), LayoutParams.WRAP_CONTENT);

        for (GroupDisplay temp : groupList)
        {
            SelfGroupNameView nameView = new SelfGroupNameView( context);
            nameView.setLayoutParams( params);
            nameView.setText( temp.getGroupName(), temp.getGroupTime());
            nameView.setTag( temp.group.id);
            addView( nameView);
        }

        bindTabClicks();
        if (getChildCount() > 0)
        {
            setTabSelected( (Integer)getChildAt( 0).getTag());
            return true;
        }

        return false;
    }

    /**
     * Replaces the click listener on every child, including those added by an earlier load.
     */
    private void bindTabClicks()
    {
        int count = getChildCount();
        for (int i = 0; i < count; i ++)
        {
            getChildAt( i).setOnClickListener( new OnClickListener()
            {
                @Override
                public void onClick( View v)
                {
                    if (v.getTag() != null)
                    {
                        int id = (int)v.getTag();
                        setTabSelected( id);
                    }
                }
            });
        }
    }

    /**
     * Example: for tabs tagged 1, 2 and 3, passing 2 selects the second, clears the other two and
     * calls the listener once with 2. Children with no tag are left untouched. A tab that is
     * already selected still triggers the listener.
     */
    private void setTabSelected( int id)
    {
        int count = getChildCount();
        for (int i = 0; i < count; i ++)
        {
            View child = getChildAt( i);
            if (child.getTag() == null)
                continue;

            if ((int)child.getTag() == id)
            {
                child.setSelected( true);
                if (tabListener != null)
                    tabListener.onGroupTabSelected( child, id);
            }
            else
                child.setSelected( false);
        }
    }


}
