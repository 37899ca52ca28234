/*
 * Runs the reset of a queue group from a fragment: startReset shows a TableResetDialog, and the
 * group chosen there goes to doReset. doReset first checks that the user is logged in and that the
 * group has no waiting numbers, then clears the group in the unnamed QueueManager's store and
 * passes a reset message to its handleQueueMsg. The ResetCallback given there shows a loading
 * dialog on start and, on finish, hides it and reapplies the list buttons for the group. The
 * progressDialog field is shared by both callbacks.
 */
package com.mw.queue.util;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mw.queue.R;
import com.mw.queue.entity.QueMsg;
import com.mw.queue.table.ui.TableResetDialog;
import com.mw.queue.ui.views.ListButtonHolder;
import com.mw.router.QueueAppRouter;
import com.mw.tools.GlobalStore;
import com.mw.tools.LoadingDialog;

import cn.raldelor.android.queue.log.LogHelper;
import unnamed.ConfirmDialog;
import unnamed.NetworkChecker;
import unnamed.QueueManager;

public class QueueResetHelper {

    /**
     * Callback pair passed to handleQueueMsg so the caller can show progress while the reset
     * message is handled.
     */
    public interface ResetCallback {
        void onStart();

        void onFinish();
    }

    private Fragment fragment;

    public QueueResetHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void startReset() {
        showGroupPicker();
    }

    /**
     * Shows a blocking dialog and returns false when the stored isLogin flag is unset, or when the
     * group still has waiting numbers, whose count is formatted into the warning text; the reset
     * goes ahead only when both checks pass.
     */
    private boolean checkResetAllowed(int groupId) {
        boolean isLogin = GlobalStore.getBoolean("isLogin", false);
        if (!isLogin) {
            NetworkChecker.showConfirmDialog(fragment.getFragmentManager(), "\u63d0\u793a",
                    "\u672a\u767b\u5f55\uff0c\u4e0d\u80fd\u5b8c\u6210\u6b64\u64cd\u4f5c\u3002\r\n\u8bf7\u5148\u767b\u5f55",
                    "\u786e\u8ba4", "", false,
                    new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(ConfirmDialog confirmDialog) {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            return false;
        }
        int count = QueueManager.getInstance().getWaitingCountByGroup(groupId);
        if (count > 0) {
            NetworkChecker.showConfirmDialog(fragment.getFragmentManager(), fragment.getString(R.string.warning),
                    String.format(fragment.getString(R.string.warning_content), count),
                    fragment.getString(R.string.finished), "", false,
                    new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(ConfirmDialog confirmDialog) {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).setStyle(3);
            return false;
        }
        return true;
    }


    /**
     * commitAllowingStateLoss lets the picker open even after the fragment's state was saved, at
     * the cost that the dialog may not be restored.
     */
    private void showGroupPicker() {
        FragmentManager manager = fragment.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        TableResetDialog dialog = new TableResetDialog();
        dialog.setOnGroupSelectListener(new TableResetDialog.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(int groupId) {
                doReset(groupId);
            }
        });
        transaction.add(dialog, "dialog");
        transaction.commitAllowingStateLoss();

    }

    /**
     * The numeric fields of the message are fixed values; only groupId is set per reset. The store
     * is cleared for the group before the message is handled.
     */
    private void doReset(int groupId) {
        if (!checkResetAllowed(groupId))
            return;
        LogHelper.info(String.format("\u961f\u5217\u590d\u4f4d,\u53f7\u7801\u5f52\u96f6,\u8054\u7f51=%d", QueueAppRouter.getNetMode(fragment.getContext())));
        final QueMsg msg = new QueMsg(0L, "", "", "", 0, 36, 0, 0);
        msg.groupId = groupId;
        QueueManager.getInstance().getQueueStore().clearQueue(groupId);
        QueueManager.getInstance().handleQueueMsg(msg, new ResetCallback() {
            @Override
            public void onStart() {
                // Both callbacks bail out if the activity is finishing or destroyed, so no dialog
                // is shown or touched on a dead window; isDestroyed needs API level 17, hence the
                // version check.
                if (fragment.getActivity() != null && fragment.getActivity().isFinishing())
                    return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && fragment.getActivity() != null && fragment.getActivity().isDestroyed())
                    return;
                // The dialog is created once and reused; isShowing stops a second show if onStart
                // is called twice.
                if (progressDialog == null) {
                    progressDialog = new LoadingDialog(fragment.getContext());
                }
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }

            @Override
            public void onFinish() {
                if (fragment.getActivity() != null && fragment.getActivity().isFinishing())
                    return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && fragment.getActivity() != null && fragment.getActivity().isDestroyed())
                    return;
                // Nulling the field after dismiss makes the next onStart build a fresh dialog.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Runs only when the activity is alive, after the dialog is gone, so the button
                // list is refreshed for the reset group.
                ListButtonHolder listButtonAndType = new ListButtonHolder();
                listButtonAndType.applyIndex(msg.groupId);
            }
        });


    }

    LoadingDialog progressDialog;
}
