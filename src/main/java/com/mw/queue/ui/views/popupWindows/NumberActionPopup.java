/*
 * Shows a centred popup menu of actions for one queue number chosen from a list. The constructor
 * reads the number at the given position, records it as BaseQueueManager.lastQNum and shows the
 * menu at once. initContent picks the buttons to show from the device type, the number's booking
 * status, its position in the list, and its discount, order, reserved and remark fields. onClick
 * closes the menu and acts by button id. Most queue actions pass the number with an operation code
 * to the queue manager taken from QueueGlobal; the rest print, send an SMS, edit the remark, or
 * confirm a phone dial.
 */
package com.mw.queue.ui.views.popupWindows;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;
import cn.raldelor.android.table.okhttp.OkHttpResponse;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.queue.R;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.entity.TermReq;
import com.mw.queue.event.UpdateQueueEvent;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.DeviceFilter;
import com.mw.tools.DeviceUtil;
import com.mw.tools.GlobalStore;
import com.mw.tools.LoadingDialog;
import com.mw.tools.NetworkUtils;
import com.mw.tools.ResourceUtils;
import com.mw.tools.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddedServiceEntity;
import unnamed.ConfirmDialog;
import unnamed.NetworkChecker;
import unnamed.PdServerUrls;
import unnamed.PreorderPrinter;
import unnamed.PrintDispatcher;
import unnamed.QueueFragment;
import unnamed.QueueGlobal;
import unnamed.QueueManager;
import unnamed.BaseQueueManager;
import unnamed.ServiceOpenChecker;
import unnamed.TypedHttpCallback;

/**
 * 队列操作弹窗
 */
@SuppressLint("NewApi")
public class NumberActionPopup implements View.OnClickListener, ConfigurablePopupWindow.ContentInitializer {

    /**
     * The current shop, read once in the constructor; its callWave array decides how a group call
     * is made.
     */
    ShopInfo shopInfo;
    private Context context;
    QueueFragment fragment;
    private ConfigurablePopupWindow menuPopup;
    /**
     * Set only when a group call opens the call-wave chooser under the anchor view.
     */
    public ConfigurablePopupWindow callWavePopup;
    private String queueType;
    private QNum num;
    /**
     * Index of num in numbers; several buttons depend on it, and it bounds the group call.
     */
    private int position = 0;
    LoadingDialog loadingDialog;
    BaseQueueManager queueManager;
    /**
     * The list the number was picked from; group calls walk it from index 0.
     */
    List<QNum> numbers;
    /**
     * The view both the menu and the call-wave chooser are placed against.
     */
    View anchorView;

    private Button dialButton;

    /**
     * position must be a valid index into numbers. Building this object also shows the menu, so
     * there is no separate show call.
     */
    public NumberActionPopup(Context context, QueueFragment fragment,
                             String queueType, View anchorView, List<QNum> numbers, int position) {
        this.context = context;
        this.anchorView = anchorView;
        this.numbers = numbers;
        this.fragment = fragment;
        this.position = position;
        queueManager = QueueGlobal.getQueueManager();
        shopInfo = QueueGlobal.getCurrentShop();
        this.num = numbers.get(position);
        // Static, so it stays as the most recently opened number after this popup is gone.
        BaseQueueManager.lastQNum = num;
        this.queueType = queueType;
        loadingDialog = new LoadingDialog(this.context);
        this.menuPopup = new ConfigurablePopupWindow.PopupWindowBuilder(context)
                .setFocusable(true).setTouchable(true).setOutsideTouchable(true)
                .setLayoutRes(R.layout.num_more_op)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setInitializer(this).build();
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void initContent(View numMoreOp) {
        TextView numSelectText = (TextView) numMoreOp
                .findViewById(R.id.numSelect);
        numSelectText.setText(String.format(
                context.getString(R.string.selcet_option), num.value));

        dialButton = (Button) numMoreOp.findViewById(R.id.btnDial);
        // Hidden by default; it becomes visible only in the contact block below, when a mobile
        // exists and the device is not one of the listed kinds.
        dialButton.setVisibility(View.GONE);
        dialButton.setOnClickListener(this);
        // The contact block is filled only on non-tablets or Weipos devices; on other tablets
        // those layouts keep their layout-file state.
        if (!DeviceUtil.isTablet(context) || WeiposImpl.IsWeiposDevice()) {
            LinearLayout tipLayout = (LinearLayout) numMoreOp.findViewById(R.id.tip_ll);
            RelativeLayout mobileLayout = (RelativeLayout) numMoreOp.findViewById(R.id.mobile_ll);
            LinearLayout remarkLayout = (LinearLayout) numMoreOp.findViewById(R.id.remark_ll);
            TextView mobileTxt = (TextView) numMoreOp.findViewById(R.id.mobile);
            TextView remarkTxt = (TextView) numMoreOp.findViewById(R.id.remark);
            if (!TextUtils.isEmpty(num.mobile)) {
                mobileLayout.setVisibility(View.VISIBLE);
                mobileTxt.setText(num.mobile);
                if (DeviceFilter.isPosDevice() || DeviceFilter.isHandheldDevice() || DeviceFilter.isKioskDevice() || DeviceFilter.isBoxDevice() || WeiposImpl.IsWeiposDevice()) {
                    dialButton.setVisibility(View.GONE);
                } else {
                    dialButton.setVisibility(View.VISIBLE);
                }
            } else {
                mobileLayout.setVisibility(View.GONE);
                dialButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(num.remark)) {
                remarkLayout.setVisibility(View.VISIBLE);
                remarkTxt.setText(num.remark);
            } else {
                remarkLayout.setVisibility(View.GONE);
            }
            // The tip section disappears only when both remark and mobile are empty.
            if (TextUtils.isEmpty(num.remark) && TextUtils.isEmpty(num.mobile)) {
                tipLayout.setVisibility(View.GONE);
            } else {
                tipLayout.setVisibility(View.VISIBLE);
            }
        }

        // A booking number with status 3 and seatInTime 0 gets the seat-certificate button, and
        // only when quickWait is above 0. Print, quit and remark are hidden, and the remaining
        // buttons keep their layout defaults.
        if (num.isBookingNum() && num.status == 3 && num.seatInTime == 0) {
            numMoreOp.findViewById(R.id.btnPrtSeatCert).setVisibility(num.quickWait > 0 ? View.VISIBLE : View.GONE);
            numMoreOp.findViewById(R.id.btnPrtNum).setVisibility(View.GONE);
            numMoreOp.findViewById(R.id.btnQuit).setVisibility(View.GONE);
            numMoreOp.findViewById(R.id.btnEditRemark).setVisibility(View.GONE);
            numMoreOp.findViewById(R.id.btnPrtSeatCert).setOnClickListener(this);
        } else {
            numMoreOp.findViewById(R.id.btnPrtSeatCert).setVisibility(View.GONE);
            // The group call is offered only for positions 1 to 4. For example, position 3 covers
            // the numbers at indices 0 to 3.
            if (position > 0 && position < 5) {
                Button callGroupBtn = (Button) numMoreOp
                        .findViewById(R.id.btnCallGroup);
                callGroupBtn.setClickable(true);
                callGroupBtn.setVisibility(View.VISIBLE);
                callGroupBtn.setOnClickListener(this);
            }
            if (num.discount) {
                Button findWaitOp = (Button) numMoreOp
                        .findViewById(R.id.btnPrtNumWD);
                // When added service 1 is valid, the button's compound drawables are cleared;
                // otherwise the layout's drawables stay.
                if (AddedServiceEntity.isServiceValid(1)) {
                    findWaitOp.setCompoundDrawables(null, null, null, null);
                }
                findWaitOp.setVisibility(View.VISIBLE);
                findWaitOp.setClickable(true);
                findWaitOp.setOnClickListener(this);
            }
            if (num.isBindOrder) {
                Button prtPreOrderOp = (Button) numMoreOp
                        .findViewById(R.id.btnPrtPreOrder);
                // Same rule as the discount button, but checked against added service 2.
                if (AddedServiceEntity.isServiceValid(2)) {
                    prtPreOrderOp.setCompoundDrawables(null, null, null, null);
                }
                prtPreOrderOp.setVisibility(View.VISIBLE);
                prtPreOrderOp.setClickable(true);
                prtPreOrderOp.setOnClickListener(this);
            }
            Button btnPrtNum = (Button) numMoreOp
                    .findViewById(R.id.btnPrtNum);
            btnPrtNum.setClickable(true);
            btnPrtNum.setOnClickListener(this);

            // Reads mobile.length() directly, so this branch expects mobile to be non-null. The
            // SMS button also needs a network connection.
            if (NetworkUtils.isNetworkConnected(context) && num.mobile.length() > 0) {
                Button sendSMSOp = (Button) numMoreOp.findViewById(R.id.btnSendSMS);
                sendSMSOp.setVisibility(View.VISIBLE);
                sendSMSOp.setClickable(true);
                sendSMSOp.setOnClickListener(this);
            }
            Button quitOp = (Button) numMoreOp
                    .findViewById(R.id.btnQuit);
            quitOp.setClickable(true);
            quitOp.setOnClickListener(this);
            quitOp.setVisibility(View.VISIBLE);
            Button reservedOp = (Button) numMoreOp
                    .findViewById(R.id.btnReserved);
            reservedOp.setVisibility(View.VISIBLE);
            reservedOp.setClickable(true);
            // A number already at reserved 1 gets the "continue waiting" label; the click handler
            // moves it on to 2.
            if (num.reserved == 1) {
                reservedOp.setText(R.string.continue_waiting);
            }
            reservedOp.setOnClickListener(this);
            // The seated shortcut appears only for positions 10 and higher.
            if (position >= 10) {
                Button seatedBtn = (Button) numMoreOp
                        .findViewById(R.id.btnSeated);
                seatedBtn.setVisibility(View.VISIBLE);
                seatedBtn.setClickable(true);
                seatedBtn.setOnClickListener(this);
            }
            Button editRemarkBtn = (Button) numMoreOp
                    .findViewById(R.id.btnEditRemark);
            editRemarkBtn.setVisibility(View.VISIBLE);
            editRemarkBtn.setClickable(true);
            editRemarkBtn.setOnClickListener(this);
            if (!TextUtils.isEmpty(num.remark)) {
                editRemarkBtn.setText("修改备注");
            }
        }
    }


    @Override
    public ConfigurablePopupWindow getPopup() {
        return menuPopup;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCallGroup) {
            menuPopup.dismiss();
            // With more than one call wave, the chooser popup handles the group call. Otherwise
            // every number from index 0 to position is called straight away.
            if (shopInfo.callWave.length > 1) {
                callWavePopup = new CallWavePopup(context, 1, position, numbers).getPopup();
                callWavePopup.showAsDropDown(anchorView);
            } else {
                List<QNum> groupMembers = new ArrayList<>();
                // Clamps to the last index. For example, position 3 with a list of size 2 gives
                // listLen 1, so indices 0 and 1 are visited.
                int listLen = Math.min(position, numbers.size() - 1);
                numberLoop:
                for (int i = 0; i <= listLen; i++) {
                    QNum item = numbers.get(i);
                    // Numbers with reserved 1 are left out and keep their called_num; each number
                    // that is called has called_num raised by 1.
                    if (item.reserved == 1) {
                        continue numberLoop;
                    }
                    item.called_num++;
                    groupMembers.add(item);
                }
                QNum[] nums = new QNum[groupMembers.size()];
                for (int i = 0; i < groupMembers.size(); i++) {
                    nums[i] = groupMembers.get(i);
                }
                // The collected numbers are handed over as an array in list order, with both extra
                // arguments 0.
                queueManager.onNumsLoaded(nums, 0, 0);
            }
        } else if (v.getId() == R.id.btnPrtNumWD) {
            menuPopup.dismiss();
            //btnPrtNumWD点击事件
            num.optime = TimeUtil.formatNow();
            // Casts context, so this action expects the popup to live in a FragmentActivity.
            if (!ServiceOpenChecker.checkWdService(context, QueueGlobal.isSlave(), ((FragmentActivity) context).getSupportFragmentManager())) {
                return;
            }
            PrintDispatcher.getInstance().printDiscountReceipt(0, num);
        } else if (v.getId() == R.id.btnPrtNum) {
            menuPopup.dismiss();
            int index = position;
            //allWait中需要重新获取在列表中的index
            if (queueType.contains("allWait")) {
                // insertNum's return value is the index passed to onNumChanged.
                index = QueueManager.getInstance().getQueueStore().insertNum(num);
            }
            queueManager.onNumChanged(index, num);
        } else if (v.getId() == R.id.btnPrtPreOrder) {
            menuPopup.dismiss();
            if (!ServiceOpenChecker.checkPrintService(context, QueueGlobal.isSlave(), ((FragmentActivity) context).getSupportFragmentManager())) {
                return;
            }
            sendTermReq(num);
        } else if (v.getId() == R.id.btnSendSMS) {
            menuPopup.dismiss();
            sendSms();
        } else if (v.getId() == R.id.btnQuit) {
            menuPopup.dismiss();
            // Only the positive button dispatches the number with operation code 31; the negative
            // button just closes the dialog.
            final AlertDialog deleteDialog = new AlertDialog.Builder(context)
                    .setTitle(
                            java.lang.String.format(
                                    ResourceUtils.getAppString(R.string.delete_number_confirm),
                                    num.value)
                    )
                    .setPositiveButton(R.string.sure,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    LogHelper.info(String.format("点击TA不吃了=%s,手机=%s,id=%d,op=%d", num.value, num.mobile, num.serialId, 31));
                                    queueManager.dispatchNum(num,
                                            31);

                                }
                            }).setNegativeButton(R.string.i_click_wrong_place, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
            deleteDialog.getWindow().setGravity(Gravity.CENTER);
            deleteDialog.show();
        } else if (v.getId() == R.id.btnReserved) {
            menuPopup.dismiss();
            // Cycles reserved. 0 becomes 1 with code 32, 1 becomes 2 with code 34, and 2 stays 2
            // with code 32 again. Any other value does nothing apart from closing the menu.
            if (num.reserved == 0) {
                num.reserved = 1;
                queueManager.dispatchNum(num, 32);
            } else if (num.reserved == 1) {
                num.reserved = 2;
                queueManager.dispatchNum(num, 34);
            } else if (num.reserved == 2) {
                num.reserved = 2;
                queueManager.dispatchNum(num, 32);
            }
        } else if (v.getId() == R.id.btnPrtSeatCert) {
            // Prints with the number's stored optime, then closes the menu, unlike the other
            // branches, which close it first.
            PrintDispatcher.getInstance().printSeatCertificate(num, num.optime);
            menuPopup.dismiss();
        } else if (v.getId() == R.id.btnSeated) {
            menuPopup.dismiss();
            queueManager.dispatchNum(num, 3);
        } else if (v.getId() == R.id.btnEditRemark) {
            menuPopup.dismiss();
            // The editor is prefilled with the current remark, with the cursor at its end. Its
            // focus listener shows the soft keyboard on focus and hides it on blur.
            final EditText editText = new EditText(context);
            if (!TextUtils.isEmpty(num.remark)) {
                editText.setText(num.remark);
                editText.setSelection(num.remark.length());
            }
            editText.setHint(R.string.input_remark_info);
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (hasFocus) {
                        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        view.clearFocus();
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            });
            if (context != null) {
                // The title says "add" when there is no remark yet and "edit" otherwise.
                int title = TextUtils.isEmpty(num.remark) ? R.string.add_remark_info : R.string.edit_remark_info;
                final AlertDialog editDialog = new AlertDialog.Builder(context).setTitle(title).setView(editText)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The trimmed text replaces the remark even when empty, which
                                // clears it. It is then passed to markReserved, and an
                                // UpdateQueueEvent is posted so the queue views refresh.
                                String remark = editText.getText().toString().trim();
                                num.remark = remark;
                                QueueManager.getInstance().markReserved(num);
                                EventBus.getDefault().post(new UpdateQueueEvent("", true));
                                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            }

                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only hides the keyboard; the remark is left as it
                                // was.
                                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            }

                        }).create();
                editDialog.getWindow().setGravity(Gravity.CENTER);
                editDialog.show();
            }
        } else if (v.getId() == R.id.btnDial) {
            // Asks for confirmation first. Confirming opens the dialer with the number through
            // ACTION_DIAL, which does not place the call itself.
            getPopup().dismiss();
            NetworkChecker.createConfirmDialog(fragment.getFragmentManager(),
                    "拨打电话",
                    num.mobile + "", "拨打", "取消", true,
                    new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel() {
                            return;
                        }

                        @Override
                        public void onConfirm(ConfirmDialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num.mobile));
                            context.startActivity(intent);
                        }
                    }).showWithStyle(1);
        }
    }


    /**
     * 发送短信
     */
    private void sendSms() {
        // Shows the loading dialog and posts the session id and the number's SerialID as JSON.
        // Error code 0 sets sms_send_status to 1 in the queue store and in num.smsStatus, then
        // posts a refresh event. Any other code shows the server's message, and a network error
        // shows a failure toast.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        HttpRequest.newJsonRequestBuilder().url(PdServerUrls.PD_SERVER_URL_SEND_SMS).addParam("SessionID", GlobalStore.getString("sessionId", "")).addNumberParam("SerialID", num.serialId).callback(new TypedHttpCallback<OkHttpResponse>() {
            @Override
            public void onSuccess(OkHttpResponse okHttpResponse) {
                // Casts context to Activity and dismisses the loading dialog only while that
                // activity is not finishing.
                if (!((Activity) context).isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (okHttpResponse.errno == 0) {
                    ToastUtil.showText("短信已发出");
                    QueueManager.getInstance().getQueueStore().updateNumberField(num.serialId, num.queid,
                            num.value, "sms_send_status", 1L);
                    num.smsStatus = 1;
                    EventBus.getDefault().post(
                            new UpdateQueueEvent("", true));
                } else {
                    ToastUtil.showText(okHttpResponse.errmsg);
                }
            }

            @Override
            public void onError(int i, String s) {
                ToastUtil.showText("短信发送失败" + s);
                if (!((Activity) context).isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        })
                .execute();
    }

    /**
     * Only SerialID is filled in; every other request field is left at the empty strings and zeros
     * given to the constructor.
     */
    private void sendTermReq(QNum qnum) {
        TermReq req = new TermReq("", "", 0, 0);
        req.SerialID = qnum.serialId;
        PreorderPrinter.printPreorder(req);
    }

}
