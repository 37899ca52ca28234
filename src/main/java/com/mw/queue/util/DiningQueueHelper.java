/*
 * Turns a seat count and an optional mobile number into a queue ticket. takeNumber picks the
 * candidate queues and keeps those whose size range fits the party. One match goes straight to
 * validateAndTake; several open a SelectQueueDialog first. validateAndTake checks the input and
 * may ask for confirmation, then either does a member lookup or goes straight to
 * showRemarkOrSubmit. That step may ask for a remark before submitQueueMsg hands a QueMsg to the
 * global queue manager. The seat count, mobile, multi-take flag and group id are stored by
 * takeNumber and read by every later step and dialog callback, so takeNumber must run first for
 * each request.
 */
package com.mw.queue.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.raldelor.android.queue.log.LogHelper;

import com.mw.queue.R;
import com.mw.queue.entity.FitQueBean;
import com.mw.queue.entity.GroupDisplay;
import com.mw.queue.entity.GroupSnipet;
import com.mw.queue.entity.MemberInfo;
import com.mw.queue.entity.QNumRemark;
import com.mw.queue.entity.QueMsg;
import com.mw.queue.entity.Queue;
import com.mw.queue.ui.views.popupWindows.MemberEditPopup;
import com.mw.queue.ui.views.popupWindows.RemarkChooserDialog;
import com.mw.tools.AppContext;
import com.mw.tools.NetworkUtils;
import com.mw.tools.PrefUtils;
import com.mw.tools.ResourceUtils;
import com.mw.tools.ScreenUtil;
import com.mw.tools.DialogHelper;
import com.mw.tools.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ConfirmDialog;
import unnamed.MemberSearcher;
import unnamed.QueueGlobal;
import unnamed.SelectQueueDialog;

/**
 * 就餐人数
 */

public class DiningQueueHelper {

    /**
     * validateAndTake casts this to FragmentActivity and showMemberPicker casts it to Activity, so
     * it must be a FragmentActivity for the whole flow to run.
     */
    private Context context;
    /**
     * When null, showQueueChooser does nothing, so a request that matches several queues ends
     * silently.
     */
    private FragmentManager fragmentManager;
    /**
     * The view that the member edit popup is centred against.
     */
    private View anchorView;
    private QueueActionListener callback;

    /**
     * Request state copied in takeNumber and read later by dialog callbacks. groupId is written
     * only when part mode is on, so it otherwise keeps its default of 0 or the value from an
     * earlier part-mode request.
     */
    private int diningNumber;
    private String mobile;
    private boolean multiGet;
    private int groupId;


    public DiningQueueHelper(Context context, FragmentManager fm, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        this.fragmentManager = fm;
    }

    public void setCallback(QueueActionListener callback) {
        this.callback = callback;
    }

    /**
     * 取号
     *
     * @param strMobile   strMobile
     * @param isMutilGet  isMutilGet
     * @param groupDispay groupDispay
     */
    public void takeNumber(int seatCount, String strMobile, boolean isMutilGet, GroupDisplay groupDispay) {
        this.diningNumber = seatCount;
        this.mobile = strMobile;
        this.multiGet = isMutilGet;

        // The count is checked after it has been stored, so a rejected request still overwrites
        // the earlier request state.
        if (seatCount <= 0) {
            DialogHelper.getInstance(context).showToast(0, R.string.dining_number_input_error);
            return;
        }

        List<Queue> queues;

        // In part mode the queues come from the fit result for the given group display. Otherwise
        // every configured queue is a candidate.
        if (QueueGlobal.partEnabled) {

            // 判断是否有配置市别并显示
            if (QueueManager.getInstance().groupDisplays == null || QueueManager.getInstance().groupDisplays.size() == 0) {
                ToastUtil.show("今日没有已配置的市别，请联系客服");
                return;
            }

            if (groupDispay == null) {
                DialogHelper.getInstance(context).showToast(0, "未到取号时间");
                return;
            }
            groupId = groupDispay.getGroupId();

            // 判断取号结果情况
            FitQueBean fitQueBean = QueueManager.getInstance().buildFitResult(groupDispay);
            // Only a fit result of 2 allows a ticket. Any other value is turned into a message by
            // GroupSnipet.getSuiteResult, and the request stops.
            if (fitQueBean.isFitResult() != 2) {
                DialogHelper.getInstance(context).showToast(0, GroupSnipet.getSuiteResult(fitQueBean.isFitResult()));
                return;
            }

            queues = fitQueBean.getQues();
            if (queues == null) {
                DialogHelper.getInstance(context).showToast(0, "该市别下没有配置队列，请联系客服！");
                return;
            }
        } else {
            queues = getAvailableQueues();
        }

        if (queues == null || queues.size() == 0) {
            if (QueueGlobal.partEnabled) {
                DialogHelper.getInstance(context).showToast(0, "未到取号时间");
            } else {
                DialogHelper.getInstance(context).showToast(0, R.string.no_matched_disk);
            }
            return;
        }

        // Example: with 4 diners and queues A (1–2), B (3–4) and C (5–0), only B fits, so
        // validateAndTake runs with B's vip value as the ticket type.
        List<Queue> list = filterQueues(queues);
        int size = list.size();
        if (size == 0) {
            DialogHelper.getInstance(this.context).showToast(0, R.string.no_matched_disk);
        } else if (size == 1) {
            validateAndTake(list.get(0).vip);
        } else {
            showQueueChooser(list);
        }
    }

    /**
     * 显示队列类型选择框
     */
    private void showQueueChooser(List<Queue> list) {
        if (fragmentManager == null)
            return;

        // Committing while allowing state loss lets the chooser be added even after the activity
        // has saved its state. The chosen queue's vip value becomes the ticket type.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SelectQueueDialog queueDialog = new SelectQueueDialog();
        queueDialog.setQueues(list);
        queueDialog.setCallback(new SelectQueueDialog.QueueSelectCallback() {
            @Override
            public void onSelected(Queue queue) {
                validateAndTake(queue.vip);
            }
        });
        fragmentTransaction.add(queueDialog, "dialog");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 校验各种条件然后取号
     */
    private void validateAndTake(final int type) {
        // dining number is only checked when type < 2.
        if (type < 2 && diningNumber <= 0) {
            // mobile must not be null here, because length() is called on it. A one-character
            // entry gets the wrong-location message rather than the dining-number prompt.
            if (mobile.length() == 1) {
                DialogHelper.getInstance(context).showToast(0, R.string.wrong_input_location);
                return;
            } else {
                DialogHelper.getInstance(context).showToast(0, R.string.input_dining_number);
                return;
            }
        }

        // An empty mobile is allowed unless the current shop's inputMobNo is above 1. A non-empty
        // one must pass TextUtil.isPhoneNumber.
        if (mobile.length() > 0 && !TextUtil.isPhoneNumber(mobile)) {
            DialogHelper.getInstance(context).showToast(0, R.string.wrong_tel);
            return;
        }

        if (mobile.length() == 0 && QueueGlobal.getCurrentShop().inputMobNo > 1) {
            Toast.makeText(context, R.string.input_number, Toast.LENGTH_LONG).show();
            return;
        }

        // dining number is only checked when type < 2.
        if (type < 2 && diningNumber <= 0) {
            DialogHelper.getInstance(context).showToast(0, R.string.number_cannot_be_zero);
            return;
        }

        // More than 50 diners is rejected. From 10 to 50 needs confirmation, so 12 opens a dialog
        // showing the formatted count, while 9 goes straight to the member picker.
        if (diningNumber > 50) {
            DialogHelper.getInstance(context).showToast(0, R.string.wrong_num_for_dining);
            return;
        }

        if (diningNumber >= 10) {
            unnamed.DialogHelper.showConfirmDialog(
                    ((FragmentActivity) context).getSupportFragmentManager(),
                    context.getString(R.string.confirm_dining_number),
                    String.format(ResourceUtils.getString(AppContext.getContext(), R.string.dining_num), diningNumber),
                    context.getString(R.string.sure),
                    context.getString(R.string.wrong_input),
                    false, new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(ConfirmDialog dialog) {
                            dialog.dismiss();
                            // The confirm callback reads the fields at click time, so a takeNumber
                            // call made while the dialog is open changes what gets submitted.
                            showMemberPicker(mobile, diningNumber, type, multiGet);
                        }

                        @Override
                        public void onCancel() {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    });
        } else {
            showMemberPicker(mobile, diningNumber, type, multiGet);
        }
    }

    /**
     * 查询会员后取号
     */
    private void showMemberPicker(String mobile, int num, int type, boolean multiGet) {
        // The member lookup is skipped when there is no network, membership is off for the shop,
        // the screen type is 1, or no mobile was entered. In those cases the ticket goes ahead
        // with an empty name and a visit count of 0.
        if (!NetworkUtils.isNetworkConnected(context)
                || !QueueGlobal.getCurrentShop().bMemEn
                || ScreenUtil.getScreenType((Activity) context) == 1
                || mobile.isEmpty()) {
            // 网络未接通/会员未开启等情况下不查询会员，直接取号
            showRemarkOrSubmit("", 0, mobile, num, type, multiGet);
        } else {
            // 查询会员
            MemberSearcher memberSearcher = new MemberSearcher(context, num, type);
            // The searcher reports progress through these callbacks. Loading start is forwarded as
            // onNumberTaken and loading done as onPickerCancelled.
            memberSearcher.setListener(new MemberSearcher.SearchListener() {
                @Override
                public void onLoadingStart(int type) {
                    if (callback != null) {
                        callback.onNumberTaken(type);
                    }
                }

                @Override
                public void onLoadingDone() {
                    if (callback != null) {
                        callback.onPickerCancelled();
                    }
                }

                @Override
                public void onNewMember(MemberInfo.Member member) {
                    // A member who is not yet known goes through the edit popup, or straight to
                    // submitMember when that popup is turned off.
                    showMemberDialog(member);
                }

                @Override
                public void onSaved() {
                    if (callback != null) {
                        callback.onSubmitted();
                    }
                }

                @Override
                public void onMemberFound(MemberInfo.Member member) {
                    //1,已存在会员/2,匿名会员 取号
                    showRemarkOrSubmit(
                            member.getSurname(), member.getSeatCounts(), member.getMobile(), member.people,
                            member.vip, multiGet);
                }
            });

            memberSearcher.search(mobile);
        }
    }

    /**
     * 判断是否显示备注
     */
    private boolean showRemarkOrSubmit(String username, int visitime, final String strMobile, final int people, final int type, final boolean isMutilGet) {
        // With no stored remarks the ticket is submitted at once with an empty remark. Otherwise
        // the chooser dialog submits once a remark is picked. The method always returns true.
        QNumRemark remark = QNumRemark.fromStorage();
        if ((remark.remark == null) || (remark.remark.size() < 1)) {
            submitQueueMsg("", username, visitime, strMobile, people, type, isMutilGet);
        } else {
            RemarkChooserDialog dialog = new RemarkChooserDialog(context, remark,
                    new RemarkChooserDialog.RemarkSelectListener() {
                        @Override
                        public void onRemarkSelected(String remark) {
                            submitQueueMsg(remark, username, visitime, strMobile, people, type, isMutilGet);
                        }
                    });
            dialog.show();
        }

        return true;
    }

    /**
     * 提交取号
     */
    private void submitQueueMsg(String sparam, String username, int visitime,
                                String strMobile, int people, int type, boolean isMutilGet) {

        // The listener hears about the ticket before the message reaches the queue manager.
        if (callback != null) {
            callback.onNumberTaken(type);
        }

        QueMsg msg = new QueMsg(0L, strMobile, "", "", people, 1, 0, type);
        msg.username = username;
        msg.visitime = visitime;
        msg.sparam = sparam;
        msg.isMutilGet = isMutilGet;
        // The group id comes from the most recent takeNumber call, not from the queue that was
        // chosen.
        msg.groupId = groupId;
        QueueGlobal.getQueueManager().onQueMsg(msg);
    }

    /**
     * 编辑会员信息
     */
    private void showMemberDialog(final MemberInfo.Member member) {
        // The edit popup appears only when the preference is true (true when unset) and membership
        // is on. Ignoring cancel means the popup does not call back when dismissed.
        if (PrefUtils.getBoolean2("is_show_edit_custom_dialog", true)
                && QueueGlobal.getCurrentShop().bMemEn) {
            MemberEditPopup memberEditPopup = new MemberEditPopup(context, member);
            memberEditPopup.setIgnoreCancel(true);
            memberEditPopup.setListener(createMemberDialogListener());

            memberEditPopup.getPopup()
                    .showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        } else {
            submitMember(member);
        }
    }

    /**
     * 信息编辑完成后调用
     */
    private MemberEditPopup.OnMemberEditListener createMemberDialogListener() {
        return new MemberEditPopup.OnMemberEditListener() {
            @Override
            public void onMemberSaved(MemberInfo.Member member) {
                submitMember(member);
            }

            @Override
            public void onMemberSavedWithFlag(MemberInfo.Member member, boolean isSaved) {
                // When the flag is false, this listener does nothing and no ticket is taken.
                if (isSaved) {
                    showRemarkOrSubmit(
                            member.getSurname(),
                            member.getSeatCounts(),
                            member.getMobile(),
                            member.people,
                            member.vip,
                            multiGet);
                }
            }
        };
    }

    /**
     * 有人数时取号，否则更新最近号码的姓名
     */
    private void submitMember(final MemberInfo.Member member) {

        String name = member.getSurname();
        int people = member.people;
        // A member with people above 0 gets a ticket. Otherwise no ticket is made: the name and
        // visit count are written onto the last number issued, and the listener is told the save
        // is done.
        if (people > 0) {
            showRemarkOrSubmit(
                    name,
                    member.getSeatCounts(),
                    member.getMobile(),
                    member.people,
                    member.vip,
                    multiGet);
        } else {
            String mobile = member.getMobile();

            // The serial id is always logged as 0, while the name written to the log comes from
            // getName rather than the surname that is stored.
            LogHelper.info(String.format("serialId =%d strMobile =%s new_username = %s visitt=%d",
                    0, mobile, member.getName(), member.getSeatCounts()));

            unnamed.QueueManager.getInstance().updateUsername(QueueGlobal.getQueueManager().lastQNum,
                    mobile, name, member.getSeatCounts());

            if (callback != null) {
                callback.onSubmitted();
            }
        }
    }

    private List<Queue> filterQueues(List<Queue> queues) {
        ArrayList<Queue> list = new ArrayList<>();
        for (Queue q : queues) {
            // Both bounds are inclusive, and a max of 0 means no upper limit. The shop's booking
            // queue is always left out. Every queue's queid must be non-null.
            if (diningNumber >= q.min
                    && (diningNumber <= q.max || q.max == 0)
                    && !q.queid.equals(QueueGlobal.getCurrentShop().getBookingQueid())) {
                list.add(q);
            }
        }
        return list;
    }

    private List<Queue> getAvailableQueues() {
        if (QueueGlobal.partEnabled) {
            return QueueManager.getInstance().getQueuesByGroupId(groupId);
        }

        // Arrays.asList gives a fixed-size view of the manager's array.
        return Arrays.asList(QueueManager.getInstance().getQueues());
    }

    /**
     * onNumberTaken can fire twice for one ticket, once when the member lookup starts and again on
     * submission.
     */
    public interface QueueActionListener {

        void onCancel();

        void onNumberTaken(int type);

        void onPickerCancelled();

        void onSubmitted();
    }
}
