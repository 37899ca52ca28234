/*
 * Builds a panel of extra actions. It opens statistics, free-table printing or self-service
 * screens, prints wait or seat discounts and preorders, and asks for a number reset. initButtons
 * runs from onViewCreated after context is set. It shows or hides each button from shop flags,
 * stored preferences, added-service checks and screen rotation, then attaches the listeners.
 * onClick routes each button to an activity, a printer helper, or an EventBus BizMessageEvent. The
 * wait-discount and preorder actions first pass a service check and then ask for input in an
 * InputDialog.
 */
package com.mw.queue.table.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mw.queue.R;
import com.mw.queue.entity.BizPrintDiscount;
import com.mw.queue.entity.TermReq;
import com.mw.queue.event.BizMessageEvent;
import com.mw.queue.ui.activitys.PrintFreeTableActivity;
import com.mw.queue.ui.activitys.SelfQueMainActivity;
import com.mw.queue.ui.activitys.StatisticsWaitActivity;
import com.mw.queue.ui.activitys.TakeNumActivity;
import com.mw.queue.ui.views.ListButtonHolder;
import com.mw.tools.DialogHelper;
import com.mw.tools.GlobalStore;
import com.mw.tools.PrefUtils;
import com.mw.tools.ResourceUtils;
import com.mw.tools.ScreenUtil;
import com.mw.tools.ToastUtil;

import de.greenrobot.event.EventBus;

import unnamed.AddedServiceEntity;
import unnamed.InputDialog;
import unnamed.PreorderPrinter;
import unnamed.PrintDispatcher;
import unnamed.QueueGlobal;
import unnamed.SeatDiscPrinter;
import unnamed.NetworkChecker;
import unnamed.ServiceOpenChecker;
import unnamed.ViewFindUtils;

public class MoreFuncFragment extends Fragment implements View.OnClickListener {
    LinearLayout moreLayout;
    private ListButtonHolder moreFuncPanel;

    Button resetNumButton;
    Button printFreeTableButton;
    Button printOrderButton;
    Button queueInfoButton;
    Button printWaitDiscButton;
    Button printSeatDiscButton;
    Button selfTakeNumButton;

    /**
     * Assigned in onViewCreated before initButtons, which uses it for colours and casts it to
     * Activity for the rotation check.
     */
    public Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.more_func, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        moreFuncPanel = new ListButtonHolder();

        initButtons(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initButtons(View v) {
        moreFuncPanel.applyView(v);
        moreLayout = (LinearLayout)ViewFindUtils.find(v, R.id.layout_moreFuc);
        resetNumButton = (Button)ViewFindUtils.find(v, R.id.btn_resetnum);
        printFreeTableButton = (Button)ViewFindUtils.find(v, R.id.btnPrintFreeTab);
        printOrderButton = (Button)ViewFindUtils.find(v, R.id.btnPrtOrder);
        queueInfoButton = (Button)ViewFindUtils.find(v, R.id.btn_queueinfo);
        printWaitDiscButton = (Button)ViewFindUtils.find(v, R.id.btnPrtWaitDisc);
        printSeatDiscButton = (Button)ViewFindUtils.find(v, R.id.btnPrtSeatDisc);
        selfTakeNumButton = (Button)ViewFindUtils.find(v, R.id.btnSelfTakeNum);

        // Every child of the panel layout gets 12 px of top and bottom padding and no side
        // padding.
        for (int i = 0, count = moreLayout.getChildCount(); i < count; i++) {
            moreLayout.getChildAt(i).setPadding(0, 12, 0, 12);
        }

        String sessionId = GlobalStore.getString("sessionId", "");
        // The preorder button is shown and clickable only with a non-empty session id and ordering
        // enabled for the shop; otherwise it is hidden, made unclickable and greyed.
        if (sessionId != null && sessionId.length() > 0 && QueueGlobal.getCurrentShop().bOrderEn) {
            printOrderButton.setOnClickListener(this);
            printOrderButton.setLongClickable(true);
            printOrderButton.setVisibility(View.VISIBLE);
        } else {
            printOrderButton.setVisibility(View.GONE);
            printOrderButton.setClickable(false);
            printOrderButton.setTextColor(context.getResources().getColor(R.color.gray));
        }

        // When added service 1 is valid, the wait-discount button's compound drawables are
        // removed.
        if (AddedServiceEntity.isServiceValid(1)) {
            printWaitDiscButton.setCompoundDrawables(null, null, null, null);
        }

        if (SeatDiscPrinter.hasWaitDisc()) {
            printWaitDiscButton.setVisibility(View.VISIBLE);
        } else {
            printWaitDiscButton.setVisibility(View.GONE);
        }

        if (SeatDiscPrinter.isSeatDiscActive()) {
            printSeatDiscButton.setVisibility(View.VISIBLE);
        } else {
            printSeatDiscButton.setVisibility(View.GONE);
        }

        // The self take-number button is hidden when the screen is at 90 degrees rotation; in any
        // other rotation it is shown and gets a listener.
        if (ScreenUtil.getRotation((Activity)context) != Surface.ROTATION_90) {
            selfTakeNumButton.setVisibility(View.VISIBLE);
            selfTakeNumButton.setOnClickListener(this);
        } else {
            selfTakeNumButton.setVisibility(View.GONE);
        }

        if (AddedServiceEntity.isServiceValid(2)) {
            printOrderButton.setCompoundDrawables(null, null, null, null);
        }

        if (PrefUtils.getBoolean2("show_empty_box", false)) {
            printFreeTableButton.setVisibility(View.VISIBLE);
        } else {
            printFreeTableButton.setVisibility(View.GONE);
        }

        // These listeners are set whether or not the buttons are visible, while the preorder and
        // self take-number buttons get theirs only in their shown branches.
        queueInfoButton.setOnClickListener(this);
        printFreeTableButton.setOnClickListener(this);
        resetNumButton.setOnClickListener(this);
        printWaitDiscButton.setOnClickListener(this);
        printWaitDiscButton.setOnClickListener(this);
        printSeatDiscButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_queueinfo: {
                Intent intent = new Intent(context, StatisticsWaitActivity.class);
                context.startActivity(intent);
                break;
            }
            case R.id.btnPrintFreeTab: {
                // When the network check returns false, the free-table screen is not opened.
                boolean isNet = NetworkChecker.checkNetwork(context, getChildFragmentManager(),
                        ResourceUtils.getString(context, R.string.switch_to_net_mode));
                if (!isNet) {
                    return;
                }
                Intent intent = new Intent(context, PrintFreeTableActivity.class);
                context.startActivity(intent);
                break;
            }
            case R.id.btnPrtOrder: {
                printPreorder(context);
                break;
            }
            case R.id.btnPrtWaitDisc: {
                printWaitDiscount(context);
                break;
            }
            case R.id.btnPrtSeatDisc: {
                PrintDispatcher.getInstance().printSeatDiscount(null);
                break;
            }
            case R.id.btnSelfTakeNum: {
                Intent intent;
                // The new take-number screen is used when grouping is on or the "SELF_NEW_UI"
                // preference is true, which is its default. It starts with request code 3, and
                // "is_selftake" is saved as true.
                if (QueueGlobal.partEnabled || PrefUtils.getBoolean2("SELF_NEW_UI", true)) {
                    intent = new Intent(context, TakeNumActivity.class);
                } else {
                    intent = new Intent(context, SelfQueMainActivity.class);
                }

                startActivityForResult(intent, 3);
                PrefUtils.putPref("is_selftake", true);
                break;
            }
            case R.id.btn_resetnum: {
                // 重置号码
                EventBus.getDefault().post(new BizMessageEvent(114));
                break;
            }
        }
    }

    /**
     * 等位折扣
     */
    private void printWaitDiscount(final Context context) {
        // Nothing is shown unless the wait-discount service check passes for this device's slave
        // status.
        if (!ServiceOpenChecker.checkWdService(context, QueueGlobal.isSlave(), getChildFragmentManager())) {
            return;
        }

        new InputDialog.Builder(context)
                .setTitle(ResourceUtils.getString(context, R.string.print_wait_discount))
                .setMessage(ResourceUtils.getString(context, R.string.input_number_or_queuing_number))
                .setPositiveText(ResourceUtils.getString(context, R.string.print))
                .setListener(new InputDialog.InputListener() {
                    @Override
                    public void onSubmit(String number, String mobile) {
                        // Both fields are required; each missing one shows its own toast and keeps
                        // the event from being sent.
                        if (TextUtils.isEmpty(number)) {
                            DialogHelper.getInstance(context).showToast(0, R.string.number_cannot_be_empty);
                            return;
                        }

                        if (TextUtils.isEmpty(mobile)) {
                            DialogHelper.getInstance(context).showToast(0,R.string.choose_disk_type_for_dining);
                            return;
                        }

                        // Printing is requested by posting a BizMessageEvent with code 102 that
                        // carries the number and mobile.
                        EventBus.getDefault().post(new BizMessageEvent(102, new BizPrintDiscount(number, mobile)));
                    }
                }).build().show();
    }

    /**
     * 打印预定单
    */
    private void printPreorder(Context context) {
        // The preorder dialog cannot be cancelled and appears only after the print service check
        // passes.
        if (!ServiceOpenChecker.checkPrintService(context, QueueGlobal.isSlave(), getChildFragmentManager())) {
            return;
        }

        new InputDialog.Builder(context)
                .setTitle(ResourceUtils.getString(context, R.string.print_preorder))
                .setMessage(ResourceUtils.getString(context, R.string.input_preorder_number))
                .setPositiveText(ResourceUtils.getString(context, R.string.print))
                .setCancelable(false)
                .setListener(new InputDialog.InputListener() {
                    @Override
                    public void onSubmit(String orderNo, String mobile) {
                        // An empty order number shows a toast; otherwise a TermReq carrying only
                        // the order number and zeros is printed through PreorderPrinter.
                        if (orderNo.length() == 0) {
                            ToastUtil.show(R.string.order_number_cannot_be_empty);
                            return;
                        }

                        TermReq termReq = new TermReq("", orderNo, 0, 0);
                        PreorderPrinter.printPreorder(termReq);
                    }
                })
                .build().show();
    }
}
