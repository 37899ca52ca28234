/*
 * Shows a queue number's labels as rounded, coloured text chips. Sizes depend on whether the
 * device is a tablet that is not a Weipos device. setData keeps a copy of the full list, sorts the
 * filtered list by priority and rebuilds the children from that filtered list. Vertical layouts
 * show at most three chips followed by a dropdown icon. Callers therefore supply the filtered list
 * through setFiltedList before calling setData.
 */
package com.mw.queue.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.queue.R;
import com.mw.queue.entity.QNumLabel;
import com.mw.tools.DeviceUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 标签排列展示
 */
public class LabelView extends LinearLayout
{
    /**
     * Copy of the list most recently passed to setData; containsLabelId and the dropdown check
     * read it.
     */
    private ArrayList<QNumLabel> allLabels = new ArrayList(8);
    /**
     * Holds the caller's list itself, not a copy, so sortLabels reorders the caller's list.
     */
    private ArrayList<QNumLabel> filteredLabels = new ArrayList(8);
    private int horizontalMargin;
    private int bottomMargin;
    /**
     * The initial 8 is overwritten by label_left_margin in applyDimens.
     */
    private int leftMargin = 8;
    private int labelWidth;
    private int labelHeight;
    private int textSize;
    ArrayList<String> labels;



    public LabelView( Context context)
    {
        super( context);
        applyDimens( context, null);
    }

    public LabelView( Context context, @Nullable AttributeSet attrs)
    {
        super( context, attrs);
        applyDimens( context, attrs);
    }

    public LabelView( Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super( context, attrs, defStyleAttr);
        applyDimens( context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LabelView( Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super( context, attrs, defStyleAttr, defStyleRes);
        applyDimens( context, attrs);
    }

    public void setFiltedList( ArrayList<QNumLabel> list)
    {
        filteredLabels = list;
    }

    private void applyDimens( Context context, AttributeSet attrs)
    {
        Resources resources = getResources();
        //根据设备不同定义间距与尺寸
        horizontalMargin = resources.getDimensionPixelOffset( R.dimen.label_hor_margin);
        leftMargin = resources.getDimensionPixelOffset( R.dimen.label_left_margin);
        // Tablets other than Weipos devices take the ut_ sizes; every other device takes the ut_p_
        // sizes.
        if (DeviceUtil.isTablet( context) && !WeiposImpl.IsWeiposDevice())
        {
            bottomMargin = resources.getDimensionPixelOffset( R.dimen.ut_6);
            labelWidth = resources.getDimensionPixelOffset( R.dimen.ut_44);
            labelHeight = resources.getDimensionPixelOffset( R.dimen.ut_24);
            textSize = resources.getDimensionPixelOffset( R.dimen.ut_14);
        }
        else
        {
            textSize = resources.getDimensionPixelOffset( R.dimen.ut_p_14);
            bottomMargin = resources.getDimensionPixelOffset( R.dimen.ut_p_6);
            labelWidth = resources.getDimensionPixelOffset( R.dimen.ut_p_44);
            labelHeight = resources.getDimensionPixelOffset( R.dimen.ut_p_24);
        }
        // Orientation is read once, at construction, so a later setOrientation leaves the gravity
        // as set here.
        if (getOrientation() == VERTICAL)
        {
            setGravity( Gravity.CENTER_HORIZONTAL);
        }
        else
        {
            setGravity( Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Replaces all children with up to three chips in vertical mode, or with every chip in
     * horizontal mode. Example: vertical, with 5 filtered labels and a non-empty allLabels, gives
     * 3 chips and then the dropdown image.
     */
    private void rebuildViews()
    {
        //清除子项
        removeAllViewsInLayout();

        int size = filteredLabels.size();

        for (int i = 0; i < size; i++)
        {
            // 纵向最多显示 3 个标签
            if (getOrientation() == VERTICAL && i >= 3)
            {
                break;
            }
            QNumLabel qNumLabel = filteredLabels.get( i);
            addView( createLabelView( qNumLabel));
        }

        // The icon depends on allLabels, not on how many chips were shown, so it appears even when
        // one chip fits.
        if (getOrientation() == VERTICAL && allLabels.size() > 0)
        {
            ImageView imageView = new ImageView( getContext());
            LayoutParams params = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setLayoutParams( params);
            imageView.setBackgroundResource( R.drawable.label_dropdown);
            addView( imageView);
        }
    }

    private TextView createLabelView( QNumLabel qNumLabel)
    {
        TextView textView = new TextView( getContext());
        LayoutParams params = new LayoutParams( labelWidth, labelHeight);
        // Horizontal chips are spaced by a left margin, vertical chips by a bottom margin.
        if (getOrientation() == HORIZONTAL)
        {
            params.leftMargin = leftMargin;
        }
        else
            params.bottomMargin = bottomMargin;
        textView.setLayoutParams( params);
        // textSize is already in pixels, so the pixel unit prevents a second scaling.
        textView.setTextSize( TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setGravity( Gravity.CENTER);
        textView.setText( qNumLabel.iconText);
        // Color.parseColor throws IllegalArgumentException when the label's colour string cannot
        // be parsed.
        textView.setTextColor( Color.parseColor( qNumLabel.getTextColor()));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius( getResources().getDimension( R.dimen.ut_12));
        gradientDrawable.setColor( Color.parseColor( qNumLabel.getBackgroundColor()));
        textView.setBackgroundDrawable( gradientDrawable);
        return textView;
    }

    /**
     * 按优先级排序标签
     */
    private void sortLabels()
    {
        if (filteredLabels.size() == 0) return;

        // Ascending priority: a label with priority 1 is placed before one with priority 3.
        Collections.sort( filteredLabels, (o1, o2) -> o1.getPriority() - o2.getPriority());
    }

    public void setLables( ArrayList<String> names)
    {
        labels = names;
    }

    public ArrayList<QNumLabel> getFiltedLabels()
    {
        return filteredLabels;
    }

    /**
     * A null or empty list clears allLabels and removes every child, and filteredLabels is left as
     * it was. Otherwise allLabels becomes a copy of the list and the chips are rebuilt from the
     * filtered list.
     */
    public void setData( ArrayList<QNumLabel> list)
    {
        if (list == null || list.size() == 0)
        {
            allLabels.clear();
            this.removeAllViews();
            return;
        }

        allLabels.clear();
        allLabels.addAll( list);
        sortLabels();
        rebuildViews();
    }

    public ArrayList<QNumLabel> getLabelList()
    {
        return allLabels;
    }

    /**
     * Scans the full list, not the filtered one, so it finds labels that have no chip shown.
     */
    public boolean containsLabelId( int labelId)
    {
        for (int i = 0; i < allLabels.size(); i ++)
        {
            if (allLabels.get( i).getId() == labelId)
            {
                return true;
            }
        }

        return false;
    }

}
