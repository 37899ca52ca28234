/*
 * Clickable tab that inflates layout_group_name into itself and shows a group's name, with an
 * optional time in parentheses.
 */
package com.mw.queue.ui.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.queue.R;

/**
 * 分组标识
 */
public class GroupNameView extends LinearLayout
{
    private TextView nameText;

    public GroupNameView( Context context)
    {
        super( context);
        initView( context, null);
    }

    public GroupNameView( Context context, @Nullable AttributeSet attrs)
    {
        super( context, attrs);
        initView( context, attrs);
    }

    public GroupNameView( Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super( context, attrs, defStyleAttr);
        initView( context, attrs);

    }

    private void initView( Context context, AttributeSet attrs)
    {
        LayoutInflater.from( context).inflate( R.layout.layout_group_name,this);
        setClickable( true);

        nameText = (TextView)findViewById( R.id.tv_group_name);
    }


    public void setText( String name, String time)
    {
        // Example: name "A" with time "10:00" shows "A(10:00)"; a null or empty time shows "A"
        // alone.
        if (TextUtils.isEmpty( time))
            nameText.setText( name);
        else
            nameText.setText( String.format( "%s(%s)", name, time));
    }

    @Override
    public void setSelected( boolean selected)
    {
        super.setSelected( selected);
        // The inner text view gets the same selected state as the tab, so its text can follow it.
        nameText.setSelected( selected);
    }
}
