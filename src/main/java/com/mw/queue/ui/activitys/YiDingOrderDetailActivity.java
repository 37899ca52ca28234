/*
 * Shows the detail screen for one reservation order: its code, time, party size, amounts, coupon
 * counts and operation logs, plus refund, check, seat and print actions. The order either arrives
 * as the "order" extra or is fetched by orderId and bizOrderId through loadOrderDetail, whose
 * success callback stores it and calls bindOrderDetail. bindOrderDetail runs updateOrderPhase
 * first, which maps orderStatus and the current time to orderPhase. That phase then decides the
 * status text, the tip text and which buttons show. After a successful seat request, or when the
 * refund dialog listener fires, an OrderEvent is posted on EventBus and the detail is fetched
 * again; the seat, history and detail requests share one lazily created loading dialog.
 */
package com.mw.queue.ui.activitys;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.OkHttpResponse;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.google.gson.JsonObject;
import com.mw.cw.analysis.sdk.EventStatistics;
import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView_;
import com.mw.printer.PrintTaskExecutor;
import com.mw.queue.R;
import com.mw.queue.entity.EdOpRecord;
import com.mw.queue.entity.EdOrder;
import com.mw.queue.entity.EdStatInfo;
import com.mw.queue.entity.YDOrderInfo;
import com.mw.queue.event.OrderEvent;
import com.mw.queue.util.MoneyFormat;
import com.mw.queue.util.FragmentUtil;
import com.mw.queue.util.DateFormats;
import com.mw.queue.util.QueueMsgSender;
import com.mw.queue.util.YiDingOrderHelper;
import com.mw.tools.ToastUtil;
import com.mw.tools.AppContext;
import com.mw.tools.GlobalStore;
import com.mw.cw.store.StoreServiceManager;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import unnamed.PdServerUrls;
import unnamed.GridSpacingItemDecoration;
import unnamed.StatusStyles;
import unnamed.OrderReceiptPrintJob;
import unnamed.PrintDispatcher;
import unnamed.CouponCheckDialog;
import unnamed.CouponRefundDialog;
import unnamed.OpHistoryDialog;
import unnamed.HttpRequestBuilder;
import unnamed.TypedHttpCallback;
import unnamed.CouponListAdapter;
import unnamed.CouponViewHolder;
import unnamed.ConfirmDialog;
import com.mw.tools.LoadingDialog;
import unnamed.DialogHelper;

@EActivity(resName = "ed_detail")
public class YiDingOrderDetailActivity extends BaseActivity implements CouponRefundDialog.OnCouponHandleOverFinishListener {
    @ViewById
    TextView mobileTextSecondary;
    @ViewById
    TextView depositText;
    @ViewById
    ConstraintLayout orderSectionPrepaid;
    @ViewById
    ConstraintLayout depositSection;
    @ViewById
    RecyclerView operateLogRecycler;
    @ViewById
    LinearLayout operateLogContainer;
    @ViewById
    View operateLogDividerTop;
    @ViewById
    View operateLogDividerBottom;

    /**
     * When this extra is present, the screen binds it directly with no request; after every
     * successful loadOrderDetail it is replaced by the server's copy.
     */
    @Extra("order")
    YDOrderInfo orderInfo;

    /**
     * Used as request keys when no order extra is given; when the extra is given, initViews
     * overwrites both ids from the order itself.
     */
    @Extra("orderId")
    String orderId;
    @Extra("bizOrderId")
    String bizOrderId;
    /**
     * Rebuilt from the order on every bind and handed to the local receipt print job, so printing
     * before the first bind has no coupon data.
     */
    public List<EdStatInfo> statInfoList;
    /**
     * Backing list of operateLogAdapter; it is cleared and refilled in place rather than
     * reassigned, so the adapter keeps pointing at the same list.
     */
    public List<String> operateLogTitles;
    private CouponListAdapter<EdStatInfo> couponAdapter;
    /**
     * Set to true just before the detail request and back to false in both its success and error
     * callbacks.
     */
    private boolean isLoading;
    /**
     * Created on first use by showLoadingDialog and reused afterwards, so show and hide calls from
     * different requests act on the same dialog.
     */
    private LoadingDialog loadingDialog;
    private CouponListAdapter<String> operateLogAdapter;
    @ViewById(resName = "layout_title")
    TitleView_ titleView;
    @ViewById(resName = "nestedScrollView")
    NestedScrollView scrollView;

    @ViewById(resName = "btn_refund")
    Button refundButton;

    @ViewById(resName = "btn_check")
    Button checkButton;

    @ViewById(resName = "btn_seat")
    Button seatButton;

    @ViewById(resName = "btn_print")
    Button printButton;

    @ViewById(resName = "tv_user_code")
    TextView tvUserCode;

    @ViewById(resName = "tv_time")
    TextView tvTime;

    @ViewById(resName = "tv_count")
    TextView tvCount;

    @ViewById(resName = "tv_mobile")
    TextView tvMobile;

    @ViewById(resName = "rv")
    RecyclerView couponRecycler;

    @ViewById(resName = "empty_view")
    TextView emptyView;

    @ViewById(resName = "tv_fee")
    TextView tvFee;

    @ViewById
    TextView realAmountText;

    @ViewById
    TextView apidAmountText;

    @ViewById
    TextView statusText;
    @ViewById
    TextView tipText;

    @ViewById
    TextView refundAmountText;

    @ViewById
    LoadingView loadingView;

    @ViewById
    ConstraintLayout headerLayout;
    @ViewById
    TextView headerTitle;
    @ViewById
    TextView bottomTipText;
    @ViewById
    LinearLayout contentContainer;
    @ViewById
    TextView checkoutButton;
    @ViewById
    TextView numberText;
    @ViewById
    TextView peopleTextSecondary;

    /**
     * Display phase from 1 to 7, computed by updateOrderPhase; an orderStatus that matches none of
     * its cases (for example 6) leaves the previous value, which is 1 on a first bind.
     */
    int orderPhase = 1;

    /**
     * 点击核销
     */
    @Click(resName = "btn_check")
    void onCheckClick() {
        // Opens the coupon check dialog for the currently bound order under the fragment tag
        // "checkCoupon".
        FragmentUtil.addFragmentByTag(getSupportFragmentManager(), CouponCheckDialog.newInstance(orderInfo), "checkCoupon");
    }

    /**
     * 点击退款
     */
    @Click(resName = "btn_refund")
    void onRefundClick() {
        // Opens the coupon refund dialog for the bound order under the tag "refund"; on completion
        // it reaches onCouponHandleOverFinish through the implemented listener.
        FragmentUtil.addFragmentByTag(getSupportFragmentManager(), CouponRefundDialog.newInstance(orderInfo), "refund");
    }

    /**
     * 点击查看操作记录
     */
    @Click(resName = "tv_op_history")
    void onOpHistoryClick() {
        // Records a statistics event, then requests the history; the dialog opens only if the
        // server returns at least one record.
        EventStatistics.incrementEvent(AppContext.getContext(), "404-4008");
        loadOpHistory();
    }

    /**
     * 点击打印小票
     */
    @Click(resName = "btn_print")
    void onPrintClick() {
        EventStatistics.incrementEvent(AppContext.getContext(), "404-4007");

        // When printing is enabled for index 0, a receipt job is built from the order and the
        // current coupon stats and run on the print executor; the early return means no queue
        // message is sent in that case.
        if (PrintDispatcher.getInstance().isPrintEnabled(0)) {
            OrderReceiptPrintJob printJob = new OrderReceiptPrintJob(orderInfo, statInfoList, false);
            PrintTaskExecutor.getInstance().execute(printJob);
            return;
        }

        boolean hasQrCode = orderInfo.extension.qrCode != null;

        // Otherwise the print request goes out as a JSON message of type 80 carrying both order
        // ids through QueueMsgSender.sendAuto.
        JsonObject obj = new JsonObject();
        obj.addProperty("MsgType", 80);
        obj.addProperty("orderId", orderId);
        obj.addProperty("bizOrderId", bizOrderId);
        QueueMsgSender.sendAuto(obj.toString());
    }

    /**
     * 点击就餐按钮
     */
    @Click(resName = "btn_seat")
    void onSeatClick() {
        // Only the confirm button leads to the seat request; cancelling does nothing and leaves
        // the screen unchanged.
        DialogHelper.showConfirmDialog(getSupportFragmentManager(), "", "确认顾客已到店就餐么?", "确认", "取消", true, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog confirm) {
                seatOrder(confirm);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 就餐操作
     */
    private void seatOrder(final ConfirmDialog confirm) {
        // The confirm dialog is dismissed before the loading dialog appears, so the two are never
        // shown together.
        confirm.dismiss();
        showLoadingDialog();
        LogHelper.info(String.format("点击就餐，bizOrderId=%1$s", bizOrderId));

        JsonObject jsonObj = new JsonObject();
        // The store token comes from StoreServiceManager, and the bizOrderId is sent under the key
        // "orderId".
        jsonObj.addProperty("token", StoreServiceManager.getToken());
        jsonObj.addProperty("orderId", bizOrderId);

        // The callback is given the charset name "GBK"; the response is parsed into an
        // OkHttpResponse wrapping a YDOrderInfo, though only errno and errmsg are read here.
        HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_ED_ORDER_SEAT)
                .body("seat")
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(jsonObj.toString())
                .callback(new TypedHttpCallback<OkHttpResponse<YDOrderInfo>>("GBK") {
                    @Override
                    public void onSuccess(OkHttpResponse<YDOrderInfo> okHttpResponse) {
                        // On errno 0 the loading dialog is deliberately left up, because
                        // loadOrderDetail(false) hides it in its own success or error callback
                        // once the refreshed order arrives.
                        if (okHttpResponse.errno == 0) {
                            LogHelper.info(String.format("就餐成功，bizOrderId=%1$s", bizOrderId));
                            ToastUtil.show(okHttpResponse.errmsg);
                            // Other EventBus subscribers are told this order changed, so they can
                            // refresh their copies.
                            EventBus.getDefault().post(new OrderEvent(new EdOrder(orderId, bizOrderId)));
                            // 刷新页面数据
                            loadOrderDetail(false);
                        } else {
                            LogHelper.info(String.format("就餐失败，bizOrderId=%1$s,errno=%2$d,errmsg=%3$s", bizOrderId, okHttpResponse.errno, okHttpResponse.errmsg));
                            // Both failure paths hide the dialog themselves, because no reload
                            // follows to hide it.
                            hideLoadingDialog();
                            ToastUtil.show(okHttpResponse.errmsg);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogHelper.info(String.format("onFail 就餐失败，bizOrderId=%1$s，message=%2$s", bizOrderId, s));
                        hideLoadingDialog();
                        ToastUtil.show(s);
                    }
                })
                .execute();
    }

    /**
     * 显示等待框
     */
    private void showLoadingDialog() {
        // The dialog and its message are created only once; later calls reuse the same instance.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage("正在请求...");
        }

        // Guarding on isShowing keeps overlapping requests from showing the same dialog twice.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏等待框
     */
    private void hideLoadingDialog() {
        // The null check matters because detail callbacks call this even when the first load used
        // the page loading view and no dialog was ever created.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 初始化各view
     */
    @AfterViews
    void initViews() {
        // Created before the adapter below so the adapter can hold this exact list; the initial
        // capacity of 2 only pre-sizes it.
        operateLogTitles = new ArrayList<>(2);
        titleView.setTitle("订单详情");

        // Every action button starts hidden and checkout starts disabled; bindOrderDetail turns
        // them on once order data exists.
        refundButton.setVisibility(View.GONE);
        checkButton.setVisibility(View.GONE);
        seatButton.setVisibility(View.GONE);
        printButton.setVisibility(View.GONE);
        checkoutButton.setEnabled(false);

        // 操作记录recyclerview设置空间间隔
        LinearLayoutManager manager = new LinearLayoutManager(this);

        // The spacing values 0, 8 and 0 are passed to GridSpacingItemDecoration to space the
        // operation log rows.
        operateLogRecycler.addItemDecoration(new GridSpacingItemDecoration(this, 0, 8, 0));
        operateLogRecycler.setLayoutManager(manager);
        // Each log entry is a plain string written into the row's R.id.tv text view.
        operateLogAdapter = new CouponListAdapter<String>(R.layout.item_op_head_content, operateLogTitles) {
            @Override
            public void bindItem(CouponViewHolder holder, String item, int position) {
                TextView tvContent = holder.getView(R.id.tv);
                tvContent.setText(item);
            }
        };
        operateLogRecycler.setAdapter(operateLogAdapter);

        // 订单信息
        if (orderInfo == null) {
            // With no order extra, the full-page loading view is shown while the detail is
            // fetched.
            loadOrderDetail(true);
        } else {
            headerTitle.setVisibility(View.VISIBLE);
            bottomTipText.setVisibility(View.VISIBLE);
            // The ids are copied from the order so that later seat, reload and print-message
            // requests use the same ids as the displayed order.
            orderId = orderInfo.orderId;
            bizOrderId = orderInfo.bizOrderId;
            loadingView.setVisibility(View.GONE);
            bindOrderDetail();
        }
    }

    /**
     * 显示订单详情
     */
    private void bindOrderDetail() {
        checkoutButton.setEnabled(true);
        // A missing qrCode is shown as "--".
        String qrCode = orderInfo.extension.qrCode == null ? "--" : orderInfo.extension.qrCode;
        tvUserCode.setText("用餐号：" + qrCode);
        // Mobile and party size are set only when present; otherwise those views keep whatever
        // text they already had.
        if (orderInfo.userInfo != null && !TextUtils.isEmpty(orderInfo.userInfo.mobile)) {
            tvMobile.setText(orderInfo.userInfo.mobile);
            mobileTextSecondary.setText(orderInfo.userInfo.mobile);
        }

        if (orderInfo.extension != null && !TextUtils.isEmpty(orderInfo.extension.people)) {
            tvCount.setText(orderInfo.extension.people + "人");
            peopleTextSecondary.setText(orderInfo.extension.people + "人");
        }
        // Amount fields are strings passed to MoneyFormat.formatCents; an empty or null value
        // shows "--" instead of being formatted.
        tvFee.setText(TextUtils.isEmpty(orderInfo.extension.serviceFeeTotal) ? "--" : MoneyFormat.formatCents(orderInfo.extension.serviceFeeTotal));
        apidAmountText.setText(TextUtils.isEmpty(orderInfo.extension.apidAmount) ? "--" : MoneyFormat.formatCents(orderInfo.extension.apidAmount));
        realAmountText.setText(TextUtils.isEmpty(orderInfo.extension.realAmount) ? "--" : MoneyFormat.formatCents(orderInfo.extension.realAmount));
        refundAmountText.setText(TextUtils.isEmpty(orderInfo.extension.refundAmount) ? "--" : MoneyFormat.formatCents(orderInfo.extension.refundAmount));
        tvTime.setText(TextUtils.isEmpty(orderInfo.extension.seatTime) ? "--" : orderInfo.extension.seatTime);
        // 通过订单的字段，显示对应的ui
        if (orderInfo.type == 2) {
            orderSectionPrepaid.setVisibility(View.VISIBLE);
            depositSection.setVisibility(View.GONE);
            bottomTipText.setVisibility(View.GONE);
        } else if (orderInfo.type == 1) {
            orderSectionPrepaid.setVisibility(View.GONE);
            depositSection.setVisibility(View.VISIBLE);
            numberText.setText(orderInfo.extension.number);
            depositText.setText(orderInfo.extension.deposit);
            bottomTipText.setVisibility(View.VISIBLE);
        }

        // Stats are rebuilt and a new adapter is created on each bind, so a reload fully replaces
        // the coupon list rather than updating it.
        statInfoList = YiDingOrderHelper.buildCouponStats(orderInfo);
        // Must run before the status text and the phase switch below, since both read orderPhase.
        updateOrderPhase();
        couponAdapter = new CouponListAdapter<EdStatInfo>(R.layout.item_coupon_yd, statInfoList) {
            @Override
            public void bindItem(CouponViewHolder holder, EdStatInfo item, int position) {
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvPrice = holder.getView(R.id.tv_price);
                TextView tvCount = holder.getView(R.id.tv_count);
                TextView tvCheckCount = holder.getView(R.id.tv_checkcount);
                TextView tvRefundCount = holder.getView(R.id.tv_refundcount);

                tvName.setText(item.couponName);
                tvPrice.setText(MoneyFormat.formatCents(item.price));
                tvCount.setText(String.valueOf(item.total));
                tvCheckCount.setText(String.valueOf(item.checkCount));
                tvRefundCount.setText(String.valueOf(item.refundCount));
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        couponRecycler.setLayoutManager(linearLayoutManager);
        couponRecycler.setAdapter(couponAdapter);
        // An empty stats list hides the list and shows the empty view instead.
        if (statInfoList.size() == 0) {
            couponRecycler.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            couponRecycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // The log section and both dividers are shown only when the order has at least one log
        // entry; a null or empty list hides all four views.
        if (orderInfo.operateLogs != null && orderInfo.operateLogs.size() > 0) {
            operateLogContainer.setVisibility(View.VISIBLE);
            operateLogRecycler.setVisibility(View.VISIBLE);
            operateLogDividerTop.setVisibility(View.VISIBLE);
            operateLogDividerBottom.setVisibility(View.VISIBLE);
            operateLogTitles.clear();
            operateLogTitles.addAll(orderInfo.operateLogs);
            operateLogAdapter.notifyDataSetChanged();
        } else {
            operateLogContainer.setVisibility(View.GONE);
            operateLogRecycler.setVisibility(View.GONE);
            operateLogDividerTop.setVisibility(View.GONE);
            operateLogDividerBottom.setVisibility(View.GONE);
        }

        // The name and colour come from StatusStyles by phase; orderStatus 7 overrides only the
        // text, and its colour still follows its mapped phase 4.
        statusText.setText(String.valueOf(StatusStyles.getStatusName(orderPhase)));
        if (orderInfo.orderStatus == 7) {
            statusText.setText("未到店(已结算)");
        }
        statusText.setTextColor(StatusStyles.getFontColor(orderPhase));
        tipText.setVisibility(View.GONE);

        // The print button becomes visible on every bind, whatever the phase.
        printButton.setVisibility(View.VISIBLE);

        // Each phase sets the visibility of refund, check and seat plus the tip text; INVISIBLE
        // keeps a button's space in the layout while GONE removes it.
        switch (orderPhase) {
            case 1: {
                refundButton.setVisibility(View.VISIBLE);
                checkButton.setVisibility(View.GONE);
                seatButton.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(String.format("订单将于预约当天%1$s开放签到", formatTime(orderInfo.extension.signBeginTime)));
                break;
            }
            case 2: {
                refundButton.setVisibility(View.VISIBLE);
                checkButton.setVisibility(View.INVISIBLE);
                seatButton.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
                // In landscape the tip gets a manual line break; otherwise the wording is the
                // same.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    tipText.setText(String.format("确认顾客到店后请点击\"就餐\"，顾客最迟\n需在%1$s前到店", formatTime(orderInfo.extension.signEndTime)));
                } else {
                    tipText.setText(String.format("确认顾客到店后请点击\"就餐\"，顾客最迟需在%1$s前到店", formatTime(orderInfo.extension.signEndTime)));
                }
                tipText.setTextColor(Color.parseColor("#D0BA82"));
                break;
            }
            case 3: {
                refundButton.setVisibility(View.VISIBLE);
                checkButton.setVisibility(View.VISIBLE);
                seatButton.setVisibility(View.INVISIBLE);
                tipText.setVisibility(View.VISIBLE);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    tipText.setText(String.format("请引导顾客在%1$s前买单，以免错过\n优惠产生纠纷", formatTime(orderInfo.extension.settlementTime)));
                } else {
                    tipText.setText(String.format("请引导顾客在%1$s前买单，以免错过优惠产生纠纷", formatTime(orderInfo.extension.settlementTime)));
                }
                tipText.setTextColor(Color.parseColor("#D0BA82"));
                break;
            }
            // Phase 4 is reached from status 1 after signEndTime, or directly from status 7.
            case 4: {
                refundButton.setVisibility(View.VISIBLE);
                checkButton.setVisibility(View.INVISIBLE);
                tipText.setVisibility(View.VISIBLE);
                // For status 7 the tip says the offer was cancelled and seat and check are hidden;
                // if settlementTime is merely empty, the tip text and seat button are left as they
                // were.
                if (orderInfo.orderStatus == 7 ||
                        TextUtils.isEmpty(orderInfo.extension.settlementTime)) {
                    if (orderInfo.orderStatus == 7) {
                        tipText.setText("顾客超时未到店，优惠已取消");
                        checkButton.setVisibility(View.GONE);
                        seatButton.setVisibility(View.GONE);
                    }
                    break;
                }

                // The current time is formatted with the same dateTimeFormat pattern, so this
                // string comparison matches the order of times only if settlementTime uses that
                // pattern too.
                String now = DateFormats.dateTimeFormat.get().format(new Date());
                // Up to and including settlementTime, a late customer can still be seated, so the
                // seat button is offered; after it, seat and check are hidden.
                if (now.compareTo(orderInfo.extension.settlementTime) <= 0) {
                    seatButton.setVisibility(View.VISIBLE);
                    String text;
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        text = String.format("如果迟到的顾客在%1$s前到店，您可自行决定\n是否允许顾客签到并使用优惠就餐。", formatTime(orderInfo.extension.settlementTime));
                    } else {
                        text = String.format("如果迟到的顾客在%1$s前到店，您可自行决定\n是否允许顾客签到并使用优惠就餐。", formatTime(orderInfo.extension.settlementTime));
                    }
                    tipText.setText(text);
                } else {
                    checkButton.setVisibility(View.GONE);
                    seatButton.setVisibility(View.GONE);
                    tipText.setText(String.format("顾客超时未到店，优惠已取消"));
                }
                break;
            }
            case 5: {
                refundButton.setVisibility(View.VISIBLE);
                checkButton.setVisibility(View.GONE);
                seatButton.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                // Phase 5 tells the user whether the after-sale refund window is still open.
                if (isRefundExpired()) {
                    tipText.setText("订单退款期已过，退款入口已关闭");
                } else {
                    tipText.setText("订单结算7日内，您可操作售后退款");
                }
                tipText.setTextColor(Color.parseColor("#D0BA82"));
                break;
            }
            case 6: {
                refundButton.setVisibility(View.VISIBLE);
                checkButton.setVisibility(View.VISIBLE);
                seatButton.setVisibility(View.INVISIBLE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(String.format("订单将在%1$s结算", formatTime(orderInfo.extension.settlementTime)));
                tipText.setTextColor(Color.parseColor("#D0BA82"));
                break;
            }
            case 7: {
                refundButton.setVisibility(View.GONE);
                checkButton.setVisibility(View.GONE);
                seatButton.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);

                tipText.setText("顾客已主动取消订单，优惠已失效");
                break;
            }
        }

        // A passed refund deadline overrides every phase: the refund button is disabled and greyed
        // and the tip is replaced, even in phase 7 where the button is already gone.
        if (isRefundExpired()) {
            refundButton.setEnabled(false);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(5f);
            gradientDrawable.setColor(Color.parseColor("#cccccc"));
            refundButton.setBackgroundDrawable(gradientDrawable);
            refundButton.setTextColor(Color.WHITE);
            tipText.setVisibility(View.VISIBLE);
            tipText.setText("订单退款期已过，退款入口已关闭");
        }
    }

    /**
     * 售后服务截止时间是否已过
     */
    private boolean isRefundExpired() {
        // An empty serviceEndTime, or one that fails to parse, counts as not expired; the strict
        // comparison means the exact end instant is still within the window.
        if (!TextUtils.isEmpty(orderInfo.extension.serviceEndTime)) {
            try {
                Date endTime = DateFormats.dateTimeFormat.get().parse(orderInfo.extension.serviceEndTime);
                Date now = new Date();
                if (now.getTime() > endTime.getTime()) {
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 根据订单状态和当前时间计算订单阶段
     */
    private void updateOrderPhase() {
        // Maps status to phase as follows: 1 goes to 1, 2 or 4 depending on the sign window, 2 to
        // 3, 3 to 6, 4 to 5, 5 to 7 and 7 to 4. For example, status 1 with the current time
        // between signBeginTime and signEndTime gives phase 2.
        String now = DateFormats.dateTimeFormat.get().format(new java.util.Date());
        switch (orderInfo.orderStatus) {
            case 1:
                // The start of the sign window is exclusive (before it is phase 1) and the end is
                // inclusive (at signEndTime it is still phase 2).
                if (now.compareTo(orderInfo.extension.signBeginTime) < 0) {
                    orderPhase = 1;
                } else if (now.compareTo(orderInfo.extension.signEndTime) <= 0) {
                    orderPhase = 2;
                } else {
                    orderPhase = 4;
                }
                break;
            case 2:
                orderPhase = 3;
                break;
            case 3:
                orderPhase = 6;
                break;
            case 4: {
                orderPhase = 5;
                break;
            }
            case 5:
                orderPhase = 7;
                break;
            case 7:
                orderPhase = 4;
                break;
        }
    }

    /**
     * 加载订单操作历史
     */
    private void loadOpHistory() {
        showLoadingDialog();

        JsonObject jsonObj = new JsonObject();
        // This request uses the "sessionId" stored in GlobalStore as its token, defaulting to an
        // empty string, and sends bizOrderId under "orderNo".
        jsonObj.addProperty("token", GlobalStore.getString("sessionId", ""));
        jsonObj.addProperty("orderNo", orderInfo.bizOrderId);

        String json = jsonObj.toString();

        HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_OP_HISTORY)
                .body("op_history_yd")
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(json)
                .callback(new TypedHttpCallback<OkHttpResponse<List<EdOpRecord>>>("GBK") {
                    @Override
                    public void onSuccess(OkHttpResponse<List<EdOpRecord>> okHttpResponse) {
                        // The dialog is hidden first, so it closes whatever errno the server
                        // returns.
                        hideLoadingDialog();

                        if (okHttpResponse.errno == 0) {
                            // The records are copied into a new list before being handed to the
                            // history dialog.
                            List<EdOpRecord> opRecords = new ArrayList<EdOpRecord>(okHttpResponse.data);
                            // An empty history shows a toast instead of opening an empty dialog.
                            if (opRecords.size() == 0) {
                                ToastUtil.show("没有更多了");
                            } else {
                                FragmentUtil.addFragmentByTag(getSupportFragmentManager(), OpHistoryDialog.newInstance(opRecords), "history");
                            }
                        } else {
                            ToastUtil.show(okHttpResponse.errmsg);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        hideLoadingDialog();
                        ToastUtil.show(s);
                    }
                })
                .execute();
    }

    /**
     * 加载数据
     */
    public void loadOrderDetail(boolean showPageLoading) {
        // Passing true shows the full-page loading view; passing false relies on a loading dialog
        // the caller has already shown, as seatOrder does.
        if (showPageLoading) {
            loadingView.setLoading();
        }

        // 加载订单详情数据
        isLoading = true;
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("token", StoreServiceManager.getToken());
        jsonObj.addProperty("orderId", orderId);
        jsonObj.addProperty("bizOrderId", bizOrderId);

        HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_ED_ORDER_DETAIL)
                .body("edDetail")
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(jsonObj.toString())
                .callback(new TypedHttpCallback<OkHttpResponse<YDOrderInfo>>("GBK") {
                    @Override
                    public void onSuccess(OkHttpResponse<YDOrderInfo> okHttpResponse) {
                        // On any server reply the content is revealed and the loading view hidden,
                        // even when errno is non-zero; in that case the previously bound data
                        // stays and a toast shows errmsg.
                        isLoading = false;
                        headerTitle.setVisibility(View.VISIBLE);
                        bottomTipText.setVisibility(View.VISIBLE);
                        loadingView.setLoadSuccess();
                        contentContainer.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);

                        hideLoadingDialog();

                        if (okHttpResponse.errno == 0) {
                            final YDOrderInfo orderInfo = okHttpResponse.data;

                            // A null order in a successful reply leaves the screen as it was, with
                            // no rebind.
                            if (orderInfo == null) {
                                return;
                            }

                            // The local variable shadows the field, so the outer instance is named
                            // explicitly to store the new order.
                            YiDingOrderDetailActivity.this.orderInfo = orderInfo;
                            bindOrderDetail();
                        } else {
                            ToastUtil.show(okHttpResponse.errmsg);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        isLoading = false;
                        hideLoadingDialog();
                        loadingView.setLoadError();
                        // A network error hides the content and shows the error state, even if an
                        // order was already on screen, for example during the reload after
                        // seating.
                        contentContainer.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        ToastUtil.show(s);
                    }
                })
                .execute();
    }

    @Override
    public void onCouponHandleOverFinish() {
        // Broadcasts the order change, then reloads with the full-page loading view so the new
        // counts and phase are shown.
        EventBus.getDefault().post(new OrderEvent(new EdOrder(orderId, bizOrderId)));
        loadOrderDetail(true);
    }

    /**
     * 将完整时间格式化为时分，解析失败返回空串
     */
    private String formatTime(final String fullDateTime) {
        // Converts a full date-time string from dateTimeFormat to the hourMinuteFormat form. An
        // empty or unparseable value returns "", which leaves a blank inside the tip sentences.
        if (TextUtils.isEmpty(fullDateTime)) {
            return "";
        }

        try {
            Date date = DateFormats.dateTimeFormat.get().parse(fullDateTime);
            return DateFormats.hourMinuteFormat.get().format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }
}
