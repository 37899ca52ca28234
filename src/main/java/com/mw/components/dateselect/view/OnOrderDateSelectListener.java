package com.mw.components.dateselect.view;

/**
 * The adapter passes month 0-based and week as Calendar.DAY_OF_WEEK, 1 meaning Sunday.
 */
public interface OnOrderDateSelectListener {
    /**
     * date select event.
     *
     * @param year  the year
     * @param month the month
     * @param day   the day
     * @param week  the day of week
     */
    void onDateSelected(int year, int month, int day, int week);
}
