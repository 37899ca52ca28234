/*
 * Shows a paged history of orders that the user can filter by one day, an optional time range
 * within that day, and a keyword. A search or reset restarts at page 1 and empties the accumulated
 * list. Scrolling to the bottom while idle requests the next page using the stored filters. The
 * OrderListView callbacks refresh, showOrders and showMessage update the loading and hasMore flags
 * that gate paging. showOrders gives the adapter the whole accumulated list, with a date-only item
 * inserted before each new arrival date.
 */
package com.mw.queue.ui.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;

import com.mw.components.dateselect.DateSelect;
import com.mw.components.dateselect.OnDateSelectedListener;
import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView_;
import android.support.v7.widget.DividerItemDecoration;
import com.mw.queue.R;
import com.mw.queue.entity.EdOrder;
import com.mw.queue.ui.views.popupWindows.TimeRangePopup;
import com.mw.queue.util.DateFormats;
import cn.raldelor.android.pay.coupon.util.KeyboardUtil;
import com.mw.tools.NetworkUtils;
import com.mw.tools.DialogHelper;
import com.mw.tools.DateTools;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import unnamed.OrderListView;
import unnamed.OrderPresenter;
import unnamed.YdHistoryAdapter;

@EActivity(resName = "yd_history_layout")
public class YdHistoryActivity extends BaseActivity implements OrderListView {

    @ViewById(resName = "layout_title")
    TitleView_ titleView;
    @ViewById(resName = "rv")
    RecyclerView recyclerView;
    @ViewById(resName = "empty_view")
    TextView emptyView;
    @ViewById
    LoadingView loadingView;
    @ViewById(resName = "tv_date")
    TextView tvDate;
    @ViewById(resName = "tv_time")
    TextView tvTime;
    @ViewById(resName = "editText")
    EditText editText;
    @ViewById(resName = "btn_search")
    Button btnSearch;
    @ViewById(resName = "tv_reset")
    TextView tvReset;

    /**
     * The number of rows a full page holds; a reply with fewer rows marks the end of the data.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Every order received since the last search or reset, kept in reply order across pages; the
     * adapter is given a grouped copy of it, not this list.
     */
    private List<EdOrder> orders;
    private YdHistoryAdapter adapter;
    private OrderPresenter presenter;
    /**
     * One-based page number sent with each query; each search resets it to 1, and the scroll
     * listener advances it.
     */
    private int page = 1;
    /**
     * Time-of-day bounds as chosen in the popup, e.g. "10:00"; both empty means no range was
     * chosen, which lets a search run without a date.
     */
    private String startTime = "";
    private String endTime = "";
    private String keyword = "";
    /**
     * Day picked in the date dialog, or null for all dates; loadOrders uses only its year, month
     * and day.
     */
    private Date selectedDate;
    /**
     * True while a request is in flight; it blocks further page loads from the scroll listener
     * until showOrders or showMessage clears it.
     */
    private boolean loading;
    /**
     * Becomes false once a reply comes back empty or shorter than PAGE_SIZE, so scrolling stops
     * asking for more.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @AfterViews
    void init() {
        // The presenter is given this activity as its view, so results come back through the
        // OrderListView methods below.
        presenter = new OrderPresenter(this);
        titleView.setTitle(R.string.yd_history);
        // The list must exist before the search at the end of this method clears and fills it.
        orders = new ArrayList<>();
        adapter = new YdHistoryAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 1 is the vertical orientation, drawing a divider between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(scrollListener);
        // Runs the first search with every filter empty, so the screen opens on all dates.
        onSearchClick();
    }

    @Click(resName = "btn_search")
    void onSearchClick() {
        // Every search starts again from the first page with an empty list, dropping rows from
        // earlier pages.
        page = 1;
        hasMore = true;
        orders.clear();
        // The keyword is captured only here; later page loads reuse it even if the text field has
        // changed since.
        keyword = editText.getText().toString();

        // 选择了时段时必须同时选择日期
        if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime) || selectedDate != null) {
            // Reached when neither time bound is set or when a date is picked, because && binds
            // tighter than ||; a time range without a date goes to the toast instead.
            KeyboardUtil.hideKeyboard(this, editText);
            loadOrders(selectedDate, keyword, startTime, endTime);
        } else {
            DialogHelper.getInstance(this).showToast(0, "请选择查询日期");
        }
    }

    @Click(resName = "tv_reset")
    void onResetClick() {
        // Clearing the filters first matters: with both times empty and no date, onSearchClick
        // passes its check and loads all orders.
        orders.clear();
        tvDate.setText("全部日期");
        tvTime.setText("全部时段");
        editText.setText("");
        selectedDate = null;
        startTime = "";
        endTime = "";
        onSearchClick();
    }

    @Click(resName = "tv_date")
    void onDateClick() {
        showDatePicker();
    }

    @Click(resName = "tv_time")
    void onTimeClick(View v) {
        // The popup reports one "start-end" string; e.g. "10:00-12:00" gives startTime "10:00" and
        // endTime "12:00", while a string without a dash yields two nulls that fall back to "0:00"
        // and "23:59".
        TimeRangePopup popup = new TimeRangePopup(this, new TimeRangePopup.TimeRangeListener() {
            @Override
            public void onTimeRangeSelected(String timeRange) {
                String[] s = parseTimeRange(timeRange);
                startTime = TextUtils.isEmpty(s[0]) ? "0:00" : s[0];
                endTime = TextUtils.isEmpty(s[1]) ? "23:59" : s[1];
                // Only the fields and the label change here; the new range takes effect at the
                // next search.
                tvTime.setText(timeRange);
            }
        });
        popup.getPopup().showAsDropDown(v);
    }

    /**
     * Returns two nulls unless the text holds a dash, otherwise whatever split produces around it.
     */
    private String[] parseTimeRange(String time) {
        String[] times = new String[2];
        if (time.contains("-")) {
            times = time.split("-");
        }
        return times;
    }

    // 每遇到新的到店日期时插入一条只含日期的分组项
    private List<EdOrder> groupByArrivalDate(List<EdOrder> orders) {
        List<EdOrder> newOrders = new ArrayList<>();
        // Starts empty, so the first order with a non-empty arrival date gets a header.
        String lastArrivalDate = "";
        int size = orders.size();
        for (int i = 0; i < size; i++) {
            EdOrder order = orders.get(i);
            // Orders without extension data get no header and leave lastArrivalDate unchanged; a
            // header is added only when the date differs from the previous one, e.g. dates A, A,
            // B, A give headers before the first A, before B and before the last A.
            if (order.extension != null && order.extension.arrivalDateInfo != null && !lastArrivalDate.equals(order.extension.arrivalDateInfo)) {
                // The header is a fresh EdOrder whose only value set here is the arrival date.
                EdOrder o = new EdOrder();
                o.extension = new EdOrder.ExtensionInfo();
                o.extension.arrivalDateInfo = orders.get(i).extension.arrivalDateInfo;
                newOrders.add(o);
                lastArrivalDate = orders.get(i).extension.arrivalDateInfo;
            }
            newOrders.add(orders.get(i));
        }
        return newOrders;
    }

    /**
     * 查询
     */
    private void loadOrders(Date date, String input, String s, String e) {
        // When offline, nothing is sent and no view callback follows; the toast is the only
        // feedback.
        if (!NetworkUtils.isNetworkConnected(this)) {
            DialogHelper.getInstance(this).showToast(0, "请确保网络已正常连接再进行查询!");
            return;
        }
        // These locals shadow the fields and stay empty unless a date is given, so without a date
        // any time range is ignored and the server gets empty bounds.
        String startTime = "";
        String endTime = "";
        if (date != null) {
            // If either bound is missing, the whole day is used; e.g. a start without an end
            // becomes 0:00 to 23:59, not a half-open range.
            if (TextUtils.isEmpty(s)|| TextUtils.isEmpty(e)) {
                s = "0:00";
                e = "23:59";
            }
            Date st = null;
            Date et = null;
            try {
                // Parsing yields a time of day on the format's default date; the year, month and
                // day of date are then copied in, so "10:00" becomes 10:00 on the selected day,
                // written with the date-time format.
                st = DateFormats.hourMinuteFormat.get().parse(s);
                et = DateFormats.hourMinuteFormat.get().parse(e);
                st.setYear(date.getYear());
                st.setMonth(date.getMonth());
                st.setDate(date.getDate());
                et.setYear(date.getYear());
                et.setMonth(date.getMonth());
                et.setDate(date.getDate());
                // Both strings are formatted only after both parses succeed, so a ParseException
                // leaves both bounds empty and the query is not limited by time.
                startTime = DateFormats.dateTimeFormat.get().format(st);
                endTime = DateFormats.dateTimeFormat.get().format(et);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        LogHelper.info(String.format("input = %s, startTime = %s，endTime = %s", input, startTime, endTime));
        // page is read from the field, so callers set it before calling.
        presenter.queryHistory(input, startTime, endTime, page);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The cast relies on the LinearLayoutManager installed in init.
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItem = manager.findLastVisibleItemPosition();
            // The adapter count may include header rows, while count below tallies only the
            // accumulated orders that have a non-empty order id.
            int totalItemCount = recyclerView.getAdapter().getItemCount();
            int count = 0;
            for (EdOrder order : orders) {
                if (!TextUtils.isEmpty(order.bizOrderId)) {
                    count++;
                }
            }
            // Loads only once scrolling has settled with the last adapter item visible.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount - 1) {
                // 不足一页时无需加载更多
                if (count < 10) {
                    return;
                }
                // loading prevents a duplicate request while one is in flight, and hasMore stops
                // requests after a short or empty page; page is advanced first because loadOrders
                // reads the field.
                if (!loading && hasMore) {
                    page++;
                    loadNextPage();
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * 加载下一页数据
     */
    private void loadNextPage() {
        // Set here as well as in refresh, so the guard holds even before the presenter reacts.
        // Without a network no request is sent, so the page is not advanced.
        loading = NetworkUtils.isNetworkConnected(this);
        if (!loading) {
            page--;
        }
        // keyword is the one captured at the last search, while selectedDate, startTime and
        // endTime are whatever the pickers last set.
        loadOrders(selectedDate, keyword, startTime, endTime);
    }

    @Override
    public void showMessage(String msg) {
        // Clearing loading lets a later scroll try again.
        loading = false;
        loadingView.setLoadError();
        // The error view replaces both the list and the empty view.
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        DialogHelper.getInstance(this).showToast(0, msg);
    }

    @Override
    public void showOrders(List<EdOrder> orders) {
        loading = false;
        loadingView.setVisibility(View.GONE);
        // A null or empty reply ends paging, but rows from earlier pages stay on screen.
        if (orders == null || orders.size() == 0) {
            LogHelper.info("查询订划算历史订单数据为空！");
            hasMore = false;
        } else {
            // 每次查询若少于 10 条说明数据已经全部加载完毕
            if (orders.size() < PAGE_SIZE) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            // New rows are appended after earlier pages, and the adapter then receives the whole
            // list regrouped, not just the new page.
            this.orders.addAll(orders);
        }
        // The empty view appears only when nothing has accumulated at all, e.g. an empty first
        // page.
        if (this.orders == null || this.orders.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The flag passed to the adapter is true when no more pages are expected.
            this.adapter.setData(!hasMore, groupByArrivalDate(this.orders));
        }

    }

    @Override
    public void refresh() {
        // Marks a request as in flight and shows the spinner; the list's visibility is left as it
        // was.
        loading = true;
        loadingView.setLoading();
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showDatePicker() {
        //初始化时间
        int startYear = DateTools.getYear();
        int startMonth = DateTools.getMonth();
        int startDay = DateTools.getDay();
        // The dialog opens at the day DateTools reports; picking a day only sets the label and
        // selectedDate, and the query runs at the next search.
        DateSelect.showDateDialog(this, startYear, startMonth, startDay,
                new OnDateSelectedListener() {

                    @Override
                    public void onDateSelected(int selectedYear,
                                               int selectedMonth, int selectedDay, int selectedWeekDay) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date());
                        // The month is compared zero-based as Calendar returns it and shown plus
                        // one. For the current day, calendar keeps the current time of day;
                        // otherwise it is cleared and set to midnight of the chosen day. Either
                        // works because loadOrders reads only year, month and day.
                        if (selectedYear == calendar.get(Calendar.YEAR)
                                && selectedMonth == calendar.get(Calendar.MONTH)
                                && selectedDay == calendar.get(Calendar.DAY_OF_MONTH)) {
                            tvDate.setText(R.string.today);
                        } else {
                            calendar.clear();
                            calendar.set(selectedYear, selectedMonth, selectedDay);
                            tvDate.setText(String.format(getString(R.string.date_format_int),
                                    selectedYear, selectedMonth + 1, selectedDay));
                        }
                        selectedDate = calendar.getTime();
                    }
                });
    }

}
