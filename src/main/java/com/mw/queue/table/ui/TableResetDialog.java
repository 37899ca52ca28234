/*
 * Shows a confirmation dialog and, on OK, reports a group id to a registered listener. When
 * QueueGlobal.partEnabled is set, it also offers a group selector. The selector lists the
 * QueueManager groups that have a suite snippet, with a synthetic 所有市别 entry of id 0 placed first.
 * Cancelling closes the dialog without calling the listener.
 */
package com.mw.queue.table.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mw.queue.R;
import com.mw.queue.entity.QueueGroup;
import com.mw.queue.ui.views.LimitGroupTableLayout;
import com.mw.queue.util.QueueManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.QueueGlobal;
import unnamed.ViewFindUtils;

public class TableResetDialog extends DialogFragment {
    private Button okButton;
    private Button cancelButton;

    //分市场
    private LimitGroupTableLayout groupTableView;
    private LinearLayout groupLayout;
    /**
     * Id reported on OK. It starts at 0, the id of the prepended 所有市别 entry, so confirming without
     * touching the selector reports that entry.
     */
    private int selectedGroupId;

    /**
     * Optional; when unset, OK only dismisses the dialog.
     */
    private OnGroupSelectListener groupSelectListener;

    public void setOnGroupSelectListener(OnGroupSelectListener listener) {
        this.groupSelectListener = listener;
    }

    public interface OnGroupSelectListener {
        void onGroupSelected(int id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, with a Holo light dialog theme that applies a minimum width.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_reset, null);
        groupLayout = (LinearLayout) ViewFindUtils.findView(view, R.id.groupLyt);
        okButton = (Button) ViewFindUtils.findView(view, R.id.btn_ok);
        cancelButton = (Button) ViewFindUtils.findView(view, R.id.btn_cancel);
        groupTableView = (LimitGroupTableLayout) ViewFindUtils.findView(view, R.id.groupView);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read after dismiss, which does not clear it, so the last selection
                // is still reported.
                dismiss();
                if (groupSelectListener != null) {
                    groupSelectListener.onGroupSelected(selectedGroupId);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (QueueGlobal.partEnabled){

            List<QueueGroup> queueGroups = QueueManager.getInstance().queueGroups;
            List<QueueGroup> groups=new ArrayList<>();
            // Only groups for which QueueManager returns a suite snippet are offered; all others
            // are left out of the selector.
            for (QueueGroup queueGroup : queueGroups) {
                if (QueueManager.getInstance().getSuiteSnipet(queueGroup.id)!=null)
                groups.add(queueGroup);
            }
            // When no group qualifies, the selector row is hidden and selectedGroupId stays 0.
            if(groups==null || groups.size()==0){
                groupLayout.setVisibility(View.GONE);
            }
            else {
                // 添加所有市别
                QueueGroup d = new QueueGroup();
                d.id = 0;
                d.name = "所有市别";
                // Inserted before the real groups so that it is listed first.
                groups.add(0, d);
                groupLayout.setVisibility(View.VISIBLE);
                groupTableView.setGroups(groups, new LimitGroupTableLayout.OnGroupSelectListener<QueueGroup>() {
                    @Override
                    public void onGroupSelected(String title, QueueGroup value) {
                        // A null value leaves the previous selection in place.
                        if (value != null) {
                            selectedGroupId = value.id;
                        }
                    }
                });

            }
        }
        else {
            groupLayout.setVisibility(View.GONE);
        }


        // 设置dialog显示在居中位置
        getDialog().getWindow().setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        super.onDismiss(di);
    }
}
