/*
 * Shows reservation orders for one date (or all dates), one area and one status, with a summary of
 * totals, paged loading and a detail dialog where a purchase amount can be saved or a closed order
 * recovered. Clicks, list gestures and lifecycle calls only post message codes to the handler. The
 * handler builds a request payload and calls requestData, which starts a CallbackTask; execute,
 * onSuccess, onResult and onFailure then branch on that same code. The filter fields, the paging
 * counters (pageNum, pageBack, pageFlag), orderList and selectedIndex are shared by all of these
 * steps, and the server replies update them.
 */
package com.veldatra.book.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.google.gson.Gson;
import com.mw.components.dateselect.DateDialogBase;
import com.mw.components.dateselect.DateSelect;
import com.mw.components.dateselect.OnDateSelectedListener;
import com.mw.components.dateselect.exception.ButtonNotInitException;
import com.mw.queue.util.AppManager;
import com.mw.tools.ActivityStack;
import com.mw.tools.DialogHelper;
import com.mw.tools.DialogSizer;
import cn.raldelor.android.pay.coupon.util.KeyboardUtil;
import com.mw.tools.NetworkUtils;
import com.mw.tools.DateTools;
import com.mw.tools.views.SmartLoadingView;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.book.entity.OrderBooksAreaEntity;
import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.common.base.BaseActivity;
import com.veldatra.common.entity.DateEntity;
import com.veldatra.common.entity.NumberedText;
import com.veldatra.common.entity.TicketCode;
import com.veldatra.views.XListView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionCallback;
import unnamed.AppConfig;
import unnamed.AreaAdapter;
import unnamed.CallbackTask;
import unnamed.DateUtils;
import unnamed.DecimalInputFilter;
import unnamed.RandomDigitsUtil;
import unnamed.HttpManager;
import unnamed.IntentFactory;
import unnamed.ListItemInfo;
import unnamed.MessageCode;
import unnamed.OnCountChangedListener;
import unnamed.OnOrderSelectedListener;
import unnamed.OpenKeyUtil;
import unnamed.OperationListener;
import unnamed.OrderBooksDbManager;
import unnamed.OrderSubmitHelper;
import unnamed.OrderSyncService;
import unnamed.OrderUtil;
import unnamed.RetryClickListener;
import unnamed.SignUtil;
import unnamed.StringAdapter;
import unnamed.UnhandleOrderAdapter;

/**
 * 智能预约订单管理Activity
 */
public class StatisticsOrderActivity extends BaseActivity implements RetryClickListener, OnClickListener, OnItemClickListener, OnOrderSelectedListener, OnCountChangedListener, ActionCallback, OperationListener, XListView.XListViewListener {
    private TextView titleTv;
    /**
     * printButton is the shared title bar's print button. onCreate2 relabels it and makes it
     * visible, and onClick makes it open the add-order screen.
     */
    private Button backBtn,printButton;
    /**
     * Both views are assigned only inside showOrderDetail, so they stay null until a detail dialog
     * has been built once; the purchase-amount result handler checks for null before touching
     * them.
     */
    private TextView purchaseAmountTv;
    private EditText purchaseAmountEt;

    private TextView timeTv, areaTv, statusTv;
    private TextView allOrderNumTv, arrivedOrderNumTv, notDiningOrderNumTv;
    private TextView orderTotalTv;
    /**
     * These ListViews are the area and status dropdowns. Their visibility is switched only by
     * toggleDropdown.
     */
    private ListView areaListView, statusListView;
    /**
     * listLinear is the overlay that holds both dropdowns; it is visible only while a dropdown is
     * open, and tapping it closes the open dropdown.
     */
    private LinearLayout timeLinear, areaLinear, statusLinear, listLinear;
    /**
     * loadingView switches between loading, content, no-data and error states through the
     * ActivityStack helpers; its retry action comes back through callClickRetry.
     */
    private SmartLoadingView loadingView;
    private ImageView areaLineIv, statusLineIv;
    private ImageView timeArrow, areaArrow, statusArrow;
    /**
     * orderListView is the paged order list; pull-to-refresh posts REFRESH_OEDERINFO and pull-up
     * posts MORE_ORDERINFO.
     */
    private XListView orderListView = null;
    private TextView notArrivedLabel, arrivedLabel, allOrderLabel, revenueLabel;

    // data
    private UnhandleOrderAdapter orderAdapter = null;
    /**
     * Both dropdown adapters are built on first open in toggleDropdown and then reused with the
     * list they were given.
     */
    private AreaAdapter areaAdapter = null;
    private StringAdapter statusAdapter;
    /**
     * Holds -1 when no dropdown is open, otherwise SELECT_AREA or SELECT_STATUS; toggleDropdown
     * uses it to decide whether a call opens, closes or swaps.
     */
    private int openDropdown = -1;
    //下拉刷新页面的数据
    private ArrayList<OrderBooksEntity> orderList = null;
    /**
     * Loaded from the local database with a synthetic all-areas entry inserted at index 0, so
     * dropdown positions map directly onto this list.
     */
    private ArrayList<OrderBooksAreaEntity> areaEntities = null;
    /**
     * Set back to 1 by every first-page load and raised by one for each load-more; it is sent as
     * pageNow.
     */
    private int pageNum = 1;// 页码编号
    /**
     * The status number chosen in the status dropdown; 0 is the all-status entry, and 100 switches
     * paging over to pageFlag.
     */
    private int statusFilter = 0;

    /**
     * Full table of status numbers and labels, passed to the order adapter and used by the detail
     * dialog to name an order's status.
     */
    private ArrayList<NumberedText> statusList;
    // visible status list
    private ArrayList<NumberedText> statusFilterList;
    /**
     * The area label sent with list requests; the all-areas label itself is replaced by an empty
     * string in execute.
     */
    private String areaName = "全部区域";
    /**
     * The date filter as a yyyyMMdd string, sent unchanged as the date parameter. It starts as
     * "0"; the date dialog's left button clears it to an empty string, and picking a day replaces
     * it.
     */
    private String dateSplice = "0";
    /**
     * Null when no specific day is picked. updateSummary then labels the totals with today's date,
     * and onResume and onOrderSelected reload without comparing dates.
     */
    private DateEntity selectedDate = null;

    /**
     * These codes are used both as handler message codes and as task flags, so execute, onResult
     * and onFailure branch on them; GET and REFRESH send identical requests and differ only in how
     * their result is shown.
     */
    private static final int GET_OEDERINFO = 10001;//请求订单列表
    private static final int REFRESH_OEDERINFO = 10002;//下拉刷新
    private static final int MORE_ORDERINFO = 10003;//查询更多
    private static final int RESUME_ORDER = 10004;
    private static final int INIT_SELECT_DATA = 10102;//初始化区域、状态下拉框数据
    private static final int POST_PURCHASEAMOUNT = 10005;
    /**
     * Dropdown identifiers compared with openDropdown, not message codes.
     */
    private static final int SELECT_AREA = 1002;
    private static final int SELECT_STATUS = 1003;
    /**
     * Kept so that onDestroy can dismiss a picker that is still showing.
     */
    private Dialog dateDialog;//日期选择弹窗
    /**
     * Local database access for areas, operator names and order status updates.
     */
    private OrderBooksDbManager dataRepo = null;

    /**
     * Position of the order opened in the detail dialog; RESUME_ORDER and POST_PURCHASEAMOUNT read
     * orderList at this index when they run.
     */
    private int selectedIndex = 0;
    protected ArrayList<CallbackTask> requestTasks = null;
    /**
     * Sent as pageNowBack. A server back value of "y" raises it by one, "n" resets it to 0, and
     * every first-page load resets it before sending.
     */
    private int pageBack = 0;
    /**
     * Used only while statusFilter is 100: it is sent as pageFlag and replaced by the numeric back
     * value of each reply. First-page loads reset it to -1, and a value of -2 makes load-more stop
     * locally without sending a request.
     */
    private int pageFlag=-1;
    private DialogHelper toastHelper = null;
    /**
     * Maps operator ids to names. execute loads it from the database on the first list request,
     * and every list result then fills in each order's operator name from it.
     */
    private HashMap<Integer, String> operatorNames;

    @Override
    public void onCreate2() {
        if (WeiposImpl.IsWeiposDevice()) {
            // WeiPos设备固定竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The title bar ids come from a different resource package than the order-management
        // layout ids below, but findContentView resolves all of them in the layout given by
        // getLayoutId.
        backBtn = (Button) findContentView(com.mw.pay.R.id.back_btn);
        titleTv = (TextView) findContentView(com.mw.pay.R.id.tittle_tv);

        orderListView = (XListView) findContentView(com.dalroren.R.id.ordermanage_lv);

        timeLinear = (LinearLayout) findContentView(com.dalroren.R.id.ordermanage_time_linear);
        areaLinear = (LinearLayout) findContentView(com.dalroren.R.id.ordermanage_area_linear);
        statusLinear = (LinearLayout) findContentView(com.dalroren.R.id.ordermanage_status_linear);
        timeTv = (TextView) findContentView(com.dalroren.R.id.ordermanage_time_tv);
        areaTv = (TextView) findContentView(com.dalroren.R.id.ordermanage_area_tv);
        statusTv = (TextView) findContentView(com.dalroren.R.id.ordermanage_status_tv);
        areaListView = (ListView) findContentView(com.dalroren.R.id.drop_down_area_lv);
        statusListView = (ListView) findContentView(com.dalroren.R.id.drop_down_status_lv);
        listLinear = (LinearLayout) findContentView(com.dalroren.R.id.lv_linear);
        areaLineIv = (ImageView) findContentView(com.dalroren.R.id.ordermanage_area_line_iv);
        statusLineIv = (ImageView) findContentView(com.dalroren.R.id.ordermanage_status_line_iv);
        timeArrow = (ImageView) findContentView(com.dalroren.R.id.ordermanage_time_arrow);
        areaArrow = (ImageView) findContentView(com.dalroren.R.id.ordermanage_area_arrow);
        statusArrow = (ImageView) findContentView(com.dalroren.R.id.ordermanage_status_arrow);
        loadingView = (SmartLoadingView) findContentView(com.dalroren.R.id.ordermanage_loading_view);
        allOrderNumTv = (TextView) findContentView(com.dalroren.R.id.allordernum_tv);
        arrivedOrderNumTv = (TextView) findContentView(com.dalroren.R.id.daodian_ordernum_tv);
        notDiningOrderNumTv = (TextView) findContentView(com.dalroren.R.id.unjiucan_ordernum_tv);

        notArrivedLabel = (TextView) findContentView(com.dalroren.R.id.unjiucan_ordernum);
        arrivedLabel = (TextView) findContentView(com.dalroren.R.id.daodian_ordernum);
        allOrderLabel = (TextView) findContentView(com.dalroren.R.id.allordernum);
        revenueLabel = (TextView) findContentView(com.dalroren.R.id.other_ordertotal);

        orderTotalTv = (TextView) findContentView(com.dalroren.R.id.ordertotal_tv);
        //补录订单按钮
        printButton= (Button) findContentView(com.mw.pay.R.id.print_btn);
        // The title bar's print button is repurposed as the add-order button; its click is handled
        // in onClick.
        printButton.setVisibility(View.VISIBLE);
        printButton.setText("补录订单");
    }

    @Override
    public void initHelpers() {
        super.initHelpers();
        // Uses titleTv, which is found in onCreate2, so initHelpers has to run after onCreate2.
        titleTv.setText(AppInfo.getShopInfo().getShopName());
        // orderList must exist before the first list result arrives, because the result handlers
        // clear it and add to it instead of creating it.
        orderList = new ArrayList<OrderBooksEntity>();
        requestTasks = new ArrayList<CallbackTask>();
        // Enables both gestures; they call onPullRefresh and onLoadMore, registered in
        // setViewAction.
        orderListView.setPullLoadEnable(true);
        orderListView.setPullRefreshEnable(true);
        // dataRepo is needed by loadAreas and by execute's lazy operator lookup, so it must be
        // created before onStart2 posts its messages.
        dataRepo = new OrderBooksDbManager(activity);
        toastHelper = new DialogHelper(activity);
    }

    @Override
    public void onStart2() {
        // 请求订单列表
        handler.sendEmptyMessage(GET_OEDERINFO);
        // 初始化区域、状态下拉框数据
        handler.sendEmptyMessage(INIT_SELECT_DATA);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload logic runs only when prepareChanges returns false. With a day selected, it
        // reloads only if an entry in OrderSubmitHelper.changeList has the same yyyyMMdd string;
        // with no day selected, it always reloads.
        if (!OrderSubmitHelper.prepareChanges()) {
            if (selectedDate != null) {
                boolean isGoToday = false;
                // Stops at the first change whose date matches the selected day; one match is
                // enough to request a reload.
                for (int i = 0; i < OrderSubmitHelper.changeList.size(); i++) {
                    String selectDate = OrderSubmitHelper.changeList.get(i).getDateEntity().getSpliceStr();
                    if (selectDate.equals(selectedDate.getSpliceStr())) {
                        isGoToday = true;
                        break;
                    }
                }
                // 判断该天是不是有数据在队列
                if (isGoToday) {
                    handler.sendEmptyMessage(GET_OEDERINFO);
                }
            } else {
                handler.sendEmptyMessage(GET_OEDERINFO);
            }
            // Event code 106 is posted whenever prepareChanges returns false, whether or not a
            // reload was sent.
            EventBus.getDefault().post(new MessageCode(106));
        }
    }

    @Override
    public void setViewAction() {
        backBtn.setOnClickListener(this);
        timeLinear.setOnClickListener(this);
        areaLinear.setOnClickListener(this);
        statusLinear.setOnClickListener(this);
        listLinear.setOnClickListener(this);
        // The loading view's retry action calls callClickRetry on this activity.
        loadingView.setLoadingListener(this);
        areaListView.setOnItemClickListener(this);
        statusListView.setOnItemClickListener(this);
        // Routes pull-to-refresh and load-more to onPullRefresh and onLoadMore.
        orderListView.setXListViewListener(this);
        printButton.setOnClickListener(this);
    }

    private void loadAreas() {
        // Runs on the worker thread started for INIT_SELECT_DATA. The add at index 0 below
        // requires the returned list to be modifiable.
        areaEntities = dataRepo.getAreas();
        OrderBooksAreaEntity areaEntity = new OrderBooksAreaEntity();
        // Area id 0 with the all-areas label sits at dropdown position 0; execute turns that label
        // into an empty areaName parameter.
        areaEntity.setAreaId(0);
        areaEntity.setAreaName("全部区域");
        areaEntities.add(0, areaEntity);
    }

    private void loadStatusOptions() {
        // 添加默认的12个状态
        statusList = new ArrayList<NumberedText>();
        statusFilterList = new ArrayList<NumberedText>();
        NumberedText status = new NumberedText();
        status.setNumber(0);
        status.setText("全部状态");
        statusList.add(status);
        statusFilterList.add(status);
        //1--已下单
        status = new NumberedText();
        status.setNumber(1);
        status.setText("已下单");
        statusList.add(status);
        statusFilterList.add(status);
        //2--未处理 后台
        status = new NumberedText();
        status.setNumber(2);
        status.setText("未处理");
        statusList.add(status);
        //3--已就餐
        status = new NumberedText();
        status.setNumber(3);
        status.setText("已就餐");
        statusList.add(status);
        statusFilterList.add(status);
        //4--未就餐
        status = new NumberedText();
        status.setNumber(4);
        status.setText("未就餐");
        statusList.add(status);
        statusFilterList.add(status);
        //5--已取消
        status = new NumberedText();
        status.setNumber(5);
        status.setText("已取消");
        statusList.add(status);
        statusFilterList.add(status);
        //6--已删除 后台
        status = new NumberedText();
        status.setNumber(6);
        status.setText("已删除");
        statusList.add(status);
        //7--留座
        status = new NumberedText();
        status.setNumber(7);
        status.setText("留座");
        statusList.add(status);
        statusFilterList.add(status);
        //8--就餐中
        status = new NumberedText();
        status.setNumber(8);
        status.setText("就餐中");
        statusList.add(status);
        statusFilterList.add(status);
        //9--已拒绝
        status = new NumberedText();
        status.setNumber(9);
        status.setText("已拒绝");
        statusList.add(status);
        statusFilterList.add(status);
        //10--已下单
        status = new NumberedText();
        status.setNumber(10);
        status.setText("已下单");
        statusList.add(status);

        // Number 100 is the one status filter for which the handler and execute use pageFlag
        // paging and send a depositStatus parameter.
        status = new NumberedText();
        status.setNumber(100);
        status.setText("支付超时");
        statusList.add(status);
        statusFilterList.add(status);

    }

    /**
     * handler
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case INIT_SELECT_DATA:
                    // Area and status lists are built on a worker thread, so the database read
                    // does not run on the looper thread; the fields are assigned when the thread
                    // finishes.
                    new Thread() {
                        @Override
                        public void run() {
                            loadAreas();
                            loadStatusOptions();
                        }
                    }.start();
                    break;
                case POST_PURCHASEAMOUNT://post给后台
                    requestData(POST_PURCHASEAMOUNT, null);
                    break;
                case GET_OEDERINFO:// 请求订单列表
                // GET and REFRESH share the first-page reset of pageFlag to -1, pageBack to 0 and
                // pageNum to 1, so any filter change or refresh starts paging again.
                case REFRESH_OEDERINFO:
                    pageFlag=-1;
                    pageBack = 0;
                    pageNum = 1;
                    // The payload carries label as the area name, value as the date string,
                    // typeCode as the page number and sortIndex as the status filter, and execute
                    // reads it in that form. The local variable hides the areaName field, so the
                    // field is read through the outer-class reference.
                    ListItemInfo areaName = new ListItemInfo();
                    areaName.label = StatisticsOrderActivity.this.areaName;
                    areaName.value = dateSplice;
                    areaName.typeCode = pageNum;
                    areaName.sortIndex = statusFilter;
                    requestData(msg.what, areaName);
                    break;
                case RESUME_ORDER:
                    requestData(RESUME_ORDER, null);
                    break;
                case MORE_ORDERINFO:
                    // With status 100 and pageFlag at -2 from the last reply, paging ends here: a
                    // toast is shown, the footer is stopped, and the method returns before pageNum
                    // is raised.
                    if (statusFilter == 100) {
                        if (pageFlag == -2) {
                            DialogHelper.getInstance(StatisticsOrderActivity.this).showToast(0, "暂无更多");
                            orderListView.stopLoadMore();
                            return;
                        }
                    }
                    // pageNum is raised before the request is sent; after the first page (1), the
                    // next load-more asks for page 2.
                    pageNum++;
                    ListItemInfo areaName2 = new ListItemInfo();
                    areaName2.label = StatisticsOrderActivity.this.areaName;
                    areaName2.value = dateSplice;
                    areaName2.typeCode = pageNum;
                    areaName2.sortIndex = statusFilter;
                    requestData(MORE_ORDERINFO, areaName2);
                    break;
            }
        }
    };
    /**
     * The detail dialog is built once and reused until one of its close actions sets this field
     * back to null.
     */
    private Dialog detailDialog = null;

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.mw.pay.R.id.back_btn:// 返回键
                AppManager.getInstance().finishActivity(StatisticsOrderActivity.this);
                break;
            case com.mw.pay.R.id.print_btn://补录订单
                openAddOrder();
                break;
            case com.dalroren.R.id.ordermanage_time_linear:// 弹出时间下拉框
                // When a day is already picked, the calendar is moved to it so the picker opens on
                // that day; otherwise the picker opens on the current date.
                Calendar c = Calendar.getInstance();
                if (selectedDate != null) {
                    c.set(Calendar.YEAR, selectedDate.getYear());
                    c.set(Calendar.MONTH, selectedDate.getMonth());
                    c.set(Calendar.DAY_OF_MONTH, selectedDate.getDay());
                    showDatePicker(c.getTime());
                } else {
                    showDatePicker(new Date());
                }
                break;
            case com.dalroren.R.id.ordermanage_area_linear:// 弹出区域下拉框
                toggleDropdown(SELECT_AREA);
                break;
            case com.dalroren.R.id.ordermanage_status_linear:// 弹出状态下拉框
                toggleDropdown(SELECT_STATUS);
                break;
            case com.dalroren.R.id.lv_linear:// 隐藏下拉框
                // Passing the currently open id closes that dropdown without reopening anything,
                // because toggleDropdown reopens only a different id.
                toggleDropdown(openDropdown);
                break;
        }
    }

    /**
     * 补录订单
     */
    private void openAddOrder() {
        // The add-order screen comes from IntentFactory and is started with the boolean extra
        // inputBefore set to true.
        Intent mIntent=IntentFactory.newPreOrderIntent(activity);
        mIntent.putExtra("inputBefore", true);
        startActivity(mIntent);
    }

    @Override
    public void onCancel() {

    }

    /**
     * 日历选取器
     */
    public void showDatePicker(Date selectDate) {
        // Today's day, year and month are passed to DateSelect together with the day the picker
        // should show first.
        int today = DateTools.getDay();
        int currentYear = DateTools.getYear();
        int currentMonth = DateTools.getMonth();
        DateDialogBase baseDialog = new DateDialogBase() {

            @Override
            public void setupLeftButton() {
                // The left button clears the date filter: selectedDate becomes null, dateSplice
                // becomes empty, the label shows all dates, and the first page is reloaded before
                // the dialog closes.
                try {
                    Button btn = getLeftButton();
                    btn.setVisibility(View.VISIBLE);
                    setCancelable(true);// 可以关闭
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedDate = null;
                            dateSplice = "";
                            timeTv.setText("全部时间");
                            handler.sendEmptyMessage(GET_OEDERINFO);
                            dismiss();
                        }
                    });
                } catch (ButtonNotInitException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setupRightButton() {
                try {
                    // The right button only closes the dialog; the date filter and the list stay
                    // as they were.
                    Button btn = getRightButton();
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    });
                } catch (ButtonNotInitException e) {
                    e.printStackTrace();
                }
            }
        };
        dateDialog = DateSelect.showManageDateDialogWithButtons(activity, currentYear, currentMonth, today, selectDate,
                new OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day, int weekOfMonth) {
                        // Builds a DateEntity from the picked day. The month is zero-based, as in
                        // Calendar, so it is shown and spliced as month + 1; for month 2 and day 5
                        // the title is "03月05日" and the splice is the year followed by "0305".
                        DateEntity dateEntity = new DateEntity();
                        dateEntity.setYear(year);
                        dateEntity.setMonth(month);
                        dateEntity.setDay(day);
                        dateEntity.setDayofWeek(weekOfMonth);
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, month, day);
                        // The weekOfMonth value stored just above is replaced here by Calendar's
                        // DAY_OF_WEEK (1 for Sunday through 7 for Saturday), and the weekday name
                        // is derived from that.
                        dateEntity.setDayofWeek(cal.get(Calendar.DAY_OF_WEEK));
                        dateEntity.setDayOfWeekStr(DateUtils.getWeekdayName(dateEntity.getDayofWeek()));
                        dateEntity.setDateTittle(DateUtils.padZero((month + 1)) + "月" + DateUtils.padZero(day) + "日");
                        dateEntity.setSpliceStr(year + DateUtils.padZero((month + 1)) + DateUtils.padZero(day));
                        timeTv.setText(dateEntity.getDateTittle());
                        selectedDate = dateEntity;
                        // dateSplice is what execute sends, so it must be updated together with
                        // selectedDate before the reload is posted.
                        dateSplice = selectedDate.getSpliceStr();
                        pageBack = 0;
                        handler.sendEmptyMessage(GET_OEDERINFO);
                    }
                }, baseDialog);
    }

    public void toggleDropdown(int dropdown) {
        // toggleDropdown opens the requested dropdown when none is open. Otherwise it closes the
        // open one and, if a different one was requested, calls itself once more to open it. For
        // example, with the area dropdown open, a status tap closes the area list, hides the
        // overlay, resets openDropdown to -1 and then opens the status list.
        if (listLinear.getVisibility() == View.INVISIBLE)
            listLinear.setVisibility(View.VISIBLE);
        if (openDropdown == -1) {
            switch (dropdown) {
                case SELECT_AREA:
                    // The adapter is created on first open and keeps the area list that existed at
                    // that moment.
                    if (areaAdapter == null) {
                        areaAdapter = new AreaAdapter(activity);
                        areaAdapter.setAreas(areaEntities);
                        areaListView.setAdapter(areaAdapter);
                    }
                    openDropdown = SELECT_AREA;
                    areaLinear.setBackgroundResource(com.mw.pay.R.color.item_bg0);
                    areaLineIv.setVisibility(View.VISIBLE);
                    areaArrow.setBackgroundResource(com.dalroren.R.drawable.icon_arrow_up);
                    areaListView.setVisibility(View.VISIBLE);
                    break;
                case SELECT_STATUS:
                    if (statusAdapter == null) {
                        statusAdapter = new StringAdapter(activity);
                        statusAdapter.setItems(statusFilterList);
                        statusListView.setAdapter(statusAdapter);
                    }
                    openDropdown = SELECT_STATUS;
                    statusLinear.setBackgroundResource(com.mw.pay.R.color.item_bg0);
                    statusLineIv.setVisibility(View.VISIBLE);
                    statusArrow.setBackgroundResource(com.dalroren.R.drawable.icon_arrow_up);
                    statusListView.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // The open id is copied before openDropdown is reset to -1, because the switch below
            // needs it to know which dropdown's styling to undo.
            int prevDropdown = openDropdown;
            listLinear.setVisibility(View.INVISIBLE);
            openDropdown = -1;
            switch (prevDropdown) {
                case SELECT_AREA:
                    areaLinear.setBackgroundResource(com.mw.pay.R.color.white);
                    areaLineIv.setVisibility(View.INVISIBLE);
                    areaArrow.setBackgroundResource(com.mw.queue.R.drawable.icon_arrow_down);
                    areaListView.setVisibility(View.INVISIBLE);
                    break;
                case SELECT_STATUS:
                    statusLinear.setBackgroundResource(com.mw.pay.R.color.white);
                    statusLineIv.setVisibility(View.INVISIBLE);
                    statusArrow.setBackgroundResource(com.mw.queue.R.drawable.icon_arrow_down);
                    statusListView.setVisibility(View.INVISIBLE);
                    break;
            }
            // Recursion stops after one level, because openDropdown is -1 when the nested call
            // runs, so that call takes the opening branch.
            if (prevDropdown != dropdown) {
                toggleDropdown(dropdown);
            }
        }
    }

    /**
     * 请求数据，向后台请求
     */
    public void requestData(int flag, Object object) {
        // The activity is handed to the task, and the flag becomes the task id; the callbacks
        // below branch on the same value.
        CallbackTask task = new CallbackTask(StatisticsOrderActivity.this);
        task.setTaskId(flag);
        // RESUME_ORDER and POST_PURCHASEAMOUNT pass no payload and instead read the order at
        // selectedIndex when execute runs.
        if (object != null) {
            task.setPayload(object);
        }
        task.execute();
    }

    @Override
    public void onSuccess(int flag, Object object, boolean showProgress) {
        // Shows request-start UI for each flag: GET shows the loading state over the list,
        // recovery and purchase-amount show a progress dialog, and refresh and load-more rely on
        // the list's own header and footer.
        if (flag == GET_OEDERINFO) {
            ActivityStack.getInstance(activity).showLoading(orderListView, loadingView);
        } else if (flag == RESUME_ORDER || flag == POST_PURCHASEAMOUNT) {
            toastHelper.showProgress("", "正在处理...", true);
        }
    }

    @Override
    public Object execute(int flag, Object object, boolean showProgress, Object... args) throws Exception {
        // Every request gets the same signed parameter set: a six-digit random nonce, a
        // millisecond timestamp, a signature computed from both, plus appkey and sessionId from
        // AppConfig. Only the flag-specific parameters and the endpoint differ.
        long start = System.currentTimeMillis();
        Map<String, Object> map = new HashMap<String, Object>();
        String nonce = RandomDigitsUtil.randomDigits(6);
        String timestamp = String.valueOf(System.currentTimeMillis());
        String signature = SignUtil.sign(timestamp, nonce);
        map.put("signature", signature);
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("appkey", AppConfig.accountName);
        map.put("sessionId", AppConfig.signKey);

        String result = null;

        if (flag == GET_OEDERINFO || flag==REFRESH_OEDERINFO || flag==MORE_ORDERINFO) {
            // Operator names are read from the database only on the first list request; every list
            // flag passes here, so the map is filled before any list result is parsed.
            if (operatorNames == null)
                operatorNames = dataRepo.getOperatorNames();
            String url = AppConfig.encrypt("getAllOrderBooks.htm");
            ListItemInfo info = (ListItemInfo) object;
            map.put("api", 2);// api参数
            map.put("pageNow", info.typeCode);
            // The status-100 filter adds a depositStatus of 2 and the current pageFlag to the
            // request, alongside the usual status, date, page and pageNowBack parameters.
            if (info.sortIndex == 100) {
                map.put("depositStatus", 2);
                map.put("pageFlag", pageFlag);
            }
            map.put("status", info.sortIndex);
            map.put("date", info.value);
            map.put("pageNowBack", pageBack);
            // The all-areas label is sent as an empty areaName; any other label is sent as it is.
            if (info.label.equals("全部区域")) {
                map.put("areaName", "");
            } else {
                map.put("areaName", info.label);
            }
            LogHelper.info("url=" + url);
            result = HttpManager.getInstance().postWithParams(url, map);
            LogHelper.info("result=" + result.toString());
        } else if (flag == RESUME_ORDER) {
            map.put("api", 1);// api参数
            // Recovery targets the order at selectedIndex, that is, the row whose detail dialog
            // was opened.
            map.put("obId", orderList.get(selectedIndex).getId());
            String url = AppConfig.encrypt("recoverOrder.htm");
            LogHelper.info("url=" + url);
            result = HttpManager.getInstance().postWithParams(url, map);
            LogHelper.info("result=" + result.toString());
        } else if (flag == POST_PURCHASEAMOUNT) {
            map.put("api", 1);// api参数
            map.put("obId", orderList.get(selectedIndex).getId());
            // The amount is read back from the row object, which the detail dialog's save button
            // has already updated.
            map.put("purchaseAmount", orderList.get(selectedIndex).getPurchaseAmount());
            // Only this endpoint has its http scheme replaced with https before the request is
            // posted.
            String url = AppConfig.encrypt("updatePurchaseAmount.htm").replace("http://", "https://");
            LogHelper.info("");
            result = HttpManager.getInstance().postWithParams(url, map);
            LogHelper.info("result=" + result.toString());
        }
        // Pads each request to at least 300 ms; for example, a reply after 120 ms sleeps for 180
        // ms more. A flag not matched above returns null.
        long loadingDuration = System.currentTimeMillis() - start;
        if (loadingDuration < 300) {
            Thread.sleep(300 - loadingDuration);
        }
        return result;
    }

    private void updateSummary(DateEntity date, String... values) {
        // Needs at least four values (total, arrived, not arrived, revenue); with fewer it changes
        // nothing.
        if (values.length < 4) {
            return;
        }
        if (date == null) {
            // With no day selected, the labels use today's date.
            date = DateUtils.getToday();
        }
        String dateSplice = date.getSpliceStr();
        // The yyyyMMdd string is split into month and day; a splice ending in "0305" gives the
        // label date "03/05". When the date is today, the four labels say today instead.
        String month = dateSplice.substring(4, 6);
        String day = dateSplice.substring(6, dateSplice.length());
        String dateStr = month + "/" + day;
        if (dateSplice.equals(DateUtils.getToday().getSpliceStr())) {
            notArrivedLabel.setText("未到店( 今日 )");
            arrivedLabel.setText("到店( 今日 )");
            allOrderLabel.setText("总预订( 今日 )");
            revenueLabel.setText("营业额( 今日 )");
        } else {
            notArrivedLabel.setText("未到店( " + dateStr + " )");
            arrivedLabel.setText("到店( " + dateStr + " )");
            allOrderLabel.setText("总预订( " + dateStr + " )");
            revenueLabel.setText("营业额( " + dateStr + " )");
        }
        allOrderNumTv.setText(values[0]);// 总预订数
        arrivedOrderNumTv.setText(values[1]);// 到店数
        notDiningOrderNumTv.setText(values[2]);// 未到店数
        // An empty revenue value is shown as "0.0元" rather than a bare currency suffix.
        if (TextUtils.isEmpty(values[3])) {
            orderTotalTv.setText("0.0" + "元");// 总营业额
        } else {
            orderTotalTv.setText(values[3] + "元");// 总营业额
        }
    }

    private void parseSummary(String summaryJson) throws JSONException {
        // An empty or malformed summary string makes the JSONObject constructor throw
        // JSONException, which reaches the caller's catch block. Missing keys come back as empty
        // strings from optString.
        JSONObject summaryObj = new JSONObject(summaryJson);
        String total = summaryObj.optString("total");
        String arrtotal = summaryObj.optString("arrTotal");
        String noArrTotal = summaryObj.optString("noArrTotal");
        String money = summaryObj.optString("money");
        // The values are passed in the index order updateSummary expects: total, arrived, not
        // arrived, money.
        updateSummary(selectedDate, new String[]{total, arrtotal, noArrTotal, money});
    }

    @Override
    public void onResult(int flag, Object object, boolean showProgress, Object result) {
        // The whole result handling sits in one try block; any parse or state error is only
        // logged, and the UI is left as the earlier steps set it.
        try {
            if (flag == GET_OEDERINFO) {
                // The reply has log, toast and back keys, plus result and obd, which are read only
                // for some outcomes. A log of "success" parses the rows, "nodata" empties the
                // list, and any other value shows the server's toast.
                JSONObject json = new JSONObject(result.toString());
                String logFlag = json.getString("log");
                String toast = json.getString("toast");
                if (logFlag.equals("success")) {
                    String back = json.getString("back");
                    // The payload passed to requestData comes back here. For status 100 the back
                    // value is a page flag number, and a non-numeric value resets it to -1. For
                    // other statuses, "y" raises pageBack, "n" resets it, and any other value
                    // leaves it unchanged; for example, pageBack 2 with back "y" becomes 3.
                    if (((ListItemInfo) object).sortIndex==100) {
                        try {
                            pageFlag=Integer.valueOf(back);
                        }catch (NumberFormatException e){
                            pageFlag=-1;
                        }
                    }else {
                        if (back.equals("y")) {
                            pageBack++;
                        } else if (back.equals("n")) {
                            pageBack = 0;
                        }
                    }
                    Gson gson = new Gson();
                    JSONArray array = json.getJSONArray("result");
                    // GET refills the same list object in place, so the existing adapter, which
                    // holds that object, sees the new rows after notifyDataSetChanged.
                    orderList.clear();
                    JSONObject obj;
                    boolean containId;
                    for (int i = 0; i < array.length(); i++) {
                        obj = array.getJSONObject(i);
                        OrderBooksEntity entity = gson.fromJson(obj.toString(), OrderBooksEntity.class);
                        // Operator ids missing from the local map get an empty name, which the
                        // detail dialog shows as unknown.
                        containId = operatorNames.containsKey(entity.getOopId());
                        if (containId) {
                            entity.setOperatorName(operatorNames.get(entity.getOopId()));
                        } else {
                            entity.setOperatorName("");
                        }
                        orderList.add(entity);
                    }

                    // Unlike the refresh and load-more branches, this one keeps rows of status 6.
                    if (orderList.isEmpty()) {
                        ActivityStack.getInstance(activity).showNoData(loadingView);
                    } else {
                        if (orderAdapter == null) {
                            orderAdapter = new UnhandleOrderAdapter(activity);
                            orderAdapter.setStatusNames(statusList);
                            orderAdapter.setOrders(orderList);
                            // In this branch, a newly created adapter gets the activity as its
                            // listener.
                            orderAdapter.setListener(this);
                            orderListView.setAdapter(orderAdapter);
                        } else {
                            orderAdapter.setOrders(orderList);
                            orderAdapter.notifyDataSetChanged();
                        }
                        ActivityStack.getInstance(activity).showContent(orderListView, loadingView);
                    }
                } else if (logFlag.equals("nodata")) {
                    orderList.clear();
                    orderListView.setVisibility(View.INVISIBLE);
                    ActivityStack.getInstance(activity).showNoData(loadingView);
                } else {
                    orderList.clear();
                    toastHelper.showToast(0, toast);
                    ActivityStack.getInstance(activity).showError(loadingView);
                }
                // The summary is parsed after every outcome, including nodata and errors, so the
                // totals follow whatever the reply's obd object holds.
                String summaryJson = json.optString("obd");
                parseSummary(summaryJson);
            } else if (flag == REFRESH_OEDERINFO) {// 下拉刷新
                // The refresh header is stopped before parsing, so it closes even when parsing
                // throws.
                orderListView.stopRefresh();
                JSONObject json = new JSONObject(result.toString());
                String logFlag = json.getString("log");
                String toast = json.getString("toast");
                if (logFlag.equals("success")) {
                    String back = json.getString("back");
                    if (((ListItemInfo) object).sortIndex==100) {
                        try {
                            pageFlag=Integer.valueOf(back);
                        }catch (NumberFormatException e){
                            pageFlag=-1;
                        }
                    }else {
                        if (back.equals("y")) {
                            pageBack++;
                        } else if (back.equals("n")) {
                            pageBack = 0;
                        }
                    }
                    Gson gson = new Gson();
                    JSONArray array = json.getJSONArray("result");
                    ArrayList<OrderBooksEntity> list=new ArrayList<OrderBooksEntity>();
                    OrderBooksEntity entity=null;
                    for (int i = 0; i < array.length(); i++) {
                        entity = gson.fromJson(array.getJSONObject(i).toString(), OrderBooksEntity.class);
                        // Rows with status 6 are skipped during refresh.
                        if (entity.getStatus()==6){
                        }else {
                            if (operatorNames.containsKey(entity.getOopId())) {
                                entity.setOperatorName(operatorNames.get(entity.getOopId()));
                            } else {
                                entity.setOperatorName("");
                            }
                            list.add(entity);
                        }


                    }
                    orderList.clear();
                    // Refresh puts a newly built list into orderList and hands it to the adapter
                    // through setOrders.
                    orderList=list;
                    if (orderList.isEmpty()) {

                        ActivityStack.getInstance(activity).showNoData(loadingView);

                    } else {
                        if (orderAdapter == null) {
                            orderAdapter = new UnhandleOrderAdapter(activity);
                            orderAdapter.setStatusNames(statusList);
                            orderAdapter.setOrders(orderList);
                            orderListView.setAdapter(orderAdapter);
                        } else {
                            orderAdapter.setOrders(orderList);
                            orderAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (logFlag.equals("nodata")) {
                    orderList.clear();
                    orderListView.setVisibility(View.INVISIBLE);
                    ActivityStack.getInstance(activity).showNoData(loadingView);
                } else {
                    orderList.clear();
                    toastHelper.showToast(0, toast);
                }
                String summaryJson = json.optString("obd");
                parseSummary(summaryJson);

            } else if (flag == MORE_ORDERINFO)  {// 加载更多
                // The load-more footer is stopped before parsing, so it closes even when parsing
                // throws.
                orderListView.stopLoadMore();
                JSONObject json = new JSONObject(result.toString());
                String logFlag = json.getString("log");
                String toast = json.getString("toast");
                if (logFlag.equals("success")) {
                    String back=json.getString("back");
                    if (((ListItemInfo) object).sortIndex==100) {
                        try {
                            pageFlag=Integer.valueOf(back);
                        }catch (NumberFormatException e){
                            pageFlag=-1;
                        }
                    }else {
                        if (back.equals("y")) {
                            pageBack++;
                        } else if (back.equals("n")) {
                            pageBack = 0;
                        }
                    }
                    Gson gson = new Gson();
                    JSONArray array = json.getJSONArray("result");
                    ArrayList<OrderBooksEntity> tempList=new ArrayList<OrderBooksEntity>();
                    OrderBooksEntity entity;
                    for (int i = 0; i < array.length(); i++) {
                        entity = gson.fromJson(array.getJSONObject(i).toString(), OrderBooksEntity.class);
                        // Rows with status 6 are also skipped when a further page is loaded.
                        if (entity.getStatus()==6){
                        }else {
                            tempList.add(entity);
                            if (operatorNames.containsKey(entity.getOopId())) {
                                entity.setOperatorName(operatorNames.get(entity.getOopId()));
                            } else {
                                entity.setOperatorName("");
                            }
                        }

                    }
                    // A new page is appended to the rows already shown; 20 shown rows plus a page
                    // of 15 gives 35.
                    orderList.addAll(tempList);
                    if (orderList.isEmpty()) {
                        orderListView.setVisibility(View.INVISIBLE);
                        ActivityStack.getInstance(activity).showNoData(loadingView);
                    } else {
                        if (orderAdapter == null) {
                            orderAdapter = new UnhandleOrderAdapter(activity);
                            orderAdapter.setStatusNames(statusList);
                            orderAdapter.setOrders(orderList);
                            orderListView.setAdapter(orderAdapter);
                        } else {
                            orderAdapter.setOrders(orderList);
                            orderAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    toastHelper.showToast(0, toast);
                }
                String summaryJson = json.optString("obd");
                parseSummary(summaryJson);
            } else if (flag == RESUME_ORDER) {// 恢复订单
                // The order is taken from orderList at selectedIndex before the reply is parsed,
                // and every outcome below refers to it.
                OrderBooksEntity order = orderList.get(selectedIndex);
                toastHelper.dismissProgress();
                JSONObject json = new JSONObject(result.toString());
                String logFlag = json.getString("log");
                String toast = json.getString("toast");
                if (logFlag.equals("success")) {
                    // On success the order becomes status 1 and takes the server's syncTime. The
                    // local database row is updated on a worker thread only when the order's
                    // yyyyMMdd date is today.
                    String syncTime = String.valueOf(json.getLong("syncTime"));
                    order.setStatus(1);
                    order.setSyncTime(syncTime);
                    final String today = DateUtils.getToday().getSpliceStr().trim();
                    String orderDateStr = String.valueOf(order.getOrderDate());
                    if (today.equals(orderDateStr))
                        new Thread() {
                            @Override
                            public void run() {
                                dataRepo.updateStatusAndSyncTime(order);
                            }
                        }.start();
                    // A full reload is queued, and the current list is patched at once so the
                    // change shows before the reload returns.
                    handler.sendEmptyMessage(GET_OEDERINFO);
                    // With the all-status filter (0) the recovered row is replaced in place; with
                    // any other filter it is removed from the list.
                    if (statusFilter == 0)
                        orderList.set(selectedIndex, order);
                    else
                        orderList.remove(selectedIndex);
                    if (orderList.isEmpty()) {
                        orderListView.setVisibility(View.INVISIBLE);
                        ActivityStack.getInstance(activity).showNoData(loadingView);
                    } else {
                        orderAdapter.setOrders(orderList);
                        orderAdapter.notifyDataSetChanged();
                    }
                    toastHelper.showToast(0, toast);
                    // The detail dialog is closed after a successful recovery.
                    DialogSizer.dismissSafely(detailDialog);
                } else if (logFlag.equals("already")) {

                    // An "already" reply means that table and meal period already have an order.
                    // The dialog builds its message from the order's yyyyMMdd date (for example
                    // year, "03" and "05"), its table number and its period: afternoonOrNight 1
                    // gives the noon period, and any other value the evening period.
                    AlertDialog.Builder dateAlter = new AlertDialog.Builder(activity);
                    String date = String.valueOf(order.getOrderDate());
                    String year = date.substring(0, 4);
                    String month = date.substring(4, 6);
                    String day = date.substring(6, 8);
                    dateAlter.setTitle("提示");
                    String watiType = "";
                    if (order.getAfternoonOrNight() == 1) {
                        watiType = "午市";
                    } else {
                        watiType = "晚市";
                    }
                    dateAlter.setMessage(year + "年" + month + "月" + day + "日" + "  " + order.getDeskNum() + "桌"
                            + "的" + watiType + "已有订单，是否前去修改订单？");
                    dateAlter.setPositiveButton("修改订单", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The edit screen receives the selected order and this activity's
                            // simple class name, and is started with request code 10003;
                            // onActivityResult reloads when it ends with result 10003.
                            Intent intent = new Intent(activity, NewAlterOrderActivity.class);
                            intent.putExtra("order", (Serializable) orderList.get(selectedIndex));
                            intent.putExtra("activity", activity.getClass().getSimpleName());
                            startActivityForResult(intent, 10003);
                            DialogSizer.dismissSafely(detailDialog);
                        }
                    });
                    dateAlter.setNegativeButton("取消", null);
                    AlertDialog alert = dateAlter.create();
                    alert.show();

                } else {
                    toastHelper.showToast(0, toast);
                }

            } else if(flag==POST_PURCHASEAMOUNT){
                //关闭弹出的加载进度条
                toastHelper.dismissProgress();
                //用于解析json
                JSONObject postJsonObject=new JSONObject(result.toString());
                //拿到状态码
                String logFlag=postJsonObject.getString("log");
                //拿到提示信息
                String tostString=postJsonObject.getString("toast");
                //判断状态码，并执行相应的操作
                if (logFlag.equals("success")){
                    // The reply's result object carries the saved id and purchaseAmount. The
                    // dialog's amount label is updated only if its views have been built, the
                    // input is cleared and the keyboard is hidden.
                    JSONObject resulotJsonObject=postJsonObject.optJSONObject("result");
                    String orderId=resulotJsonObject.optString("id");
                    String purchaseAmount=resulotJsonObject.optString("purchaseAmount");
                    if (purchaseAmountTv!=null && purchaseAmountEt!=null){
                        purchaseAmountTv.setText(purchaseAmount+"元");
                        purchaseAmountEt.setText("");
                        KeyboardUtil.hideKeyboard(this,purchaseAmountEt);
                    }
                    toastHelper.showToast(0,"修改成功");
                }else{
                    toastHelper.showToast(0,tostString);
                }
                toastHelper.dismissProgress();
            }
        } catch (Exception e) {
            // Any exception from the branches above ends here and is only logged.
            LogHelper.info("json解析异常  message=" + e.getMessage() + "  cause=" + e.getCause());
        }
    }

    @Override
    public void onFailure(int flag, Object object, boolean showProgress, Exception e) {
        // Every failure shows a generic network toast first. GET also shows a retry hint, switches
        // to the error state and zeroes the summary; refresh and load-more stop their indicators;
        // purchase-amount closes its progress dialog.
        LogHelper.warn("onTaskError  message=" + e.getMessage() + "  cause=" + e.getCause());
        toastHelper.showToast(0, "网络请求失败！");
        if (flag == GET_OEDERINFO) {
            toastHelper.showToast(0, "请求失败，点击重试");
            ActivityStack.getInstance(activity).showError(loadingView);
            // Four zeros are passed so that updateSummary's length check passes and all totals
            // read 0.
            updateSummary(selectedDate, new String[]{"0", "0", "0", "0"});
        } else if (flag == REFRESH_OEDERINFO){
            orderListView.stopRefresh();
        }else if (flag == MORE_ORDERINFO) {
            orderListView.stopLoadMore();
        }else if (flag== POST_PURCHASEAMOUNT){
            toastHelper.dismissProgress();
        }

    }

    @Override
    public void callClickRetry(View view) {
        // The retry action on the error view always reloads from the first page with the current
        // filters.
        handler.sendEmptyMessage(GET_OEDERINFO);
    }

    @Override
    public void onItemClick(AdapterView<?> view, View listItem, int position, long keyCode) {
        // Area and status dropdowns share this handler; the list id decides which filter changes.
        // Area position 0 is the all-areas entry, and status positions index statusFilterList, not
        // statusList.
        switch (view.getId()) {
            case com.dalroren.R.id.drop_down_area_lv:
                String area = areaEntities.get(position).getAreaName();
                areaTv.setText(area);
                areaName = area;
                break;
            case com.dalroren.R.id.drop_down_status_lv:
                statusTv.setText(statusFilterList.get(position).getText());
                statusFilter = statusFilterList.get(position).getNumber();
                break;
        }
        // The open dropdown is closed, then the first page is reloaded; the handler resets the
        // paging for the new filter.
        toggleDropdown(openDropdown);
        handler.sendEmptyMessage(GET_OEDERINFO);
    }

    @Override
    public void onPullRefresh() {
        // With no connection, the refresh is cancelled locally: a toast is shown, the header is
        // stopped, and no message is posted.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            toastHelper.showToast(0, "网络不给力哦");
            orderListView.stopRefresh();
            return;
        } else {
            handler.sendEmptyMessage(REFRESH_OEDERINFO);
        }
    }

    @Override
    public void onLoadMore() {
        // With no connection, load-more is cancelled before pageNum is raised, so the next attempt
        // asks for the same page.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            toastHelper.showToast(0, "网络不给力哦");
            orderListView.stopLoadMore();
            return;
        } else {
            handler.sendEmptyMessage(MORE_ORDERINFO);
        }
    }

    /**
     * OnCountChangedListener 触发的事件，打开详情弹窗
     */
    @Override
    public void onCountChanged(int position) {
        // The position reported by the adapter is kept in selectedIndex, because recovery and
        // purchase-amount requests later read the order from orderList at that index.
        selectedIndex = position;
        showOrderDetail(orderList.get(selectedIndex));
    }

    /**
     * 预约管理订单详情
     * @param entity
     */
    private void showOrderDetail(OrderBooksEntity entity) {
        // A dialog left open by other paths is reused; after the close button or an outside tap it
        // is rebuilt here.
        if (detailDialog == null) {
            detailDialog = toastHelper.createDialog(com.dalroren.R.layout.dialog_ordermanage_detail, true);
        }
        detailDialog.setCancelable(true);
        detailDialog.setCanceledOnTouchOutside(true);
        Resources res = getResources();
        // The dialog width is read as a number from a string resource and passed to DialogSizer.
        DialogSizer.setWidth(detailDialog, Double.valueOf(res.getString(com.dalroren.R.string.book_staticorderdetail_dlg_with)), null);

        LinearLayout layoutLayout = (LinearLayout) detailDialog.findViewById(com.dalroren.R.id.ordermanager_all_linear);
        // A tap on the outer container closes the dialog and drops the reference, so the next
        // opening builds a new one.
        layoutLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogSizer.dismissSafely(detailDialog);
                detailDialog = null;
            }
        });
        LinearLayout layoutContentLayout = (LinearLayout) detailDialog.findViewById(com.dalroren.R.id.ordermanager_content_linear);
        // setOnClickListener with null still makes the content container clickable, so taps inside
        // the content are consumed and do not reach the outer container's dismiss listener.
        layoutContentLayout.setOnClickListener(null);
        final TextView centerTv = (TextView) detailDialog.findViewById(com.dalroren.R.id.centerTv);
        final TextView detailFirstnameTv = (TextView) detailDialog.findViewById(com.dalroren.R.id.detail_firstname_tv);
        final ImageView detailIvDianping = (ImageView) detailDialog.findViewById(com.dalroren.R.id.iv_dianping);
        final TextView detailSexTv = (TextView) detailDialog.findViewById(com.dalroren.R.id.detail_sex_tv);
        final TextView detailDesknumTv = (TextView) detailDialog.findViewById(com.dalroren.R.id.detail_desknum_tv);
        final TextView detailPhoneTv = (TextView) detailDialog.findViewById(com.dalroren.R.id.detail_phone_tv);
        final TextView detailEatcountTv = (TextView) detailDialog.findViewById(com.dalroren.R.id.detail_eatcount_tv);
        final TextView detailStatusTv = (TextView) detailDialog.findViewById(com.dalroren.R.id.detail_status_tv);
        final TextView detailDateTv = (TextView) detailDialog.findViewById(com.dalroren.R.id.detail_date_tv);
        final TextView detailInsertTimeTv = (TextView) detailDialog.findViewById(com.dalroren.R.id.detail_inserttime_tv);
        final TextView detailOperateTv = (TextView) detailDialog.findViewById(com.dalroren.R.id.detail_operate_tv);

        final RelativeLayout relativeLayout = (RelativeLayout) detailDialog.findViewById(com.dalroren.R.id.relative_staticsamount);
        final LinearLayout linearLayout = (LinearLayout) detailDialog.findViewById(com.dalroren.R.id.linear_staticsresult);
        final TextView detailCancelresTv = (TextView) detailDialog.findViewById(com.dalroren.R.id.detail_cancelres_tv);
        purchaseAmountTv = (TextView) detailDialog.findViewById(com.dalroren.R.id.detail_money_tv);
        final Button printBtn = (Button) detailDialog.findViewById(com.dalroren.R.id.detail_money_btn);
        purchaseAmountEt = (EditText) detailDialog.findViewById(com.dalroren.R.id.detail_money_et);
        final TextView detailRemarkTv = (TextView) detailDialog.findViewById(com.dalroren.R.id.detail_remark_tv);

        TextView depositTv = (TextView) detailDialog.findViewById(com.dalroren.R.id.dingji_tv);
        // Shows a prepay amount when it is non-zero, otherwise a coupon amount when that is
        // non-zero; with both at zero the line is hidden.
        boolean havePrepay = entity.getPrepayAmount() != 0;
        boolean haveCoupon = entity.getCouponPrice() != 0;
        if (!havePrepay && !haveCoupon) {
            depositTv.setVisibility(View.GONE);
        } else {
            depositTv.setVisibility(View.VISIBLE);
            if (havePrepay) {
                depositTv.setText("定金:" + OrderUtil.formatNumber(entity.getPrepayAmount()) + "元");
            } else if (haveCoupon) {
                depositTv.setText("代金券:" + OrderUtil.formatNumber(entity.getCouponPrice()) + "元");
            }
        }

        detailFirstnameTv.setText(entity.getName());
        detailFirstnameTv.setFocusable(true);
        detailFirstnameTv.setFocusableInTouchMode(true);
        // Sex 1 and 2 map to the two forms of address; any other value shows unknown.
        if (entity.getSex() == 1) {
            detailSexTv.setText("先生");
        } else if (entity.getSex() == 2) {
            detailSexTv.setText("女士");
        } else {
            detailSexTv.setText("未知");
        }

        // An order with an open key shows an icon here and, further down, never shows the recover
        // button.
        boolean hasOpenKey = OpenKeyUtil.hasOpenKey(entity);
        if (hasOpenKey) {
            detailIvDianping.setVisibility(View.VISIBLE);
        } else {
            detailIvDianping.setVisibility(View.GONE);
        }

        // The status lookup is rebuilt from statusList on each opening. Statuses missing from it,
        // or with empty labels, show unknown.
        HashMap<Integer, String> status = new HashMap<Integer, String>();
        for (int index = 0; index < statusList.size(); index++) {
            status.put(statusList.get(index).getNumber(), statusList.get(index).getText());
        }
        String state = status.get(entity.getStatus());
        if (state == null || state.equals("")) {
            detailStatusTv.setText("未知");
        } else {
            detailStatusTv.setText(status.get(entity.getStatus()));
        }

        // The order date is a yyyyMMdd number, so characters 4 to 5 give the month and the rest
        // gives the day, followed by the order time in 12-hour form.
        String date = String.valueOf(entity.getOrderDate());
        String month = date.substring(4, 6);
        String day = date.substring(6, date.length());
        detailDateTv.setText(month + "/" + day + "  " + DateUtils.to12HourTime(entity.getOrderTime()));
        detailDesknumTv.setText(entity.getDeskNum() + "    " + "共" + entity.getPeopleCount() + "人");

        Button detailConn = (Button) detailDialog.findViewById(com.dalroren.R.id.detail_connect);

        String phone = entity.getPhone();
        LogHelper.info("phone = " + phone);
        // This fixed number is treated as no phone and shows unknown.
        if (phone.equals("11111111111")) {
            phone = "";
        }
        LogHelper.info("phone2 = " + phone);

        // Both branches hide the contact button; only the phone text differs.
        if (phone.equals("")) {
            detailPhoneTv.setText("未知");
            detailConn.setVisibility(View.GONE);
        } else {
            detailPhoneTv.setText(phone);
            detailConn.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(entity.getRemark())) {
            detailRemarkTv.setText("无");
        } else {
            detailRemarkTv.setText(entity.getRemark());
        }

        if (entity.getEatCount() == 0) {
            detailEatcountTv.setText("0次");
        } else {
            detailEatcountTv.setText(entity.getEatCount() + "次");
        }
        // remark
        if (TextUtils.isEmpty(entity.getRemark())) {
            detailRemarkTv.setText("无");
        } else {
            detailRemarkTv.setText(entity.getRemark());
        }
        // 操作人员
        String operateStr = entity.getOperatorName();
        if (!TextUtils.isEmpty(operateStr)) {
            detailOperateTv.setText(operateStr);
        } else {
            detailOperateTv.setText("未知");
        }

        LogHelper.info("金额entity.getPurchaseAmount() = " + entity.getPurchaseAmount());
        // 已取消的订单显示取消原因，其余显示消费金额
        if (entity.getStatus() == 5) {
            relativeLayout.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            if (entity.getIsSure()==3){
                detailCancelresTv.setText("顾客自行取消");
            }else {
                if (TextUtils.isEmpty(entity.getCancleCause())) {
                    detailCancelresTv.setText("无");
                } else {
                    detailCancelresTv.setText(entity.getCancleCause());
                }
            }
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            purchaseAmountTv.setText(entity.getPurchaseAmount() + "元");
            //限制数据位数
            purchaseAmountEt.setFilters(new InputFilter[]{new DecimalInputFilter(StatisticsOrderActivity.this,6)});
            printBtn.setOnClickListener(new OnClickListener() {
                // A lone "." is rejected. Empty input sends nothing and only hides the keyboard.
                // Any other value must satisfy 0 <= amount < 100000; for example, "88.5" is stored
                // on the order and posted, while "100000" is rejected with a toast.
                public void onClick(View v) {
                    String s=purchaseAmountEt.getText().toString().trim();
                    if (s.equals(".")) {
                        toastHelper.showToast(0, "数据格式错误");
                        return;
                    } else if (!TextUtils.isEmpty(s)) {
                        double purchaseAmount = Double.parseDouble(s);
                        // 判断输入的金额是否符合要求
                        if (purchaseAmount >= 0 && purchaseAmount < 100000) {
                            // entity is the row taken from orderList, so setting the amount here
                            // is what execute reads through selectedIndex when POST_PURCHASEAMOUNT
                            // runs; a background sync restart is requested as well.
                            entity.setPurchaseAmount(purchaseAmount);
                            handler.sendEmptyMessage(POST_PURCHASEAMOUNT);
                            OrderSyncService.getInstance().restartSync();
                        } else {
                            toastHelper.showToast(0, "消费金额必须在0-10万之间");
                            return;
                        }
                    }
                    KeyboardUtil.hideKeyboard(StatisticsOrderActivity.this,purchaseAmountEt);// 隐藏软键盘
                }
            });
        }
        Button resumeBtn = (Button) detailDialog.findViewById(com.dalroren.R.id.detail_resume);

        boolean display = false;
        // Statuses 3, 4, 5 and 6 allow recovery, but the button is hidden again when the order has
        // an open key.
        int status1 = entity.getStatus();
        if (status1 == 3 || status1 == 4
                || status1 == 5 || status1 == 6)
            display = true;
        if (display) {
            resumeBtn.setVisibility(View.VISIBLE);
            resumeBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(RESUME_ORDER);
                }
            });
            if (hasOpenKey) {
                resumeBtn.setVisibility(View.GONE);
            } else {
                resumeBtn.setVisibility(View.VISIBLE);
            }
        } else {
            resumeBtn.setVisibility(View.GONE);
        }
        // The centre divider is shown only when the recover and contact buttons are both visible;
        // when neither is visible, the whole action row is hidden.
        if (resumeBtn.getVisibility() != View.GONE && detailConn.getVisibility() != View.GONE) {
            centerTv.setVisibility(View.VISIBLE);
        } else {
            centerTv.setVisibility(View.GONE);
        }

        if (resumeBtn.getVisibility() == View.GONE && detailConn.getVisibility() == View.GONE) {
            View handlerLinear = detailDialog.findViewById(com.dalroren.R.id.detail_hanlder_linear);
            handlerLinear.setVisibility(View.GONE);
        }

        String inserttimeStr = entity.getInserttime();
        // A missing insert time means the order has not reached the server yet. Otherwise the
        // month and day come from the yyyyMMdd of the insert time, and the time is the zero-padded
        // getAreaNo and getWindowNo values of the parsed TicketCode, joined with a colon.
        if (inserttimeStr == null || inserttimeStr.equals("")) {
            detailInsertTimeTv.setText("暂未同步至服务器");
        } else {
            DateEntity dateEntity = DateUtils.buildDateFromMillis(inserttimeStr);
            TicketCode ticketNumber = DateUtils.getTimeEntity(inserttimeStr);
            String orderDateStr = dateEntity.getSpliceStr();
            String month2 = orderDateStr.substring(4, 6);
            String day2 = orderDateStr.substring(6, orderDateStr.length());
            detailInsertTimeTv.setText(month2 + "/" + day2 + "  " + DateUtils.formatTimeHtml(DateUtils.padZero(ticketNumber.getAreaNo())
                    + ":" + DateUtils.padZero(ticketNumber.getWindowNo())));
        }
        View btn = detailDialog.findViewById(com.dalroren.R.id.manager_detail__close_btn);
        // Closing hides the keyboard before dismissing, and drops the dialog so the next opening
        // rebuilds it.
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(StatisticsOrderActivity.this,purchaseAmountEt);// 隐藏软键盘
                DialogSizer.dismissSafely(detailDialog);
                detailDialog = null;
            }
        });
        detailDialog.show();
    }

    @Override
    public void onOrderSelected(OrderBooksEntity order) {
        // Reloads when no day is filtered, or when the order's yyyyMMdd number equals the selected
        // day's splice parsed as an integer; orders for other days cause no reload.
        if (selectedDate == null) {
            handler.sendEmptyMessage(GET_OEDERINFO);
        } else if (order.getOrderDate() != Integer.valueOf(selectedDate.getSpliceStr()))
            ;
        else {
            handler.sendEmptyMessage(GET_OEDERINFO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result code 10004, or 10003 from the edit screen, trigger a first-page
        // reload; any other pair is ignored.
        if (requestCode == 10004 && resultCode == 10004) {
            handler.sendEmptyMessage(GET_OEDERINFO);
        } else if (requestCode == 10003 && resultCode == 10003) {
            handler.sendEmptyMessage(GET_OEDERINFO);
        }
    }

    @Override
    public int getLayoutId() {
        return com.dalroren.R.layout.smartorder_manage;
    }

    @Override
    public void onStop2() {

    }

    @Override
    public void onConfirm() {
        // Reloads when no day is filtered or when today is the selected day.
        if (selectedDate == null) {
            handler.sendEmptyMessage(GET_OEDERINFO);
        } else if (selectedDate.getSpliceStr().equals(DateUtils.getToday().getSpliceStr())) {
            handler.sendEmptyMessage(GET_OEDERINFO);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A date picker still showing when the activity is destroyed is dismissed, so its window
        // does not outlive the activity.
        if (dateDialog != null && dateDialog.isShowing()) {
            dateDialog.dismiss();
            dateDialog = null;
        }
    }
}
