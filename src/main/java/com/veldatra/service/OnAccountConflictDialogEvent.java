/*
 * Handles the buttons of the dialog shown when the login account conflicts. OK resets queue and
 * login state, then restarts at a login screen in a fresh task. Cancel closes the activity and
 * exits the app, and dismissing does nothing.
 */
package com.veldatra.service;

import android.app.Activity;
import android.content.Intent;

import cn.raldelor.android.queue.commonservice.dialog.OnDlgEventListener;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.jiongbull.jlog.LoggerGlobal;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.login.entity.LoginSession;
import com.veldatra.login.ui.activity.LoginHostActivity_;
import com.veldatra.login.ui.activity.LoginSlaveActivity_;

import unnamed.AppPrefs;
import unnamed.LoginStateCleaner;
import unnamed.QueueGlobal;

/**
 * 登录账号冲突
 */
public class OnAccountConflictDialogEvent extends OnDlgEventListener {
    @Override
    public void onClickOK(Activity activity) {

        // State is reset before the login screen starts, so the new screen never sees the old
        // session as logged in.
        QueueGlobal.getQueueManager().init();
        LoginStateCleaner.clearLoginState();
        LoginSession.setLoggedIn(false);
        LoggerGlobal.getLogger().i("重新登录,UserInfo.setLogined(false)");

        if (WeiposImpl.IsWeiposDevice()) {
            WeiposImpl.as().setSuspendViewVisibility(false);
        }

        Intent intent;
        // The stored slave/host preference decides which of the two login screens opens.
        if (AppPrefs.isSlave())
            intent = new Intent(activity, LoginSlaveActivity_.class);
        else
            intent = new Intent(activity, LoginHostActivity_.class);

        intent.putExtra("RL", 1);
        intent.putExtra("AUTO", true);
        intent.putExtra("LT", 1);
        // NEW_TASK together with CLEAR_TASK drops every activity of the old task, so Back cannot
        // return to screens from the conflicted session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivityForResult(intent, 1);
        activity.finish();
    }

    @Override
    public void onClickCancel(Activity activity) {
        activity.finish();
        AppInfo.exitApp(activity);
    }

    @Override
    public void onDismiss(Activity activity) {

    }
}
