/*
 * Shows the SMS log of one booking order in a dialog and lets the user refresh it or resend one
 * message. Each request runs through a CallbackTask with a task id. The shared callback builds
 * signed form parameters, posts them through HttpManager, and then updates the list, the loading
 * panel and the progress dialog according to the task id. List and refresh requests carry the
 * dlgShowTime value in their payload, and the callbacks update the UI only when it still matches
 * the field. A refreshing flag and click timestamps limit repeated requests.
 */
package unnamed;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mw.pay.R;
import com.mw.tools.ConfirmDialog;
import com.mw.tools.DialogHelper;
import com.mw.tools.DialogSizer;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.book.entity.OrderSmsDetailEntity;
import cn.raldelor.android.queue.log.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmsDetailDialog extends DialogFragment {

    /**
     * These ids tell the three requests apart inside the one shared callback.
     */
    private static final int GET_SMS_DETAIL = 10206; // 获取短信记录
    private static final int RESEND_SMS = 10207; // 重发短信
    private static final int SMS_REFRESH = 10208; // 刷新短信
    LinearLayout loadingLayout;
    private ListView smsListView;
    Button backButton;
    private SmsDetailAdapter adapter = null;
    /**
     * Copied into every list and refresh payload; callbacks compare the payload's copy with this
     * field and skip UI work on a mismatch.
     */
    private long dlgShowTime = 0;
    /**
     * The last parsed and sorted list; a resend reads the entry at selectedPosition from it.
     */
    private ArrayList<OrderSmsDetailEntity> smsDetails = null;
    private OrderBooksEntity order = null;
    /**
     * Time of the last accepted refresh click, in milliseconds.
     */
    private long lastRefreshTime = 0;
    ImageView loadImage;
    TextView loadMessage;
    DialogHelper loadingDialog;
    private Gson gson = null;

    /**
     * The order travels in the arguments bundle, which the framework keeps across recreation;
     * onCreate reads it back under the same key.
     */
    public static SmsDetailDialog newInstance(OrderBooksEntity order) {
        SmsDetailDialog dialog = new SmsDetailDialog();
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance.
        order = (OrderBooksEntity) getArguments().getSerializable("order");
        loadingDialog = new DialogHelper(getActivity());
        gson = new Gson();
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // No title bar and a transparent window background, so only the inflated layout is drawn.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View view = inflater.inflate(com.dalroren.R.layout.sms_detail_dlg, container, false);
        // Views are bound before listeners, because bindListeners uses the bound fields and starts
        // the first load.
        bindViews(view);
        bindListeners(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size is applied again on every resume.
        adjustDialogSize();
    }

    private void bindListeners(View view) {

        view.findViewById(com.dalroren.R.id.refresh_sms_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click counts only when no refresh is running and at least 1000 ms have passed
                // since the last accepted click. For example, after a click accepted at 5000, a
                // click at 5600 is dropped and one at 6000 goes through.
                long cur = System.currentTimeMillis();
                if(refreshing==false) {
                    if (cur - lastRefreshTime >= 1000) {
                        lastRefreshTime = cur;
                        refreshSmsList();
                    }
                }else{
                    // While a refresh is running, the user gets a notice instead of a second
                    // request.
                    loadingDialog.showToast(0,"正在刷新中，请等待刷新完毕");
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        // Retry on tap is off at first; only a failed first load makes the panel clickable.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新加载短信列表
                loadSmsList();
            }
        });
        loadingLayout.setClickable(false);

        // The first load starts as soon as the listeners are bound.
        loadSmsList();
    }

    private void refreshSmsList(){
        // Uses the same payload as loadSmsList; only the task id differs, and it selects a modal
        // progress dialog instead of the inline loading panel.
        CallbackTask task = new CallbackTask(callback);
        task.setTaskId(SMS_REFRESH);

        HashMap<String, Object> params = new HashMap<>();
        params.put("dlgShowTime", String.valueOf(dlgShowTime));
        task.setPayload(params);

        task.execute();
    }

    private void loadSmsList() {

        CallbackTask task = new CallbackTask(callback);
        task.setTaskId(GET_SMS_DETAIL);

        HashMap<String, Object> params = new HashMap<>();
        params.put("dlgShowTime", String.valueOf(dlgShowTime));
        task.setPayload(params);

        task.execute();
    }

    private void adjustDialogSize() {
        DialogSizer.setSize(getDialog(), 0.62, 0.77);
    }

    private void bindViews(View view) {
        backButton = (Button) view.findViewById(com.dalroren.R.id.sms_back_btn);
        loadingLayout = (LinearLayout) view.findViewById(com.dalroren.R.id.sms_load_linear);
        loadImage = (ImageView) view.findViewById(R.id.iv_load);
        loadMessage = (TextView) view.findViewById(R.id.tv_load_msg);
        smsListView = (ListView) view.findViewById(com.dalroren.R.id.sms_detail_lv);
    }

    private long lastResendTime = 0;

    /**
     * Ignores taps less than 1000 ms apart and does nothing if the activity is gone. The chosen
     * row is stored because resendSms carries no payload.
     */
    private void confirmResend(int position) {
        long cur = System.currentTimeMillis();
        if (cur - lastResendTime < 1000){
            return;
        }else if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        lastResendTime = cur;
        selectedPosition = position;
        ConfirmDialog dlg = new ConfirmDialog(getActivity(), "提示", "确定发送该条短信？", true);
        dlg.setPositiveButton("确定发送", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                long cur = System.currentTimeMillis();
                // A separate 1000 ms guard keeps a double tap on the confirm button from sending
                // twice.
                if (cur - lastConfirmTime < 1000) {
                    return;
                }
                lastConfirmTime = cur;
                resendSms();
            }
        });
        dlg.setNegativeButton("取   消", null);
        dlg.show();
    }

    @Override
    public void onPause() {
        // Leaving the screen closes the dialog; allowing state loss avoids an exception when the
        // state is already saved.
        dismissAllowingStateLoss();
        super.onPause();
    }

    private long lastConfirmTime = 0;

    /**
     * The request reads smsDetails at selectedPosition in execute, so it needs a loaded list and a
     * row chosen through confirmResend.
     */
    private void resendSms() {
        CallbackTask task = new CallbackTask(callback);
        task.setTaskId(RESEND_SMS);
        task.execute();
    }

    // 获取、刷新及重发短信的任务回调
    private OperationListener callback = new OperationListener() {
        @Override
        public void onSuccess(int taskId, Object payload, boolean hasmore) {
            // For a matching payload, this marks a request as running and shows the spinning panel
            // on the first load or a modal progress on refresh; a resend always shows progress.
            if(taskId==GET_SMS_DETAIL || taskId==SMS_REFRESH) {
                HashMap<String, Object> params = (HashMap<String, Object>) payload;
                String strDlgShowTime = (String) params.get("dlgShowTime");
                if (String.valueOf(dlgShowTime).equals(strDlgShowTime)) {
                    refreshing = true;
                    if(taskId==GET_SMS_DETAIL) {
                        smsListView.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setClickable(false);
                        loadImage.setVisibility(View.VISIBLE);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_dialog);
                            loadImage.startAnimation(anim);
                        }
                        loadMessage.setText("正在获取短信记录...");
                    }else if(taskId==SMS_REFRESH){
                        loadingDialog.showProgress("", "加载中...", false);
                    }
                }
            }else if(taskId==RESEND_SMS){
                loadingDialog.showProgress("","请求中，请稍等...",false);
            }
        }

        @Override
        public Object execute(int taskId, Object payload, boolean hasmore, Object ... callArgs) throws Exception {
            String response = "";
            long start = System.currentTimeMillis();
            if(taskId==GET_SMS_DETAIL || taskId==SMS_REFRESH) {
                HashMap<String, Object> params = (HashMap<String, Object>) payload;
                String strDlgShowTime = (String) params.get("dlgShowTime");
                if (String.valueOf(dlgShowTime).equals(strDlgShowTime)) {

                    HashMap<String, Object> map = new HashMap<>();
                    // Each request gets a fresh 6-digit nonce and a millisecond timestamp, which
                    // feed the signature; all three are sent.
                    String nonce = RandomDigitsUtil.randomDigits(6);
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    String signature = SignUtil.sign(timestamp, nonce);
                    map.put("signature", signature);
                    map.put("timestamp", timestamp);
                    map.put("nonce", nonce);
                    map.put("api", 1);
                    map.put("appkey", AppConfig.accountName);
                    map.put("sessionId", AppConfig.signKey);

                    map.put("phoneNum", order.getPhone());
                    map.put("orderId",order.getId());

                    // The endpoint path goes through AppConfig.encrypt to form the URL that is
                    // posted to.
                    String url = AppConfig.encrypt("sms/getOrderSMSLog.htm");
                    LogHelper.info("获取短信记录 url=" + url + "    " + "map=" + map.toString());
                    response = HttpManager.getInstance().postWithParams(url, map);
                    LogHelper.info("获取短信记录 result=" + response);
                }
            }else if(taskId==RESEND_SMS){
                HashMap<String, Object> map = new HashMap<>();
                String nonce = RandomDigitsUtil.randomDigits(6);
                String timestamp = String.valueOf(System.currentTimeMillis());
                String signature = SignUtil.sign(timestamp, nonce);
                map.put("signature", signature);
                map.put("timestamp", timestamp);
                map.put("nonce", nonce);
                map.put("api", 1);
                map.put("appkey", AppConfig.accountName);
                map.put("sessionId", AppConfig.signKey);

                // Takes the log id of the row remembered by confirmResend.
                map.put("smsLogId", smsDetails.get(selectedPosition).getSmsLogId());
                map.put("orderId", order.getId());

                String url = AppConfig.encrypt("sms/reSendSMS.htm");
                LogHelper.info("重发短信 url=" + url + "    " + "map=" + map.toString());
                response = HttpManager.getInstance().postWithParams(url, map);
                LogHelper.info("重发短信 result=" + response);
            }
            long consume = System.currentTimeMillis() - start;
            // Each call lasts at least 200 ms: a 50 ms request sleeps 150 ms more, and one of 200
            // ms or longer does not sleep.
            if (consume < 200)
                Thread.sleep(200 - consume);
            return response;
        }

        @Override
        public void onResult(int taskId, Object payload, boolean hasmore, Object result) {
            if (taskId==GET_SMS_DETAIL || taskId == SMS_REFRESH) {
                try {
                    HashMap<String, Object> params = (HashMap<String, Object>) payload;
                    String strDlgShowTime = (String) params.get("dlgShowTime");
                    if (String.valueOf(dlgShowTime).equals(strDlgShowTime)) {
                        // The response must hold "log" and "toast". Missing keys or an empty body
                        // throw; the catch then clears refreshing and ends the loading UI.
                        JSONObject json = new JSONObject(result.toString());
                        String log = json.getString("log");
                        String toast = json.getString("toast");
                        if (log.equals("success")) {
                            // Gson maps each element of the result array to an entity; the list
                            // then replaces smsDetails and is sorted by SmsDetailComparator.
                            JSONArray array = json.getJSONArray("result");
                            ArrayList<OrderSmsDetailEntity> listTmp = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                OrderSmsDetailEntity smsDetail = gson.fromJson(object.toString(), OrderSmsDetailEntity.class);

                                LogHelper.info("短信记录 state=" + smsDetail.getState() + "   stateName=" + smsDetail.getStateName() + "   reSecond=" + smsDetail.getReSend());

                                listTmp.add(smsDetail);
                            }
                            smsDetails = listTmp;
                            Collections.sort(smsDetails, new SmsDetailComparator());
                            // An empty list shows a fixed "no records" message in the panel, which
                            // stays unclickable.
                            if(smsDetails.isEmpty()){
                                loadingLayout.setVisibility(View.VISIBLE);
                                smsListView.setVisibility(View.GONE);
                                loadImage.clearAnimation();
                                loadImage.setVisibility(View.GONE);
                                loadMessage.setText("无短信记录");
                                loadingLayout.setClickable(false);

                                smsListView.setVisibility(View.GONE);
                                loadingLayout.setVisibility(View.VISIBLE);
                            }
                            if(taskId==GET_SMS_DETAIL) {
                                if (!smsDetails.isEmpty()) {
                                    loadingLayout.setVisibility(View.GONE);
                                    smsListView.setVisibility(View.VISIBLE);

                                    // The adapter is created once, with a resend listener that
                                    // opens confirmResend; later loads swap in the new list and
                                    // notify the adapter.
                                    if (smsListView.getAdapter() == null) {
                                        adapter = new SmsDetailAdapter(getActivity());
                                        adapter.setSmsDetails(smsDetails);
                                        adapter.setResendListener(new OnCountChangedListener() {
                                            @Override
                                            public void onCountChanged(int position) {
                                                confirmResend(position);
                                            }
                                        });
                                        smsListView.setAdapter(adapter);
                                    } else {
                                        adapter.setSmsDetails(smsDetails);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }else if(taskId==SMS_REFRESH){
                                // Unlike the first load, a refresh also updates the adapter for an
                                // empty list and closes its progress dialog.
                                if (!smsDetails.isEmpty()) {
                                    loadingLayout.setVisibility(View.GONE);
                                    smsListView.setVisibility(View.VISIBLE);
                                }
                                if (smsListView.getAdapter() == null) {
                                    adapter = new SmsDetailAdapter(getActivity());
                                    adapter.setSmsDetails(smsDetails);
                                    adapter.setResendListener(new OnCountChangedListener() {
                                        @Override
                                        public void onCountChanged(int position) {
                                            confirmResend(position);
                                        }
                                    });
                                    smsListView.setAdapter(adapter);
                                } else {
                                    adapter.setSmsDetails(smsDetails);
                                    adapter.notifyDataSetChanged();
                                }
                                // Progress is dismissed only when it is showing, so a refresh
                                // whose progress was never shown passes through.
                                if(loadingDialog.isProgressShowing()){
                                    loadingDialog.dismissProgress();
                                }
                            }
                        } else if (taskId == SMS_REFRESH) {
                            if (loadingDialog.isProgressShowing()) {
                                loadingDialog.dismissProgress();
                            }
                        } else {
                            loadingLayout.setVisibility(View.VISIBLE);
                            smsListView.setVisibility(View.GONE);
                            loadImage.clearAnimation();
                            loadImage.setVisibility(View.GONE);
                            loadMessage.setText(toast);
                            loadingLayout.setClickable(false);
                        }
                        // The toast appears for every matched result, whether or not log is
                        // success.
                        loadingDialog.showToast(0,toast);
                        if(taskId==GET_SMS_DETAIL)
                            smsListView.smoothScrollToPosition(0);
                    }
                    // Cleared even for a payload that did not match, so a stale reply also
                    // unblocks the refresh button.
                    refreshing = false;
                } catch (Exception e) {
                    // Bad JSON or a missing key ends up here: the running flag and any progress
                    // are cleared, and a failed first load turns the panel into a tap-to-retry
                    // prompt.
                    LogHelper.error("短信 Json解析异常" + " " + " message=" + e.getMessage() + "  cause=" + e.getCause());
                    refreshing = false;
                    if (loadingDialog.isProgressShowing()) {
                        loadingDialog.dismissProgress();
                    }
                    if (taskId == GET_SMS_DETAIL) {
                        loadImage.clearAnimation();
                        loadImage.setVisibility(View.GONE);
                        loadMessage.setText("请求失败，点击重试");
                        loadingLayout.setClickable(true);
                    }
                }
            }else if(taskId==RESEND_SMS){
                // A resend shows a fixed message on success and the server's toast otherwise; its
                // progress is closed only while the activity is alive.
                try {
                    JSONObject json = new JSONObject(result.toString());
                    String log = json.getString("log");
                    String toast = json.getString("toast");
                    if (log.equals("success")) {
                        loadingDialog.showToast(1,"重发成功，请等待几秒后刷新当前页面查看。");
                    } else{
                        loadingDialog.showToast(0,toast);
                    }
                    if (getActivity() != null && !getActivity().isFinishing() && loadingDialog.isProgressShowing()) {
                        loadingDialog.dismissProgress();
                    }
                }catch (Exception e) {
                    LogHelper.error("短信 Json解析异常" + " " + " message=" + e.getMessage() + "  cause=" + e.getCause());
                    if (loadingDialog.isProgressShowing()) {
                        loadingDialog.dismissProgress();
                    }
                    loadingDialog.showToast(0, "请求失败，点击重试");
                }
            }
        }

        @Override
        public void onFailure(int taskId, Object payload, boolean hasmore, Exception error) {
            // Resend failures get their toast here; list failures show theirs in the branch below,
            // and only when the payload matches.
            if(taskId!=GET_SMS_DETAIL&&taskId!=SMS_REFRESH){
                loadingDialog.showToast(0,"请求失败，点击重试");
            }
            if (taskId==GET_SMS_DETAIL || taskId==SMS_REFRESH) {
                HashMap<String, Object> params = (HashMap<String, Object>) payload;
                String strDlgShowTime = (String) params.get("dlgShowTime");
                if (String.valueOf(dlgShowTime).equals(strDlgShowTime)) {
                    if(taskId==GET_SMS_DETAIL) {
                        loadingDialog.showToast(0, "请求失败，点击重试");
                        loadingLayout.setVisibility(View.VISIBLE);
                        smsListView.setVisibility(View.GONE);
                        loadImage.clearAnimation();
                        loadImage.setVisibility(View.GONE);
                        loadMessage.setText("请求失败，点击重试");
                        loadingLayout.setClickable(true);
                    }else if(taskId==SMS_REFRESH){
                        // Closes the refresh progress only while the activity is alive, then shows
                        // a failure toast.
                        if (getActivity() != null && !getActivity().isFinishing() && loadingDialog.isProgressShowing()){
                            loadingDialog.dismissProgress();
                        }
                        loadingDialog.showToast(0, "请求失败，点击重试");
                    }
                }
                // Cleared for any list or refresh failure, matched or not.
                refreshing=false;
            }else if(taskId==RESEND_SMS){
                // A resend failure only closes progress here, because its toast was already shown
                // above.
                if (getActivity() != null && !getActivity().isFinishing() && loadingDialog.isProgressShowing()) {
                    loadingDialog.dismissProgress();
                }
            }
        }
    };

    /**
     * True from the onSuccess of a matching list or refresh request until its result or failure
     * arrives.
     */
    private boolean refreshing=false;

    /**
     * Row index chosen in confirmResend and read by the resend request in execute.
     */
    private int selectedPosition = 0;


    //  显示短信详情页面
    public static void showSmsDetail(OrderBooksEntity order) {
        // Opens the dialog on AppInfo.currentActivity. Any fragment already tagged smsDetail is
        // removed in the same transaction that adds the new one, and the commit allows state loss.
        FragmentTransaction fragmentTransaction = AppInfo.currentActivity.getFragmentManager().beginTransaction(); // 获得FragmentTransaction对象
        Fragment parentFragment = AppInfo.currentActivity.getFragmentManager().findFragmentByTag("smsDetail"); // 调用FragmentManager的findFragmentByTag()方法进行查找。
        if (parentFragment != null) {
            // DialogFragment已经存在，移除之前的
            fragmentTransaction.remove(parentFragment);
        }
        // The transaction goes on the back stack, so Back reverses it.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(newInstance(order), "smsDetail");
        fragmentTransaction.commitAllowingStateLoss();
    }

}
