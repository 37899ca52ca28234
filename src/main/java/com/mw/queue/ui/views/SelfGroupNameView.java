/*
 * Tab label for self-service screens showing a group name and an optional time in parentheses,
 * with an indicator bar that shows only while the tab is selected.
 */
package com.mw.queue.ui.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.queue.R;

/**
 * 自定义二级组名标签View - 自助
 */

public class SelfGroupNameView extends LinearLayout {

    private TextView nameText, timeText;
    private View indicator;

    public SelfGroupNameView(Context context) {
        super(context);
        init(context, null);
    }

    public SelfGroupNameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SelfGroupNameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.layout_self_group_name, this);
        // Clickable so that taps reach click listeners and the pressed state applies.
        setClickable(true);
        nameText = (TextView) findViewById(R.id.tv_group_name);
        timeText = (TextView) findViewById(R.id.tv_time);
        indicator = findViewById(R.id.tab_item_indicator);
    }

    public void setText(String groupName, String timeStr) {
        // An empty time leaves timeText unchanged, so a reused view keeps any earlier time; e.g.
        // ("A", "10:00") shows "(10:00)".
        if (TextUtils.isEmpty(timeStr)) {
            nameText.setText(groupName);
        } else {
            nameText.setText(groupName);
            timeText.setText(String.format("(%s)", timeStr));
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection is passed on to both texts so their state-dependent styling follows. The
        // indicator uses GONE rather than INVISIBLE, which frees its space.
        super.setSelected(selected);
        nameText.setSelected(selected);
        timeText.setSelected(selected);
        indicator.setVisibility(selected ? VISIBLE : GONE);
    }
}
