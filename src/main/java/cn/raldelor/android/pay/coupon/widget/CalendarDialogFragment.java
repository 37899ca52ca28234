/*
 * Dialog with a month calendar that reports one picked day to a DateSelectListener and then
 * closes. onAttach finds the listener, and bindViews wires the calendar view and buttons. onClick
 * handles closing and month paging. A day tap arrives in onDateClick, which builds a yyyy-MM-dd
 * date and a readable year-month-day text, calls the listener and dismisses.
 */
package cn.raldelor.android.pay.coupon.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raldelor.android.pay.coupon.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.BaseDialogFragment;

public class CalendarDialogFragment extends BaseDialogFragment implements View.OnClickListener, CalendarView.DateClickListener
{
    public static final String TAG = "CalendarFragment";
    public static final int MEMBER_TYPE = 1;
    private CalendarView calendarView;
    private DateSelectListener listener;
    private String dateText;
    public Activity activity;

    public static CalendarDialogFragment newInstance()
    {
        return new CalendarDialogFragment();
    }

    /**
     * Stores the type under start_type in the arguments; the no-argument factory leaves the
     * arguments unset.
     */
    public static CalendarDialogFragment newInstance(int type)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("start_type", type);
        CalendarDialogFragment calendarDialogFragment = new CalendarDialogFragment();
        calendarDialogFragment.setArguments(bundle);
        return calendarDialogFragment;
    }
    
    public interface DateSelectListener
    {
        /**
         * date is yyyy-MM-dd; dateText is the year, month and day joined with the resource words.
         */
        void onDateSelected(String date, String dateText);
    }
    
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast assumes the host context is an Activity.
        activity = (Activity) context;
        getArguments();
        // The parent fragment takes priority over the host context, so a dialog shown from a
        // fragment's child manager reports to that fragment. If neither implements the interface,
        // attaching fails with IllegalArgumentException.
        if (getParentFragment() instanceof DateSelectListener)
        {
            listener = (DateSelectListener) getParentFragment();
        }
        else if (context instanceof DateSelectListener)
        {
            listener = ((DateSelectListener) context);
        }
        else
        {
            throw new IllegalArgumentException("dataCallBack can't be null");
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.coupon_dialogfragment_calendar, container);
        bindViews(view);
        return view;
    }
    
    private void bindViews(View view)
    {
        View calendarTitle = view.findViewById(R.id.calendarTitle);
        Button calendar_close = (Button) view.findViewById(R.id.fast_date_dlg_close);
        calendarView = (CalendarView) view.findViewById(R.id.calendarView);
        TextView fastSerchTitle = (TextView) view.findViewById(R.id.fastSerchTitle);
        ImageView before = (ImageView) calendarTitle.findViewById(R.id.date_before_iv);
        ImageView next = (ImageView) calendarTitle.findViewById(R.id.date_next_iv);
        TextView title = (TextView) calendarTitle.findViewById(R.id.date_tittle_tv);
        Button bt_custom = (Button) view.findViewById(R.id.bt_custom);
        View ll_custom = view.findViewById(R.id.ll_custom);
        // The custom section starts hidden.
        ll_custom.setVisibility(View.GONE);
        
        // The calendar view is handed the title text and next arrow, and this dialog becomes its
        // date click callback.
        calendarView.setTextView(title, next);
        calendarView.setDateClick(this);
        calendar_close.setOnClickListener(this);
        fastSerchTitle.setOnClickListener(this);
        before.setOnClickListener(this);
        next.setOnClickListener(this);
        bt_custom.setOnClickListener(this);
        
    }
    
    @Override
    public void onClick(View v)
    {
        // Only close, previous and next are handled here; clicks on the quick search title or the
        // custom button have no effect in this method.
        int id = v.getId();
        if (id == R.id.fast_date_dlg_close)
        {
            dismiss();
        }
        else if (id == R.id.date_before_iv)
        {
            calendarView.previousMonth();
        }
        else if (id == R.id.date_next_iv)
        {
            calendarView.nextMonth();
        }
    }
    
    public String getSelectedDate()
    {
        int selectedYear = calendarView.getmSelYear();
        int selectedMonth = calendarView.getmSelMonth();
        int selectedDay = calendarView.getmSelDay();
        // A day of zero or less means nothing is picked, so today's date from the device clock is
        // returned instead.
        if (selectedDay <= 0) //未选择日期 默认为当前时间
        {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
        // The month from the calendar view is incremented before printing, so 2 becomes 3 and is
        // padded to 03; a day of 7 becomes 07, while values of 10 or more are left as they are.
        selectedMonth++;
        StringBuilder sb = new StringBuilder();
        sb.append(selectedYear).append("-").append(selectedMonth > 9 ? selectedMonth : "0" + selectedMonth).append("-").append(selectedDay > 9 ? selectedDay : "0" + selectedDay);
        return sb.toString();
    }
    
    @Override
    public void onDateClick()
    {
        //选择了日期
        if (calendarView.getmSelDay() > 0)
        {
            // The day check above means getSelectedDate takes its formatting branch here.
            String date = getSelectedDate();
            int selectedYear = calendarView.getmSelYear();
            int selectedMonth = calendarView.getmSelMonth();
            int selectedDay = calendarView.getmSelDay();
            // The display text also adds one to the month and joins the year, month and day words
            // from resources, with no zero padding.
            String dateText = selectedYear + getString(R.string.year) + (selectedMonth + 1) + getString(R.string.month) + selectedDay + getString(R.string.day);
            this.listener.onDateSelected(date, dateText);
            // The dialog closes only after the listener has been told; a tap with no day picked
            // leaves it open.
            dismiss();
        }
        
    }
}
