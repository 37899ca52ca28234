/*
 * Handles the buttons of the dialog shown after the system time or time zone changes. Confirming
 * resets the queue and the login state and reopens the login screen; cancelling closes the app.
 */
package com.veldatra.app.receiver;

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

public class OnTimeSetDlgEventListener extends OnDlgEventListener {

    @Override
    public void onClickOK(Activity activity) {
        // Login state is cleared before the login screen starts, so that screen opens with no user
        // logged in.
        QueueGlobal.getQueueManager().init();//初始化队列单
        LoginStateCleaner.clearLoginState();
        LoginSession.setLoggedIn(false);
        LoggerGlobal.getLogger().i( "重新登录,UserInfo.setLogined(false)");
        if (WeiposImpl.IsWeiposDevice()) {
            WeiposImpl.as().setSuspendViewVisibility(false);
        }
        Intent intent;
        // Slave devices go to the slave login screen and others to the host login screen.
        // CLEAR_TOP removes the activities above an existing instance of that screen, and the
        // current activity is finished afterwards.
        if (AppPrefs.isSlave()) {
            intent = new Intent(activity, LoginSlaveActivity_.class);
        } else {
            intent = new Intent(activity, LoginHostActivity_.class);
        }
        intent.putExtra("RL", 1);
        intent.putExtra("AUTO", true);
        intent.putExtra("LT", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
