/*
 * Shows a caller's customer details in a dialog for a given phone number. show() builds the dialog
 * once, normalises and displays the number, and posts START_LOADING. The main-thread handler then
 * starts a ConsumeInfoFetcher thread. That thread posts the signed number to the server, fills
 * consumeInfo, and reports one result message followed by FETCH_DONE. The handler turns each
 * result into the new-customer, error or order-list view. If a new number arrives while a fetch is
 * running, reloadPending discards that fetch's result messages, and FETCH_DONE starts a fresh
 * fetch for the current number. The buttons close the dialog or open the new-order or alter-order
 * screen.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mw.tools.ActivityStack;
import com.mw.tools.DialogHelper;
import com.mw.tools.DialogSizer;
import com.mw.tools.PrintFormat;
import com.mw.tools.ScreenUtil;
import com.mw.tools.views.SmartLoadingView;
import com.dalroren.R;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.book.activity.NewAlterOrderActivity;
import com.veldatra.book.activity.NewPreOrderActivity;
import com.veldatra.book.entity.ConsumeEntity;
import com.veldatra.book.entity.OrderBooksEntity;
import cn.raldelor.android.queue.log.LogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 来电信息展示弹框
 *
 */
public class PhoneInDialog {
    private TextView nameView;
    private TextView orderCountView;
    private TextView eatCountView;
    private TextView phoneView;
    private ListView orderListView;
    private SmartLoadingView loadingView;
    private LinearLayout loadLinear;
    /**
     * Created on the first show() and kept, so its rows stay in place while consumeInfo is cleared
     * for a reload.
     */
    private PhoneInOrderAdapter orderAdapter = null;

    private LinearLayout newCustomerLinear = null;
    private ActivityStack loadingHelper = null;
    private DialogHelper dialogBuilder = null;
    private Context context = null;
    private String phoneNumber = null;
    private ConsumeEntity consumeInfo = null;

    public Button refuseButton;
    public Button backButton;
    public Button goButton;
    public Dialog dialog = null;

    /**
     * LOADING_NODATA through LOADING_DATA_ERROR form the range 10002 to 10005 that the
     * stale-result check in the handler tests. New result codes must fall inside that range and
     * other codes outside it.
     */
    private static final int SHOW_TOAST = 10000;
    private static final int START_LOADING = 10001;
    private static final int LOADING_NODATA = 10002;
    private static final int LOADING_REQUEST_ERROR = 10003;
    private static final int LOADING_SUCCESS = 10004;
    private static final int LOADING_DATA_ERROR = 10005;
    private static final int FETCH_DONE = 10006;

    // Set on the main thread when a new number arrives while a fetch is still running.
    private boolean reloadPending = false;


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogHelper.info("message=" + msg.what);
            // While a reload is pending, any result from the running fetch belongs to the previous
            // number. It is discarded and consumeInfo is cleared, so the go button sends no old
            // name. A toast from that fetch is still shown.
            if (reloadPending && msg.what >= LOADING_NODATA && msg.what <= LOADING_DATA_ERROR) {
                consumeInfo = null;
                return;
            }
            switch (msg.what) {
                case SHOW_TOAST:
                    dialogBuilder.showToast(0, msg.obj.toString());
                    break;
                case START_LOADING:
                    // Only one fetch runs at a time; a request made while one is running is
                    // recorded and replayed when FETCH_DONE arrives.
                    if (!loading) {
                        // Cleared before the new fetch so that a failed lookup leaves no earlier
                        // customer's data behind.
                        consumeInfo = null;
                        loadingHelper.showLoading(loadLinear, loadingView);
                        new ConsumeInfoFetcher().start();
                    } else {
                        reloadPending = true;
                    }
                    break;
                case FETCH_DONE:
                    // The fetcher clears loading before it sends FETCH_DONE, so the replayed
                    // START_LOADING finds it false and fetches for the latest phoneNumber.
                    if (reloadPending) {
                        reloadPending = false;
                        handler.sendEmptyMessage(START_LOADING);
                    }
                    break;
                case LOADING_NODATA:
                    loadingHelper.hideLoading(loadLinear, loadingView);

                    if (validPhone) {
                        nameView.setText("新顾客");
                    }
                    orderCountView.setText("0");
                    eatCountView.setText("0");
                    orderListView.setVisibility(View.GONE);
                    newCustomerLinear.setVisibility(View.VISIBLE);

                    avatarView.setBackgroundResource(R.drawable.people_new);
                    peopleText.setText("新顾客");
                    peopleText.setTextColor(context.getResources().getColor(com.mw.pay.R.color.gray_light));
                    break;
                case LOADING_REQUEST_ERROR:
                    loadingHelper.hideLoading(loadLinear, loadingView);
                    orderListView.setVisibility(View.GONE);
                    newCustomerLinear.setVisibility(View.VISIBLE);
                    if (validPhone) {
                        nameView.setText("");
                    }
                    eatCountView.setText("0");
                    orderCountView.setText("0");

                    avatarView.setBackgroundResource(R.drawable.people_neterror);
                    peopleText.setText("网络请求失败");
                    peopleText.setTextColor(context.getResources().getColor(com.mw.pay.R.color.gray_hint));
                    break;
                // Only the spinner is hidden here; the list and new-customer panels keep whatever
                // visibility they had before.
                case LOADING_DATA_ERROR:
                    loadingHelper.hideLoadingView(loadingView);
                    if (validPhone) {
                        nameView.setText("");
                    }
                    orderCountView.setText("0");
                    eatCountView.setText("0");
                    break;
                // Reads the consumeInfo the fetch thread filled before posting this message. Sex
                // code 1 gives 先生, 2 gives 女士, and any other value gives 先生/女士.
                case LOADING_SUCCESS:
                    String sex = null;
                    switch (consumeInfo.getSex()) {
                        case 1:
                            sex = "先生";
                            break;
                        case 2:
                            sex = "女士";
                            break;
                        default:
                            sex = "先生/女士";
                            break;
                    }
                    if (validPhone) {
                        nameView.setText(consumeInfo.getName() + sex);
                    }
                    orderCountView.setText(String.valueOf(consumeInfo.getOrderCount()));
                    eatCountView.setText(String.valueOf(consumeInfo.getEatCount()));
                    orderAdapter.setOrders(consumeInfo.getOrderList());
                    orderAdapter.notifyDataSetChanged();
                    loadingHelper.hideLoading(loadLinear, loadingView);
                    orderListView.setVisibility(View.VISIBLE);
                    newCustomerLinear.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set by updatePhoneDisplay. False means the number fails the mobile check even after a
     * leading 0 is dropped; the result handlers then leave the name label alone.
     */
    boolean validPhone = true;

    public PhoneInDialog(Context context) {
        this.context = context;
        dialogBuilder = new DialogHelper(context);
        loadingHelper = ActivityStack.getInstance(context);
    }

    /**
     * 显示信息
     */
    public void show(String phone) {
        // Stored first because updatePhoneDisplay and the fetcher both read this field rather than
        // an argument.
        this.phoneNumber = phone;
        // The first call builds the dialog, binds the views and installs the listeners. Later
        // calls reuse the dialog and only refresh the number and name area.
        if (dialog == null) {
            dialog = dialogBuilder.createDialog(com.mw.pay.R.style.rglg_dlg, R.layout.comein_phone_showinfo, true);
            dialog.setCancelable(false);
            // 设置弹出窗口的尺寸
            if ((ScreenUtil.getScreenHeight() == 912 && ScreenUtil.getScreenWidth() == 540) || (ScreenUtil.getScreenHeight() == 960 && ScreenUtil.getScreenWidth() == 540)) {
                // Reached only for the two exact screen sizes tested above, which get the largest
                // ratio.
                DialogSizer.resize(dialog, 0.83d, null);
            } else {
                // Other screens choose a ratio by screen type: 1 or 2 get the middle ratio and any
                // other type gets the smallest. The cast requires the context to be an Activity.
                int type = ScreenUtil.getScreenType((Activity) context);
                if (type == 1 || type == 2) {
                    DialogSizer.resize(dialog, 0.63d, null);
                } else {
                    DialogSizer.resize(dialog, 0.39d, null);
                }
            }
            // Views must be bound before updatePhoneDisplay, which writes to phoneView and
            // nameView.
            bindViews();
            updatePhoneDisplay();
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Launched from whichever Activity AppInfo.currentActivity holds, not from the
                    // dialog's own context.
                    Intent it = new Intent(AppInfo.currentActivity, NewPreOrderActivity.class);
                    it.putExtra("fromActivity", AppInfo.currentActivity.getClass().getSimpleName());
                    // phoneNumber may already have had its leading 0 removed by updatePhoneDisplay.
                    if (PrintFormat.isMobilePhone(phoneNumber) || (phoneNumber.length() > 0 && PrintFormat.isMobilePhone(phoneNumber.substring(1, phoneNumber.length())))) {
                        it.putExtra("phone", phoneNumber);
                    } else {
                        it.putExtra("phone", "");
                    }
                    // Name and sex come only from a completed lookup; otherwise the new-order
                    // screen receives just the phone extra.
                    if (consumeInfo != null) {
                        it.putExtra("name", consumeInfo.getName());
                        it.putExtra("sex", String.valueOf(consumeInfo.getSex()));
                    }
                    AppInfo.currentActivity.startActivityForResult(it, 10004);
                }
            });
            if (orderAdapter == null) {
                orderAdapter = new PhoneInOrderAdapter(context);
                orderAdapter.setActionListener(new OnCountChangedListener() {
                    @Override
                    public void onCountChanged(int position) {
                        dialog.dismiss();
                        Intent it = new Intent(context, NewAlterOrderActivity.class);
                        // position indexes the rows the adapter shows, which stay while a later
                        // fetch clears consumeInfo.
                        it.putExtra("order", (Serializable) orderAdapter.getOrders().get(position));
                        it.putExtra("activity", context.getClass().getSimpleName());
                        ((Activity) context).startActivityForResult(it, 10003);
                    }
                });
            }
            orderListView.setAdapter(orderAdapter);
        } else {
            // Resets the name, reapplies the number check, and shows the loading view in place of
            // the loading panel before the new fetch starts.
            showLoading(phoneNumber);
        }
        dialog.show();
        // Posted after dialog.show(), so the handler starts the fetch on the main thread. If a
        // fetch is still running, this becomes a pending reload.
        handler.sendEmptyMessage(START_LOADING);
    }

    /**
     * 刷新显示信息
     */
    public void showLoading(String phone) {
        // Works from the phoneNumber field set by show(); the phone argument is not read.
        nameView.setText("");
        updatePhoneDisplay();
        loadLinear.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void updatePhoneDisplay() {
        // A leading 0 is dropped only when the rest passes the mobile check. For "0" plus a valid
        // mobile number, the field becomes that mobile number; any other number stays unchanged
        // and is marked not valid.
        if (phoneNumber.startsWith("0")) {
            String phone = phoneNumber.substring(1, phoneNumber.length());
            if (PrintFormat.isMobilePhone(phone)) {
                phoneNumber = phone;
                validPhone = true;
            } else {
                validPhone = false;
            }
        } else {
            if (PrintFormat.isMobilePhone(phoneNumber)) {
                validPhone = true;
            } else {
                validPhone = false;
            }
        }
        phoneView.setText(phoneNumber);
        // A number that fails the check gets the 座机号 name label. The result handlers keep this
        // label because they write the name only while validPhone is true.
        if (!validPhone) {
            nameView.setText("座机号");
        }
    }

    /**
     * Bound in bindViews with the other views. The new-customer and network-error cases use them
     * to show an icon and a caption.
     */
    ImageView avatarView = null;
    TextView peopleText = null;

    /**
     * Every lookup goes through dialog, so this works only after createDialog has set it.
     */
    public void bindViews() {
        peopleText = (TextView) dialog.findViewById(R.id.people_tv);
        avatarView = (ImageView) dialog.findViewById(R.id.people_iv);

        nameView = (TextView) dialog.findViewById(R.id.phonein_name);
        phoneView = (TextView) dialog.findViewById(R.id.phonein_phone);
        orderCountView = (TextView) dialog.findViewById(R.id.phonein_ordercount_iv);
        eatCountView = (TextView) dialog.findViewById(R.id.phonein_eatcount_iv);
        refuseButton = (Button) dialog.findViewById(R.id.refuseBtn);
        backButton = (Button) dialog.findViewById(R.id.backBtn);
        goButton = (Button) dialog.findViewById(R.id.goBtn);
        orderListView = (ListView) dialog.findViewById(R.id.already_order_lv);
        loadingView = (SmartLoadingView) dialog.findViewById(R.id.getinfo_lodingview);
        loadLinear = (LinearLayout) dialog.findViewById(R.id.load_linear);
        newCustomerLinear = (LinearLayout) dialog.findViewById(R.id.new_people_linear);
    }

    /**
     * 来电号码信息提取线程
     * <p/>
     * 功能：去向服务端获取来电号码详细信息
     */
    private class ConsumeInfoFetcher extends Thread {
        @Override
        public void run() {
            // loading is written on this thread and read by the handler on the main thread.
            loading = true;
            HashMap<String, Object> map = new HashMap<String, Object>();
            String nonce = RandomDigitsUtil.randomDigits(6);
            String timestamp = String.valueOf(System.currentTimeMillis());
            map.put("signature", SignUtil.sign(timestamp, nonce));
            map.put("timestamp", timestamp);
            map.put("nonce", nonce);
            map.put("api", 1);
            map.put("appkey", AppConfig.accountName);
            map.put("sessionId", AppConfig.signKey);
            // Sends the number as updatePhoneDisplay left it, so a leading 0 may already be gone.
            map.put("phone", phoneNumber);
            map.put("flag", 0);
            String url = AppConfig.encrypt("getConsumeInfo.htm");
            // 日志中不输出 sessionId
            HashMap<String, Object> logMap = new HashMap<String, Object>(map);
            logMap.remove("sessionId");
            LogHelper.info("获取来电号码信息：url=" + url + "                 map=" + logMap.toString());
            String result = null;
            //请求结果
            try {
                // Any exception here is reported as a request error, including the one toString()
                // throws if the call returns null.
                result = HttpManager.getInstance().postWithParams(url, map);
                LogHelper.info("获取来电号码信息： result=" + result.toString());
            } catch (Exception e) {
                LogHelper.info("获取来电号码信息出现异常：message=" + e.getMessage() + "  cause=" + e.getCause());
                // Every exit sends one result message and then FETCH_DONE after clearing loading,
                // so the handler can replay a pending reload.
                handler.sendEmptyMessage(LOADING_REQUEST_ERROR);
                loading = false;
                handler.sendEmptyMessage(FETCH_DONE);
                return;
            }
            try {
                JSONObject obj = new JSONObject(result.toString());
                // toast and log are both required: a reply missing either one throws and ends as a
                // data error.
                String toast = obj.getString("toast");
                String log = obj.getString("log");
                if (log.equals("success")) {
                    Gson gson = new Gson();
                    JSONObject object = obj.getJSONObject("result");
                    // Filled on this thread before LOADING_SUCCESS is posted. Each of name,
                    // remark, eatCount, orderCount and sex must be present, or the reply becomes a
                    // data error.
                    consumeInfo = new ConsumeEntity();
                    consumeInfo.setName(object.getString("name"));
                    consumeInfo.setRemark(object.getString("remark"));
                    consumeInfo.setEatCount(object.getInt("eatCount"));
                    consumeInfo.setOrderCount(object.getInt("orderCount"));
                    consumeInfo.setSex(object.getInt("sex"));
                    // orders stays null for an empty orderList, so setOrderList is called only
                    // when at least one order was parsed.
                    if (object.has("orderList")) {
                        JSONArray orderArray = object.getJSONArray("orderList");
                        ArrayList<OrderBooksEntity> orders = null;
                        for (int i = 0; i < orderArray.length(); i++) {
                            if (orders == null) {
                                orders = new ArrayList<OrderBooksEntity>();
                            }
                            OrderBooksEntity order = gson.fromJson(orderArray.getJSONObject(i).toString(), OrderBooksEntity.class);
                            orders.add(order);
                        }
                        if (orders != null) {
                            consumeInfo.setOrderList(orders);
                        }
                    }
                    // The server's toast text is queued ahead of the success message, so it
                    // appears before the view is filled.
                    handler.obtainMessage(SHOW_TOAST, toast).sendToTarget();
                    handler.sendEmptyMessage(LOADING_SUCCESS);
                } else if (log.equals("noInfo")) {
                    handler.sendEmptyMessage(LOADING_NODATA);
                } else {
                    handler.sendEmptyMessage(LOADING_DATA_ERROR);
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(LOADING_DATA_ERROR);
                LogHelper.info("出现错误: message=" + e.getMessage() + "  cause=" + e.getCause());
            }
            loading = false;
            handler.sendEmptyMessage(FETCH_DONE);
        }
    }

    /**
     * Written by ConsumeInfoFetcher and read by the START_LOADING case.
     */
    public boolean loading = false;

}
