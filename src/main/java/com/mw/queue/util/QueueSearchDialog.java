/*
 * Lets staff look up a queue number by phone or by ticket number and act on the result.
 * showSearchDialog opens an input dialog whose submit passes the keyword and the chosen queue id
 * to doSearch. doSearch finds the matching QNum in the unnamed QueueManager's store, builds a text
 * from string resources that depends on the number's status, and shows it through
 * showResultDialog. The buttons offered depend on the status, and each button hands the number to
 * dispatchNum with its own operation code.
 */
package com.mw.queue.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.mw.cw.analysis.sdk.EventStatistics;
import com.mw.queue.R;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.Queue;
import com.mw.tools.DialogHelper;
import com.mw.tools.ResourceUtils;

import cn.raldelor.android.queue.log.LogHelper;
import unnamed.ConfirmDialogFragment;
import unnamed.InputDialog;
import unnamed.QueueGlobal;

public class QueueSearchDialog {
    private Context context;

    public QueueSearchDialog(Context context) {
        this.context = context;
    }

    /**
     * Held so that a new search dismisses any dialog still showing, leaving one input dialog at a
     * time.
     */
    private Dialog dialog;

    public void showSearchDialog() {
        EventStatistics.incrementEvent(context, "117-1055");
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = new InputDialog.Builder(context)
                .setTitle(ResourceUtils.getString(context, R.string.search_queuing_number))
                .setHint(ResourceUtils.getString(context, R.string.input_search_keyword))
                .setPositiveText(ResourceUtils.getString(context, R.string.search))
                .setInputListener(new InputDialog.InputListener() {
                    @Override
                    public void onSubmit(String number, String queNo) {
                        doSearch(number, queNo);
                    }
                }).build();
        dialog.show();
    }

    /**
     * Both inputs are required: an empty keyword or an empty queue id shows a toast and stops,
     * even though the phone branch never uses the queue id.
     */
    private void doSearch(String keyword, String queId) {
        if (TextUtils.isEmpty(keyword)) {
            EventStatistics.incrementEvent(context, "115-1055003");
            DialogHelper.getInstance(context).showToast(0, R.string.tip_input_queuing_number);
            return;
        }

        if (TextUtils.isEmpty(queId)) {
            DialogHelper.getInstance(context).showToast(0,
                    String.format(ResourceUtils.getString(context, R.string.choose_disk_type_for_dining)));
            return;
        }

        String searchParam;
        QNum qNum = null;

        String number;
        // Only the length decides the branch: any keyword of 11 or more characters, digits or not,
        // is looked up as a phone number.
        if (keyword.length() >= 11) { //手机号
            EventStatistics.incrementEvent(context, "117-1055001");
            searchParam = String.format(ResourceUtils.getString(context, R.string.telphone_for_search), keyword);
            // Looks up with 0 first and falls back to -1 only when nothing was found; the queue
            // number is appended to the text only if one was found.
            qNum = unnamed.QueueManager.getInstance().getQueueStore().getNumByQueue(keyword, 0);
            if (qNum == null) {
                qNum = unnamed.QueueManager.getInstance().getQueueStore().getNumByQueue(keyword, -1);
            }
            if (qNum != null) {
                searchParam += String.format(ResourceUtils.getString(context, R.string.queuing_number), qNum.value);
            }
        } else {
            EventStatistics.incrementEvent(context, "117-1055002");
            // Uses the util QueueManager's in-memory queues to format the number the way that
            // queue prints it.
            Queue que = QueueManager.getInstance().getQueueById(queId);
            if (que == null) {
                DialogHelper.getInstance(context).showToast(1, "\u5f53\u524d\u961f\u5217\u67e5\u8be2\u9519\u8bef!");
                return;
            }
            int nextNum;
            // Non-numeric input such as "12a" throws NumberFormatException and stops with a toast;
            // "12" becomes que.format(12), which is then searched in the store.
            try {
                nextNum = Integer.parseInt(keyword);
            } catch (Exception e) {
                DialogHelper.getInstance(context).showToast(1, "\u8bf7\u8f93\u5165\u6709\u6548\u7684\u6392\u961f\u53f7");
                return;
            }
            number = que.format(nextNum);
            //排队号》直接查询
            searchParam = String.format(ResourceUtils.getString(context, R.string.nunber_to_search), number);
            qNum = unnamed.QueueManager.getInstance().getQueueStore().findNum(queId, number);

        }
        if (qNum != null) {
            switch (qNum.status) {
                case 0:
                    // The value returned by insertNum is shown as the count of people waiting,
                    // followed by the minutes computed by TimeUtil from a null first argument and
                    // the number's time.
                    int waiting = unnamed.QueueManager.getInstance().getQueueStore().insertNum(qNum);
                    searchParam += String.format(ResourceUtils.getString(context, R.string.status_number_of_waiting), waiting);
                    int mins = TimeUtil.minutesBetween(null, qNum.time);
                    searchParam += String.format(ResourceUtils.getString(context, R.string.wait_minutes), mins);
                    break;
                case 1:
                    searchParam += ResourceUtils.getString(context, R.string.status_timeout);
                    break;
                case 2:
                    searchParam += ResourceUtils.getString(context, R.string.status_cancel);
                    break;
                case 3:
                    searchParam += ResourceUtils.getString(context, R.string.status_dining);
                    // For status 3 the minutes are taken between the number's operation time and
                    // its issue time.
                    mins = TimeUtil.minutesBetween(qNum.optime, qNum.time);
                    searchParam += String.format(ResourceUtils.getString(context, R.string.wait_time), mins);
                    break;
                default:
                    searchParam += ResourceUtils.getString(context, R.string.status_unknown);
            }

        } else {
            EventStatistics.incrementEvent(context, "117-1055003");
            searchParam += ResourceUtils.getString(context, R.string.number_not_exist);
        }


        String title = context.getString(R.string.search_result);
        String positive = context.getString(R.string.i_know);
        String negative = "";
        String neutral = "";
        // Status 2 gets no negative button; status 0 offers he_give_up, and every other status,
        // including unknown ones, offers change_to_wait. Only status 1 also gets the neutral
        // change_to_seated button. With no number found, only the positive button has text.
        if (qNum != null) {
            if (qNum.status != 2)
                negative = qNum.status == 0 ? ResourceUtils.getString(context, R.string.he_give_up)
                        : ResourceUtils.getString(context, R.string.change_to_wait);
            if (1 == qNum.status) {
                neutral = context.getString(R.string.change_to_seated);
            }
        }
        final QNum finalNum = qNum;
        showResultDialog(title, searchParam, positive, negative, neutral, new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onPositive() {

            }

            @Override
            public void onNegative() {
                // The status checked here is the one read at search time, captured through
                // finalNum.
                if (finalNum != null && finalNum.status == 0) {//当前-》放弃
                    LogHelper.info(String.format("\u67e5\u8be2\u540e\u70b9\u51fbTA\u4e0d\u5403\u4e86=%s,\u624b\u673a=%s,id=%d,op=%d", finalNum.value, finalNum.mobile, finalNum.serialId, 31));
                    QueueGlobal.getQueueManager().dispatchNum(finalNum, 31);
                } else {
                    // This also runs when no number was found, passing null to dispatchNum.
                    QueueGlobal.getQueueManager().dispatchNum(finalNum, 7);
                }
            }

            @Override
            public void onNeutral() {
                // The neutral button is only labelled for status 1, which is the case that reaches
                // this call.
                QueueGlobal.getQueueManager().dispatchNum(finalNum, 10);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Packs the texts under the keys ConfirmDialogFragment.newInstance reads; empty button texts
     * are passed as is, and the cast requires the context to be a FragmentActivity.
     */
    private void showResultDialog(String title, String message, String positiveBtn,
                                  String negativeBtn, String normalBtn, ConfirmDialogFragment.ConfirmListener listener) {

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("tips", "");
        args.putString("positiveText", positiveBtn);
        args.putString("negativeText", negativeBtn);
        args.putString("neutralText", normalBtn);
        args.putBoolean("cancelable", true);
        ConfirmDialogFragment confirmFragmentDialog = ConfirmDialogFragment.newInstance(args);
        confirmFragmentDialog.setListener(listener);
        confirmFragmentDialog.show(((FragmentActivity)context).getSupportFragmentManager());
    }
}
