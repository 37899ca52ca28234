/*
 * Shows a no-network notice whose wording depends on how many days NetworkTimeTracker reports the
 * device has been offline. It also shows a button that opens the system Wi-Fi settings and reports
 * an "online" event to that tracker. The button appears only where IsWeiposDevice() returns false,
 * and setBtnVisibility can change that later. setLayoutOnClickListener can make the whole view
 * open an explanatory dialog.
 */
package com.mw.queue.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.queue.R;
import com.mw.queue.util.NetworkTimeTracker;

import unnamed.MessageDialogBuilder;
import unnamed.ViewFindUtils;

/**
 * 没有网络提示View
 */

public class NetworkTipView extends LinearLayout {

    /**
     * 是否显示Button，微信pos设备设置为false
     */
    private boolean showButton;
    private View rootView;
    private TextView noticeText;
    private Button connectButton;

    public NetworkTipView(Context context) {
        super(context);
        initView(context);
    }

    public NetworkTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NetworkTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.single_notice, this, true);
        noticeText = ViewFindUtils.find(rootView, R.id.noNetworkNoticeTv);
        connectButton = ViewFindUtils.find(rootView, R.id.conectNetworkBtn);
        showButton = !WeiposImpl.IsWeiposDevice();
        if (showButton) {
            connectButton.setVisibility(VISIBLE);
            connectButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The settings launch is wrapped so that a device with no handler for that
                    // action only prints the stack trace; the tracking event below is still
                    // reported either way.
                    try {
                        // 微信pos以外设备跳转到系统设置
                        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //埋点记录用户开始联网
                    NetworkTimeTracker.getInstance().reportEvent("online");
                }
            });
        } else {
            connectButton.setVisibility(GONE);
        }
        updateNoticeText(context);
    }
    public void updateNoticeText(Context context) {
        long offlineDays = NetworkTimeTracker.getInstance().getOfflineDays();
        // Three tiers by whole offline days. Under 1 shows the plain notice, exactly 1 formats
        // network_notice_N with the count, and 2 or more formats network_notice_7; e.g. 3 days
        // gives network_notice_7 filled with 3.
        if (offlineDays < 1) {
            noticeText.setText(R.string.network_notice);
        } else if (offlineDays < 2) {
            noticeText.setText(String.format(context.getString(R.string.network_notice_N), offlineDays));
        } else {
            noticeText.setText(String.format(context.getString(R.string.network_notice_7), offlineDays));
        }
    }

    /**
     * Replaces the computed notice until updateNoticeText is called again.
     */
    public void setText(String message){
        if (noticeText != null) {
            noticeText.setText(message);
        }
    }

    public void setBtnVisibility(boolean visibility){
        if (connectButton != null) {
            connectButton.setVisibility(visibility ? VISIBLE: GONE);
        }
    }

    public void setLayoutOnClickListener(final Context context) {
        if (rootView == null ) {
            return;
        }
        // Each call installs a fresh listener, replacing any earlier one on rootView.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling clicks while the dialog is open keeps repeated taps from stacking
                // dialogs; the dismiss listener turns clicks back on.
                rootView.setClickable(false);
                Dialog dialog = new MessageDialogBuilder(context).buildDialog(R.string.no_network_tip, R.string.cannt_connect_sever_reason);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        rootView.setClickable(true);
                    }
                });
                dialog.show();
            }
        });
    }
}
