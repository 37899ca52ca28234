package com.mw.cw.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量选择：减号、数量、加号，数量不小于 1
 */
public class NumEditView extends LinearLayout {

    public interface OnNumChangeListener {
        void onCountChanged(int count);
    }

    private final TextView countView;
    private int count = 1;
    private OnNumChangeListener listener;

    public NumEditView(Context context) {
        this(context, null);
    }

    public NumEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        countView = new TextView(context);
        countView.setGravity(Gravity.CENTER);
        countView.setMinEms(2);
        Button plus = new Button(context);
        plus.setText("+");
        addView(minus);
        addView(countView);
        addView(plus);
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count > 1) {
                    changeCount(count - 1);
                }
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCount(count + 1);
            }
        });
        setCount(count);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        countView.setText(String.valueOf(count));
    }

    public void setOnClickBtnListener(OnNumChangeListener listener) {
        this.listener = listener;
    }

    private void changeCount(int count) {
        setCount(count);
        if (listener != null) {
            listener.onCountChanged(count);
        }
    }
}
