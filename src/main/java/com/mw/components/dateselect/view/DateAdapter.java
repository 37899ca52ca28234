/*
 * Backs a six-week month grid for a date picker. fillDayNumbers turns the current year and
 * zero-based month into 42 cell values, with zero for blank cells, and getView draws each cell
 * from the display mode, today's date and the selected date. Callers set the mode, today,
 * selection, cell size and listener, then load a month with setYearMonth, nextMonth or
 * previousMonth. Tapping an enabled cell reads the day back from the cell's text and stores it as
 * the selection. It then asks the grid to redraw and reports year, month, day and day of week to
 * the listener. Every cell and click handler reads and writes the same adapter fields.
 */
package com.mw.components.dateselect.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.components.dateselect.R;

import unnamed.DateUtils;

import unnamed.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateAdapter extends BaseAdapter {

    /** 日期选择控件的高度 **/
    private int cellHeight;
    /** 日期选择控件的宽度 **/
    private int cellWidth;
    /** 天数集合 **/
    private ArrayList<Integer> dayNumbers = null;
    /**
     * Created from the context in the constructor and used by getView to inflate the date_item
     * layout for each new cell.
     */
    private LayoutInflater inflater;
    private Context context = null;
    /** 可选择的天数 **/
    public int daysInMonth;

    /**
     * Stored in each cell view's tag, so a recycled view skips both inflation and the findViewById
     * lookup.
     */
    private class ViewHolder {
        private TextView textView = null;
    }

    /**
     * Zero-based month, 0 to 11, as nextMonth and previousMonth wrap it and as Calendar.set
     * expects it. Together with year it picks the month whose cells are drawn.
     */
    private int month;
    /** 日期选择标识 **/
    private int selectedDay;
    /**
     * selectedYear, selectedMonth and selectedDay stay zero until setSelected or a tap. A zero day
     * never equals a cell's day number, so no cell is drawn as selected before then.
     */
    private int selectedMonth;
    private int selectedYear;
    /**
     * Used only in mode 102. It counts the draws of today's cell with the strong colour while
     * today is not the selected date; only the first such draw gets that colour.
     */
    private int todayHighlighted = 0;
    /** 选择日期的监听器 **/
    private OnOrderDateSelectListener listener = null;
    /**
     * Full calendar year of the shown month; fillDayNumbers subtracts 1900 from it for the Date
     * constructor.
     */
    private int year;
    /**
     * todayYear, todayMonth and todayDay are compared directly with year, month and day numbers,
     * so todayMonth must use the same zero-based numbering as month.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;

    /**
     * 日历展示模式：101 普通模式，102 可选当天模式，103 只能选择当天之后，
     * 104 只能选择当天之前，105 只能选择30天以内
     **/
    private int mode = 101;

    /**
     * 构造函数.
     *
     * @param context
     *            the context
     */
    public DateAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list starts empty. setYearMonth or refresh must fill it before the grid draws,
        // because getView reads dayNumbers.get(position) for every one of the 42 positions.
        this.dayNumbers = new ArrayList<Integer>();
    }

    public void setMode(int mode) {
        // Read on every getView call. A value outside 101 to 105 matches no branch, so its cells
        // get only their size.
        this.mode = mode;
    }

    public int getDaysInMonth() {
        return this.daysInMonth;
    }

    public void setDaysInMonth(int daysInMonth) {
        // Only mode 101 reads this value. It is the number of selectable days counted from today,
        // today included, and the window can run into the following month.
        this.daysInMonth = daysInMonth;
    }

    /**
     * set on date select Listener method.
     *
     * @param listener
     *            the listener
     */
    public void setOnDateSelectListener(OnOrderDateSelectListener listener) {
        // Must be set before any enabled cell is tapped, since every click handler calls it
        // without a null check.
        this.listener = listener;
    }

    /**
     * set today date method.
     *
     * @param year
     *            the year
     * @param month
     *            the month
     * @param day
     *            the day
     */
    public void setToday(int year, int month, int day) {
        // Only stores the values; getView reads them on its next pass, and nothing here triggers a
        // redraw.
        this.todayYear = year;
        this.todayMonth = month;
        this.todayDay = day;
    }

    /**
     * set selected date method.
     *
     * @param year
     *            the year
     * @param month
     *            the month
     * @param day
     *            the day
     */
    public void setSelected(int year, int month, int day) {
        // Only stores the selection; cells show it once they are next bound.
        this.selectedYear = year;
        this.selectedMonth = month;
        this.selectedDay = day;
    }

    /**
     * set year and month method.
     *
     * @param year
     *            the year
     * @param month
     *            the month
     */
    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        // Rebuilds dayNumbers for the new month, so positions 0 to 41 map to that month's grid.
        fillDayNumbers();
    }

    /**
     * get cell width.
     *
     * @return the cell width
     */
    public int getCellWidth() {
        return cellWidth;
    }

    /**
     * set cell width method.
     *
     * @param cellWidth
     *            the cell width
     */
    public void setCellWidth(int cellWidth) {
        // Applied to each cell's layout params in getView, so cells already on screen change size
        // only when rebound.
        this.cellWidth = cellWidth;
    }

    /**
     * get cell height method.
     *
     * @return the cell height
     */
    public int getCellHeight() {
        return cellHeight;
    }

    /**
     * set cell height method.
     *
     * @param cellHeight
     *            the cell height
     */
    public void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
    }

    @Override
    public int getCount() {
        // Six rows of seven days, the same 42 entries fillDayNumbers writes. The worst case, a
        // start offset of 6 plus 31 days, needs 37 cells, so every month fits.
        return 6 * 7;
    }

    @Override
    public Object getItem(int position) {
        // The position itself serves as item and id; cell content comes from dayNumbers instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A view without a ViewHolder tag is treated as new and inflated, so only views built here
        // are reused.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.date_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.date_item_tv);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cast requires the date_item TextView to sit inside a LinearLayout. Every bind,
        // recycled or new, applies the configured width and height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.textView.getLayoutParams();
        params.width = this.cellWidth;
        params.height = this.cellHeight;
        holder.textView.setLayoutParams(params);

        // In today's month, today and the next daysInMonth - 1 days are enabled. In the month
        // right after today's, enough leading days to finish the window are enabled. Every other
        // month is gray.
        if (mode == 101) { // 普通模式
            if (dayNumbers.get(position) == 0) {
                // 不是当月日期
                holder.textView.setBackgroundResource(R.color.item_bg0);
                holder.textView.setText("");
                holder.textView.setClickable(false);
            } else {
                // Today's month: days before today are gray and disabled.
                if (todayYear == year && todayMonth == month) {
                    if (dayNumbers.get(position) < todayDay) {
                        holder.textView.setText("" + String.valueOf(dayNumbers.get(position)));
                        holder.textView.setTextColor(context.getResources().getColor(R.color.gray));
                        holder.textView.setBackgroundResource(R.color.item_bg0);
                        holder.textView.setClickable(false);

                    } else {
                        // Example: with todayDay 10 and daysInMonth 7, day 16 gives 6 and stays
                        // enabled, while day 17 gives 7 >= 7 and is disabled.
                        if(dayNumbers.get(position) - todayDay >= daysInMonth) {
                            holder.textView.setText("" + String.valueOf(dayNumbers.get(position)));
                            //超出可选天数的日期不可点击
                            holder.textView.setTextColor(context.getResources().getColor(R.color.gray));
                            holder.textView.setClickable(false);
                        } else {
                            holder.textView.setText("" + String.valueOf(dayNumbers.get(position)));
                            // Today's cell shows the today string instead of its number, and the
                            // click handlers map that text back to todayDay.
                            if (dayNumbers.get(position).equals(todayDay)) {
                                holder.textView.setTextColor(context.getResources().getColor(R.color.deep_yellow));
                                holder.textView.setText(R.string.today);
                                holder.textView.setBackgroundResource(R.color.light_red_translate);
                            } else {
                                //可点击
                                holder.textView.setTextColor(context.getResources().getColor(R.color.black));
                                holder.textView.setBackgroundResource(R.color.light_red_translate);
                            }

                            if (month == selectedMonth && selectedYear == year && selectedDay == Integer.valueOf(dayNumbers.get(position))) {
                                //选中的日期
                                holder.textView.setBackgroundResource(R.color.light_red);
                            }
                            // The captured holder makes the handler read the day from the cell's
                            // text at tap time, not from the position it was bound with.
                            holder.textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DateAdapter.this.notifyDataSetChanged();
                                    DateAdapter.this.selectedMonth = month;
                                    DateAdapter.this.selectedYear = year;
                                    // The today text cannot be parsed as a number, so it maps to
                                    // todayDay; any other text is the day number itself.
                                    if(holder.textView.getText().toString().equals(context.getResources().getString(R.string.today))) {
                                        selectedDay = todayDay;
                                    } else {
                                        selectedDay = Integer.valueOf(holder.textView.getText().toString());
                                    }
                                    // getInstance starts from the current moment, and set replaces
                                    // year, month and day, so DAY_OF_WEEK belongs to the chosen
                                    // date.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(year, month, selectedDay);
                                    //1 是星期日，2是星期一...每个日期必须对应一个星期
                                    listener.onDateSelected(year, month, selectedDay, calendar.get(Calendar.DAY_OF_WEEK));
                                }
                            });
                        }
                    }

                } else {
                    //其他月份：距今天的天数不超过可选天数时可点击
                    if(((todayMonth + 1) % 12 == month && todayYear + (todayMonth + 1) / 12 == year) && DateUtils.getDaysInMonth(todayYear, todayMonth) - todayDay + 1 + dayNumbers.get(position) <= daysInMonth) {
                        // Reached in the month after today's when the days left in today's month,
                        // counting today, plus this day number do not exceed daysInMonth. Example:
                        // today 25 of a 31-day month leaves 7 days. With daysInMonth 10, days 1 to
                        // 3 of the following month are selectable.
                        holder.textView.setText("" + String.valueOf(dayNumbers.get(position)));
                        // Same highlight rule as in today's month: light_red marks the stored
                        // selection, and the translucent colour marks other enabled days.
                        if(selectedYear == year && selectedMonth == month && selectedDay == dayNumbers.get(position)) {
                            holder.textView.setBackgroundResource(R.color.light_red);
                        } else {
                            holder.textView.setBackgroundResource(R.color.light_red_translate);
                        }
                        holder.textView.setTextColor(context.getResources().getColor(R.color.black));

                        // Cells in this branch can never show the today text, so the handler
                        // parses the number directly.
                        holder.textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DateAdapter.this.notifyDataSetChanged();
                                DateAdapter.this.selectedMonth = month;
                                DateAdapter.this.selectedYear = year;
                                selectedDay = Integer.valueOf(holder.textView.getText().toString());
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(year, month, selectedDay);
                                //1 是星期日，2是星期一...每个日期必须对应一个星期
                                listener.onDateSelected(year, month, selectedDay, calendar.get(Calendar.DAY_OF_WEEK));
                            }
                        });
                    } else {
                        // Reached by months before today's, by months two or more ahead, and by
                        // next-month days past the window; all of them stay disabled.
                        holder.textView.setText("" + String.valueOf(dayNumbers.get(position)));

                        holder.textView.setTextColor(context.getResources().getColor(R.color.gray));
                        holder.textView.setClickable(false);
                        holder.textView.setBackgroundResource(R.color.item_bg0);

                    }

                }
            }
        } else if (mode == 102) { // 可选当天模式
            if (dayNumbers.get(position) == 0) {
                // 不是当月日期
                holder.textView.setBackgroundResource(R.color.item_bg0);
                holder.textView.setText("");
                holder.textView.setClickable(false);
            } else {
                // 可点击
                holder.textView.setClickable(true);
                // 今天的日期改为今天
                if ((year == todayYear && month == todayMonth) && (dayNumbers.get(position) == todayDay)) {

                    // In this mode every non-blank day in any month is enabled. Only the label of
                    // today's cell differs.
                    holder.textView.setTextColor(context.getResources().getColor(R.color.black));
                    holder.textView.setText(R.string.today);
                } else {
                    holder.textView.setTextColor(context.getResources().getColor(R.color.black));
                    holder.textView.setText(String.valueOf(dayNumbers.get(position)));

                }
                // 重新绘制当前选中的日期的背景色
                if ((year == selectedYear && month == selectedMonth) && (dayNumbers.get(position) == selectedDay)) {
                    // The stored selection always wins the strong colour over today's cell.
                    holder.textView.setBackgroundResource(R.color.light_red);


                } else if ((year == todayYear && month == todayMonth) && (dayNumbers.get(position) == todayDay)) {
                    // The first draw of today's cell while it is unselected gets light_red. After
                    // that the counter stays above zero, so later binds, for example after
                    // notifyDataSetChanged, draw it translucent.
                    if (todayHighlighted == 0) {
                        holder.textView.setBackgroundResource(R.color.light_red);
                        todayHighlighted++;
                    } else {
                        holder.textView.setBackgroundResource(R.color.light_red_translate);
                    }

                } else {
                    holder.textView.setBackgroundResource(R.color.light_red_translate);

                }

                // Same flow as the other modes: resolve the day from the text, store the full
                // selection, request a redraw and report the weekday to the listener.
                holder.textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(holder.textView.getText().toString().equals(context.getResources().getString(R.string.today))) {
                            selectedDay = todayDay;
                        } else {
                            selectedDay = Integer.valueOf(holder.textView.getText().toString());
                        }

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, selectedDay);
                        DateAdapter.this.selectedMonth = month;
                        DateAdapter.this.selectedYear = year;
                        DateAdapter.this.notifyDataSetChanged();
                        //1 是星期日，2是星期一...每个日期必须对应一个星期
                        listener.onDateSelected(year, month, selectedDay, calendar.get(Calendar.DAY_OF_WEEK));
                    }
                });
            }
        } else if (mode == 103) { // 只能选择当天之后
            if (dayNumbers.get(position) == 0) {
                // 不是当月日期
                holder.textView.setBackgroundResource(R.color.item_bg0);
                holder.textView.setText("");
                holder.textView.setClickable(false);
            } else {
// 符合条件的日期可点击
                String currentDate = year + DateUtils.padZero(month) + DateUtils.padZero(dayNumbers.get(position));
                // Each date becomes the year digits followed by DateUtils.padZero of month and
                // day, parsed as an integer. Comparing these integers orders dates by year, month
                // and day only if padZero gives parts of fixed width.
                String todayDate = todayYear + DateUtils.padZero(todayMonth) + DateUtils.padZero(todayDay);
                // Built from the stored selection, which includes the zero parts when nothing has
                // been selected yet.
                String selectedDate = selectedYear + DateUtils.padZero(selectedMonth) + DateUtils.padZero(selectedDay);
                // 比今天之前的日期不可点击
                if (Integer.valueOf(currentDate) < Integer.valueOf(todayDate)) {
                    holder.textView.setBackgroundResource(R.color.item_bg0);
                    holder.textView.setTextColor(context.getResources().getColor(R.color.gray));
                    holder.textView.setText("" + String.valueOf(dayNumbers.get(position)));
                    holder.textView.setClickable(false);

                } else {
                    // 可点击
                    holder.textView.setClickable(true);
                    // 判断上面变量的值，对背景色进行相应处理
                    boolean isToday = (Integer.valueOf(currentDate).intValue() == Integer.valueOf(todayDate).intValue());
                    // Compares whole keys, so it holds only for the selected day in the selected
                    // month and year, not for the same day number in another month.
                    boolean isSelected = (Integer.valueOf(currentDate).intValue() == Integer.valueOf(selectedDate).intValue());
                    if (isToday) {
                        holder.textView.setTextColor(context.getResources().getColor(R.color.deep_yellow));
                        holder.textView.setText(R.string.today);
                    } else {
                        holder.textView.setTextColor(context.getResources().getColor(R.color.black));
                        holder.textView.setText(String.valueOf(dayNumbers.get(position)));
                    }
                    if (isSelected) {
                        holder.textView.setBackgroundResource(R.color.light_red);
                    } else {
                        holder.textView.setBackgroundResource(R.color.light_red_translate);
                    }
                    // The today text maps to todayDay. The selection is stored before the redraw
                    // request and the listener call.
                    holder.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(holder.textView.getText().toString().equals(context.getResources().getString(R.string.today))) {
                                selectedDay = todayDay;
                            } else {
                                selectedDay = Integer.valueOf(holder.textView.getText().toString());
                            }

                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year, month, selectedDay);
                            DateAdapter.this.selectedMonth = month;
                            DateAdapter.this.selectedYear = year;
                            DateAdapter.this.notifyDataSetChanged();
                            //1 是星期日，2是星期一...每个日期必须对应一个星期
                            listener.onDateSelected(year, month, selectedDay, calendar.get(Calendar.DAY_OF_WEEK));
                        }
                    });
                }
            }
        } else if (mode == 104) { // 只能选择当天之前
            if (dayNumbers.get(position) == 0) {
                // 不是当月日期
                holder.textView.setBackgroundResource(R.color.item_bg0);
                holder.textView.setText("");
                holder.textView.setClickable(false);
            } else {
                // 符合条件的日期可点击
                String currentDate = year + DateUtils.padZero(month) + DateUtils.padZero(dayNumbers.get(position));
                // Same key scheme as mode 103 with the comparison reversed. Dates after today are
                // disabled; today and every earlier date, in any month, stay enabled.
                String todayDate = todayYear + DateUtils.padZero(todayMonth) + DateUtils.padZero(todayDay);
                String selectedDate = selectedYear + DateUtils.padZero(selectedMonth) + DateUtils.padZero(selectedDay);
                // 比今天之后的日期不可点击
                if (Integer.valueOf(currentDate) > Integer.valueOf(todayDate)) {
                    holder.textView.setBackgroundResource(R.color.item_bg0);
                    holder.textView.setTextColor(context.getResources().getColor(R.color.gray));
                    holder.textView.setText("" + String.valueOf(dayNumbers.get(position)));
                    holder.textView.setClickable(false);
                } else {
                    // 可点击
                    holder.textView.setClickable(true);
                    // 判断上面变量的值，对背景色进行相应处理
                    boolean isToday = (Integer.valueOf(currentDate).intValue() == Integer.valueOf(todayDate).intValue());
                    boolean isSelected = (Integer.valueOf(currentDate).intValue() == Integer.valueOf(selectedDate).intValue());
                    if (isToday) {
                        holder.textView.setTextColor(context.getResources().getColor(R.color.deep_yellow));
                        holder.textView.setText(R.string.today);
                    } else {
                        holder.textView.setTextColor(context.getResources().getColor(R.color.black));
                        holder.textView.setText(String.valueOf(dayNumbers.get(position)));
                    }

                    if (isSelected) {
                        holder.textView.setBackgroundResource(R.color.light_red);
                    } else {
                        holder.textView.setBackgroundResource(R.color.light_red_translate);
                    }
                    holder.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(holder.textView.getText().toString().equals(context.getResources().getString(R.string.today))) {
                                selectedDay = todayDay;
                            } else {
                                selectedDay = Integer.valueOf(holder.textView.getText().toString());
                            }

                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year, month, selectedDay);
                            DateAdapter.this.selectedMonth = month;
                            DateAdapter.this.selectedYear = year;
                            DateAdapter.this.notifyDataSetChanged();
                            //1 是星期日，2是星期一...每个日期必须对应一个星期
                            listener.onDateSelected(year, month, selectedDay, calendar.get(Calendar.DAY_OF_WEEK));
                        }
                    });
                }
            }
        } else if (mode == 105) {   // 只能选择30天以内的

            String thirtyDaysBefore = "";
            if (dayNumbers.get(position) == 0) {
                // 不是当月日期
                holder.textView.setBackgroundResource(R.color.item_bg0);
                holder.textView.setText("");
                holder.textView.setClickable(false);
            } else {
                // 符合条件的日期可点击
                String currentDate = year + DateUtils.padZero(month) + DateUtils.padZero(dayNumbers.get(position));
                // In today's month the only check is against today, so just the dates after today
                // are disabled.
                String todayDate = todayYear + DateUtils.padZero(todayMonth) + DateUtils.padZero(todayDay);
                String selectedDate = selectedYear + DateUtils.padZero(selectedMonth) + DateUtils.padZero(selectedDay);
                // 30天前的日期
                thirtyDaysBefore = DateUtils.getDateStringAfterDays(-30);
                if (todayYear == year && todayMonth == month) {    //同一月，比较的是本月的范围
                    // 比今天之后的日期不可点击
                    if (Integer.valueOf(currentDate) > Integer.valueOf(todayDate)) {
                        holder.textView.setBackgroundResource(R.color.item_bg0);
                        holder.textView.setTextColor(context.getResources().getColor(R.color.gray));
                        holder.textView.setText("" + String.valueOf(dayNumbers.get(position)));
                        holder.textView.setClickable(false);
                    } else {
                        // 可点击
                        holder.textView.setClickable(true);
                        // 判断上面变量的值，对背景色进行相应处理
                        boolean isToday = (Integer.valueOf(currentDate).intValue() == Integer.valueOf(todayDate).intValue());
                        boolean isSelected = (Integer.valueOf(currentDate).intValue() == Integer.valueOf(selectedDate).intValue());
                        if (isToday) {
                            holder.textView.setTextColor(context.getResources().getColor(R.color.deep_yellow));
                            holder.textView.setText(R.string.today);
                        } else {
                            holder.textView.setTextColor(context.getResources().getColor(R.color.black));
                            holder.textView.setText(String.valueOf(dayNumbers.get(position)));
                        }
                        if (isSelected) {
                            holder.textView.setBackgroundResource(R.color.light_red);
                        } else {
                            holder.textView.setBackgroundResource(R.color.light_red_translate);
                        }
                        holder.textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(holder.textView.getText().toString().equals(context.getResources().getString(R.string.today))) {
                                    selectedDay = todayDay;
                                } else {
                                    selectedDay = Integer.valueOf(holder.textView.getText().toString());
                                }

                                Calendar calendar = Calendar.getInstance();
                                calendar.set(year, month, selectedDay);
                                DateAdapter.this.selectedMonth = month;
                                DateAdapter.this.selectedYear = year;
                                DateAdapter.this.notifyDataSetChanged();
                                //1 是星期日，2是星期一...每个日期必须对应一个星期
                                listener.onDateSelected(year, month, selectedDay, calendar.get(Calendar.DAY_OF_WEEK));
                            }
                        });
                    }
                } else {    //不同月份，30天前及更早的日期不可点击
                    // In months other than today's, a date equal to or before the 30-days-back key
                    // is disabled, and later dates are enabled.
                    if (Integer.valueOf(currentDate) <= Integer.valueOf(thirtyDaysBefore)) {
                        holder.textView.setBackgroundResource(R.color.item_bg0);
                        holder.textView.setTextColor(context.getResources().getColor(R.color.gray));
                        holder.textView.setText("" + String.valueOf(dayNumbers.get(position)));
                        holder.textView.setClickable(false);
                    } else {
                        // 可点击
                        holder.textView.setClickable(true);
                        // 判断上面变量的值，对背景色进行相应处理
                        boolean isToday = (Integer.valueOf(currentDate).intValue() == Integer.valueOf(todayDate).intValue());
                        boolean isSelected = (Integer.valueOf(currentDate).intValue() == Integer.valueOf(selectedDate).intValue());
                        if (isToday) {
                            holder.textView.setTextColor(context.getResources().getColor(R.color.deep_yellow));
                            holder.textView.setText(R.string.today);
                        } else {
                            holder.textView.setTextColor(context.getResources().getColor(R.color.black));
                            holder.textView.setText(String.valueOf(dayNumbers.get(position)));
                        }
                        if (isSelected) {
                            holder.textView.setBackgroundResource(R.color.light_red);
                        } else {
                            holder.textView.setBackgroundResource(R.color.light_red_translate);
                        }
                        holder.textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(holder.textView.getText().toString().equals(context.getResources().getString(R.string.today))) {
                                    selectedDay = todayDay;
                                } else {
                                    selectedDay = Integer.valueOf(holder.textView.getText().toString());
                                }

                                Calendar calendar = Calendar.getInstance();
                                calendar.set(year, month, selectedDay);
                                DateAdapter.this.selectedMonth = month;
                                DateAdapter.this.selectedYear = year;
                                DateAdapter.this.notifyDataSetChanged();
                                //1 是星期日，2是星期一...每个日期必须对应一个星期
                                listener.onDateSelected(year, month, selectedDay, calendar.get(Calendar.DAY_OF_WEEK));
                            }
                        });
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Rebuilds the day cells of the shown month.
     */
    public void refresh() {
        // Clearing keeps the list at exactly 42 entries. fillDayNumbers inserts at indices 0 to
        // 41, so on a filled list the old entries would be pushed past index 41 and the list would
        // keep growing.
        dayNumbers.clear();
        fillDayNumbers();
    }

    public void fillDayNumbers() {

        // Day 0 rolls back to the last day of the previous month, so weekDay is the weekday of the
        // day before the 1st. The 1st then lands at index weekDay - 1, so a 1st that follows a
        // Sunday goes to column 0 and the grid's first column is Monday.
        Date firstDay = new Date(year - 1900, month, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(firstDay);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        int numDays = DateUtils.getDaysInMonth(year, month);
        int day = 1;

        for (int i = 0; i < 42; i++) {
            // Example: weekDay 3 and a 30-day month give blanks at indices 0 and 1, days 1 to 30
            // at indices 2 to 31, and blanks at indices 32 to 41.
            if (i < weekDay - 1 || i >= weekDay + numDays - 1) {
                dayNumbers.add(i, 0);
            } else {
                dayNumbers.add(i, day++);
            }
        }
    }

    /**
     * Moves forward one month, wrapping December (11) to January (0) of the next year. Today and
     * the selection are left untouched, and the highlight tests compare them with the new month on
     * the next draw.
     */
    public void nextMonth() {
        if (month == 11) {
            // 如果是12月 下一个变为1月 年数加1
            month = 0;
            year++;
        } else {
            month++;
        }
        // Cleared for the same reason as in refresh, keeping the list at 42 entries.
        dayNumbers.clear();
        fillDayNumbers();
    }

    public void previousMonth() {
        // Moves back one month, wrapping January (0) to December (11) of the previous year, then
        // rebuilds the cells.
        if (month == 0) {
            // 如果是1月 上一个变成12月 年数-1
            month = 11;
            year--;
        } else {
            month--;
        }
        dayNumbers.clear();
        fillDayNumbers();
    }
}
