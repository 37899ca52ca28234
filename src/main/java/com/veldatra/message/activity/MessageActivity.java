/*
 * Lists the booking orders kept in the local order database, with a refresh control in the title
 * bar and a retry path on the empty view. Every load goes through startRequest, which hands this
 * activity to a new CallbackTask as the listener for its callbacks, all keyed by the same task id.
 * execute fills the orders field and onResult reads it to choose between the list and the empty
 * view, so they share that field. onStart2 starts a load each time it runs.
 */
package com.veldatra.message.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mw.pay.R;
import com.mw.tools.DialogHelper;
import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.common.base.BaseActivity;

import java.util.ArrayList;

import unnamed.CallbackTask;
import unnamed.OperationListener;
import unnamed.OrderMessageAdapter;
import unnamed.OrderBooksDbManager;

public class MessageActivity extends BaseActivity implements View.OnClickListener, OperationListener{

    /**
     * The only task id this screen uses; startRequest and every callback ignore any other id.
     */
    private static final int GET_ONLINEORDER = 100000;
    private ListView orderListView;
    /*从本地数据库中获取得到预订订单*/
    private ArrayList<OrderBooksEntity> orders;
    private OrderMessageAdapter adapter;
    private TextView emptyView;
    /**
     * Shows both the progress and the completion toast; created in initHelpers, which must run
     * before any callback uses it.
     */
    private DialogHelper loadingDialog2 = null;
    private LinearLayout refreshLayout;
    private TextView refreshText;
    private ImageView refreshIcon;
    private Button backButton;
    private TextView titleText;

    @Override
    public void onCreate2() {
        backButton = (Button) findContentView(R.id.back_btn);
        titleText = (TextView) findContentView(R.id.tittle_tv);

        // The list and empty views come from com.dalroren.R and the refresh views from
        // com.mw.queue.R; onClick must compare against the same R class each id came from.
        orderListView = (ListView) findContentView(com.dalroren.R.id.lv_messageorder);
        emptyView = (TextView) findContentView(com.dalroren.R.id.tv_nocontact);

        refreshText = (TextView) findContentView(com.mw.queue.R.id.tv_titleright);
        refreshIcon = (ImageView) findContentView(com.mw.queue.R.id.iv_titleright);
        refreshLayout = (LinearLayout) findContentView(com.mw.queue.R.id.keyboard);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setOnClickListener(this);
        refreshText.setVisibility(View.VISIBLE);
        refreshText.setText("刷新");
        refreshIcon.setBackgroundResource(com.dalroren.R.drawable.selector_btn_refresh);
    }

    @Override
    public void onStart2() {
        titleText.setText("历史订单");
        startRequest(GET_ONLINEORDER, null);
    }

    @Override
    public void initHelpers() {
        super.initHelpers();
        loadingDialog2 = new DialogHelper(activity);
    }


    @Override
    public void setViewAction() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == com.mw.queue.R.id.keyboard) {
            startRequest(GET_ONLINEORDER, null);
        }
    }

    @Override
    public void onStop2() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public int getLayoutId() {
        return com.dalroren.R.layout.activity_message;
    }

    public void startRequest(int taskId, Object payload) {
        if(taskId == GET_ONLINEORDER) {
            // A new task is made on each call, and a payload is set only when one is given.
            CallbackTask task = new CallbackTask(this);
            task.setTaskId(taskId);
            if(payload != null) {
                task.setPayload(payload);
            }
            task.execute();
        }
    }

    @Override
    public void onSuccess(int taskId, Object payload, boolean isCache) {
        if(taskId == GET_ONLINEORDER){
            // Clears any earlier empty or error text and shows the progress; onResult and
            // onFailure both dismiss it.
            emptyView.setVisibility(View.GONE);
            loadingDialog2.showProgress("", "加载中...", true);
        }
    }

    @Override
    public Object execute(int taskId, Object payload, boolean isCache, Object... params) throws Exception {
        long timestamp = System.currentTimeMillis();
        if(taskId == GET_ONLINEORDER){
            // Fills the shared orders field rather than returning it; the result passed on is
            // always null.
            orders = OrderBooksDbManager.getInstance().getOrdersWithOpenKey();
        }
        //加载动画至少显示0.5秒
        long left = 500 - (System.currentTimeMillis() - timestamp);
        if( left >0){
            Thread.sleep(left);
        }
        return null;
    }

    @Override
    public void onResult(int taskId, Object payload, boolean isCache, Object result) {
        if(taskId == GET_ONLINEORDER){
            loadingDialog2.dismissProgress();
            adapter = new OrderMessageAdapter(this,orders);

            // Null and empty are treated alike. The empty view keeps its current text, so after a
            // failure it still shows the retry text and keeps its retry listener.
            if(orders == null || orders.size() == 0){
                //隐藏列表，显示emptyText
                orderListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }else{
                //显示列表，隐藏emptyText
                orderListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                //加载本地的数据
                orderListView.setAdapter(adapter);
            }
            loadingDialog2.showToast(0, "加载完成");
        }
    }

    @Override
    public void onFailure(int taskId, Object payload, boolean isCache, Exception e) {
        if(taskId == GET_ONLINEORDER){
            emptyView.setVisibility(View.VISIBLE);
            orderListView.setVisibility(View.GONE);
            loadingDialog2.dismissProgress();
            // Tapping the empty view restarts the same load with no payload.
            emptyView.setText("加载数据失败,点击重试");
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startRequest(GET_ONLINEORDER, null);
                }
            });
        }
    }

}
