/*
 * Base activity that sends users who are not logged in to the routed login screen and closes
 * itself, and that refreshes ScreenUtil's screen size on every resume.
 */
package com.mw.queue.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.tools.GlobalStore;
import com.mw.tools.ScreenUtil;

public class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag defaults to false, so a missing value counts as logged out.
        boolean isLogin = GlobalStore.getBoolean("isLogin", false);
        if (!isLogin) {
            LoggerGlobal.getLogger().i("\u672a\u767b\u5f55\uff0c\u8df3\u8f6c\u5230\u767b\u5f55\u754c\u9762");

            Intent intent = new Intent();
            intent.setData(Uri.parse("mw://table/queue"));//对应路由表
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//如果活动已被启动，清除顶部的activity
            startActivity(intent);
            // Code in a subclass's onCreate still runs after super.onCreate returns, even when
            // this branch has finished the activity.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenUtil.initScreenSize(this);
    }
}
