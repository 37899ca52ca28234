/*
 * Shows queue statistics for a chosen statistic type and date in a RecyclerView, and can print
 * them. It acts as the QueueStatView of a QueueStatPresenter. The title popup, date popup and date
 * picker set statType, dateType, todaySelected and dateRange. reloadStats then asks the presenter
 * either for today's stats or for a date-ranged load, and the presenter answers through
 * showQueueStatList, showStats or showError. Each answer refills statList in place behind the
 * adapter with a column-header row first, and most answers replace printEntity, which the print
 * button sends to PrintDispatcher.
 */
package com.mw.queue.ui.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.components.dateselect.DateSelect;
import com.mw.components.dateselect.OnDateSelectedListener;
import com.mw.queue.R;
import com.mw.queue.entity.QueStatBean;
import com.mw.queue.entity.QueuePrintEntity;
import com.mw.queue.ui.views.popupWindows.StatDatePopup;
import com.mw.queue.ui.views.popupWindows.StatTypeAdapter;
import com.mw.queue.ui.views.popupWindows.StatTypePopup;
import com.mw.queue.util.QueuingRec;
import com.mw.queue.util.AppManager;
import com.mw.router.QueueAppRouter;
import com.mw.tools.ToastUtil;
import com.mw.tools.DateTools;
import com.mw.tools.LoadingDialog;
import com.mw.tools.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import unnamed.GridSpacingItemDecoration;
import unnamed.PrintDispatcher;
import unnamed.QueueStatPresenter;
import unnamed.QueueStatView;
import unnamed.QueuingStatAdapter;

@EActivity(resName = "fragment_queue_stat")
public class QueueStatActivity extends Activity implements QueueStatView {

    @ViewById(resName = "tittle_tv")
    TextView titleText;//标题
    @ViewById(resName = "txtV_date")
    TextView dateText;//日期
    @ViewById(resName = "layout_back")
    LinearLayout backLayout;//返回

    @ViewById(resName = "layout_stat")
    View statLayout;//主体
    @ViewById(resName = "rcyclV")
    RecyclerView recyclerView;//列表
    @ViewById(resName = "print_btn")
    TextView printButton;
    /*------------------------数据-------------------------*/

    private QueueStatPresenter presenter;
    private Dialog dateDialog;//日期选择器
    /**
     * Shared with the adapter by reference, so results clear and refill it in place instead of
     * assigning a new list.
     */
    ArrayList<QueuingRec.QueStat> statList;
    QueuingStatAdapter adapter;
    /**
     * Start and end dates in yyyy-MM-dd form; an empty end marks a single-day query.
     */
    private String[] dateRange = new String[2];
    /**
     * When true, reloadStats ignores dateRange and asks the presenter for today's stats.
     */
    private boolean todaySelected = true;

    /**
     * 统计类型，0为全天
     */
    private int statType = 0;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private LoadingDialog loadingDialog;//加载框
    /**
     * Rebuilt by every presenter callback except a null showStats result; onPrintClicked builds
     * one only if none exists yet.
     */
    private QueuePrintEntity printEntity;
    /**
     * Last option chosen in the date popup, handed back to the popup when it opens next; 1 means
     * today and 5 opens the date picker.
     */
    private int dateType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, after super.onCreate but before the subclass sets the layout, because
        // initViews calls the presenter as soon as the views are bound.
        if (presenter == null) presenter = new QueueStatPresenter(this);
    }

    @AfterViews
    public void initViews() {
        //设置竖屏
        if (WeiposImpl.IsWeiposDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //设置列表
        statList = new ArrayList<QueuingRec.QueStat>();
        // The adapter holds statList itself, so in-place changes followed by notifyDataSetChanged
        // are what it shows.
        adapter = new QueuingStatAdapter(statList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(this, 0, 1, Color.parseColor("#D0D0D0"));
        itemDecoration.setIncludeEdge(true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        //设置打印按钮可见
        printButton.setVisibility(View.VISIBLE);

        loadingDialog = new LoadingDialog(this);

        //默认为全天
        titleText.setText(R.string.whole_day);

        // The first load asks for today's data with the default type 0.
        presenter.showQueueStats(statType);
    }

    @Click(resName = "layout_back")
    void onBackClicked() {
        AppManager.getInstance().finishActivity(this);
    }

    @Click(resName = "tittle_tv")
    void onTitleClicked(View view) {
        new StatTypePopup(this, statType, new StatTypeAdapter.OnStatTypeSelectedListener() {
            @Override
            public void onStatTypeSelected(int position, String statTypeName) {
                // The popup position becomes statType unchanged, and the reload keeps the current
                // date choice.
                statType = position;
                titleText.setText(statTypeName);
                reloadStats();
            }
        }).getPopup().showAsDropDown(view);
    }

    @Click(resName = "txtV_date")
    void onDateClicked(View view) {
        new StatDatePopup(this, dateType, new StatDatePopup.OnDateRangeSelectedListener() {
            @Override
            public void onDateRangeSelected(int dateType, String dateName, Calendar calendar) {
                QueueStatActivity.this.dateType = dateType;
                // Option 5 only opens the picker and leaves the label and range to its callback.
                // Option 1 returns to today without touching dateRange. Any other option sets a
                // range from the returned calendar up to yesterday.
                if (dateType != 5) {
                    dateText.setText(dateName);
                    if (dateType == 1) todaySelected = true;
                    if (dateType != 1 && dateType != 5) setCustomDateRange(calendar);
                    reloadStats();
                } else {
                    showDatePicker();
                }
            }
        }).getPopup().showAsDropDown(view);
    }

    @Click(resName = "print_btn")
    void onPrintClicked() {
        // statList gains rows only once a presenter callback has run, since every result path
        // leaves at least the header row in it.
        if (statList.size() > 0) {
            if (printEntity == null) {
                // Labelled with the date text, because no callback has built an entity yet.
                printEntity = new QueuePrintEntity(dateText.getText().toString().trim(), dateRange[0], dateRange[1], statList);
            }
            PrintDispatcher.getInstance().printQueueStat(0, printEntity);
        } else {
            ToastUtil.show("抱歉，没有统计数据可以打印");
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showError(String error) {
        // On error the table keeps only the header row, and the print entity is labelled with the
        // date text instead of statType.
        hideLoading();
        ToastUtil.show(error);
        resetStatList();
        adapter.notifyDataSetChanged();
        printEntity = new QueuePrintEntity(dateText.getText().toString().trim(), dateRange[0], dateRange[1], statList);
    }

    @Override
    public void showStats(ArrayList<QueStatBean> beans) {
        hideLoading();
        // A null result shows a toast and the header row, but leaves the previous printEntity in
        // place.
        if (beans == null) {
            LogHelper.info("beans=null");
            ToastUtil.show("加载失败");
            resetStatList();
            adapter.notifyDataSetChanged();
            return;
        }
        resetStatList();

        titleText.getText().toString();
        for (QueStatBean stat : beans) {
            // The total is turned into text with + "" because QueStat's fields are strings, as the
            // header row shows; an empty apm name is shown as "-".
            QueuingRec.QueStat queStat = new QueuingRec.QueStat(stat.getName(), stat.getTotal() + "",
                    stat.getSeat(), stat.getSeatRate(), stat.getPass(),
                    stat.getPassRate(), stat.getWaitavg());
            queStat.onlineTotal = stat.getOnLineTotal();
            queStat.offlineTotal = stat.getOffLineTotal();
            queStat.groupName = TextUtils.isEmpty(stat.getApmName()) ? "-" : stat.getApmName();
            statList.add(queStat);
        }
        adapter.notifyDataSetChanged();
        printEntity = new QueuePrintEntity(statType, dateRange[0], dateRange[1], statList);
    }

    @Override
    public void showQueueStatList(ArrayList<QueuingRec.QueStat> _statList) {
        hideLoading();
        resetStatList();
        statList.addAll(_statList);
        adapter.notifyDataSetChanged();
        //时间范围
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Today's path uses today's date as the start with an empty end, and builds the entity
        // with the constructor that takes no end date.
        dateRange[0] = dateFormat.format(calendar.getTimeInMillis());
        dateRange[1] = "";
        printEntity = new QueuePrintEntity(statType, dateRange[0], statList);
    }

    private void setCustomDateRange(Calendar calendar) {
        // The range runs from the given calendar's date through yesterday, so today is left out.
        // For example, a calendar seven days back gives the seven days before today. The passed-in
        // calendar is cleared and reused for yesterday, so the caller's object is changed.
        todaySelected = false;
        dateRange[0] = dateFormat.format(calendar.getTimeInMillis());
        calendar.clear();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        dateRange[1] = dateFormat.format(calendar.getTimeInMillis());
    }

    public void showDatePicker() {
        int day = DateTools.getDay();
        dateDialog = DateSelect.showDateDialog(this, DateTools.getYear(), DateTools.getMonth(), day, new OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int monthOfYear, int dayOfMonth, int tag) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                int currentYear = calendar.get(Calendar.YEAR);
                int currentMonth = calendar.get(Calendar.MONTH);
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                // monthOfYear is compared with Calendar.MONTH as is, so it is treated as
                // zero-based here, and the label adds 1 for display.
                if (year == currentYear && monthOfYear == currentMonth && dayOfMonth == currentDay) {
                    dateText.setText(R.string.today);
                    // Picking today switches back to today's stats, and since calendar still holds
                    // the current time, dateRange[0] still gets today's date.
                    todaySelected = true;
                } else {
                    // Any other day becomes a single-day query: the calendar is reset to just that
                    // date and the end is left empty.
                    calendar.clear();
                    calendar.set(year, monthOfYear, dayOfMonth);
                    dateText.setText(String.format(ResourceUtils.getString(QueueStatActivity.this, R.string.date_format_int), year, monthOfYear + 1, dayOfMonth));
                    todaySelected = false;
                }
                dateRange[0] = dateFormat.format(calendar.getTime());//获取选中的时间
                dateRange[1] = "";
                reloadStats();
            }
        });
    }

    public void reloadStats() {
        // Set by popup option 1 and by the picker's today case; cleared by setCustomDateRange and
        // by the picker's other dates.
        if (todaySelected) {
            presenter.showQueueStats(statType);
        } else {
            int workmode = QueueAppRouter.getWorkmode(this);
            // In work mode 1 a dated load is refused with a toast and nothing is reloaded, so the
            // table keeps its current rows.
            if (workmode == 1) {
                ToastUtil.show("单机体验不支持选择日期统计");
                return;
            }
            presenter.loadQueueStat(dateRange[0], dateRange[1], statType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().remove(this);
        // Dismissing both dialogs here keeps neither attached to the window of the destroyed
        // activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (dateDialog != null && dateDialog.isShowing()) {
            dateDialog.dismiss();
            dateDialog = null;
        }
    }

    private void resetStatList() {
        // Column titles placed as row 0, so the header goes along with the data to both the
        // adapter and the print entity.
        QueuingRec.QueStat titleStat = new QueuingRec.QueStat("队列类型", "取号桌数", "就餐桌数", "就餐率", "流失桌数", "流失率", "平均等位时间");
        titleStat.groupName = "市别";
        titleStat.onlineTotal = "线上桌数";
        titleStat.offlineTotal = "线下桌数";
        statList.clear();
        statList.add(titleStat);
    }

}
