/*
 * Shows one member's mobile number, surname and, for bus type 0, a shop-specific summary of the
 * member's queue, order and seat counts in a focusable popup of fixed width. The constructor
 * stores the member and edit listener and then builds the popup with this object as its content
 * initializer, so initContent can read them when it fills the inflated layout. The edit button
 * closes this popup and opens a MemberEditPopup for the same member, handing over the same
 * listener. The OK button only closes the popup.
 */
package com.mw.queue.ui.views.popupWindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.entity.MemberInfo;
import com.mw.tools.DeviceUtil;

import unnamed.LabelCache;
import unnamed.QueueGlobal;

public class MemberInfoPopup implements ConfigurablePopupWindow.ContentInitializer {

    private Context context;
    private ConfigurablePopupWindow popupWindow;
    private MemberInfo.Member member;
    private MemberEditPopup.OnMemberEditListener listener;

    private TextView mobileTextView;
    private TextView memberTextView;
    private TextView customInfoTextView;
    private Button editButton;
    private Button okButton;

    /**
     * 构造函数
     */
    public MemberInfoPopup(Context context, MemberInfo.Member member, MemberEditPopup.OnMemberEditListener listener) {
        this.context = context;
        this.member = member;
        this.listener = listener;

        // The width comes from an integer resource in dp and is converted to pixels with
        // DeviceUtil.dip2px, while the height wraps the content.
        int popwWidth = context.getResources().getInteger(R.integer.member_dialog_width_dp);
        popupWindow = new ConfigurablePopupWindow.PopupWindowBuilder(context)
                .setFocusable(true)
                .setTouchable(true)
                .setOutsideTouchable(true)
                .setLayoutRes(R.layout.custom_info_popupwindow)
                .setSize(DeviceUtil.dip2px(context, popwWidth), WindowManager.LayoutParams.WRAP_CONTENT)
                .setInitializer(this)
                .build();
        // With PopupWindow, dismissing on an outside touch or the back key depends on a non-null
        // background on older platform versions, so an empty BitmapDrawable is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public ConfigurablePopupWindow getPopup() { return popupWindow; }

    @Override
    public void initContent(View content) {
        mobileTextView = (TextView) content.findViewById(R.id.mobile_tv);
        memberTextView = (TextView) content.findViewById(R.id.member_tv);
        customInfoTextView = (TextView) content.findViewById(R.id.custom_info_tv);
        editButton = (Button) content.findViewById(R.id.edit_btn);
        okButton = (Button) content.findViewById(R.id.ok_btn);

        // With a null member, the text views keep their layout defaults and the custom info view's
        // visibility is left as inflated, but both buttons are still wired below.
        if (null != member) {
            mobileTextView.setText(String.format("手机:" + member.getMobile()));
            memberTextView.setText(String.format("会员:" + member.getSurname()));

            // Only bus type 0 shows the count summary; any other value hides the view entirely
            // with GONE, so it takes no space.
            if( LabelCache.getBusType() == 0 ) {
                // The shop's bBookEn flag picks the template: with bookings it fills shop name,
                // queue, order and seat counts; without, it leaves out the order count.
                if(QueueGlobal.getCurrentShop().bBookEn) {
                    //预约状态下
                    customInfoTextView.setText(String.format(context.getString(R.string.memberinfo_with_order),
                            QueueGlobal.getCurrentShop().getShopName(), member.getQueueCounts(), member.getOrderCounts(), member.getSeatCounts()));
                } else {
                    customInfoTextView.setText(String.format(context.getString(R.string.memberinfo_without_order),
                            QueueGlobal.getCurrentShop().getShopName(), member.getQueueCounts(), member.getSeatCounts()));
                }
                customInfoTextView.setVisibility(View.VISIBLE);
            } else {
                customInfoTextView.setVisibility(View.GONE);
            }

        }

        // This popup is closed before the editor opens, so the two are never shown together; the
        // editor receives the same member and listener this popup was built with.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                //编辑成员信息
                MemberEditPopup m = new MemberEditPopup(context, member);
                m.setIgnoreCancel(false);
                m.setListener(listener);
                // Anchored to the host activity's window only to obtain a window token; Gravity.CENTER
                // centers it on screen.
                m.getPopup().showAtLocation(BasePopup.windowAnchor(context, v), Gravity.CENTER, 0, 0);
            }
        });

        // OK closes the popup without calling any listener.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
}
