package com.mw.components.dateselect;

/**
 * Month is 0-based; week is the Calendar.DAY_OF_WEEK of the date.
 */
public interface OnDateSelectedListener {
    void onDateSelected(int year, int month, int day, int week);
}
