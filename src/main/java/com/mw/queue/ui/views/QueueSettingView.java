/*
 * Settings panel for queue capacity limits, backed by two preferences. enable_que_capacity_limit
 * turns limits on or off, and queue_limit_type picks between 1 (online) and 2 (total), each with
 * its own grid and edit button. Radio listeners write the preference first and then adjust the
 * views, and updateLimitViews reads the preferences back, so stored values and the screen stay in
 * step. refreshAdapter must run before a limit type is shown or an edit button is tapped, since it
 * creates the QueueCapacityAdapter that the grids and onClick use. Edit taps pass the adapter's
 * queues to the OnLimitClickListener in a Bundle.
 */
package com.mw.queue.ui.views;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.R;
import com.mw.queue.entity.Queue;
import com.mw.queue.util.QueueManager;
import com.mw.tools.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.QueueCapacityAdapter;
import unnamed.QueueGlobal;
import unnamed.ViewFindUtils;

/**
 * 排队设置 自定义View
 */

public class QueueSettingView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private QueueCapacityAdapter adapter;
    private RadioGroup enableGroup;
    private RadioGroup limitTypeGroup;
    private GridView onlineGrid;
    private GridView totalGrid;
    private TextView titleText;
    private AppCompatRadioButton onlineRadio;
    private AppCompatRadioButton totalRadio;
    private Button editTotalButton;
    private Button editOnlineButton;

    /**
     * Set this before the edit buttons are tapped; with no listener, a tap builds a Bundle and
     * drops it.
     */
    public void setLimitBtnClickListener(OnLimitClickListener listener) {
        this.limitListener = listener;
    }

    private OnLimitClickListener limitListener;
    /**
     * These are the values stored under queue_limit_type and matched in updateLimitViews.
     */
    public static final int QUEUE_LIMIT_TYPE_ONLINE = 1;
    public static final int QUEUE_LIMIT_TYPE_TOTAL = 2;

    public QueueSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QueueSettingView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Children are looked up in onFinishInflate, which runs only for XML inflation, so those
        // fields stay null for a view constructed purely in code.
        inflater.inflate(R.layout.setting_queue, this, true);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        limitTypeGroup = ViewFindUtils.find(this, R.id.rg_limit);
        enableGroup = ViewFindUtils.find(this, R.id.radioGroup);
        onlineGrid = ViewFindUtils.find(this, R.id.gridview_online);
        totalGrid = ViewFindUtils.   find(this, R.id.gridview_total);
        titleText = ViewFindUtils.find(this, R.id.txtV_title_capacity);
        onlineRadio = ViewFindUtils.find(this, R.id.rb_online_limt);
        totalRadio = ViewFindUtils.find(this, R.id.rb_total_limt);
        editOnlineButton = ViewFindUtils.find(this, R.id.btn_edit_count_online);
        editTotalButton = ViewFindUtils.find(this, R.id.btn_edit_count_total);

        editTotalButton.setOnClickListener(this);
        editOnlineButton.setOnClickListener(this);
        // Fires on user taps and also when restoreEnableState checks a different id, so restoring
        // writes the same value back to preferences and lays the views out again.
        enableGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.rb_enable) {
                    //开启排队容量限制
                    PrefUtils.putPref("enable_que_capacity_limit", true);
                    LogHelper.info("开启排队容量限制");
                } else {
                    //关闭排队容量限制
                    PrefUtils.putPref("enable_que_capacity_limit", false);
                    LogHelper.info("关闭排队容量限制");
                }
                updateLimitViews();
            }
        });
        limitTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The grid for the chosen type gets the current adapter each time, and the other
                // grid and its edit button are hidden. Any other id, such as -1 from clearCheck,
                // changes nothing.
                if (checkedId == R.id.rb_online_limt) {
                    //设置手机取号数
                    PrefUtils.putPref("queue_limit_type", 1);
                    LoggerGlobal.getLogger().i("手机取号数");
                    onlineGrid.setVisibility(View.VISIBLE);
                    totalGrid.setVisibility(View.GONE);
                    onlineGrid.setAdapter(adapter);
                    editTotalButton.setVisibility(View.GONE);
                    editOnlineButton.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.rb_total_limt) {
                    //设置现场取号数+手机取号数
                    PrefUtils.putPref("queue_limit_type", 2);
                    LoggerGlobal.getLogger().i("现场取号数+手机取号数");
                    totalGrid.setVisibility(View.VISIBLE);
                    onlineGrid.setVisibility(View.GONE);
                    totalGrid.setAdapter(adapter);
                    editTotalButton.setVisibility(View.VISIBLE);
                    editOnlineButton.setVisibility(View.GONE);
                }
            }
        });

    }

    public void refreshAdapter() {
        List<Queue> queues2 = new ArrayList<>();
        Queue[] queues = QueueManager.getInstance().getQueues();
        // Leaves out the shop's booking queue so it is never offered a capacity.
        for (int i = 0; i < queues.length; i++) {
            //预约队列不显示
            if (!queues[i].queid.equals(QueueGlobal.getCurrentShop().getBookingQueid())){
                queues2.add(queues[i]);
            }
        }
        // A new adapter is built on each refresh. The grids keep the old one until a limit type is
        // checked again, which updateLimitViews does through clearCheck and check while limits are
        // enabled.
        Queue[] _queues = new Queue[queues2.size()];
        adapter = new QueueCapacityAdapter(getContext(), queues2.toArray(_queues));
        // Restoring the switch state and re-syncing the limit views lays them out from saved
        // preferences.
        restoreEnableState();
        updateLimitViews();
    }

    /**
     * 恢复数据
     */
    private void restoreEnableState(){
        if (PrefUtils.getBoolean2("enable_que_capacity_limit", false)) {
            //开启排队容量限制
            enableGroup.check(R.id.rb_enable);
        } else {
            //关闭排队容量限制
            enableGroup.check(R.id.rb_disable);
        }
    }

    /**
     * 根据开启、关闭，显示、隐藏子View
     */
    private void updateLimitViews() {
        if (PrefUtils.getBoolean2("enable_que_capacity_limit", false)) {
            //开启排队容量限制
            titleText.setVisibility(View.VISIBLE);
            onlineRadio.setVisibility(View.VISIBLE);
            totalRadio.setVisibility(View.VISIBLE);
            // clearCheck before check makes onCheckedChanged fire even if the same button was
            // already checked, so the stored type's grid always receives the current adapter. A
            // stored value other than 1 or 2 leaves the group as it was.
            switch (PrefUtils.getInt2("queue_limit_type", QUEUE_LIMIT_TYPE_ONLINE)){
                case QUEUE_LIMIT_TYPE_ONLINE:
                    limitTypeGroup.clearCheck();
                    limitTypeGroup.check(R.id.rb_online_limt);
                    break;
                case QUEUE_LIMIT_TYPE_TOTAL:
                    limitTypeGroup.clearCheck();
                    limitTypeGroup.check(R.id.rb_total_limt);
                    break;
            }
        } else {
            onlineRadio.setVisibility(View.GONE);
            totalRadio.setVisibility(View.GONE);
            totalGrid.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            editTotalButton.setVisibility(View.GONE);
            editOnlineButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // putSerializable needs getQueues() to return a Serializable value; adapter must already
        // exist, which refreshAdapter ensures.
        bundle.putSerializable("queue", adapter.getQueues());
        if (limitListener != null) {
            limitListener.onLimitChanged(bundle);
        }
    }

    public void notifyAdapterChanged() {
        // Redraws whichever grid currently uses this adapter; refreshAdapter must have run first.
        adapter.notifyDataSetChanged();
    }


    public interface OnLimitClickListener {
        void onLimitChanged(Bundle bundle);
    }
}
