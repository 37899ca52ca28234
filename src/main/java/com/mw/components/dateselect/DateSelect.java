package com.mw.components.dateselect;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;

import com.dalroren.dateselectlib.widget.DateSelectDialog;
import com.mw.components.dateselect.view.DateSelectView;
import com.mw.components.dateselect.view.OnOrderDateSelectListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar dialogs: a month grid opened on the given date (month 0-based); a tap on a day reports
 * it and closes the dialog.
 */
public class DateSelect {

    public static Dialog showDateDialog(Activity activity, int year, int month, int day,
                                        OnDateSelectedListener listener) {
        return showManageDateDialogWithButtons(activity, year, month, day, null, listener, null);
    }

    /**
     * selectDate, when not null, is marked in the grid. base sets up the left and right buttons.
     */
    public static Dialog showManageDateDialogWithButtons(Activity activity, int year, int month, int day,
                                                         Date selectDate, final OnDateSelectedListener listener,
                                                         DateDialogBase base) {
        final DateSelectDialog dialog = new DateSelectDialog(activity,
                com.dalroren.dateselectlib.R.style.dialog_untran);
        DateSelectView dateView = new DateSelectView(activity, null);
        dialog.setCustomView(dateView, activity);

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        dateView.setInitViewData(calendar.getTimeInMillis(), 0, DateSelectView.CALENDAR);
        if (selectDate != null) {
            calendar.setTime(selectDate);
            dateView.setSelectTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        dateView.setLayoutDimen(metrics.widthPixels / 2, metrics.heightPixels * 3 / 5);
        dateView.setOrderDateSelectListener(new OnOrderDateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day, int week) {
                listener.onDateSelected(year, month, day, week);
                dialog.dismiss();
            }
        });

        if (base != null) {
            base.attach(dialog);
            dialog.setNegativeButton(activity.getString(com.mw.components.dateselect.R.string.date_all));
            dialog.setPositiveButton(activity.getString(com.mw.components.dateselect.R.string.date_close));
            base.setupLeftButton();
            base.setupRightButton();
        }
        dialog.show();
        return dialog;
    }
}
