/*
 * A menu row with a title and a small tip image, built from layout_leftmenubar. Each constructor
 * calls initView, which inflates the row, applies the title text and left icon from the
 * LeftMenuBar XML attributes, and gives the whole row a selector background. setTipVisibility
 * later shows or hides the tip image.
 */
package com.veldatra.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroren.R;

public class LeftMenuBar extends LinearLayout {
    TextView titleView;
    ImageView tipView;

    public LeftMenuBar(Context context) {
        super(context);
        initView(context, null);
    }

    public LeftMenuBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LeftMenuBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LeftMenuBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_leftmenubar, this);
        titleView = (TextView) findViewById(R.id.txtV_menu);
        tipView = (ImageView) findViewById(R.id.iv_circle);
        final TypedArray ta = context.obtainStyledAttributes(attrs
                ,R.styleable.LeftMenuBar);
        // getIndexCount counts only the attributes that have a value, and getIndex maps each to
        // its position in the R.styleable.LeftMenuBar array, so unset attributes are skipped.
        int n = ta.getIndexCount();
        for(int i = 0; i < n; i++){
            int index = ta.getIndex(i);
            // attribute 0: title text, attribute 1: left icon
            if(index == 0){
                titleView.setText(ta.getString(index));
            }else if(index == 1){
                Drawable leftDraw = ta.getDrawable(index);
                titleView.setCompoundDrawablesWithIntrinsicBounds(leftDraw, null, null, null);
            }
        }
        // The TypedArray must be recycled once reading is done, and nothing may be read from it
        // afterwards.
        ta.recycle();
        // setBackground exists from API 16 on; older devices fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            this.setBackground(getResources().getDrawable(R.drawable.tool_box_fragment_bg_selector));
        } else {
            this.setBackgroundDrawable(getResources().getDrawable(R.drawable.tool_box_fragment_bg_selector));
        }
        // A non-clickable title leaves touches to the row itself, so the row's selector background
        // reacts to presses.
        titleView.setClickable(false);
    }
    public void setTipVisibility(int visibility){
        if(tipView != null){
            tipView.setVisibility(visibility);
        }
    }
}
