/*
 * Manages the list of queue remark strings. Remarks are loaded from QNumRemark storage into a
 * RemarkAdapter-backed list. The add button appends the trimmed input. The delete button toggles a
 * delete mode in which the adapter reports row deletions back through onRemarkDelete. After each
 * add or delete the activity calls save and hands the list to the adapter again, so storage
 * follows what is shown.
 */
package com.mw.queue.ui.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.cw.basestyle.widget.TitleView;
import com.mw.queue.R;
import com.mw.queue.entity.QNumRemark;
import com.mw.queue.util.AppManager;

import java.util.ArrayList;

import unnamed.RemarkAdapter;

public class SetQueueRemarkActivity extends BaseActivity implements RemarkAdapter.OnRemarkDeleteListener, View.OnClickListener {
    /**
     * Loaded in loadRemarks; its remark list can be null when nothing is stored, which onClick
     * handles.
     */
    private QNumRemark queueRemarks = null;
    private Context appContext = null;
    /**
     * Whether the adapter shows delete controls; flipped by the delete button and cleared when the
     * last remark is removed.
     */
    private boolean deleteMode = false;

    private Button deleteButton;
    private Button addButton;
    private EditText remarkInput;
    private ListView remarkList;
    private RemarkAdapter remarkAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The exit listener in initTitle finishes this activity through the same AppManager it is
        // pushed on here.
        AppManager.getInstance().push(this);
        // Locks to portrait when the POS SDK's device check returns true.
        if (WeiposImpl.IsWeiposDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        appContext = this;

        //初始化窗口
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题

        // The no-title window feature requested just above must come before this call; Android
        // rejects requesting window features after content is set.
        setContentView(R.layout.set_queue_remark);

        // findViews must run before initUi, because loadRemarks attaches the adapter to
        // remarkList.
        findViews();

        initUi();

        bindListeners();
    }

    private void initTitle() {
        TitleView title = (TitleView) findViewById(R.id.layout_title);
        title.setTitle("排队备注管理");
        title.setOnExitListener(new TitleView.OnExitListener() {
            @Override
            public void onExit() {
                AppManager.getInstance().finishActivity(SetQueueRemarkActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void findViews() {
        deleteButton = (Button) this.findViewById(R.id.queue_remarkdel_btn);
        addButton = (Button) this.findViewById(R.id.queue_remarkadd_btn);
        remarkInput = (EditText) this.findViewById(R.id.queue_remarkadd_et);
        remarkList = (ListView) this.findViewById(R.id.queue_remark_lv);
    }

    public void initUi() {
        loadRemarks();
        initTitle();
    }

    /**
     * Builds a new adapter and reads remarks from storage on each call, starting it in the current
     * deleteMode.
     */
    public void loadRemarks() {
        remarkAdapter = new RemarkAdapter(appContext);
        queueRemarks = QNumRemark.fromStorage();

        //绑定适配器数据
        remarkAdapter.setEditable(deleteMode);
        remarkAdapter.setOnRemarkDeleteListener(this);
        remarkAdapter.setRemarks(queueRemarks.remark);

        remarkList.setAdapter(remarkAdapter);
    }

    public void bindListeners() {
        deleteButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("ShowToast")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.queue_remarkdel_btn:
                // Entering delete mode is refused when there are no remarks; leaving it is always
                // allowed.
                if (!deleteMode) {
                    //如果没有备注可以删除
                    if (queueRemarks.remark == null || queueRemarks.remark.isEmpty()) {
                        Toast.makeText(appContext, "备注列表为空，无需删除", 0).show();
                        return;
                    }
                    deleteButton.setText("完 成");
                } else {
                    deleteButton.setText("删 除");
                }
                deleteMode = !deleteMode;
                remarkAdapter.setEditable(deleteMode);
                remarkAdapter.notifyDataSetChanged();
                break;
            case R.id.queue_remarkadd_btn:
                // Trimming means whitespace-only input counts as empty and is rejected.
                String remark = remarkInput.getText().toString().trim();
                if (remark == null || remark.equals("")) {
                    Toast.makeText(appContext, "备注信息为空，无法添加", 0).show();
                    return;
                }
                // Storage may hold no list yet, so one is created before the first add.
                if (queueRemarks.remark == null) {
                    queueRemarks.remark = new ArrayList<String>();
                }
                queueRemarks.remark.add(remark);
                queueRemarks.save();
                remarkAdapter.setRemarks(queueRemarks.remark);
                remarkAdapter.notifyDataSetChanged();
                // Scrolls to the newly appended last row; for example, after the third add it
                // selects index 2.
                remarkList.setSelection(queueRemarks.remark.size() - 1);
                remarkInput.setText("");
                Toast.makeText(appContext, "添加成功！", 0).show();
                break;
        }
    }

    /**
     * The position comes from the adapter row. When this removes the last remark, for example with
     * one left, delete mode is turned off and the button text is reset before the adapter
     * refreshes.
     */
    @Override
    public void onRemarkDelete(int position) {
        if (queueRemarks.remark != null && !queueRemarks.remark.isEmpty()) {
            queueRemarks.remark.remove(position);
            remarkAdapter.setRemarks(queueRemarks.remark);
            queueRemarks.save();
            Toast.makeText(appContext, "删除成功！", 0).show();
            if (queueRemarks.remark.isEmpty()) {
                deleteMode = false;
                deleteButton.setText("删 除");
            }
            remarkAdapter.setEditable(deleteMode);
            remarkAdapter.notifyDataSetChanged();
        }
    }
}
