/*
 * Reacts to system clock, time zone and locale broadcasts. A clock or time zone change is logged.
 * When a user is logged in and the global dialog service can be found through ARouter, a dialog
 * that cannot be cancelled also asks the user to log in again; OnTimeSetDlgEventListener handles
 * its buttons. A locale change only logs the current locale details.
 */
package com.veldatra.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import cn.raldelor.android.queue.commonservice.dialog.GlobalDialog;
import cn.raldelor.android.queue.globaldialog.impl.GlobalDialogService;

import com.jiongbull.jlog.LoggerGlobal;
import com.veldatra.login.entity.LoginSession;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.QueueGlobal;
import com.alibaba.android.arouter.launcher.ARouter;

// 系统时间被修改
public class TimeSetReceiver extends BroadcastReceiver {
    /**
     * These action strings match the platform's time-set and time-zone-changed broadcasts.
     */
    private static final String ACTION_TIME_CHANGED = "android.intent.action.TIME_SET";
    private static final String ACTION_TIMEZONE_CHANGED = "android.intent.action.TIMEZONE_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ACTION_TIME_CHANGED) || action.equals(ACTION_TIMEZONE_CHANGED)) {
            String warnMsg = "";
            if (action.equals(ACTION_TIME_CHANGED)) {
                warnMsg = String.format("系统时间被重新设置，必须重新登录");
                LoggerGlobal.getLogger().i("TimeReceiver 系统时间被重新设置，必须重新登录" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            } else {
                warnMsg = String.format("系统时区发生改变，必须重新登录");
                LoggerGlobal.getLogger().i("TimeReceiver 系统时区发生改变，必须重新登录" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
            // The service is looked up by route path and may be null when nothing is registered
            // for that path; in that case no dialog appears.
            GlobalDialogService globalDialogService = (GlobalDialogService)ARouter.getInstance().build("/global/dialog").navigation();
            // When no user is logged in, the change is only logged.
            if (LoginSession.isLoggedIn() && globalDialogService != null) {
                OnTimeSetDlgEventListener onTimeSetDlgEventListener = new OnTimeSetDlgEventListener();
                // setCancel(false) keeps the dialog open until a button is chosen, so the user
                // either logs in again or exits.
                GlobalDialog globalDialog = new GlobalDialog.GlobalDialogBuilder()
                        .setPositiveText("重新登录")
                        .setNegativeText("取消")
                        .setContent(warnMsg)
                        .setContentGravity(Gravity.CENTER)
                        .setCancel(false)
                        .setTitle("提示")
                        .setDlgEventListener(onTimeSetDlgEventListener).create();
                globalDialogService.showDialog(globalDialog);
            }
        } else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
            LoggerGlobal.getLogger().i("区域发生改变");
            QueueGlobal.logLocaleInfo();
        }
    }
}
