/*
 * Offers five preset statistics date ranges in a popup and reports the chosen one. initContent
 * wires each option's text view to this object's onClick and marks the option given at
 * construction as selected. A click computes a start Calendar from the current time, which is
 * moved back 7, 30 or 90 days for those ranges. The click then dismisses the popup and passes the
 * type code, the option's visible text and the calendar to the listener.
 */
package com.mw.queue.ui.views.popupWindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mw.queue.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 统计日期选择
 */
public class StatDatePopup implements View.OnClickListener, ConfigurablePopupWindow.ContentInitializer {
    /**
     * Type codes 1 to 5 are used both as the constructor's initType and as the type reported to
     * the listener.
     */
    public static final int STAT_TODAY = 0x01;
    public static final int STAT_7DAY = 0x02;
    public static final int STAT_30DAY = 0x03;
    public static final int STAT_90DAY = 0x04;
    public static final int STAT_SELECT_DAY = 0x05;

    private TextView todayTextView;
    private TextView last7DaysTextView;
    private TextView last30DaysTextView;
    private TextView last90DaysTextView;
    private TextView selectDayTextView;

    private Context context;
    private OnDateRangeSelectedListener listener;
    private ConfigurablePopupWindow popupWindow;
    /**
     * Read only once in initContent to set the initial highlight; a click does not change it.
     */
    private int statType;

    public StatDatePopup(Context c, int initType, OnDateRangeSelectedListener listener) {
        this.context = c;
        this.listener = listener;
        this.statType = initType;
        popupWindow = new ConfigurablePopupWindow.PopupWindowBuilder(context)
                .setFocusable(true)
                .setTouchable(true)
                .setOutsideTouchable(true)
                .setLayoutRes(R.layout.statistics_select_date_layout)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setInitializer(this)
                .build();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public ConfigurablePopupWindow getPopup() { return popupWindow; }

    @Override
    public void initContent(View content) {
        todayTextView = (TextView) content.findViewById(R.id.stat_today);
        last7DaysTextView = (TextView) content.findViewById(R.id.stat_7day);
        last30DaysTextView = (TextView) content.findViewById(R.id.stat_30day);
        last90DaysTextView = (TextView) content.findViewById(R.id.stat_90day);
        selectDayTextView = (TextView) content.findViewById(R.id.stat_select_day);

        todayTextView.setOnClickListener(this);
        last7DaysTextView.setOnClickListener(this);
        last30DaysTextView.setOnClickListener(this);
        last90DaysTextView.setOnClickListener(this);
        selectDayTextView.setOnClickListener(this);

        highlightSelected(statType);
    }

    /**
     * Marks at most one option selected and never clears the others; a type outside 1 to 5 leaves
     * all of them unselected.
     */
    private void highlightSelected(int type) {
        if (type == STAT_TODAY) {
            todayTextView.setSelected(true);
        } else if (type == STAT_7DAY) {
            last7DaysTextView.setSelected(true);
        } else if (type == STAT_30DAY) {
            last30DaysTextView.setSelected(true);
        } else if (type == STAT_90DAY) {
            last90DaysTextView.setSelected(true);
        } else if (type == STAT_SELECT_DAY) {
            selectDayTextView.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Calendar.add on DAY_OF_MONTH carries across month and year boundaries and keeps the time
        // of day, so the 30-day option yields exactly 30 days before the current moment.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        // The option's visible label is what the listener receives as dateDesc.
        String value = ((TextView) v).getText().toString();
        int id = v.getId();
        // Stays 0 when the clicked view matches none of the five ids, and 0 is not one of the
        // STAT_ codes.
        int value2 = 0;
        if (id == R.id.stat_today) {
            value2 = STAT_TODAY;
        }
        else if (id == R.id.stat_7day) {
            value2 = STAT_7DAY;
            calendar.add(Calendar.DAY_OF_MONTH, -7);
        }
        else if (id == R.id.stat_30day) {
            value2 = STAT_30DAY;
            calendar.add(Calendar.DAY_OF_MONTH, -30);
        }
        else if (id == R.id.stat_90day) {
            value2 = STAT_90DAY;
            calendar.add(Calendar.DAY_OF_MONTH, -90);
        }
        else if (id == R.id.stat_select_day) {
            // Like today, select-day leaves the calendar at the current time.
            value2 = STAT_SELECT_DAY;
        }

        // The popup is dismissed before the callback, so the listener can open another window
        // without this one still showing.
        popupWindow.dismiss();
        if (listener != null) {
            listener.onDateRangeSelected(value2, value, calendar);
        }
    }

    public interface OnDateRangeSelectedListener {
        void onDateRangeSelected(int type, String dateDesc, Calendar calendar);
    }

}
