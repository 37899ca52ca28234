/*
 * Lets staff place a third-party booking order on one or more desks and then accept or refuse it.
 * The order comes from the launching intent, and desks, areas and other orders come from the local
 * OrderBooksDbManager. Area clicks and retries go through messageHandler, which wraps each request
 * in a CallbackTask keyed by GET_CANORDER_SEAT, REFUSE_ORDER or RECEIVE_ORDER and hands it to the
 * TaskQueue. execute does the database reads or signed HTTP posts, and onResult or onFailure then
 * updates the views. selectedSeats is filled from the order's stored desks and later from
 * onDesksLoaded, and the seat bar, the conflict checks and the accept request all read it.
 * Accepting can pass through held-desk, multi-area and private-room checks, each of which may
 * raise a dialog before the request goes out.
 */
package com.veldatra.book.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;
import com.mw.queue.util.TextUtil;
import com.mw.tools.ActivityStack;
import com.mw.tools.ConfirmDialog;
import com.mw.tools.DialogHelper;
import com.mw.tools.DialogSizer;
import com.mw.tools.views.SmartLoadingView;
import com.dalroren.R;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.book.entity.BooksPeriod;
import com.veldatra.book.entity.OrderBooksAreaEntity;
import com.veldatra.book.entity.OrderBooksDeskEntity;
import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.common.base.BaseActivity;
import com.veldatra.common.entity.DateEntity;
import com.veldatra.views.SelectAreaHScrollview;
import com.veldatra.views.SelectSeatHScrollview;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import unnamed.HttpManager;
import unnamed.AppConfig;
import unnamed.BooksPeriodUtil;
import unnamed.CallbackTask;
import unnamed.DateUtils;
import unnamed.RandomDigitsUtil;
import unnamed.OnDesksLoadedListener;
import unnamed.OnItemClickListener;
import unnamed.OperationListener;
import unnamed.OrderBooksDbManager;
import unnamed.OrderDateCheck;
import unnamed.OrderRefreshNotifier;
import unnamed.OrderSourceUtil;
import unnamed.OrderSubmitHelper;
import unnamed.RetryClickListener;
import unnamed.SeatSelectAdapter;
import unnamed.SignUtil;
import unnamed.TaskQueue;

/**
 * 选择桌位
 */
public class OtherSelectSeatActivity extends BaseActivity implements
        RetryClickListener, View.OnClickListener, OnItemClickListener,
        OnDesksLoadedListener, OperationListener {
    /**
     * Serves both as the Message.what that messageHandler turns into a desk-load task and as that
     * task's id in execute, onSuccess, onResult and onFailure. The message's arg1 carries the area
     * index.
     */
    private static final int GET_CANORDER_SEAT = 10001;
    /**
     * 顶部订单详情文本
     */
    private TextView infoText = null;
    /**
     * 选择桌位滚动条
     */
    private SelectSeatHScrollview seatScrollView = null;
    /**
     * 选择区域滚动条
     */
    private SelectAreaHScrollview areaScrollView = null;
    /**
     * Bookable areas from getAreasWithOrders, in the order the area bar shows them.
     * selectedAreaIndex indexes into this list, and execute looks up the area id here. It stays
     * null when no areas load, and isLoadFailed then stops any desk load.
     */
    private ArrayList<OrderBooksAreaEntity> areaList = null;
    private Button backButton;
    private TextView titleText;
    private GridView areaGrid = null;
    /**
     * Created only on the first non-empty desk load in onResult, so it is null until then.
     * onItemClick checks for that.
     */
    private SeatSelectAdapter seatAdapter = null;
    private SmartLoadingView loadingView = null;
    private OrderBooksDbManager booksManager = null;
    /**
     * 选择的区域在列表中的索引
     */
    private int selectedAreaIndex = 0;

    private TextView selectTimeText;
    /**
     * Desks of the area currently loaded, replaced on each desk-load task. refreshSeatGrid
     * attaches each desk's order list to it.
     */
    private ArrayList<OrderBooksDeskEntity> seatList = null;
    /**
     * Queues the CallbackTasks built by postTask. onResult and onFailure send it code 10002 first,
     * then ask hasNoPending before touching the views.
     */
    private TaskQueue taskDispatcher;
    /**
     * Desks the user has picked, possibly from several areas. initHelpers seeds it from the
     * order's own desk ids, and onDesksLoaded later replaces it wholesale. Null or empty means
     * nothing is selected, which blocks accepting.
     */
    private ArrayList<OrderBooksDeskEntity> selectedSeats = null;
    /**
     * Decides whether initDataAfter loads through selectArea, and whether initHelpers moves the
     * area bar to the first selected desk's area.
     */
    private boolean isAreaPreset = false;
    /**
     * Orders for the same afternoonOrNight period and date as this order. It starts as an empty
     * list so buildDeskNames can read it before the first load.
     */
    private ArrayList<OrderBooksEntity> orderList = null;
    private static final int RECEIVE_ORDER = 20101;
    private static final int REFUSE_ORDER = 20100;
    private DialogHelper dialogHelper = null;
    /**
     * The order's desk ids as a comma string, captured in initHelpers before the accept task
     * overwrites the order's desk id. isDeskChanged compares the new selection against it.
     */
    private String deskIds = null;
    /**
     * Set when no areas exist, so initDataAfter skips loading while the error dialog closes the
     * screen.
     */
    private boolean isLoadFailed = false;
    private Button receiveButton, refuseButton = null;
    private TextView redTitleText = null;
    /**
     * Read from the intent extra in initDataBefore. It is re-read from the database on each accept
     * or refuse click and again inside the accept task, so status checks see the stored value.
     */
    private OrderBooksEntity order = null;

    /**
     * Turns messages into queued tasks. A desk-load message forwards arg1 as the area-index
     * payload, so an empty message loads index 0. Refuse and accept messages post with no payload.
     * The click handlers, retry and selectArea post here instead of calling postTask themselves.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgId = msg.what;
            switch (msgId) {
                case GET_CANORDER_SEAT:
                    postTask(GET_CANORDER_SEAT, msg.arg1);
                    break;
                case REFUSE_ORDER:
                case RECEIVE_ORDER:
                    postTask(msg.what, null);
                default:
                    break;
            }
        }
    };
    /**
     * Kept in a field so the dialog's own dismiss button can reach it from inside its listener.
     */
    private Dialog mustBaofangDialog = null;
    /**
     * Time of the last refuse confirmation that went through. Starting at 0 lets the first click
     * pass, and a second confirm within 1300 ms of it is dropped.
     */
    private long lastRefuseTime = 0L;
    /**
     * Shared by every accept path: the plain confirm, the conflict path and the private-room
     * warning. A click on any of them within 1300 ms of an accepted click on another is dropped
     * too.
     */
    private long lastAcceptTime = 0L;

    @Override
    public void onCreate2() {
        // Looks up every view the other methods use. The back button and title come from the pay
        // library's R class.
        infoText = (TextView) findContentView(R.id.other_selectseat_tittle);
        backButton = (Button) findContentView(com.mw.pay.R.id.back_btn);
        titleText = (TextView) findContentView(com.mw.pay.R.id.tittle_tv);
        selectTimeText = (TextView) findContentView(R.id.select_time);
        seatScrollView = (SelectSeatHScrollview) findViewById(R.id.selectseat_h_sv);
        areaScrollView = (SelectAreaHScrollview) findViewById(R.id.selectarea_h_sv);
        areaGrid = (GridView) findContentView(R.id.selectarea_gv);
        loadingView = (SmartLoadingView) findViewById(R.id.loadingView);
        refuseButton = (Button) findContentView(R.id.refuseBtn);
        receiveButton = (Button) findContentView(R.id.receiveBtn);
        redTitleText = (TextView) findContentView(R.id.red_tittle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Raises the shared AppInfo.syncDone flag while this screen exists; onDestroy lowers it
        // again.
        AppInfo.syncDone = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppInfo.syncDone = false;
    }

    /**
     * 设置按钮显示
     */
    private void updateActionButtons() {
        // Status 10 hides refuse and relabels accept as a confirmation. Every other status shows
        // both buttons with the normal accept label.
        if (order.getStatus() == 10) {
            refuseButton.setVisibility(View.GONE);
            receiveButton.setText("确认接受");
        } else {
            refuseButton.setVisibility(View.VISIBLE);
            receiveButton.setText("接受订单");
        }
    }

    /**
     * 绑定订单详情
     */
    private void bindOrderInfo() {
        // Builds the one-line order summary in the top text, plus the red note about private-room
        // demands, a deposit or a coupon.
        String name = order.getName();
        int orderSex = order.getSex();
        String sex = "";
        // Sex 1 and 2 add a title after the name. Sex 3 and any other value add nothing.
        if (orderSex == 1) {
            sex = "先生";
        } else if (order.getSex() == 2) {
            sex = "女士";
        } else if (order.getSex() == 3) {
            sex = "";
        }
        String phone = order.getPhone();
        // Those two exact numbers print as an empty phone. Otherwise all but the last four digits
        // become stars, so an 11-digit number ending 5678 shows seven stars and then 5678. Numbers
        // of four digits or fewer are shown as they are.
        if (phone.equals("10000000000") || phone.equals("11111111111")) {
            phone = "";
        } else {
            if (phone.length() > 4) {
                String hiddenDigits = phone.substring(0, phone.length() - 4);
                String mask = "";
                for (int i = 0; i < hiddenDigits.length(); i++) {
                    mask = mask + "*";
                }
                phone = mask
                        + phone.substring(phone.length() - 4, phone.length());
            }
        }
        // getOrderDate is read as an eight-digit yyyyMMdd value and cut into yyyy.MM.dd. The value
        // needs at least eight digits for these substrings.
        String orderDate = String.valueOf(order.getOrderDate());
        orderDate = orderDate.substring(0, 4) + "." + orderDate.substring(4, 6)
                + "." + orderDate.substring(6, 8);
        String remark = order.getRemark();
        if (order.getRemark() == null || order.getRemark().equals("")) {
            remark = "无";
        } else {
            remark = order.getRemark();
        }
        StringBuffer input = new StringBuffer();
        input.append(name + sex);
        input.append("，电话" + phone);
        input.append("，就餐日期" + orderDate + "  " + order.getOrderTime());
        input.append("，就餐人数" + order.getPeopleCount() + "人");
        input.append("，预订来源 " + OrderSourceUtil.getSourceName(order.getOrderSource()));
        input.append("，备注 " + remark);

        // The layout width is treated as dp and converted to px, then compared with the measured
        // width of the summary. Text at least that wide is left aligned, and narrower text is
        // centred. The same params object is set back unchanged.
        int oldWidth = TextUtil.dpToPx(activity, infoText.getLayoutParams().width);
        float newWidth = TextUtil.measureTextWidth(infoText.getTextSize(), input.toString());
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) infoText.getLayoutParams();
        if (newWidth >= oldWidth) {
            infoText.setGravity(Gravity.LEFT);
        } else {
            infoText.setGravity(Gravity.CENTER);
        }
        infoText.setLayoutParams(lp);
        infoText.setText(input.toString());

        // The red note appears when the position is 20 or 30, or when a deposit or coupon amount
        // is non-zero. A deposit wins over a coupon when both exist. The final setText(content)
        // replaces whatever the inner branches set. For example, position 30 with no deposit or
        // coupon shows the must-private-room text, while position 0 with a deposit shows only the
        // deposit amount.
        int position = order.getPosition();
        boolean isPayHall = order.getPrepayAmount() != 0;
        boolean isUseCoupon = order.getCouponPrice() != 0;
        if (position == 20 || position == 30 || isPayHall || isUseCoupon) {
            String content = "";
            if (!isPayHall && !isUseCoupon) {
                if (position == 20) {
                    content = "(用户要求包房优先)";
                    redTitleText.setText("(用户要求包房优先)");
                } else if (position == 30) {
                    content = "(用户要求必须包房)";
                }
            } else if (isPayHall) {
                double prepayAmount = order.getPrepayAmount();
                if (position == 20) {
                    content = "(用户要求包房优先，已交定金"
                            + OrderDateCheck.formatNumber(prepayAmount) + "元)";
                    redTitleText.setText("(用户要求包房优先)");
                } else if (position == 30) {
                    content = "(用户要求必须包房，已交定金"
                            + OrderDateCheck.formatNumber(prepayAmount) + "元)";
                } else {
                    content = "(已交定金" + OrderDateCheck.formatNumber(prepayAmount)
                            + "元)";
                }
            } else if (isUseCoupon) {
                double couponPrice = order.getCouponPrice();
                if (position == 20) {
                    content = "(用户要求包房优先，已使用代金券"
                            + OrderDateCheck.formatNumber(couponPrice) + "元)";
                    redTitleText.setText("(用户要求包房优先)");
                } else if (position == 30) {
                    content = "(用户要求必须包房，已使用代金券"
                            + OrderDateCheck.formatNumber(couponPrice) + "元)";
                } else {
                    content = "(已使用代金券" + OrderDateCheck.formatNumber(couponPrice)
                            + "元)";
                }
            }
            redTitleText.setText(content);
            redTitleText.setVisibility(View.VISIBLE);
        } else {
            redTitleText.setVisibility(View.GONE);
        }
    }

    /**
     * Shown when no areas load. It cannot be cancelled, and its only button closes the screen.
     */
    private void showAreaErrorDialog() {
        ConfirmDialog alert = new ConfirmDialog(activity, "提示：区域信息异常",
                "可能的原因有：\n" + "1.后台没有配置区域信息。\n" + "2.所有的区域都不支持预订。\n"
                        + "3.所有区域内的桌位都不支持预订。\n" + "\n"
                        + "请联系客服检查配置是否正确");
        alert.cancelable(false);
        alert.positiveButton("返 回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogSizer.dismiss(dialog);
                finish();
            }
        });
        alert.display();
    }

    /**
     * Needs order to be set already, since it binds the summary and buttons first. It then loads
     * areas, seeds selectedSeats from the order's stored desk ids, and fills the area and seat
     * bars. With no areas it shows the error dialog and marks the load as failed instead.
     */
    @Override
    public void initHelpers() {
        super.initHelpers();
        dialogHelper = new DialogHelper(activity);
        taskDispatcher = new TaskQueue();
        booksManager = OrderBooksDbManager.getInstance();

        bindOrderInfo();
        updateActionButtons();

        orderList = new ArrayList<OrderBooksEntity>();
        areaList = booksManager.getAreasWithOrders();
        if (areaList == null || areaList.isEmpty()) {
            showAreaErrorDialog();
            isLoadFailed = true;
            return;
        }
        selectedAreaIndex = 0;
        areaScrollView.setAreas(areaList); // 设置预订区域

        deskIds = order.getDeskId();
        // Only a non-empty desk id string seeds the selection. Otherwise selectedSeats stays null,
        // and accepting asks for a desk first.
        if (deskIds != null && !deskIds.equals("")) {
            selectedSeats = booksManager.getDesksByIds(order.getDeskId());
        }

        if (selectedSeats != null) {
            seatScrollView.setDesks(selectedSeats);
            if (isAreaPreset) {
                // Matches the first selected desk's area to an area index. The loop has no break,
                // so the last matching index is kept.
                for (int i = 0; i < areaList.size(); i++) {
                    if (selectedSeats.get(0).getAreaId() == areaList.get(i)
                            .getAreaId()) {
                        selectedAreaIndex = i;
                        areaScrollView.setSelection(i);
                    }
                }
            }
        }
        bindOrderDate();
        titleText.setText(AppInfo.getShopInfo().getShopName());
    }

    /**
     * Shows the date as yyyy-MM-dd with the order time below it, formatted by DateUtils. It relies
     * on the same eight-digit date as bindOrderInfo.
     */
    private void bindOrderDate() {
        String orderDate = String.valueOf(order.getOrderDate());
        String year = orderDate.substring(0, 4);
        String month = orderDate.substring(4, 6);
        String day = orderDate.substring(6, 8);
        selectTimeText.setText(year + "-" + month + "-" + day + "\n"
                + DateUtils.formatTimeHtml(order.getOrderTime()));
    }

    @Override
    public void initDataAfter() {
        // Skips loading entirely after the area error, so no task reads the null areaList.
        if (isLoadFailed)
            return;
        if (isAreaPreset) {
            selectArea(selectedAreaIndex); // 启动加载桌位任务
        } else {
            // An empty message has arg1 0, so this path loads the first area.
            messageHandler.sendEmptyMessage(GET_CANORDER_SEAT);
        }
    }

    @Override
    public void initDataBefore() {
        // Reads the serialized order stored under the "order" key. A null order is only logged
        // here.
        order = (OrderBooksEntity) getIntent().getSerializableExtra("order");
        if (order == null) {
            LogHelper.info("otherSelectSeatActivity orderEntity == null");
        } else {
            LogHelper
                    .info("otherSelectSeatActivity orderEntity = " + order.toString());
        }
    }

    @Override
    public void setViewAction() {
        // Registers the click, item and retry listeners.
        backButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        receiveButton.setOnClickListener(this);
        seatScrollView.setHCustomViewClickListener(this);
        areaScrollView.setHCustomViewClickListener(this);
        loadingView.setLoadingListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setShowLoading(false);
    }

    /**
     * 处理任务
     */
    public void postTask(int uniqueId, Object params) {
        // The task id records which request this is. The payload, the area index for desk loads,
        // is attached only when present. The task is always dispatched under code 10001, and this
        // activity is its listener, so execute and the result callbacks below run for it.
        CallbackTask task = new CallbackTask(this);
        task.setTaskId(uniqueId);// 任务标识
        if (params != null)
            task.setPayload(params); // 需要处理的参数
        taskDispatcher.dispatch(10001, task);
    }

    /**
     * 按钮点击事件
     */
    public void onClick(View v) {
        int r = v.getId();
        if (r == com.mw.pay.R.id.back_btn) {
            finish();
        } else if (r == R.id.refuseBtn) {
            // The order is reloaded from the database so a status change made elsewhere is seen
            // before refusing. A missing record shows a dialog whose only button leaves the
            // screen.
            if (order != null) {
                order = booksManager.getOrderById(order.getId());
            } else {
                order = null;
            }
            if (order == null) {
                new ConfirmDialog(OtherSelectSeatActivity.this.activity).title("异常")
                        .message("当前订单信息异常，请退出当前页面重新进入！")
                        .positiveButton("退出当前页面", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OtherSelectSeatActivity.this.finish();
                            }
                        }).display();
            } else if (order.getStatus() == 1
                    || order.getStatus() == 10) {
                // Reached for status 1 or 10, where refusing is blocked with a toast. Any other
                // status asks for confirmation first.
                dialogHelper.showToast(1, "该订单已分配桌位成功，不能拒绝订单！");
            } else {
                ConfirmDialog confirm = new ConfirmDialog(activity, "提示",
                        "确认拒绝该订单？", true);
                confirm.negativeButton("我点错了", null);
                confirm.positiveButton("确认拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        long currentClickTime = System.currentTimeMillis();
                        if (currentClickTime - lastRefuseTime < 1300) { // 如果两次点击小于1.3秒，不处理
                            return;
                        }
                        lastRefuseTime = currentClickTime;

                        // Refusing runs as a task with no payload; execute sends status 9 for the
                        // order.
                        messageHandler.sendEmptyMessage(REFUSE_ORDER);
                    }
                });
                confirm.display();
            }
        } else if (r == R.id.receiveBtn) {
            // Reloaded the same way as on the refuse path, so the accept checks use the stored
            // status.
            if (order != null) {
                order = booksManager.getOrderById(order.getId());
            } else {
                order = null;
            }
            if (order == null) {
                new ConfirmDialog(OtherSelectSeatActivity.this.activity).title("异常")
                        .message("当前订单信息异常，请退出当前页面重新进入！")
                        .positiveButton("退出当前页面", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OtherSelectSeatActivity.this.finish();
                            }
                        }).display();
            } else {
                if (selectedSeats == null || selectedSeats.isEmpty()) {
                    dialogHelper.showToast(0, "请先选择桌位！");
                    return;
                }
                // Held desk names or a multi-area selection make the user confirm through
                // showConflictDialog, whose accept button calls acceptOrder(true). With neither,
                // acceptOrder(false) shows the plain confirm instead.
                String conflictDeskNames = buildDeskNames(); // 已有订单的桌位名称
                boolean isMultiArea = hasMultipleAreas(); // 选择的桌位是否属于不同区域
                if (!conflictDeskNames.equals("") || isMultiArea) {
                    showConflictDialog(conflictDeskNames, isMultiArea);
                } else {
                    acceptOrder(false);
                }
            }
        }

    }

    /**
     * 接受订单
     *
     * @param ignoreConflict true表示直接执行接受操作，false表示先弹出确认框
     */
    public void acceptOrder(boolean ignoreConflict) {
        // A true ignoreConflict means the conflict dialog was already confirmed, so the request is
        // sent at once. False shows a plain confirm first. Before either, a failed private-room
        // check diverts to the warning dialog, whose proceed button can still send the request.
        if (isAllBoxDesk()) {
            showMustBaofangDialog();
        } else {
            if (ignoreConflict) {
                long currentClickTime = System.currentTimeMillis();
                if (currentClickTime - lastAcceptTime < 1300) { // 如果两次点击小于1.3秒，不处理
                    return;
                }
                lastAcceptTime = currentClickTime;
                messageHandler.sendEmptyMessage(RECEIVE_ORDER);
            } else {
                ConfirmDialog confirm = new ConfirmDialog(activity, "提示",
                        "确认接受该订单", true);
                confirm.negativeButton("我点错了", null);
                confirm.positiveButton("确认接受", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        long currentClickTime = System.currentTimeMillis();
                        if (currentClickTime - lastAcceptTime < 1300) { // 如果两次点击小于1.3秒，不处理
                            return;
                        }
                        lastAcceptTime = currentClickTime;
                        messageHandler.sendEmptyMessage(RECEIVE_ORDER);
                    }
                });
                confirm.display();
            }
        }
    }

    /**
     * 检查选择的桌位是否都是包房
     *
     * @return true表示有普通桌、false表示全部都是包房
     */
    private boolean isAllBoxDesk() {
        // Returns true only for position 30 when the selection is null or holds at least one desk
        // whose isBox is not 1. For example, desks with isBox 1 and 0 give true, and two desks
        // with isBox 1 give false. Any other position gives false.
        boolean isAllBaofangDesk = false;
        int position = order.getPosition();
        if (position == 30) {
            if (selectedSeats == null) {
                return true;
            }
            boolean isBox = true;
            for (OrderBooksDeskEntity selectedSeat : selectedSeats) {
                if (selectedSeat.getIsBox() != 1) {
                    isBox = false;
                    break;
                }
            }
            isAllBaofangDesk = isBox == false;
        }
        return isAllBaofangDesk;
    }

    private void showMustBaofangDialog() {
        // Sized to 65% by DialogSizer. black_modify only dismisses it. consult_pass sends the
        // accept request anyway, under the same 1300 ms guard as the other accept paths.
        mustBaofangDialog = dialogHelper.createDialog(
                com.mw.pay.R.style.rglg_dlg,
                R.layout.warning_must_baofang,
                true);
        DialogSizer.resize(mustBaofangDialog, 0.65, null);
        mustBaofangDialog.findViewById(R.id.black_modify).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogSizer.dismiss(mustBaofangDialog);
                    }
                });
        mustBaofangDialog.findViewById(R.id.consult_pass).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long currentClickTime = System.currentTimeMillis();
                        if (currentClickTime - lastAcceptTime < 1300) { // 如果两次点击小于1.3秒，不处理
                            return;
                        }
                        lastAcceptTime = currentClickTime;
                        messageHandler.sendEmptyMessage(RECEIVE_ORDER);
                    }
                });
        mustBaofangDialog.show();
    }

    /**
     * This compares the original desk id list of the order with the current selection as sets. The
     * result is true if the counts differ or any selected id is missing. deskIds is null whenever
     * the order had no desk id, and then the original list is treated as empty.
     */
    private boolean isDeskChanged() {
        int ischange = 0; // 判断桌位是否已经改变
        String[] originalDeskIds = deskIds == null ? new String[0] : deskIds.split(",");

        // For example, deskIds 3,5 against selected desks 5 and 3 gives false, since order does
        // not matter once the original ids are in a map. Against desks 3 and 7, or against a
        // single desk, it gives true.
        if (originalDeskIds.length == selectedSeats.size()) {
            HashMap<String, String> deskIdMap = new HashMap<String, String>(); // 将原始桌位id存入map
            for (int i = 0; i < originalDeskIds.length; i++) {
                deskIdMap.put(originalDeskIds[i], "1");
            }
            for (int j = 0; j < selectedSeats.size(); j++) {
                if (deskIdMap.containsKey(String.valueOf(selectedSeats.get(j)
                        .getDeskId()))) {
                    continue;
                } else {
                    ischange = 1;
                    break;
                }
            }
        } else {
            ischange = 1;
        }
        return ischange == 1;
    }

    /**
     * Only switches the UI into a busy state. A desk load shows the grid's loading view, and
     * refuse or accept show a progress dialog that onResult and onFailure dismiss.
     */
    @Override
    public void onSuccess(int taskId, Object params, boolean hasNoErrors) {
        if (taskId == GET_CANORDER_SEAT) {
            ActivityStack.with(activity).showLoading(areaGrid, loadingView);
        } else if (taskId == REFUSE_ORDER || taskId == RECEIVE_ORDER) {
            // 提交订单时显示加载中框框
            dialogHelper.showProgress("", "处理中，请稍等...", false);
        }

    }

    /**
     * Does the blocking work for each task and returns the raw HTTP response. Desk loads return an
     * empty string and keep their results in seatList and orderList instead.
     */
    @Override
    public Object execute(int currentTaskId, Object params,
                          boolean hasNoErrors, Object... otherParams) throws Exception {
        String response = "";
        long requestTime = System.currentTimeMillis();
        if (currentTaskId == GET_CANORDER_SEAT) {
            // The payload is the area index taken from the message's arg1.
            int areaIndex = (Integer) params;
            seatList = null;
            seatList = booksManager.getDesksByArea(Integer.valueOf(areaList
                    .get(areaIndex).getAreaId()));
            for (int i = 0; i < seatList.size(); i++) {
                OrderBooksDeskEntity desk = seatList.get(i);
                // Each desk gets a key made of desk id, order date and period. For example, desk 5
                // in period 2 gets 5, then the eight date digits, then 2.
                desk.setUpdateDzLock(desk.getDeskId()
                        + String.valueOf(order.getOrderDate())
                        + String.valueOf(order.getAfternoonOrNight()));
                seatList.set(i, desk);

            }
            // Orders are loaded for the same period and date, so the grid and the conflict check
            // can see which orders already hold each desk.
            orderList = booksManager.getOrdersByPeriod(
                    order.getAfternoonOrNight(), true,
                    String.valueOf(order.getOrderDate()));
        } else if (currentTaskId == REFUSE_ORDER) {
            HashMap<String, Object> parms = new HashMap<>();

            // Each signed request uses a fresh 6-digit nonce and the current millisecond
            // timestamp. SignUtil.sign combines the two, and both are also sent as separate
            // fields.
            String nonceStr = RandomDigitsUtil.randomDigits(6);
            String timeStamp = String.valueOf(System.currentTimeMillis());

            parms.put("signature", SignUtil.sign(timeStamp, nonceStr));
            parms.put("timestamp", timeStamp);
            parms.put("nonce", nonceStr);
            parms.put("api", 1);
            parms.put("appkey", AppConfig.accountName);
            parms.put("sessionId", AppConfig.signKey);
            parms.put("obId", order.getId());
            parms.put("orderId", order.getOrderId());
            parms.put("status", 9);

            LogHelper.info("第三方订单 话机 选择桌位 用户拒绝订单 obId=" + order.getId());
            String url = AppConfig.encrypt("updateOrderStatus.htm");
            response = HttpManager.getInstance().postWithParams(url, parms);
            LogHelper.info("第三方订单 话机 选择桌位 用户拒绝订单 obId=" + order.getId()
                    + " result=" + response);
        } else if (currentTaskId == RECEIVE_ORDER) {
            HashMap<String, Object> parms = new HashMap<>();

            String nonceStr = RandomDigitsUtil.randomDigits(6);
            String timeStamp = String.valueOf(System.currentTimeMillis());

            parms.put("signature", SignUtil.sign(timeStamp, nonceStr));
            parms.put("timestamp", timeStamp);
            parms.put("nonce", nonceStr);
            parms.put("api", 1);
            parms.put("appkey", AppConfig.accountName);
            parms.put("sessionId", AppConfig.signKey);

            // isdeskId is 1 when the selection differs from the desk ids captured at start.
            parms.put("isdeskId", isDeskChanged() ? 1 : 0);

            // Re-read so the flag follows the stored status: status 2 sends flag 0, and anything
            // else sends 1.
            order = booksManager.getOrderById(order.getId());
            if (order.getStatus() == 2) {
                parms.put("flag", 0);
            } else {
                parms.put("flag", 1);
            }

            parms.put("orderBooks.id", order.getId());
            parms.put("orderBooks.orderId", order.getOrderId());

            // Joins the selected desk ids and numbers into comma lists and drops the trailing
            // comma. For example, desks 3 and 5 numbered A1 and A2 give 3,5 and A1,A2. These
            // overwrite the order object's desk fields before sending.
            String deskIdStr = "";
            String deskNumStr = "";
            for (int i = 0; i < selectedSeats.size(); i++) {
                deskIdStr = deskIdStr + selectedSeats.get(i).getDeskId() + ",";
                deskNumStr = deskNumStr + selectedSeats.get(i).getDeskNum()
                        + ",";
            }
            if (deskIdStr.endsWith(",")) {
                deskIdStr = deskIdStr.substring(0, deskIdStr.length() - 1);
            }
            if (deskNumStr.endsWith(",")) {
                deskNumStr = deskNumStr.substring(0, deskNumStr.length() - 1);
            }
            order.setDeskId(deskIdStr);
            order.setDeskNum(deskNumStr);
            parms.put("orderBooks.deskId", order.getDeskId());
            parms.put("orderBooks.deskNum", order.getDeskNum());
            parms.put("orderBooks.afternoonOrNight",
                    order.getAfternoonOrNight());
            parms.put("orderBooks.orderDate", order.getOrderDate());
            parms.put("orderBooks.orderTime", order.getOrderTime());

            // Area ids and names come back from getAreaInfoForDesks as strings that may end in a
            // comma, which is trimmed the same way.
            HashMap<String, String> areaMap = booksManager
                    .getAreaInfoForDesks(order.getDeskId());
            String areaId = areaMap.get("areaId");
            String areaName = areaMap.get("areaName");
            if (areaId.endsWith(",")) {
                areaId = areaId.substring(0, areaId.length() - 1);
            }
            if (areaName.endsWith(",")) {
                areaName = areaName.substring(0, areaName.length() - 1);
            }
            parms.put("orderBooks.areaId", areaId);
            parms.put("orderBooks.areaName", areaName);

            String url = AppConfig
                    .encrypt("updateThirdPartyOrderNowBooks.htm");
            LogHelper.info("第三方订单 话机 选择桌位 用户接受订单"
                    + " flag=" + parms.get("flag")
                    + ",id=" + order.getId()
                    + ",deskId=" + order.getDeskId()
                    + ",deskNum=" + order.getDeskNum()
                    + ",afternoon=" + order.getAfternoonOrNight()
                    + ",orderDate=" + order.getOrderDate()
                    + ",orderTime=" + order.getOrderTime()
                    + ",areaId=" + parms.get("orderBooks.areaId")
                    + ",areaName=" + parms.get("orderBooks.areaName")
            );
            response = HttpManager.getInstance().postWithParams(url, parms);
            LogHelper.info("第三方订单 话机 选择桌位 用户接受订单" + " result=" + response);
        }
        // Pads every task to at least 300 ms. A call that returned in 120 ms sleeps another 180
        // ms, and slower calls are not delayed.
        long responseTime = System.currentTimeMillis();
        if (responseTime - requestTime < 300)// 小于300毫秒后再加载
            Thread.sleep(300 - (responseTime - requestTime));
        return response;
    }

    @Override
    public void onResult(int currentTaskId, Object params,
                         boolean hasNoErrors, Object result) {
        // Every finished task sends code 10002 to the queue before anything else. If tasks are
        // still pending afterwards, this result's views are not updated and code 10003 is
        // dispatched instead.
        taskDispatcher.dispatch(10002, null);

        if (currentTaskId == GET_CANORDER_SEAT) {
            // An empty area shows the empty state. Otherwise the grid shows its content, and the
            // adapter is either created on first use or refreshed and notified.
            if (seatList.size() == 0) {
                if (taskDispatcher.hasNoPending()) {
                    ActivityStack.with(activity).showEmpty(loadingView);
                } else {
                    taskDispatcher
                            .dispatch(10003, null);
                }
            } else {
                if (taskDispatcher.hasNoPending()) {
                    ActivityStack.with(activity).showContent(areaGrid, loadingView);
                    if (seatAdapter == null) {
                        seatAdapter = new SeatSelectAdapter(activity);
                        refreshSeatGrid();
                        seatAdapter.setSelectionCallback(this);
                        areaGrid.setAdapter(seatAdapter);
                    } else {
                        refreshSeatGrid();
                        seatAdapter.notifyDataSetChanged();
                    }
                } else {
                    taskDispatcher.dispatch(10003,
                            null);
                }
            }
        } else if (currentTaskId == REFUSE_ORDER) {
            try {
                dialogHelper.dismissProgress();
                // Each response must hold log and toast. A missing key or a non-JSON body throws
                // into the catch, which only logs, after the progress dialog is already gone.
                JSONObject json = new JSONObject(result.toString());
                String log = json.getString("log");
                String toast = json.getString("toast");
                dialogHelper.showToast(0, toast);
                // On success the order is stored locally as status 9, with the syncTime from
                // inside result and isPush 1. It is handed to the manager under operation 17,
                // refresh 1001 is signalled, and the screen closes.
                if (log.equals("success")) {
                    order.setStatus(9);
                    JSONObject successResult = json.getJSONObject("result");
                    order.setSyncTime(String.valueOf(successResult
                            .getLong("syncTime")));
                    order.setIsPush(1);

                    booksManager.dispatchOperation(
                            17, order);

                    OrderRefreshNotifier.notifyRefresh(1001);
                    finish();
                } else {
                    // This checks and reads "log2" inside the "result" object.
                    if (json.getJSONObject("result").has("log2")) {
                        if (json.getJSONObject("result").getString("log2").equals("alreadyUpdatedError")) {
                            // params is null for refuse tasks, because postTask is called with
                            // null, so the current order is used.
                            OrderBooksEntity redeskOrder = order;
                            redeskOrder.setIsPush(1);
                            booksManager.dispatchOperation(
                                    17,
                                    redeskOrder);

                            // Unlike the success branch, the screen stays open here and the status
                            // is left unchanged.
                            OrderRefreshNotifier.notifyRefresh(1001);
                        }
                    }
                }
            } catch (Exception e) {
                LogHelper.info("拒绝订单 json异常 " + " cause=" + e.getCause()
                        + " " + " message=" + e.getMessage());
            }
        } else if (currentTaskId == RECEIVE_ORDER) {
            try {
                dialogHelper.dismissProgress();
                JSONObject json = new JSONObject(result.toString());
                String log = json.getString("log");
                String toast = json.getString("toast");
                dialogHelper.showToast(0, toast);
                // Either success log sets the order to status 1. syncTime is read from the top
                // level of the response, not from result as on refuse. The change is then recorded
                // by date and time through OrderSubmitHelper before the screen closes.
                if (log.equals("noDeskSuccess") || log.equals("deskIdSuccess")) {
                    order.setStatus(1);
                    order.setSyncTime(String.valueOf(json.getLong("syncTime")));
                    order.setIsPush(1);
                    booksManager.dispatchOperation(
                            17, order);

                    OrderRefreshNotifier.notifyRefresh(1001);
                    DateEntity orderDate = DateUtils.getInstance()
                            .toDateEntity(order);

                    OrderSubmitHelper.recordChange(orderDate, DateUtils
                            .getInstance().getOrderTimeEntity(order));
                    finish();
                } else {
                    // For any other log the toast is the only feedback. The queue gets 10003 only
                    // if tasks are still waiting.
                    if (!taskDispatcher.hasNoPending()) {
                        taskDispatcher
                                .dispatch(10003,
                                        null);
                    }
                }
            } catch (Exception e) {
                LogHelper.info("接受订单 json异常 " + " cause=" + e.getCause()
                        + " " + " message=" + e.getMessage());
            }
        }
    }

    @Override
    public void onFailure(int currentTaskId, Object params,
                          boolean hasNoErrors, Exception exception) {
        // Mirrors onResult. The queue is told first. A failed desk load shows the error view when
        // nothing is pending, and a failed refuse or accept only closes the progress dialog.
        taskDispatcher.dispatch(10002, null);
        LogHelper.info("otherSelectSeatActivity " + " onTaskError  cause="
                + exception.getCause() + " message=" + exception.getMessage());
        if (currentTaskId == GET_CANORDER_SEAT) {

            if (taskDispatcher.hasNoPending()) {
                ActivityStack.with(activity).showError(loadingView);
            } else {
                taskDispatcher.dispatch(10003, null);
            }
        } else if (currentTaskId == REFUSE_ORDER
                || currentTaskId == RECEIVE_ORDER) {
            dialogHelper.dismissProgress();
            if (!taskDispatcher.hasNoPending()) {
                taskDispatcher.dispatch(10003, null);
            }
        }
    }

    /**
     * Attaches to each loaded desk the orders whose comma-separated desk ids include it by exact
     * text, so desk 5 matches an order with 3,5 but not one with 15. It then hands the adapter the
     * desks, this order's date, time, people count and desk ids, and the current selection. It
     * needs seatAdapter created and seatList and orderList loaded.
     */
    public void refreshSeatGrid() {
        ArrayList<OrderBooksEntity> list = null;
        for (int i = 0; i < seatList.size(); i++) {
            OrderBooksDeskEntity desk = seatList.get(i);
            int deskId = desk.getDeskId();
            list = new ArrayList<OrderBooksEntity>();
            for (int j = 0; j < orderList.size(); j++) {
                OrderBooksEntity orderInfo = orderList.get(j);
                String[] deskIds = orderInfo.getDeskId().split(",");
                boolean isContainDesk = false;
                for (int k = 0; k < deskIds.length; k++) {
                    if (deskIds[k].equals(String.valueOf(deskId))) {
                        isContainDesk = true;
                        break;
                    }
                }
                if (!isContainDesk)
                    continue;
                list.add(orderInfo);
            }
            desk.setShowOrderList(list);
            seatList.set(i, desk);
        }
        seatAdapter.setOrderDate(order.getOrderDate());
        seatAdapter.setHighlightDeskIds(order.getDeskId());
        seatAdapter.setOrderTime(order.getOrderTime());
        seatAdapter.setDesks(seatList);
        seatAdapter.setMaxPeople(order.getPeopleCount());
        if (selectedSeats != null) {
            seatAdapter.setSelectedDesks(selectedSeats);
        }
    }

    @Override
    public void callClickRetry(View view) {
        // An empty message carries arg1 0, so a retry reloads the first area whatever
        // selectedAreaIndex holds.
        messageHandler.sendEmptyMessage(GET_CANORDER_SEAT);
    }

    @Override
    public void onItemClick(View parent, int position) {
        // On the seat bar, position indexes selectedSeats. The clicked desk's area decides whether
        // the grid redraws too, since the grid only holds desks of the loaded area.
        switch (parent.getId()) {
            case R.id.selectseat_h_sv:
                if (seatAdapter != null) {
                    seatAdapter.setSelectedDesks(selectedSeats);
                }
                if (selectedSeats.get(position).getAreaId() == areaList
                        .get(selectedAreaIndex).getAreaId()) {
                    seatScrollView.renderItems(position);
                    if (seatAdapter != null) {
                        seatAdapter.notifyDataSetChanged();
                    }
                } else {
                    seatScrollView.renderItems(position);
                }
                break;
            case R.id.selectarea_h_sv: // 切换区域
                selectArea(position);
                break;
        }
    }

    /**
     * 切换选中的区域
     */
    public void selectArea(int areaIndex) {
        // Records the index before sending the load message, so seat-bar clicks compare against
        // the new area while its desks are still loading.
        selectedAreaIndex = areaIndex;

        Message message = new Message();
        message.what = GET_CANORDER_SEAT;
        message.arg1 = areaIndex;

        messageHandler.sendMessage(message);
    }

    /**
     * 收到桌位加载完毕事件
     */
    @Override
    public void onDesksLoaded(ArrayList<OrderBooksDeskEntity> desks) {
        // Replaces the selection outright with the list received and mirrors it in the seat bar.
        // The held-desk, area and accept code then read the new list.
        selectedSeats = desks;
        seatScrollView.setDesks(desks);
    }

    /**
     * Picks one of three messages: several areas only, held desks only, or both as a numbered
     * list. The period name comes from BooksPeriodUtil for the order's afternoonOrNight value,
     * with a generic word when none is found. Confirming calls acceptOrder(true), which skips the
     * second confirm.
     */
    public void showConflictDialog(String conflictDeskNames, boolean isMultiArea) {
        ConfirmDialog confirm = new ConfirmDialog(activity);
        confirm.title("提示！");
        String message = "";
        int periodId = order.getAfternoonOrNight();
        if (conflictDeskNames.equals("") && isMultiArea) {
            message = "您选择了不同区域的桌位，是否依然选择？";
        }
        BooksPeriod period = BooksPeriodUtil.getPeriod(String.valueOf(periodId));
        String stringPeriod = "";
        if (period == null) {
            stringPeriod = "该市别的 ";
        } else {
            stringPeriod = "该" + period.getApmName() + "的 ";
        }
        if (!conflictDeskNames.equals("") && !isMultiArea) {
            message = stringPeriod + "的" + conflictDeskNames + " 已有订单，是否依然选择？";
        }
        if (!conflictDeskNames.equals("") && isMultiArea) {
            message = message + "您的选择存在以下冲突\n";
            message = message + "1.您选择了不同区域的桌位\n";
            message = message + "2." + stringPeriod + "的" + conflictDeskNames
                    + " 已有订单\n";
            message = message + "是否依然选择？";
        }
        confirm.message(message);
        confirm.positiveButton("确认接受", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                acceptOrder(true);
            }
        });
        confirm.negativeButton("重新选择", null);
        confirm.display();
    }

    /**
     * 已有订单的桌位名称
     */
    public String buildDeskNames() {
        // Requires a non-empty selection and a non-empty orderList. The shallow clone lets the
        // first entry with this order's localId be dropped without touching orderList, so the
        // order is not counted against itself. Each selected desk's number is then appended with a
        // dash for every remaining order holding it. For example, held desks A1 and B2 give A1-B2
        // once the last dash is cut.
        String orderDeskNames = "";
        if (selectedSeats != null && !selectedSeats.isEmpty() && !orderList.isEmpty()) {
            ArrayList<OrderBooksEntity> tempList = (ArrayList<OrderBooksEntity>) orderList
                    .clone();
            if (order.getDeskId() != null) {
                for (int i = 0; i < tempList.size(); i++) {
                    if (order.getLocalId() == tempList.get(i).getLocalId()) {
                        tempList.remove(i);
                        break;
                    }
                }
            }
            for (int i = 0; i < selectedSeats.size(); i++) {
                for (int j = 0; j < tempList.size(); j++) {
                    OrderBooksEntity orderInfo = tempList.get(j);
                    orderInfo = tempList.get(j);
                    boolean isSameMode = tempList.get(j).getAfternoonOrNight() == orderInfo
                            .getAfternoonOrNight();
                    String[] deskIds = orderInfo.getDeskId().split(",");
                    boolean isContainDesk = false;
                    for (int k = 0; k < deskIds.length; k++) {
                        if (deskIds[k].equals(String.valueOf(selectedSeats
                                .get(i).getDeskId()))) {
                            isContainDesk = true;
                            break;
                        }
                    }
                    if (isSameMode && isContainDesk) {
                        orderDeskNames = orderDeskNames
                                + selectedSeats.get(i).getDeskNum() + "-";
                    }
                }
            }
        }
        if (orderDeskNames.endsWith("-")) {
            orderDeskNames = orderDeskNames.substring(0,
                    orderDeskNames.length() - 1);
        }
        return orderDeskNames;
    }

    /**
     * 选择的桌位是否属于不同区域
     */
    public boolean hasMultipleAreas() {
        // Compares the first selected desk with each later one and stops at the first difference.
        // Checking only the first is enough, because if every desk matches it they all share one
        // area. A null or single-desk selection gives false.
        boolean hasMultiAreas = false;
        if (selectedSeats != null) {
            for (int i = 0; i < selectedSeats.size(); i++) {
                for (int j = i + 1; j < selectedSeats.size(); j++) {
                    if (selectedSeats.get(i).getAreaId() != selectedSeats.get(j)
                            .getAreaId()) {
                        hasMultiAreas = true;
                        break;
                    }
                }
                break;
            }
        }
        return hasMultiAreas;
    }

    @Override
    public int getLayoutId() {
        return R.layout.other_select_seat;
    }

}
