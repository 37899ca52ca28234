package com.veldatra.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.queue.event.ConfigMessageEvent;
import com.mw.queue.util.AppManager;
import com.mw.queue.util.TimeUtil;
import com.veldatra.activitys.AppMainActivity_;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.login.entity.LoginSession;
import com.veldatra.login.model.response.ShopConfigResponse;

import java.util.ArrayList;

import unnamed.AppPrefs;
import unnamed.AppStartup;
import unnamed.LoginPresenter;
import unnamed.PrinterDetector;
import unnamed.PrinterProcessor;
import unnamed.QueueGlobal;
import unnamed.BaseQueueManager;
import unnamed.TraceLogAdapter;
import unnamed.TypedHttpCallback;

/**
 * The login screens' common part: the views, the start-up log, the self check that walks the
 * states (0 printer, 2 wifi, 3 network, 5 login mode, 8 ready, 9 logging in, 10 logged in) every
 * checkInterval ms through searchHost(), the shop config and the way to the main screen.
 */
public abstract class LoginBaseActivity extends FragmentActivity {

    protected int state = 0;
    protected Context context;

    protected EditText accountInput;
    protected EditText passwordInput;
    protected Button loginButton;
    protected TextView tryButton;
    protected Button leftButton;
    protected TextView rightButton;
    protected TextView versionText;
    protected TextView hotlineText;
    protected TextView welcomeText;
    protected ListView logList;

    protected ArrayList<String> logLines = new ArrayList<>();
    protected TraceLogAdapter logAdapter;

    protected final Handler handler = new Handler();
    /** Paused screens skip the self check. */
    protected boolean paused;
    protected int checkInterval = 1000;
    /** Logs in by itself once ready, with the saved account; a refused login clears it. */
    protected boolean autoUpdatePending = true;

    protected final Runnable selfCheckTask = new Runnable() {
        @Override
        public void run() {
            searchHost();
            if (!isFinishing()) {
                handler.postDelayed(this, checkInterval);
            }
        }
    };

    public abstract void initLoginData();

    public abstract void doLogin();

    public abstract void resetQueue();

    public abstract void reconnectPrinter();

    public abstract void searchHost();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppManager.getInstance().push(this);
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    /**
     * Runs once the views are bound: fills in the saved account and password and the version,
     * then hands over to the screen's own initLoginData.
     */
    public void initViews() {
        String account = AppPrefs.getLastLoginAccount();
        if (!TextUtils.isEmpty(account)) {
            accountInput.setText(account);
            passwordInput.setText(AppPrefs.getAutoLoginPassword());
        }
        versionText.setText("V" + AppInfo.VERSION_NAME);
        initLoginData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        AppInfo.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(selfCheckTask);
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        AppManager.getInstance().remove(this);
        super.onDestroy();
    }

    /** The printer search reports here while the screen waits in state 0. */
    public void onEventMainThread(ConfigMessageEvent event) {
        if (!TextUtils.isEmpty(event.message)) {
            appendLog(event.message);
        }
        if (event.msgType == ConfigMessageEvent.CONFIG_MSG_INGORE && state == 0) {
            state = 2;
            searchHost();
        }
    }

    /** Leaves the program. */
    public void onLeftClick() {
        AppInfo.exitApp(this);
    }

    /** Opens the login settings. */
    public void onRightClick() {
        startActivity(new Intent(this, LoginSettingActivity.class));
    }

    public void clearAccountHint() {
        accountInput.setHint(null);
    }

    public void clearPasswordHint() {
        passwordInput.setHint(null);
    }

    public void appendLog(String line) {
        logLines.add(line);
        if (logAdapter != null) {
            logAdapter.notifyDataSetChanged();
        }
        if (logList != null) {
            logList.setSelection(logLines.size() - 1);
        }
    }

    public void appendLogRes(int resId) {
        appendLog(getString(resId));
    }

    /**
     * True once the printer answers, or when the user chose to go on without it; until then each
     * check counts, and the third one offers retry or ignore.
     */
    protected boolean checkPrinterConnected() {
        if (!PrinterProcessor.isConfigured()) {
            PrinterDetector.setupPrinter();
        }
        PrinterProcessor processor = PrinterProcessor.getInstance(this);
        processor.testPrinterTime++;
        int printerState = processor.connectPrinter(this);
        return printerState == PrinterProcessor.STATE_CONNECTED || printerState == PrinterProcessor.STATE_IGNORED;
    }

    /** The numbers of a past business day are cleared before the new day's login goes on. */
    protected void clearStaleQueue() {
        if (TimeUtil.isBusinessExpired(BaseQueueManager.getLastNumber())) {
            resetQueue();
        }
    }

    protected void loadShopConfig() {
        HttpRequest.newCallbackBuilder()
                .url(LoginPresenter.SHOP_CONFIG_URL)
                .addParam("shopId", QueueGlobal.getCurrentShop().getShopID())
                .addParam("token", LoginSession.getSessionId())
                .callback(new TypedHttpCallback<ShopConfigResponse>() {
                    @Override
                    public void onSuccess(ShopConfigResponse response) {
                        if (!isFinishing()) {
                            applyShopConfig(response);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (!isFinishing()) {
                            applyShopConfig(null);
                        }
                    }
                }).execute();
    }

    /** Without a shop config the login goes on with the saved settings. */
    protected void applyShopConfig(ShopConfigResponse response) {
        if (response == null || response.errno != 0) {
            LogHelper.info("shop config not loaded, using the saved settings");
        }
        gotoMainActivity();
    }

    protected void gotoMainActivity() {
        handler.removeCallbacks(selfCheckTask);
        state = 10;
        AppStartup.startApp(this);
        startActivity(new Intent(this, AppMainActivity_.class));
        finish();
    }
}
