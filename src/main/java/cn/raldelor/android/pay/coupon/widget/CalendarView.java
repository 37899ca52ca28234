package cn.raldelor.android.pay.coupon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Month grid for picking one day. The month shown is written to the title view; the next arrow is
 * hidden while the current month is shown. The selected month is zero based, like Calendar.
 */
public class CalendarView extends View
{
    private static final int COLUMNS = 7;
    private static final int ROWS = 7;
    private static final String[] WEEK = {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};
    
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurYear;
    private int mCurMonth;
    private int mSelYear;
    private int mSelMonth;
    private int mSelDay;
    private TextView titleView;
    private ImageView nextView;
    private DateClickListener dateClick;
    private float downX;
    private float downY;
    
    public interface DateClickListener
    {
        void onDateClick();
    }
    
    public CalendarView(Context context)
    {
        this(context, null);
    }
    
    public CalendarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        selPaint.setColor(Color.parseColor("#FF1E5AA8"));
        Calendar calendar = Calendar.getInstance();
        mCurYear = calendar.get(Calendar.YEAR);
        mCurMonth = calendar.get(Calendar.MONTH);
        mSelYear = mCurYear;
        mSelMonth = mCurMonth;
        mSelDay = 0;
    }
    
    public void setTextView(TextView title, ImageView next)
    {
        this.titleView = title;
        this.nextView = next;
        updateTitle();
    }
    
    public void setDateClick(DateClickListener dateClick)
    {
        this.dateClick = dateClick;
    }
    
    public void previousMonth()
    {
        if (mCurMonth == 0)
        {
            mCurMonth = 11;
            mCurYear--;
        }
        else
        {
            mCurMonth--;
        }
        updateTitle();
        invalidate();
    }
    
    public void nextMonth()
    {
        if (isThisMonth())
        {
            return;
        }
        if (mCurMonth == 11)
        {
            mCurMonth = 0;
            mCurYear++;
        }
        else
        {
            mCurMonth++;
        }
        updateTitle();
        invalidate();
    }
    
    public int getmSelYear()
    {
        return mSelYear;
    }
    
    public int getmSelMonth()
    {
        return mSelMonth;
    }
    
    public int getmSelDay()
    {
        return mSelDay;
    }
    
    private boolean isThisMonth()
    {
        Calendar now = Calendar.getInstance();
        return mCurYear == now.get(Calendar.YEAR) && mCurMonth == now.get(Calendar.MONTH);
    }
    
    private void updateTitle()
    {
        if (titleView != null)
        {
            titleView.setText(mCurYear + "-" + (mCurMonth + 1 > 9 ? "" : "0") + (mCurMonth + 1));
        }
        if (nextView != null)
        {
            nextView.setVisibility(isThisMonth() ? View.INVISIBLE : View.VISIBLE);
        }
    }
    
    /**
     * Column of the first day of the shown month, 0 for Sunday.
     */
    private int firstColumn()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mCurYear, mCurMonth, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
    
    private int daysInMonth()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mCurYear, mCurMonth, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float cellW = getWidth() / (float) COLUMNS;
        float cellH = getHeight() / (float) ROWS;
        float baseline = (cellH - textPaint.ascent() - textPaint.descent()) / 2;
        textPaint.setColor(Color.GRAY);
        for (int i = 0; i < COLUMNS; i++)
        {
            canvas.drawText(WEEK[i], cellW * i + cellW / 2, baseline, textPaint);
        }
        int first = firstColumn();
        int days = daysInMonth();
        boolean selMonth = mSelYear == mCurYear && mSelMonth == mCurMonth;
        for (int day = 1; day <= days; day++)
        {
            int cell = first + day - 1;
            float cx = cellW * (cell % COLUMNS) + cellW / 2;
            float top = cellH * (cell / COLUMNS + 1);
            if (selMonth && day == mSelDay)
            {
                canvas.drawCircle(cx, top + cellH / 2, Math.min(cellW, cellH) / 2 - 2, selPaint);
                textPaint.setColor(Color.WHITE);
            }
            else
            {
                textPaint.setColor(Color.BLACK);
            }
            canvas.drawText(String.valueOf(day), cx, top + baseline, textPaint);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                selectAt(downX, downY);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
    
    private void selectAt(float x, float y)
    {
        int column = (int) (x / (getWidth() / (float) COLUMNS));
        int row = (int) (y / (getHeight() / (float) ROWS)) - 1;
        if (row < 0 || column < 0 || column >= COLUMNS)
        {
            return;
        }
        int day = row * COLUMNS + column - firstColumn() + 1;
        if (day < 1 || day > daysInMonth())
        {
            return;
        }
        mSelYear = mCurYear;
        mSelMonth = mCurMonth;
        mSelDay = day;
        invalidate();
        if (dateClick != null)
        {
            dateClick.onDateClick();
        }
    }
}
