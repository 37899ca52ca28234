/*
 * Builds and fills two dialogs for orders stored as erroneous: a list of them and a detail view
 * for one. showErrorOrderDialog creates the list dialog once per Context, shows it and starts
 * LoadErrorOrdersTask, which reads the stored error ids and their orders off the main thread and
 * binds them to ErrorOrderAdapter. A row action opens showOtherOrderDialog or the alter-order
 * activity; the detail dialog looks up its views once and rebinds every field and click handler
 * for the order passed in. The lastClickTime and lastRefreshTime fields hold clicks and refreshes
 * to one per second.
 */
package com.veldatra.book.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;

import com.mw.tools.AppContext;
import com.mw.tools.DialogHelper;
import com.mw.tools.DialogSizer;
import com.mw.tools.ToastUtil;
import com.dalroren.R;
import com.veldatra.book.entity.OrderBooksDeskEntity;
import com.veldatra.book.entity.OrderBooksEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ErrorOrderAdapter;
import unnamed.IntentFactory;
import unnamed.MessageCode;
import unnamed.OnRangeChangedListener;
import unnamed.OrderBooksDbManager;
import unnamed.OrderSourceUtil;
import unnamed.DateUtils;
import unnamed.OrderUtil;

/**
 * Process-wide singleton that keeps the latest Context passed in and caches both dialogs with their
 * views, so later calls with the same Context reuse the same views.
 */
public class OrderBookDialogManager {

    /**
     * Built lazily; getInstance nulls only the dialog, and rebuilding it reassigns errorListView,
     * whose new list has no adapter, so a new ErrorOrderAdapter is created on the next load.
     */
    private Dialog errorOrderDialog = null;
    private ListView errorListView = null;
    private ErrorOrderAdapter errorAdapter = null;
    /**
     * Latest result of LoadErrorOrdersTask, null when no error ids are stored; row handlers read
     * it at click time, so positions refer to the most recently loaded list.
     */
    private ArrayList<OrderBooksEntity> orderList = null;
    /**
     * Map returned by getErrorOrders; only its errorLocalId entry is read here.
     */
    private HashMap<String, String> cacheMap = null;

    private static OrderBookDialogManager instance;
    /**
     * Static while the list dialog is per instance; getInstance clears both together when the
     * Context changes.
     */
    private static Dialog otherOrderDialog;

    private LinearLayout hasDeskLayout, secondLayout, firstLayout, normalDeskLayout;
    private Context context;
    /**
     * Contexts are compared by reference; a different one replaces the stored Context and drops
     * both dialogs, so the next show rebuilds them from that Context, while the same Context
     * returns the cached instance unchanged.
     */
    public static OrderBookDialogManager getInstance(Context context) {
        if (instance == null) {
            instance = new OrderBookDialogManager(context);
        } else if (instance.context != context) {
            instance.context = context;
            instance.errorOrderDialog = null;
            otherOrderDialog = null;
        }
        return instance;
    }

    private OrderBookDialogManager(Context context) {
        this.context = context;
    }

    /**
     * Shared by the list row actions and the select-desk button, so a tap on either blocks both
     * for one second.
     */
    private long lastClickTime = 0;
    private long lastRefreshTime = 0;

    public void dismissOtherOrderDialog() {
        DialogSizer.dismiss(otherOrderDialog);
    }

    public void showErrorOrderDialog() {
        long currentTime = System.currentTimeMillis();
        // Calls less than 1000 ms apart are ignored; for example, a second call 400 ms after the
        // first returns here and starts no reload, and Math.abs makes a backward clock jump of
        // under a second count the same way.
        if (Math.abs(currentTime - lastRefreshTime) < 1000) {
            return;
        }
        lastRefreshTime = currentTime;

        // Created once and then reused; only the back-button handler is attached here, because it
        // does not depend on the loaded data.
        if (errorOrderDialog == null) {
            errorOrderDialog = DialogHelper.getInstance(context).createDialog(R.layout.error_order_dlg,true);
            DialogSizer.setSize(errorOrderDialog, 0.68, 0.78);
            errorListView = (ListView) errorOrderDialog.findViewById(R.id.errororder_lv);
            errorOrderDialog.findViewById(R.id.orderorder_back_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogSizer.dismiss(errorOrderDialog);
                }
            });
        }
        // show is skipped when the dialog is already visible, but the reload below runs either
        // way, so a repeated call refreshes the list in place.
        if (!errorOrderDialog.isShowing()) {
            errorOrderDialog.show();
        }
        loadErrorOrders();
    }

    /**
     * 加载异常订单
     */
    public void loadErrorOrders() {
        // A new task is created for each call because an AsyncTask instance can be executed only
        // once.
        new LoadErrorOrdersTask().execute();
    }

    /**
     * 后台读取异常订单并展示到列表
     */
    public class LoadErrorOrdersTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before loading; the list stays hidden until onPostExecute
            // fills it and makes it visible again.
            errorListView.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Object doInBackground(Object... params) {

            // The error-id map is read from the database on every load, so ids added later are
            // picked up.
            cacheMap = OrderBooksDbManager.getInstance().getErrorOrders();
            // The ids arrive as one string that is passed whole to getErrorOrderList; an empty or
            // missing value gives a null list without running that query.
            String localIds = cacheMap.get("errorLocalId");
            if (!TextUtils.isEmpty(localIds)) {
                orderList = OrderBooksDbManager.getInstance().getErrorOrderList(localIds);
            } else {
                orderList = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            // The first load after the list view is built creates the adapter and its row-action
            // listener; later loads only swap the data and notify the adapter.
            if (errorListView.getAdapter() == null) {
                errorAdapter = new ErrorOrderAdapter(context);
                errorAdapter.setOrders(orderList);
                errorAdapter.setActionListener(new OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(int position, int action) {
                        long currentTime = System.currentTimeMillis();
                        // Same one-second check as the select-desk button, sharing lastClickTime.
                        if (Math.abs(currentTime - lastClickTime) < 1000) {
                            return;
                        }
                        lastClickTime = currentTime;

                        // Action 1000 opens the detail dialog for the row's order; action 1001
                        // starts the alter-order screen marked as an error order, with that order
                        // attached.
                        if (action == 1000) {
                            showOtherOrderDialog(orderList.get(position));
                        } else if (action == 1001) {
                            Intent newIntent = IntentFactory.newAlterOrderIntent(context);
                            newIntent.putExtra("isErrorOrder", true);
                            newIntent.putExtra("order", orderList.get(position));
                            context.startActivity(newIntent);
                        }
                    }
                });
                errorListView.setAdapter(errorAdapter);
            } else {
                errorAdapter.setOrders(orderList);
                errorAdapter.notifyDataSetChanged();
            }
            errorListView.setVisibility(View.VISIBLE);
            // Every load scrolls the list back to its first row.
            errorListView.smoothScrollToPosition(0);
        }
    }

    private TextView nameView, sexView, sourceView, phoneView, dateView, peopleView, remarkView;
    private ImageView iconView;
    private Button selectDeskButton, refuseButton, receiveButton;
    private TextView xiadanTimeView, depositLabelView, depositValueView, deskView, orderSourceView,
            titleView, normalDeskView, errorDeskView, deskConditionView;
    private TextView seeSmsView = null;

    /***
     * 显示异常订单详细信息
     *
     * @param order
     */
    public void showOtherOrderDialog(final OrderBooksEntity order) {

        // Views are looked up only when the dialog is created; each later call reuses them and
        // only rewrites their content below.
        if (otherOrderDialog == null) {
            otherOrderDialog = DialogHelper.getInstance(context).createDialog(R.layout.other_order_pop,true);
            DialogSizer.setSize(otherOrderDialog, 0.75, null);
            nameView = (TextView) otherOrderDialog.findViewById(R.id.otherorder_name_tv);
            sexView = (TextView) otherOrderDialog.findViewById(R.id.otherorder_sex_tv);
            sourceView = (TextView) otherOrderDialog.findViewById(R.id.otherorder_source_tv);
            phoneView = (TextView) otherOrderDialog.findViewById(R.id.otherorder_phone_tv);
            dateView = (TextView) otherOrderDialog.findViewById(R.id.otherorder_date_tv);
            peopleView = (TextView) otherOrderDialog.findViewById(R.id.otherorder_people_tv);
            remarkView = (TextView) otherOrderDialog.findViewById(R.id.otherorder_remark_tv);
            iconView = (ImageView) otherOrderDialog.findViewById(R.id.otherorder_icon_iv);
            hasDeskLayout = (LinearLayout) otherOrderDialog.findViewById(R.id.otherorder_hasdesk_linear);
            selectDeskButton = (Button) otherOrderDialog.findViewById(R.id.otherorder_selectdesk_btn);
            refuseButton = (Button) otherOrderDialog.findViewById(R.id.otherorder_refuseorder);
            receiveButton = (Button) otherOrderDialog.findViewById(R.id.otherorder_receiveorder);

            xiadanTimeView = (TextView) otherOrderDialog.findViewById(R.id.xiadan_time);
            depositLabelView = (TextView) otherOrderDialog.findViewById(R.id.dingjin_tv1);
            depositValueView = (TextView) otherOrderDialog.findViewById(R.id.dingjin_tv2);
            deskView = (TextView) otherOrderDialog.findViewById(R.id.otherorder_desk_tv);
            deskConditionView = (TextView) otherOrderDialog.findViewById(R.id.desk_contition); //包房要求说明

            orderSourceView = (TextView) otherOrderDialog.findViewById(R.id.otherorder_ordersource_tv);

            firstLayout = (LinearLayout) otherOrderDialog.findViewById(R.id.linear01);
            secondLayout = (LinearLayout) otherOrderDialog.findViewById(R.id.linear02);
            titleView = (TextView) otherOrderDialog.findViewById(com.mw.pay.R.id.tittle_tv);

            // 正常桌位和异常桌位
            normalDeskLayout = (LinearLayout) otherOrderDialog.findViewById(R.id.normal_desk_linear);
            normalDeskView = (TextView) otherOrderDialog.findViewById(R.id.normal_desk_tv);
            errorDeskView = (TextView) otherOrderDialog.findViewById(R.id.error_desk);
            seeSmsView = (TextView) otherOrderDialog.findViewById(R.id.see_sms_tv);
        }


        String openKey = order.getOpenKey();
        // An order counts as online when openKey is non-empty and not "0"; online orders hide the
        // cancel button and show the source label and icon instead.
        Boolean isOnlineOrder = !TextUtils.isEmpty(openKey) && !openKey.equals("0");

        titleView.setText("异常订单详情");
        secondLayout.setVisibility(View.GONE);
        firstLayout.setVisibility(View.VISIBLE);
        receiveButton.setBackgroundResource(com.mw.pay.R.drawable.selector_btn_white);
        receiveButton.setTextColor(context.getResources().getColor(com.mw.pay.R.color.gray));
        receiveButton.setText("返  回");
        if (isOnlineOrder) {// 线上订单
            refuseButton.setVisibility(View.GONE);
            sourceView.setVisibility(View.VISIBLE);
            sourceView.setText("来自线上预订");
            iconView.setVisibility(View.VISIBLE);
        } else {
            refuseButton.setVisibility(View.VISIBLE);
            refuseButton.setText("取消订单");
            // Handlers are set again on every call because the dialog is reused and each closure
            // captures the order passed to this call.
            refuseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The reason listener is registered after the cancel dialog is shown and fires
                    // with the chosen reason; an empty reason still cancels, but without a cause.
                    DialogHelper.getInstance(context).showCancelDialog(false, null, null);
                    DialogHelper.getInstance(context).setReasonListener(new DialogHelper.OnReasonListener() {
                        @Override
                        public void onReasonSelected(String reason) {

                            if (!TextUtils.isEmpty(reason)) {
                                order.setCancleCause(reason);
                            }

                            HashMap<String, Object> params = new HashMap<>();
                            params.put("status", "5");

                            if (!TextUtils.isEmpty(reason)) {
                                order.setCancleCause(reason);
                                params.put("cancleCause", reason);
                            }

                            // The local status update runs first; the sync record then stores an
                            // updateOrderStatus.htm entry with the same status and reason, and any
                            // exception from that insert is dropped so the cancel still completes.
                            order.setStatus(5);
                            OrderBooksDbManager.getInstance().updateStatusByLocalId(order);

                            try {
                                OrderBooksDbManager.getInstance().insertSyncRecord("updateOrderStatus.htm", params, order.getLocalId(), 1);
                            } catch (Exception e) {
                            }

                            ToastUtil.show("取消成功");
                            DialogSizer.dismiss(otherOrderDialog);
                            // Subscribers to the default EventBus receive this message after the
                            // cancel.
                            EventBus.getDefault().post(new MessageCode(100));
                        }
                    });
                }
            });
            iconView.setVisibility(View.GONE);
            sourceView.setVisibility(View.GONE);
        }
        // A prepay amount takes precedence: with prepay 50 and coupon 20, only the deposit label
        // and 50 show; with prepay 0 and coupon 20, the coupon label and 20 show; with both at 0,
        // the row is hidden.
        boolean hasPrePayAmount = order.getPrepayAmount() == 0 ? false : true;
        boolean hasCouponPrice = order.getCouponPrice() == 0 ? false : true;


        if (hasPrePayAmount || hasCouponPrice) {
            depositLabelView.setVisibility(View.VISIBLE);
            depositValueView.setVisibility(View.VISIBLE);
            if (hasPrePayAmount) {
                depositLabelView.setText("定金:");
                depositValueView.setText(OrderUtil.formatNumber(order.getPrepayAmount()) + "元");
            } else if (hasCouponPrice) {
                depositLabelView.setText("代金券:");
                depositValueView.setText(OrderUtil.formatNumber(order.getCouponPrice()) + "元");
            }
        } else {
            depositLabelView.setVisibility(View.GONE);
            depositValueView.setVisibility(View.GONE);
        }

        selectDeskButton.setVisibility(View.VISIBLE);
        selectDeskButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                long currentTime = System.currentTimeMillis();
                // Same one-second check as the list row actions, sharing lastClickTime.
                if (Math.abs(currentTime - lastClickTime) < 1000) {
                    return;
                }
                lastClickTime = currentTime;

                Intent newIntent = IntentFactory.newAlterOrderIntent(context);
                newIntent.putExtra("isErrorOrder", true);
                newIntent.putExtra("order", order);
                context.startActivity(newIntent);
            }
        });

        // Positions 20 and 30 add a note that a private room is preferred or required; 10 and
        // every other value leave the note blank.
        if (order.getPosition() == 20) {
            deskConditionView.setText(" (用户要求包房优先)");
        } else if (order.getPosition() == 10) {
            deskConditionView.setText("");
        } else if (order.getPosition() == 30) {
            deskConditionView.setText(" (用户要求必须包房)");
        } else {
            deskConditionView.setText("");
        }


        // 从桌位表查询订单中的桌位，查到的作为正常桌位展示，其余作为异常桌位展示
        errorDeskView.setText("异常桌位：");
        errorDeskView.setTextColor(AppContext.get().getResources().getColor(com.mw.queue.R.color.red_deep2));
        deskView.setTextColor(AppContext.get().getResources().getColor(com.mw.queue.R.color.red_deep2));


        normalDeskLayout.setVisibility(View.VISIBLE);
        // Looks up the order's comma-separated deskId in the local desk table; matched desks are
        // listed as normal desks and every unmatched id becomes an error desk.
        ArrayList<OrderBooksDeskEntity> localDeskList = OrderBooksDbManager.getInstance().getDesksSorted(order.getDeskId());

        if (localDeskList.isEmpty()) {  // 桌位表中没有订单中所包含的桌位
            normalDeskView.setText("无");
            // With no matches, the whole deskNum string is shown as error desks.
            deskView.setText(order.getDeskNum());

        } else {
            LogHelper.info("原deskId = " + order.getDeskId());

            // deskIds and deskNums are paired by index, so deskNum must have at least as many
            // comma-separated parts as deskId.
            String deskIds[] = order.getDeskId().split(",");
            String deskNums[] = order.getDeskNum().split(",");
            HashMap<String, Integer> deskMap = new HashMap<>();  //桌位表中查到的deskId
            String showStr = "";
            String errorStr = "";

            //统计正常展示的桌号
            for (int i = 0; i < localDeskList.size(); i++) {

                // Stored under the id as a string so it compares with the split deskId parts.
                deskMap.put(String.valueOf(localDeskList.get(i).getDeskId()), 1);
                LogHelper.info("匹配到的deskId = " + localDeskList.get(i).getDeskId());
                showStr = showStr + localDeskList.get(i).getDeskNum() + ",";
            }

            // 统计异常桌号,需要和deskId一一对应
            for (int i = 0; i < deskIds.length; i++) {
                String deskId = deskIds[i];  //当前桌ID
                if (!deskMap.containsKey(deskId)) {   //表中不存在，说明是错误桌号
                    errorStr = errorStr + deskNums[i] + ",";
                    LogHelper.info("错误的deskId = " + deskId + "  deskNum=" + deskNums[i] + "   errorStr=" + errorStr);
                }
            }

            //如果是以逗号结尾的，需要去掉
            if (errorStr.endsWith(","))
                errorStr = errorStr.substring(0, errorStr.length() - 1);
            // Both loops put a comma after each entry, so the last comma is trimmed; for example,
            // deskId "3,7" and deskNum "A1,B2" with only desk 3 found end as normal "A1" and error
            // "B2".
            if (showStr.endsWith(","))
                showStr = showStr.substring(0, showStr.length() - 1);
            LogHelper.info("deskId   errorStr = " + errorStr + "  showStr=" + showStr);
            normalDeskView.setText(showStr);
            deskView.setText(errorStr);

        }

        xiadanTimeView.setText(DateUtils.getInstance().formatDateTime(order.getInserttime()));
        nameView.setText(order.getName());
        if (order.getSex() == 1) {
            sexView.setText("先生");
        } else if (order.getSex() == 2) {
            sexView.setText("女士");
        } else {
            sexView.setText("");
        }


        // phone must be non-null; the literal all-ones value gets the no-number text instead of
        // the digits.
        final String phone = order.getPhone();
        seeSmsView.setVisibility(View.GONE);
        if (phone.equals("11111111111")) {
            phoneView.setText("暂无号码");
        }
        else {
            phoneView.setText(phone);
        }

        // setMaxWidth takes pixels.
        deskView.setMaxWidth(240);


        // orderDate is read as an eight-digit yyyyMMdd value: characters 0-4, 4-6 and 6-8 become
        // year, month and day joined by dashes, followed by the order time; a value shorter than
        // eight characters throws.
        String orderDate = order.getOrderDate() + "";
        String year = orderDate.substring(0, 4);
        String month = orderDate.substring(4, 6);
        String day = orderDate.substring(6, 8);
        dateView.setText(year + "-" + month + "-" + day + "  " + order.getOrderTime());
        peopleView.setText(order.getPeopleCount() + "人");

        String orderSourceName = OrderSourceUtil.getSourceName(order.getOrderSource());
        orderSourceView.setText(orderSourceName);

        String remark = order.getRemark();
        if (TextUtils.isEmpty(remark)) {
            remarkView.setText("无");
        } else {
            remarkView.setText(remark);
        }

        // The receive button was relabelled as a back button above, so here it only closes the
        // dialog.
        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSizer.dismiss(otherOrderDialog);
            }
        });

        // Called on every invocation; when the dialog is already showing, the rebinding above
        // updates it in place.
        otherOrderDialog.show();
    }
}
