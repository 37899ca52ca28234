/*
 * A clickable row that shows a title, rank, description and icon, filled from XML attributes at
 * construction and later by setRankText and setRankDesc. It intercepts every touch, so the row as
 * a whole, drawn with its selector background, reacts instead of its children.
 */
package com.mw.cw.member.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.cw.member.R;

/** 自定义控件--等级展示
 */
public class RankView extends LinearLayout{

    /**控件*/
    private TextView titleView;
    private TextView rankView;
    private TextView descView;
    private ImageView iconView;

    public RankView(Context context) {
        super(context);
        initView(context,null);
    }

    public RankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Inflation with this view as root must come before the findViewById calls. setClickable(true)
     * lets the row take the pressed state that the selector_rank background draws. That background
     * is set after the attribute loop, unconditionally.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_rank, this);
        setClickable(true);
        iconView = (ImageView) findViewById(R.id.imgV_icon);
        titleView = (TextView) findViewById(R.id.txtV_title);
        descView = (TextView) findViewById(R.id.txtV_desc);
        rankView = (TextView) findViewById(R.id.txtV_rank);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RankView);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            // The rankType attribute feeds the title text, not the rank view; the rank attribute
            // is the one that feeds rankView.
            if (attr == R.styleable.RankView_rankType) {
                titleView.setText(typedArray.getString(attr));
            } else if (attr == R.styleable.RankView_tipIcon) {
                iconView.setBackgroundDrawable(typedArray.getDrawable(attr));
            } else if (attr == R.styleable.RankView_rank) {
                rankView.setText(typedArray.getString(attr));
            } else if (attr == R.styleable.RankView_desc) {
                descView.setText(typedArray.getString(attr));
            }
        }

        setBackgroundCompat(RankView.this,getContext().getResources().getDrawable(R.drawable.selector_rank));

        typedArray.recycle();
    }

    /**
     * Returns whatever the title view currently holds, that is the rankType attribute text or the
     * layout's own text.
     */
    public String getTitle() {
        return titleView.getText().toString();
    }

    /**displays rank text */
    public void setRankText(@NonNull String rank){
        rankView.setText(rank);
    }
    /**sets rank description */
    public void setRankDesc(@NonNull String desc){
        // desc is parsed as HTML, so tags become styling spans; for example "<b>3</b> days" shows
        // the 3 in bold. The builder wraps the parsed result before it is set on the view.
        Spanned spannedDesc = Html.fromHtml(desc);
        SpannableStringBuilder spannableDesc = new SpannableStringBuilder(spannedDesc);
        descView.setText(spannableDesc);
    }


    /**deliver compatible background resource*/
    @SuppressWarnings("deprecation")
    private void setBackgroundCompat(View view, Drawable background) {
        // View.setBackground exists from API 16; older versions fall back to the deprecated
        // setBackgroundDrawable, which has the same effect.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**屏蔽点击后子view响应*/
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event, ACTION_DOWN included, routes the whole gesture to this
        // view's own onTouchEvent, so child views never see touches and clicks go to the row's
        // listener.
        return true;
    }
}
