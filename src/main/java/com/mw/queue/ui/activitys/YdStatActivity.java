/*
 * Shows order statistics for a ticket type and a date span, fetched from the server and written
 * into text views. The fields isToday, dateType, dateRange and selectedType hold the current
 * filter. The type list, the date popup and the date dialog update these fields and call loadStat,
 * which also runs once when the views are ready. While isToday is set, loadStat overwrites both
 * ends of dateRange with today's date before sending.
 */
package com.mw.queue.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.raldelor.android.table.okhttp.HttpRequest;
import cn.raldelor.android.table.okhttp.OkHttpResponse;

import com.google.gson.JsonObject;
import com.mw.components.dateselect.DateSelect;
import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.queue.R;
import com.mw.queue.entity.EdStatBean;
import com.mw.queue.ui.views.popupWindows.CommonListPopup;
import com.mw.queue.ui.views.popupWindows.StatDatePopup;
import com.mw.queue.util.AppManager;
import com.mw.queue.util.DateFormats;
import com.mw.queue.util.MoneyFormat;
import com.mw.tools.GlobalStore;
import com.mw.tools.DateTools;
import com.mw.tools.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import unnamed.HttpRequestBuilder;
import unnamed.PdServerUrls;
import unnamed.TypedHttpCallback;

/**
 * @desc 订划统计类
 */
@EActivity(resName = "activity_stat_yd")
public class YdStatActivity extends BaseActivity {
    @ViewById
    TextView tvDate;
    @ViewById
    TextView tvAll;
    @ViewById
    TextView tvOrderCount;
    @ViewById
    TextView tvOrderAmount;
    @ViewById
    TextView tvOrderShishou;
    @ViewById
    TextView tvPrice;
    @ViewById
    TextView tvRateDeal;
    @ViewById
    TextView tvRateLost;
    @ViewById
    LoadingView loadingView;

    /**
     * While true, loadStat replaces both ends of the range with today's date, so dateRange matters
     * only once this is false.
     */
    private boolean isToday = true;
    /**
     * Option last chosen in the date popup, handed to the popup to mark the current choice; the
     * dialog sets 5 for a single picked day.
     */
    private int dateType = 1;
    /**
     * Start and end as formatted day strings; the initial isToday makes loadStat fill them before
     * the first request.
     */
    private String[] dateRange = new String[2];

    private int selectedType = 0;//默认查全部号单
    /**
     * selectedType is an index into this list.
     */
    List<String> typeNames = new ArrayList<>(Arrays.asList(new String[]{"所有号单", "忙时号单", "闲时号单"}));

    @Click(resName = "layout_back")
    void onBackClick() {
        AppManager.getInstance().finishActivity(this);
    }

    @AfterViews
    void init() {
        // The first load uses today and type index 0.
        loadStat();
    }

    @Click(resName = "tv_all")
    void onTypeClick(View v){
        // The popup is built with the current index; choosing an item reloads immediately.
        CommonListPopup popup = new CommonListPopup(this, selectedType) {
            @Override
            protected List<String> getItems() {
                return typeNames;
            }

            @Override
            protected void onItemSelected(int position, String val) {
                selectedType = position;
                tvAll.setText(val);
                loadStat();
            }
        };
        popup.getPopup().showAsDropDown(v);
    }


    @Click(resName = "tv_date")
    void onDateClick(View v) {
        // The callback's second argument is a display label that shadows the field name; the
        // option number is type, stored in this.dateType.
        StatDatePopup popup = new StatDatePopup(this, dateType, (type, dateType, calendar) -> {
            this.dateType = type;
            // Option 5 opens the day dialog, which reloads on its own; every other option reloads
            // here.
            if (type != 5) {
                tvDate.setText(dateType);
                if (type == 1) {
                    // Choosing today only sets isToday, and loadStat then fills both ends.
                    isToday = true;
                }
                // 今日(1)与自定义日期(5)以外的类型按所给起始日期计算区间
                if (type != 1 && type != 5) {
                    setDateRange(calendar);
                }
                loadStat();
            } else {
                showDatePicker();
            }
        });
        popup.getPopup().showAsDropDown(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingView.setLoadSuccess();
    }

    private void loadStat() {
        // The spinner shows for every request; only success hides it, and failures leave it in its
        // error state.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoading();
        JsonObject object = new JsonObject();
        if (isToday) {
            Date date = new Date();
            String today = DateFormats.dateFormat.get().format(date);
            dateRange[0] = today;
            dateRange[1] = today;
        }
        // The session id stored under "sessionId" is sent as token, or an empty string if none is
        // stored.
        object.addProperty("token", GlobalStore.getString("sessionId", ""));
        // The list counts from 0 and the server from 1: type 1, sent for all tickets before, stays
        // all tickets.
        object.addProperty("type", selectedType + 1);
        object.addProperty("startTm", dateRange[0]);
        object.addProperty("endTm", dateRange[1]);
        String content = object.toString();
        // Posts the JSON text as the raw body, and the callback is built with the GBK charset
        // name.
        HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_ED_STAT)
                .body((Object) "stat_yd")
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(content)
                .callback(new TypedHttpCallback<OkHttpResponse<EdStatBean>>("GBK") {
                    @Override
                    public void onSuccess(OkHttpResponse<EdStatBean> response) {
                        EdStatBean data = response.data;
                        // errno 0 means success; any other value shows the server's message.
                        if (response.errno == 0) {
                            loadingView.setLoadSuccess();
                            loadingView.setVisibility(View.GONE);
                            tvOrderCount.setText(data.orderCount);
                            // Amounts go through MoneyFormat.formatCents, while rates are shown as
                            // received with a percent sign, e.g. 12 becomes "12%".
                            tvOrderAmount.setText(MoneyFormat.formatCents(data.orderAmount));
                            tvOrderShishou.setText(MoneyFormat.formatCents(data.shishouAmount));
                            tvPrice.setText(MoneyFormat.formatCents(data.avaUnitPrice));
                            tvRateDeal.setText(data.dealRate+"%");
                            tvRateLost.setText(data.lostRate+"%");
                        } else {
                            loadingView.setLoadError();
                            ToastUtil.show(response.errmsg);
                        }
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        loadingView.setLoadError();
                        ToastUtil.show(errmsg);
                    }
                }).execute();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private void setDateRange(Calendar calendar) {
        isToday = false;
        // The start comes from the calendar the popup passed; that same calendar is then reset and
        // reused for the end, so the caller's object is changed.
        long now = calendar.getTimeInMillis();
        dateRange[0] = DateFormats.dateFormat.get().format(now);
        calendar.clear();
        calendar.setTime(new Date());
        // The end is yesterday, not today, e.g. a start six days back gives a six-day span ending
        // yesterday.
        calendar.add(Calendar.DATE, -1);
        now = calendar.getTimeInMillis();
        dateRange[1] = DateFormats.dateFormat.get().format(now);
    }

    private void showDatePicker() {
        //初始化时间
        int startYear = DateTools.getYear();
        int startMonth = DateTools.getMonth();
        int startDay = DateTools.getDay();
        // Picking the current day switches back to today mode and keeps dateType as it was; any
        // other day becomes a one-day range with dateType 5.
        DateSelect.showDateDialog(this, startYear, startMonth, startDay, (selectedYear, selectedMonth, selectedDay, selectedWeekDay) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            if (selectedYear == calendar.get(Calendar.YEAR) &&
                    selectedMonth == calendar.get(Calendar.MONTH) &&
                    selectedDay == calendar.get(Calendar.DAY_OF_MONTH)) {
                tvDate.setText(R.string.today);
                isToday = true;
            } else {
                dateType = 5;
                isToday = false;
                // Clearing before setting leaves the calendar at midnight of the chosen day with
                // no time carried over from now; the month is zero-based and shown plus one.
                calendar.clear();
                calendar.set(selectedYear, selectedMonth, selectedDay);
                tvDate.setText(String.format(getString(R.string.date_format_int), selectedYear, selectedMonth + 1, selectedDay));
                String date = DateFormats.dateFormat.get().format(new Date(calendar.getTimeInMillis()));
                dateRange[0] = date;
                dateRange[1] = date;
            }
            // Reloads in either branch.
            loadStat();
        });
    }

}
