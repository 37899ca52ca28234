/*
 * Shows a month calendar with a title and previous/next arrows, and decides which arrows are
 * visible from a selection mode. setInitViewData must run before the other setters: it fixes the
 * reference date (the current fields), the first selected date and the mode, and seeds the
 * DateAdapter that renders the days. Clicking an arrow container moves viewYear/viewMonth by one
 * month, updates the title, steps the adapter and recomputes arrow visibility for the mode.
 * setLayoutDimen splits a given size into cell sizes for the adapter, and the setSelectTime and
 * setSeeTime methods later move the selection or the shown month.
 */
package com.mw.components.dateselect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;

import com.mw.components.dateselect.R;

import unnamed.DateUtils;

import unnamed.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class DateSelectView extends LinearLayout implements View.OnClickListener {
	/**
	 * 可以选择某个日期
	 */
	public static final int DATE_SELECT = 101;

	/**
	 * 日历模式，前后月份均可切换
	 */
	public static final int CALENDAR = 102;

	/**
	 * 可以选择某日期或其后
	 */
	public static final int DATE_AFTER_ALLSELECT = 103;

	/**
	 * 可以选择某日期或其前
	 */
	public static final int DATE_BEFORE_ALLSELECT = 104;

	/**
	 * 选择最近30天
	 */
	public static final int DATE_RECENT_MONTH = 105;

	/**
	 * Sizes in pixels derived by computeColumnWidths and computeRowHeights from the size passed to
	 * setLayoutDimen.
	 */
	private int gridWidth, gridHeight;
	/**
	 * Selected date with a 0-based month as returned by Calendar; setSelectTime(int, int, int)
	 * treats all three being zero as no selection.
	 */
	private int selectedYear, selectedMonth, selectedDay;
	/**
	 * Month currently on screen, 0-based; arrow clicks and the setters move it, and it drives the
	 * title text.
	 */
	private int viewYear, viewMonth;
	/**
	 * Reference date taken from the selectTime of the latest setInitViewData call; the arrow rules
	 * compare the viewed month against it.
	 */
	private int currentYear, currentMonth, currentDay, currentWeekday,
			daysInMonth;
	private int cellWidth, cellHeight;
	/**
	 * Zero means unset; only the first setInitViewData call or setSelectTime(long) writes it, and
	 * it supplies the selected date.
	 */
	private long initTime;
	private LinearLayout titleLayout = null, weekLayout;
	private ImageView topImage = null, nextImage, beforeImage;
	private LinearLayout bgLayout;
	private GridView dateGrid = null;
	private DateAdapter adapter = null;
	private LinearLayout nextLayout, beforeLayout;
	private TextView titleText = null;
	/**
	 * Holds one of the mode constants above, DATE_SELECT until setInitViewData sets it;
	 * maxOrderData is handed to the adapter and bounds the arrows in updateArrowVisibility.
	 */
	private int selectMode = DATE_SELECT, maxOrderData;

	/**
	 * This constructor delegates to the attribute constructor, so the layout and views are set up
	 * the same way.
	 */
	public DateSelectView(Context context) {
		this(context, null);
	}

	/**
	 * Inflates the date layout into this view, so that layout must contain every id looked up
	 * below. Listeners go on the arrow containers rather than the images, and onClick checks the
	 * image visibility itself.
	 */
	public DateSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.date, this);

		titleLayout = (LinearLayout) findViewById(R.id.date_tittle_time_ralative);
		weekLayout = (LinearLayout) findViewById(R.id.dayofweek_linear);
		topImage = (ImageView) findViewById(R.id.date_top_iv);
		bgLayout = (LinearLayout) findViewById(R.id.date_bg_linear);
		dateGrid = (GridView) findViewById(R.id.date_gridview);
		nextImage = (ImageView) findViewById(R.id.date_next_iv);
		nextLayout = (LinearLayout) findViewById(R.id.date_next_linear);
		beforeImage = (ImageView) findViewById(R.id.date_before_iv);
		beforeLayout = (LinearLayout) findViewById(R.id.date_before_linear);
		titleText = (TextView) findViewById(R.id.date_tittle_tv);
		beforeLayout.setOnClickListener(this);
		nextLayout.setOnClickListener(this);

		adapter = new DateAdapter(context);
		dateGrid.setAdapter(adapter);
	}

	/**
	 * Splits height h into six equal cell rows after subtracting the title, week row, six topImage
	 * strips and top padding. Example: h=600, title 50, week 30, topImage 5 (header 30), padding
	 * 10 gives cellHeight (600-10-50-30-30)/6 = 80 and gridHeight 600. The integer division can
	 * leave gridHeight up to 5 px below h. The inputs must be explicit pixel heights in the layout
	 * params, since MATCH_PARENT and WRAP_CONTENT are negative constants.
	 */
	public void computeRowHeights(int h) {
		int titleHeight = titleLayout.getLayoutParams().height;// 标题高度
		int weekHeight = weekLayout.getLayoutParams().height;// 星期高度
		int topImageHeight = topImage.getLayoutParams().height;// topImage高度
		int bgPading = bgLayout.getPaddingTop();
		int gridHeaderHeight = topImageHeight * 6;// gridHeader
		// 整个view的高度=标题+星期高+topImage高度*6+bgPading+cellheight*6
		cellHeight = (h - bgPading - titleHeight - weekHeight - gridHeaderHeight) / 6;
		gridHeight = (gridHeaderHeight + weekHeight + cellHeight * 6
				+ titleHeight + bgPading);
	}

	/**
	 * 计算每列的宽度
	 * 
	 * @param w
	 */
	public void computeColumnWidths(int w) {
		// Six 1 dp lines separate seven columns. Example at density 2: the lines total 12 px, so
		// w=720 gives cellWidth 708/7 = 101 and gridWidth 719.
		int gridBorderWidth = dpToPx(getContext(), 1);// 个格子间线的宽度1dp
		int allBordersWidth = gridBorderWidth * 1 * 6;
		cellWidth = (w - allBordersWidth) / 7;
		gridWidth = (cellWidth * 7 + allBordersWidth);
	}

	public int getMaxOrderData() {
		return maxOrderData;
	}

	/**
	 * Acts only when the reference month equals the selected month, and compares no years. If the
	 * days left in the month, today included, exceed maxOrderData, the selectable window fits in
	 * this month and both arrows hide. Example: 31-day month, day 20 leaves 12 days; maxOrderData
	 * 7 hides both, while 15 shows the next arrow.
	 */
	public void updateArrowVisibility() {
		if (currentMonth == selectedMonth) {
			// 说明在一个月内只能选几天
			if (daysInMonth - currentDay + 1 > maxOrderData) {
				nextImage.setVisibility(View.GONE);
				beforeImage.setVisibility(View.GONE);
			} else {
				beforeImage.setVisibility(View.GONE);
				nextImage.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.date_before_linear) {// 点击前一个月
			// A hidden arrow still receives clicks on its container, so visibility is what blocks
			// navigation past the allowed range.
			if (beforeImage.getVisibility() != VISIBLE) {// 前一个月按钮不可见,直接返回
				return;
			}
			// The adapter steps back before viewYear/viewMonth change, whereas the next branch
			// updates these fields first.
			adapter.previousMonth();
			if (viewMonth == 0) {// 当前月份是1月份
				viewMonth = 11;
				viewYear--;
			} else {
				viewMonth--;
			}
			titleText.setText(viewYear + "年" + DateUtils.padZero(viewMonth + 1)
					+ "月");
			// DATE_SELECT spans at most the reference month and the next one, so going back always
			// lands on the first month. CALENDAR has no branch and keeps both arrows as they are.
			if (selectMode == DATE_SELECT) {
				beforeImage.setVisibility(View.GONE);
				nextImage.setVisibility(View.VISIBLE);
			} else if (selectMode == DATE_AFTER_ALLSELECT) {
				// Joins year and padded month into one integer so months can be compared
				// numerically against the reference month.
				String beforeMonth = viewYear + DateUtils.padZero(viewMonth);
				String currentMonth2 = currentYear + DateUtils.padZero(currentMonth);
				if (Integer.valueOf(beforeMonth) <= Integer
						.valueOf(currentMonth2)) {
					beforeImage.setVisibility(View.GONE);
					nextImage.setVisibility(View.VISIBLE);
				} else {
					beforeImage.setVisibility(View.VISIBLE);
					nextImage.setVisibility(View.VISIBLE);
				}
			} else if (selectMode == DATE_BEFORE_ALLSELECT) {
				String beforeMonth = viewYear + DateUtils.padZero(viewMonth);
				String currentMonth2 = currentYear + DateUtils.padZero(currentMonth);
				if (Integer.valueOf(beforeMonth) >= Integer
						.valueOf(currentMonth2)) {
					beforeImage.setVisibility(View.VISIBLE);
					nextImage.setVisibility(View.GONE);
				} else {
					beforeImage.setVisibility(View.VISIBLE);
					nextImage.setVisibility(View.VISIBLE);
				}
			} else if (selectMode == DATE_RECENT_MONTH) {
				// Hides the previous arrow when the 30-day window, less the days already used in
				// the reference month, fits in the viewed month. Example: currentDay 10 gives 20,
				// which is at most 30, so the arrow hides.
				if (30 - currentDay <= DateUtils.getDaysInMonth(viewYear, viewMonth)) {
					beforeImage.setVisibility(View.GONE);
					nextImage.setVisibility(View.VISIBLE);
				} else {
					beforeImage.setVisibility(View.VISIBLE);
					nextImage.setVisibility(View.VISIBLE);
				}
			}
			// The adapter's state is rebuilt before observers are told to redraw the grid.
			adapter.refresh();
			adapter.notifyDataSetChanged();
		} else if (id == R.id.date_next_linear) {// 点击后一个月
			if (nextImage.getVisibility() != VISIBLE) {// 后一个月按钮不可见,返回
				return;
			}

			if (viewMonth == 11) {
				viewMonth = 0;
				viewYear++;
			} else {
				viewMonth++;
			}
			titleText.setText(viewYear + "年" + DateUtils.padZero(viewMonth + 1)
					+ "月");
			adapter.nextMonth();

			if (selectMode == DATE_SELECT) {
				beforeImage.setVisibility(View.VISIBLE);
				nextImage.setVisibility(View.GONE);
			} else if (selectMode == DATE_AFTER_ALLSELECT) {
				beforeImage.setVisibility(View.VISIBLE);
				nextImage.setVisibility(View.VISIBLE);
			} else if (selectMode == DATE_BEFORE_ALLSELECT) {
				String beforeMonth = viewYear + DateUtils.padZero(viewMonth);
				String currentMonth2 = currentYear + DateUtils.padZero(currentMonth);
				if (Integer.valueOf(beforeMonth) >= Integer
						.valueOf(currentMonth2)) {
					beforeImage.setVisibility(View.VISIBLE);
					nextImage.setVisibility(View.GONE);
				} else {
					beforeImage.setVisibility(View.VISIBLE);
					nextImage.setVisibility(View.VISIBLE);
				}
			} else if (selectMode == DATE_RECENT_MONTH) {
				// Compares months only, so the viewed month matches the reference month in any
				// year.
				if (viewMonth == currentMonth) {
					beforeImage.setVisibility(View.VISIBLE);
					nextImage.setVisibility(View.GONE);
				} else {
					if (30 - currentDay <= DateUtils.getDaysInMonth(viewYear, viewMonth)) {
						beforeImage.setVisibility(View.GONE);
						nextImage.setVisibility(View.VISIBLE);
					} else {
						beforeImage.setVisibility(View.VISIBLE);
						nextImage.setVisibility(View.VISIBLE);
					}
				}
			}
			adapter.refresh();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化界面数据
	 * 
	 * @param selectTime
	 * @param maxOrderData
	 * @param selectMode
	 */
	public void setInitViewData(long selectTime, int maxOrderData,
			int selectMode) {
		// Only the first call records the selected date; later calls update the reference date but
		// keep the earlier selection.
		if (initTime == 0) {
			initTime = selectTime;
		}
		this.selectMode = selectMode;
		this.maxOrderData = maxOrderData;
		Date date = new Date(selectTime);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH);
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		currentWeekday = calendar.get(Calendar.DAY_OF_WEEK);
		daysInMonth = DateUtils.getDaysInMonth(currentYear, currentMonth);

		calendar.setTime(new Date(initTime));
		selectedYear = calendar.get(Calendar.YEAR);
		selectedMonth = calendar.get(Calendar.MONTH);
		selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

		// Each mode sets its starting arrows: CALENDAR shows both, DATE_AFTER_ALLSELECT can only
		// go forward, and DATE_BEFORE_ALLSELECT and DATE_RECENT_MONTH can only go back.
		if (selectMode == DATE_SELECT) {
			updateArrowVisibility();
		}
		if (selectMode == CALENDAR) {
			beforeImage.setVisibility(VISIBLE);
			nextImage.setVisibility(VISIBLE);
		}
		if (selectMode == DATE_AFTER_ALLSELECT) {
			beforeImage.setVisibility(GONE);
			nextImage.setVisibility(VISIBLE);
		}
		if (selectMode == DATE_BEFORE_ALLSELECT
				|| selectMode == DATE_RECENT_MONTH) {
			beforeImage.setVisibility(VISIBLE);
			nextImage.setVisibility(GONE);
		}
		titleText.setText(currentYear + "年"
				+ DateUtils.padZero(currentMonth + 1) + "月");

		viewYear = this.currentYear;
		viewMonth = this.currentMonth;
		adapter.setMode(selectMode);
		// The adapter receives maxOrderData through this setter, and its selection starts at the
		// reference date rather than selectedYear/Month/Day.
		adapter.setDaysInMonth(maxOrderData);
		adapter.setToday(currentYear, currentMonth, currentDay);
		adapter.setSelected(currentYear, currentMonth, currentDay);
		adapter.setYearMonth(currentYear, currentMonth);
		adapter.notifyDataSetChanged();
	}

	public void setInitViewData(long selectTime, int selectMode) {
		// Forwards the second argument as maxOrderData and fixes the mode to DATE_SELECT.
		setInitViewData(selectTime, selectMode, DATE_SELECT);
	}

	public void setSelectTime(int year, int month, int day) {
		selectedYear = year;
		selectedMonth = month;
		selectedDay = day;
		viewYear = selectedYear;
		viewMonth = selectedMonth;
		// Three zeros clear the selection and return the view to the reference month.
		if (year == 0 && month == 0 && day == 0) {
			viewYear = currentYear;
			viewMonth = currentMonth;
			titleText.setText(currentYear
					+ "年"
					+ DateUtils.padZero(currentMonth + 1)
					+ "月");
			adapter.setYearMonth(currentYear, currentMonth);
			adapter.setSelected(0, 0, 0);
			adapter.notifyDataSetChanged();
		} else {
			// Only DATE_SELECT, DATE_AFTER_ALLSELECT and DATE_BEFORE_ALLSELECT adjust arrows here;
			// CALENDAR and DATE_RECENT_MONTH keep their current arrows.
			if (selectMode == DATE_SELECT) {
				if (currentYear == year && currentMonth == month) {
					updateArrowVisibility();
				} else {
					nextImage.setVisibility(GONE);
					beforeImage.setVisibility(VISIBLE);
				}
			} else if (selectMode == DATE_AFTER_ALLSELECT) {
				String beforeMonth = viewYear + DateUtils.padZero(viewMonth);
				String currentMonth2 = currentYear + DateUtils.padZero(currentMonth);
				if (Integer.valueOf(beforeMonth) <= Integer
						.valueOf(currentMonth2)) {
					beforeImage.setVisibility(GONE);
					nextImage.setVisibility(VISIBLE);
				} else {
					beforeImage.setVisibility(VISIBLE);
					nextImage.setVisibility(VISIBLE);
				}
			} else if (selectMode == DATE_BEFORE_ALLSELECT) {
				String beforeMonth = viewYear + DateUtils.padZero(viewMonth);
				String currentMonth2 = currentYear + DateUtils.padZero(currentMonth);
				if (Integer.valueOf(beforeMonth) >= Integer
						.valueOf(currentMonth2)) {
					beforeImage.setVisibility(VISIBLE);
					nextImage.setVisibility(GONE);
				} else {
					beforeImage.setVisibility(VISIBLE);
					nextImage.setVisibility(VISIBLE);
				}
			}
			LogHelper.info("选中的时间为："+year+"-"+(month+1)+"-"+day);
			titleText.setText(viewYear + "年"
					+ DateUtils.padZero(viewMonth + 1) + "月");
			adapter.setYearMonth(viewYear, viewMonth);
			adapter.setSelected(year, month, day);
			adapter.notifyDataSetChanged();
			LogHelper.info("选中的时间为："+year+"-"+(month+1)+"-"+day);
		}
	}

	/**
	 * Changes only the displayed month; the selection and the arrow visibility are left as they
	 * are.
	 */
	public void setSeeTime(int year, int month) {
		viewYear = year;
		viewMonth = month;
		titleText.setText(viewYear + "年"
				+ DateUtils.padZero(viewMonth + 1) + "月");
		adapter.setYearMonth(viewYear, viewMonth);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Splits the timestamp with Calendar in the default time zone, then reuses the year/month
	 * overload.
	 */
	public void setSeeTime(long seeTime) {
		Date date = new Date(seeTime);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		viewYear = calendar.get(Calendar.YEAR);
		viewMonth = calendar.get(Calendar.MONTH);
		setSeeTime(viewYear, viewMonth);
	}

	/**
	 * Widths are computed before heights, and the layout params must already exist, which requires
	 * the view to have a parent. The adapter then gets the new cell sizes.
	 */
	public void setLayoutDimen(int width, int height) {
		computeColumnWidths(width);
		computeRowHeights(height);

		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;
		setLayoutParams(params);

		adapter.setCellHeight(cellHeight);
		adapter.setCellWidth(cellWidth);
		adapter.refresh();
		adapter.notifyDataSetChanged();
	}

	public void setOrderDateSelectListener(OnOrderDateSelectListener listener) {
		adapter.setOnDateSelectListener(listener);
	}

	/**
	 * 设置选中的时间
	 * 
	 * @param selectTime
	 */
	public void setSelectTime(long selectTime) {
		// A zero timestamp clears the selection without touching initTime or the selected fields.
		if (selectTime == 0) {// selectTime为0即取消选中
			viewYear = currentYear;
			viewMonth = currentMonth;
			titleText.setText(currentYear
					+ "年"
					+ DateUtils.padZero(currentMonth + 1)
					+ "月");
			adapter.setYearMonth(currentYear, currentMonth);
			adapter.setSelected(0, 0, 0);
			adapter.notifyDataSetChanged();
		} else {
			Date date = new Date(selectTime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Storing this value keeps later setInitViewData calls from replacing the selection,
			// because initTime is now non-zero.
			initTime = selectTime;
			selectedYear = calendar.get(Calendar.YEAR);
			selectedMonth = calendar.get(Calendar.MONTH);
			selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
			// Only DATE_SELECT recomputes arrows here; the other modes keep their current arrows.
			if (selectMode == DATE_SELECT) {
				if (currentYear == selectedYear && currentMonth == selectedMonth) {
					updateArrowVisibility();
				} else {
					nextImage.setVisibility(GONE);
					beforeImage.setVisibility(VISIBLE);
				}
			}
			viewYear = selectedYear;
			viewMonth = selectedMonth;
			titleText.setText(viewYear + "年"
					+ DateUtils.padZero(viewMonth + 1) + "月");
			adapter.setYearMonth(viewYear, viewMonth);
			adapter.setSelected(selectedYear, selectedMonth,
					selectedDay);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 把以dp为单位的距离转换成px尺寸
	 * 
	 * @param context
	 *            Context类型变量
	 * @param dp
	 *            要转换的距离
	 * @return 转换后的px尺寸
	 */
	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel. Example: 1 dp at density 1.5
		// gives 2.0, so 2 px.
		return (int) (dp * scale + 0.5f);
	}
}
