/*
 * Dialog fragment that lists the bookings whose local ids arrive under "timeoutId" in a map, and
 * lets the operator set the ticked ones to one of three fixed statuses. Loading and each action
 * run through CallbackTask, with this class as the OperationListener. execute does the database
 * and sync work by task id, onSuccess opens a progress dialog for actions, and onResult or
 * onFailure closes it. After any action the list is reloaded from the database and the fresh map
 * goes to the TimeoutListener. The dialog closes itself once no ids or no orders remain.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mw.tools.DialogHelper;
import com.mw.tools.ScreenUtil;
import com.mw.tools.ViewUtils;
import com.dalroren.R;
import com.veldatra.book.entity.OrderBooksEntity;

import java.util.HashMap;
import java.util.List;

import cn.raldelor.android.queue.log.LogHelper;
import de.greenrobot.event.EventBus;

public class TimeoutOrdersDialog extends DialogFragment implements View.OnClickListener, OperationListener{

    /**
     * These task ids come back through CallbackTask to the listener methods, which branch on them;
     * GET_TIMEOUT_ORDERS is also the handler's message code.
     */
    private static final int GET_TIMEOUT_ORDERS = 10000;
    private static final int END_JIUCAN = 10001;
    private static final int UN_EAT = 10002;
    private static final int CANCLE = 10003;
    private ListView listView;
    private Button cancelButton;
    private Button eatButton;
    private Button uneatButton;
    private OrderBooksAdapter adapter;
    private TimeoutHandler handler;
    private TimeoutListener timeoutListener;
    private View rootView;
    /**
     * Starts as the argument map and is replaced by OrderBooksDbManager.getTimeoutOrders once
     * needReload is set.
     */
    private HashMap<String, String> timeoutMap;
    /**
     * False for the first load, so the argument map is used. It is set to true after each action,
     * whether it succeeded or failed.
     */
    private boolean needReload;

    public interface TimeoutListener {
        void onResult(HashMap<String, String> map);
    }

    /**
     * The map travels in the arguments Bundle, so a recreated fragment can read it back in
     * onCreate.
     */
    public static TimeoutOrdersDialog newInstance(HashMap<String, String> timeoutMap) {
        TimeoutOrdersDialog dialog = new TimeoutOrdersDialog();
        Bundle args = new Bundle();
        args.putSerializable("timeoutMap", timeoutMap);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.timeoutMap = (HashMap<String, String>) getArguments().getSerializable("timeoutMap");
        // The handler is bound to the thread that calls onCreate, so the load request below runs
        // from that thread's queue after onCreate returns.
        this.handler = new TimeoutHandler();
        LogHelper.info("ShowTimeOut onCreate");
        this.handler.sendEmptyMessage(GET_TIMEOUT_ORDERS);
    }

    public void setTimeoutListener(TimeoutListener timeoutListener) {
        this.timeoutListener = timeoutListener;
    }

    /**
     * Cases are checked in order and the first match wins. A 912 by 540 screen that is also of
     * type 3 therefore takes the 0.88 and 0.56 pair.
     */
    private void applyDialogSize(View view) {
        if (ScreenUtil.getScreenWidth() == 912 && ScreenUtil.getScreenHeight() == 540) {
            ViewUtils.setLayoutScale(102, (RelativeLayout) view.findViewById(R.id.linear_content_timeout), Double.valueOf(0.88), Double.valueOf(0.56));
        } else if (ScreenUtil.getScreenType(getActivity()) == 3) {
            ViewUtils.setLayoutScale(102, (RelativeLayout) view.findViewById(R.id.linear_content_timeout), Double.valueOf(0.54), Double.valueOf(0.68));
        } else {
            ViewUtils.setLayoutScale(102, (RelativeLayout) view.findViewById(R.id.linear_content_timeout), Double.valueOf(0.85), Double.valueOf(0.7));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyDialogSize(this.rootView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before content is added.
        // ColorDrawable(0) makes the window background fully transparent.
        getDialog().requestWindowFeature(1);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.rootView = inflater.inflate(R.layout.dialog_showtimeout, container, false);
        this.listView = (ListView) this.rootView.findViewById(R.id.lv_showtimeout);
        this.adapter = new OrderBooksAdapter(getActivity());
        this.listView.setAdapter(this.adapter);
        this.cancelButton = (Button) this.rootView.findViewById(R.id.btn_surecancel);
        this.eatButton = (Button) this.rootView.findViewById(R.id.btn_sureeat);
        this.uneatButton = (Button) this.rootView.findViewById(R.id.btn_sureuneat);
        this.uneatButton.setOnClickListener(this);
        this.eatButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        RelativeLayout linearContent = (RelativeLayout) this.rootView.findViewById(R.id.linear_content_timeout);
        ((RelativeLayout) this.rootView.findViewById(R.id.relative_all_timeout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the outer layout, outside the content, closes the dialog.
                TimeoutOrdersDialog.this.dismissAllowingStateLoss();
            }
        });
        // Even a null listener makes the view clickable, so taps inside the content are consumed
        // and never reach the outer dismiss listener.
        linearContent.setOnClickListener(null);
        return this.rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every button needs at least one ticked order; with none, a toast asks for a selection
        // and nothing runs.
        List<OrderBooksEntity> list = this.adapter.getSelectedOrders();
        if (list == null || list.size() == 0) {
            DialogHelper.getInstance(getActivity()).showToast(0, "请勾选要处理的订单");
            return;
        }
        if (id == R.id.btn_surecancel) {
            // One ticked order with a valid open key refuses the whole cancel, including every
            // other ticked order.
            for (OrderBooksEntity entity : list) {
                if (OpenKeyUtil.isValidKey(entity.getOpenKey())) {
                    DialogHelper.getInstance(getActivity()).showToast(0, "线上订单不能取消，请勿勾选");
                    return;
                }
            }
            startTask(CANCLE, list);
        }
        if (id == R.id.btn_sureeat) {
            startTask(END_JIUCAN, list);
        }
        if (id == R.id.btn_sureuneat) {
            startTask(UN_EAT, list);
        }
    }

    private void startTask(int taskId, Object payload) {
        CallbackTask task = new CallbackTask(this);
        task.setTaskId(taskId);
        if (payload != null) {
            task.setPayload(payload);
        }
        task.execute();
    }

    @Override
    public void onSuccess(int taskId, Object payload, boolean fromCache) {
        if (taskId == END_JIUCAN || taskId == UN_EAT || taskId == CANCLE) {
            DialogHelper.getInstance(getActivity()).showProgress("", "正在处理所选择的订单", false);
        }
    }

    @Override
    public Object execute(int taskId, Object payload, boolean fromCache, Object... params) throws Exception {
        String status;
        switch (taskId) {
            case GET_TIMEOUT_ORDERS:
                if (this.needReload) {
                    this.timeoutMap = OrderBooksDbManager.getInstance().getTimeoutOrders();
                }
                String timeoutIds = this.timeoutMap.get("timeoutId");
                // A null or empty id string returns null, which makes onResult close the dialog.
                if (TextUtils.isEmpty(timeoutIds)) {
                    return null;
                }
                return OrderBooksDbManager.getInstance().getOrdersByLocalIds(timeoutIds);

            case END_JIUCAN:
            case UN_EAT:
            case CANCLE:
                HashMap<String, Object> requestParams = new HashMap<>();
                for (OrderBooksEntity entity : (List<OrderBooksEntity>) payload) {
                    // This value is always replaced below, because only the three action ids reach
                    // this case. For example, ticking two orders and pressing the un-eat button
                    // gives each order status 4 in turn.
                    status = String.valueOf(entity.getStatus());
                    switch (taskId) {
                        case END_JIUCAN:
                            status = "8";
                            break;
                        case UN_EAT:
                            status = "4";
                            break;
                        case CANCLE:
                            status = "5";
                            break;
                    }
                    // A single map is reused for every order and holds only the status.
                    requestParams.put("status", status);
                    entity.setStatus(Integer.valueOf(status));
                    // Each order is written locally, gets its own sync record with type 1, and
                    // restarts the sync service. An exception partway through leaves the earlier
                    // orders already changed.
                    OrderBooksDbManager.getInstance().updateStatusByLocalId(entity);
                    OrderBooksDbManager.getInstance().insertSyncRecord("updateOrderStatus.htm", requestParams, entity.getLocalId(), 1);
                    OrderSyncService.getInstance().restartSync();
                }
                return "success";

            default:
                return null;
        }
    }

    @Override
    public void onResult(int taskId, Object payload, boolean fromCache, Object result) {
        if (taskId == GET_TIMEOUT_ORDERS) {
            // Only reloads report to the listener, so the caller receives the fresh map after an
            // action but not on the first load.
            if (this.needReload && this.timeoutListener != null) {
                this.timeoutListener.onResult(this.timeoutMap);
            }
            if (result == null) {
                dismissAllowingStateLoss();
                return;
            } else if (result instanceof List) {
                // Items are shown first, and an empty list then closes the dialog; any other
                // result type is ignored.
                List<OrderBooksEntity> list = (List) result;
                if (this.adapter != null) {
                    this.adapter.setItems(list);
                    this.adapter.notifyDataSetChanged();
                }
                if (list.size() == 0) {
                    dismissAllowingStateLoss();
                    return;
                }
                return;
            } else {
                return;
            }
        }
        if (taskId == UN_EAT || taskId == CANCLE || taskId == END_JIUCAN) {
            DialogHelper.getInstance(getActivity()).dismissProgress();
            // Only "success" is handled. A null result would throw at toString, and exceptions go
            // to onFailure, which closes the progress dialog and reloads the list.
            if (result.toString().equals("success")) {
                DialogHelper.getInstance(getActivity()).showToast(0, "操作成功");
                // The reload goes through the handler as a new task, and MessageCode 102 is posted
                // on the default EventBus.
                this.needReload = true;
                this.handler.sendEmptyMessage(GET_TIMEOUT_ORDERS);
                EventBus.getDefault().post(new MessageCode(102));
            }
        }
    }

    @Override
    public void onFailure(int taskId, Object payload, boolean fromCache, Exception error) {
        if (taskId == UN_EAT || taskId == CANCLE || taskId == END_JIUCAN) {
            DialogHelper.getInstance(getActivity()).dismissProgress();
            DialogHelper.getInstance(getActivity()).showToast(0, "操作失败");
            // Reloads even on failure, because orders processed before the exception are already
            // changed in the database.
            this.needReload = true;
            this.handler.sendEmptyMessage(GET_TIMEOUT_ORDERS);
        }
    }

    /**
     * Turns GET_TIMEOUT_ORDERS messages into a load task and ignores all other messages.
     */
    private class TimeoutHandler extends Handler {
        private TimeoutHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_TIMEOUT_ORDERS) {
                TimeoutOrdersDialog.this.startTask(TimeoutOrdersDialog.GET_TIMEOUT_ORDERS, null);
            }
        }
    }
}
