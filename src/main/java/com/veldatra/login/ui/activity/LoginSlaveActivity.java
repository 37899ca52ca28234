/*
 * Runs the login screen for a device in slave role, driven by the int field state. searchHost
 * moves state through printer check (0), Wi-Fi (2), network (3) and host discovery (5) until it
 * reaches 8, the only state in which doLogin sends anything. A step that succeeds calls searchHost
 * again at once, and a step that fails returns and retries on a later call. Sending a login sets
 * state 9, and searchHost resends if no reply comes within 4 seconds. A SlaveLoginEvent brings the
 * reply to handleLoginResult, which returns state to 8 and on success runs processLoginResult,
 * then applyShopInfo, then shouldShowAccessibilityTip.
 */
package com.veldatra.login.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mw.printer.PrinterAddressStore;
import com.mw.queue.entity.APMQueue;
import com.mw.queue.entity.Apm;
import com.mw.queue.entity.Holiday;
import com.mw.queue.entity.HolidayUtil;
import com.mw.queue.entity.LoginResultS;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.QueueListSlave;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.util.AppManager;
import com.mw.queue.util.QueueManager;
import com.mw.queue.util.ResourceDownloader;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.AppContext;
import com.mw.tools.DialogHelper;
import com.mw.tools.GlobalStore;
import com.mw.tools.PrefUtils;
import com.mw.tools.ResourceUtils;
import com.dalroren.R;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.app.event.SlaveLoginEvent;
import com.veldatra.login.entity.LoginSession;
import com.veldatra.login.model.response.ShopInfoConverter;
import cn.raldelor.android.queue.log.LogHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

import unnamed.QueueJsonCodec;
import unnamed.SlaveQueueManager;
import unnamed.QueueGlobal;
import unnamed.PrinterProcessor;
import unnamed.PriorityWifiHelper;
import unnamed.WifiConnector;
import unnamed.TraceLogAdapter;
import unnamed.PrinterDetector;
import unnamed.WifiInfoReporter;
import unnamed.AppPrefs;
import unnamed.LanTcpSender;
import unnamed.UdpClient;
import unnamed.ResultCodes;

@EActivity(R.layout.login)
public class LoginSlaveActivity extends LoginBaseActivity {

    private static final String TAG = "LoginS";
    /**
     * The shared queue manager cast to the slave type. After a login it receives the slave queue
     * list, and after a full success it receives a state change.
     */
    private SlaveQueueManager loginService;
    /**
     * Counts consecutive state-2 checks that returned 0 or 4. When it passes 4, the Wi-Fi
     * connector and the log are reset.
     */
    int wifiRetryCount = 0;
    /**
     * The time the last login request was sent. State 9 uses it to resend after 4000 ms without a
     * reply.
     */
    long loginStartTime = 0;
    /**
     * Counts failed state-3 network checks. Every third failure logs an error and starts the count
     * again.
     */
    int networkRetryCount = 0;//重试的次数
    /**
     * Sets state to 0 so that the search always starts again from the printer check. The log
     * adapter is created once and reused on later calls. The first selfCheckTask runs 100 ms after
     * this.
     */
    @Override
    public void initLoginData() {
        state = 0;
        //日志列表显示适配器
        if(logAdapter == null){
            logAdapter = new TraceLogAdapter(this, logLines);
        }
        logList.setAdapter(logAdapter);
        loginService = (SlaveQueueManager) QueueGlobal.getQueueManager();
        welcomeText.setText(com.mw.queue.R.string.welcome_slave);
        getIntent().putExtra("LT", 0);
        //初始化数据
        handler.postDelayed(selfCheckTask, 100);
    }

    /**
     * The guards run in this order: empty account, then state 9 (a login is already waiting for a
     * reply), then any state other than 8 (no host found yet). Credentials are saved and sent only
     * in state 8.
     */
    @Override
    @Click(resName = "btnLogin")
    public void doLogin() {
        String account = accountInput.getText().toString();
        if (account.isEmpty()) {
            Toast.makeText(context, com.mw.queue.R.string.input_username,Toast.LENGTH_LONG).show();
            return;
        }
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getCurrentFocus()
                        .getWindowToken(),
                0);
        if(9 == state){
            Toast.makeText(context, com.mw.queue.R.string.login_ing,Toast.LENGTH_LONG).show();
            return;
        }
        if(8 != state){
            //点击登录需要在先连接后台成功后
            Toast.makeText(context, com.mw.queue.R.string.hold_on,Toast.LENGTH_LONG).show();
            return;
        }
        AppPrefs.saveLoginInfo(true, account, passwordInput.getText().toString());
        checkAccessibilityTip();
    }

    /**
     * Sends the login request. The login button is disabled until a reply is handled, except on an
     * empty account, which re-enables it at once. It is called from doLogin, from state 8 when an
     * automatic login is pending, and from state 9 as a resend.
     */
    private void checkAccessibilityTip() {
        loginButton.setClickable(false);
        String account = accountInput.getText().toString();
        if (account.isEmpty()) {
            DialogHelper.getInstance(context).showToast(0, com.mw.queue.R.string.input_username);
            loginButton.setClickable(true);
            return;
        }

        LogHelper.info("send login req...");
        // The message is built from the typed account and password with fixed numeric arguments
        // and sent over UDP.
        String sn = QueueJsonCodec.buildLoginMsg(account, passwordInput.getText().toString(), 435, 25);
        UdpClient.sendToServer(sn);
        // Every send resets the start time, so the 4000 ms timeout in state 9 counts from the
        // latest resend.
        loginStartTime = System.currentTimeMillis();
        // The guard logs the "logging in" line only on the first send, not again on each resend.
        if (9 != state) {
            state = 9;
            appendLogRes(com.mw.queue.R.string.login_ing_hold_on);
        }
    }

    /**
     * Last step of a successful login, reached only from processLoginResult after every check has
     * passed. Removing selfCheckTask stops the pending search callback. The account and password
     * are saved under preference keys for later automatic login, stale queue data is cleared, and
     * then shop configuration loading starts.
     */
    private void shouldShowAccessibilityTip() {
        LoginSession.setLoggedIn(true);
        loginService.onStateChanged(false);
        handler.removeCallbacks(selfCheckTask);//登录成功后不需要继续检查
        PrefUtils.putPref("last_login_account", (Object) accountInput.getText().toString());
        PrefUtils.putPref("auto_login_password", (Object) passwordInput.getText().toString());
        unnamed.QueueManager.getInstance().refreshOfflineFlag();

        clearStaleQueue();

        //加载店铺配置信息
        appendLogRes(R.string.get_shop_config);
        loadShopConfig();
    }

    /**
     * Sets state back to 8 before anything else, so even a null or failed reply ends the wait in
     * state 9 and the 4-second resend stops.
     */
    private void handleLoginResult(LoginResultS result) {
        state = 8;
        if (result == null) {
            LogHelper.info("LoginResultS result = null,return");
            return;
        }
        // A nonzero errno shows the server's message. Clearing autoUpdatePending stops state 8
        // from sending the rejected credentials again on its own.
        if (0 != result.errno) {
			DialogHelper.getInstance(this).showToast(0, result.errmsg);
			autoUpdatePending = false;
			appendLogRes(com.mw.queue.R.string.login_failure);
			loginButton.setClickable(true);
        } else {
			processLoginResult(result);
		}
    }

    /**
     * Parses groupInfo as JSON into an APMQueue. Missing groupInfo turns part mode off, and a
     * parsed mode of 1 turns it on. Both the static field and the setter are updated.
     */
    private void saveGroupConfig(LoginResultS result) {
		if (result == null || TextUtils.isEmpty(result.groupInfo)) {
			QueueGlobal.partEnabled = false;
			QueueGlobal.setPartEnabled(false);
			return;
		}

		Gson gson = new Gson();
		APMQueue apmQueue = gson.fromJson(result.groupInfo, APMQueue.class);
		// A JSON that parses to null returns before QueueManager.init. The missing-groupInfo path
		// above also skips init.
		if (apmQueue == null) {
			return;
		}

		boolean isPartEnable = (1 == apmQueue.mode);
		QueueGlobal.partEnabled = isPartEnable;
		QueueGlobal.setPartEnabled(isPartEnable);
		//查看APM版本是否改变
		Apm apm = apmQueue.apm;
		if (apm != null) {
			String groupVersion = PrefUtils.getString3("group_version", "");
			// The APM version is compared as a string with compareTo, so the update runs only when
			// the new string sorts after the stored one.
			if (!TextUtils.isEmpty(apm.apmVersion) && apm.apmVersion.compareTo(groupVersion) > 0) {
				// Data and queues are cleared before the new APM is saved and its version
				// recorded, so queues from the older group layout are not kept.
				QueueManager.getInstance().clearData();
				QueueManager.getInstance().resetQueues();
				QueueManager.getInstance().saveApm(apm);
				QueueGlobal.setGroupVersion(apm.apmVersion);
			}
		}

		String holidayVersion = PrefUtils.getString3("holiday_version", "");
		//检查是否有Holiday信息
		Holiday holiday = apmQueue.holiday;
		// Holiday data is written only when its version string sorts after the stored holiday
		// version.
		if (holiday != null && !TextUtils.isEmpty(holiday.version) && holiday.version.compareTo(holidayVersion) > 0) {
			HolidayUtil.writeHoliday(AppContext.getContext(), holiday.data);
		}
		// Runs on every path that parsed an APMQueue, whether or not any version changed.
		QueueManager.getInstance().init(AppContext.getContext());
	}

    /**
     * Handles a login the server accepted, in this order: a shop change, session fields, group
     * config, the queue-list checks, the clock check, shop info, and finally the queue update and
     * completion. An empty queue list or too large a clock skew stops the login and re-enables the
     * button. In both of those cases shouldShowAccessibilityTip is not reached.
     */
    private void processLoginResult(LoginResultS result) {
        String tmpShopId = result.getShopID();
        // A null shop id keeps the current shop. A different id stores the new one, clears the
        // saved queue version and resets the queues so that numbers from the previous shop are not
        // carried over.
        if (null != tmpShopId) {
            if (!tmpShopId.equals(AppInfo.getShopId())) {
                //shopId change
                GlobalStore.putString("shopId", result.getShopID());
                AppInfo.setShopId(result.getShopID());
                AppPrefs.setQueVersion("");
                resetQueue();
            }
        }
        LoginSession.setAccount(accountInput.getText().toString());
        LoginSession.setPassword(passwordInput.getText().toString());
        LoginSession.setSessionId(result.getSessionID());
        WifiInfoReporter.reportWifiInfo();
        //保存组的内容
        saveGroupConfig(result);
        QueueListSlave slaveList = result.getQueueListSlave();
        if (null == slaveList) {
            Toast.makeText(context, com.mw.queue.R.string.empty_queue_config, Toast.LENGTH_LONG).show();
            loginButton.setClickable(true);
            return;
        }
        Queue[] queues = slaveList.getList();
        if (queues == null || queues.length == 0) {
            Toast.makeText(context, R.string.empty_queue, Toast.LENGTH_LONG).show();
            loginButton.setClickable(true);
            return;
        }

        LogHelper.info(String.format("登录服务器@服务器时间%s，本地时间@%s", result.getTime(),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        // delta is in milliseconds, as the 2 * 1000 * 60 bounds below show.
        int delta = TimeUtil.updateTimeOffset(result.getTime());

        // Only a skew within plus or minus 120000 ms is stored as the time offset. For example,
        // delta = 90000 is saved and login continues, but delta = -150000 opens the dialog and
        // stops the login.
        if (delta <= 2 * 1000 * 60 && delta >= -2 * 1000 * 60) {
            AppPrefs.setDeltaTime(delta);
        } else {
            // 本地时间与服务器时间相差超过2分钟，提示用户校正系统时间
            Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
            // If a date-settings activity exists, the dialog shows the server time and its
            // positive button opens that screen. Otherwise it shows a fallback message, and its
            // "try later" button does nothing. The dialog cannot be cancelled, so the user must
            // choose that button or exit.
            final boolean canSetDate = canHandleIntent(context, intent);
            new AlertDialog.Builder(context)
                    .setTitle(com.mw.queue.R.string.datetime_error)
                    .setMessage(canSetDate ? String.format(ResourceUtils.getString(AppContext.getContext(), com.mw.queue.R.string.set_time), result.getTime()) : ResourceUtils.getString(AppContext.getContext(), R.string.set_time_pos))
                    .setPositiveButton(canSetDate?com.mw.queue.R.string.reset:com.mw.queue.R.string.try_later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (canSetDate) {
                                startActivity(intent);
                            }
                        }
                    }).setNegativeButton(com.mw.queue.R.string.exit_app, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Exiting returns ResultCodes.EXIT_APP to the caller before this activity is
                    // finished.
                    setResult(ResultCodes.EXIT_APP, null);
                    AppManager.getInstance().finishActivity(LoginSlaveActivity.this);
                }
            }).setCancelable(false).show();
            loginButton.setClickable(true);
            return;
        }

        ShopInfo shopInfo = ShopInfoConverter.fromLoginResult(result);
        applyShopInfo(shopInfo);

        loginService.updateQueueList(slaveList);
        loginService.checkListSync(slaveList);
        shouldShowAccessibilityTip();
    }

    /**
     * Returns true when at least one activity resolves the intent under MATCH_DEFAULT_ONLY.
     */
    public boolean canHandleIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Makes the shop current and syncs its resources. Resources are synced only when a session id
     * is present, and waves only when callway is 4. The phone-box IP is always stored, but it is
     * logged only when the phone box is enabled.
     */
    private void applyShopInfo(ShopInfo shopInfo) {
        QueueGlobal.setCurrentShop(shopInfo);

        if (!LoginSession.getSessionId().isEmpty()) {
            if (AppInfo.getShopInfo().callway == 4) {
                ResourceDownloader.syncWaves(shopInfo);
            }
            ResourceDownloader.syncLogoImages(shopInfo);
        }

        AppPrefs.setNetPhoneIp(shopInfo.phoneBoxIp);
        if (shopInfo.bPhoneBoxEn) {
            LogHelper.info("phone box:" + shopInfo.phoneBoxIp);
        }
    }

    @Override
    public void resetQueue() {
        LogHelper.info("清空号码,起始号码重置");
        unnamed.QueueManager.getInstance().reset(false);
    }
    /**
     * Entry point for a login reply. It passes the event's result straight to handleLoginResult.
     */
    public void onEventMainThread(SlaveLoginEvent event) {
        handleLoginResult(event.loginResultS);
    }

    //重新连接
    @Override
    public void reconnectPrinter() {
        logLines.clear();
        if (logAdapter != null)
            logAdapter.notifyDataSetChanged();
        state = 0;
        searchHost();
    }

    @Override
    public void searchHost() {
        // Nothing advances while the printer is flagged not found, the screen is paused, or the
        // activity is finishing.
        if (PrinterProcessor.printerNotFound || paused || isFinishing()) {
            return;
        }

        switch (state) {
            case 0:
                PrinterProcessor.getInstance(AppContext.getContext()).checkConfig();
                // connected defaults to true, so the printer is checked only when printing is
                // needed. If the check fails, state stays 0 and the next call checks again.
                boolean connected = true;
                if (PrinterDetector.needsPrinting()) {
                    connected = checkPrinterConnected();
                }
                if (connected) {
                    //连接后台
                    state = 2;
                    wifiRetryCount = 0;
                    if (AppInfo.getCashierMode()) {
                        if (PrinterAddressStore.getPrinterType() == 1) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0); // 强制隐藏键盘
                        }
                    }
                    searchHost();
                }
                break;
            case 2://检查WIFI
                int rc = PriorityWifiHelper.checkState(context);
                // rc values 0 and 4 count as retries, and 1 moves to state 3. Any other value
                // neither counts nor advances. For example, a fifth straight call returning 0
                // makes the count 5, which resets the Wi-Fi connector and the log and sets the
                // count back to 0, so the next call shows the search message again.
                if(rc==0 || rc == 4) {
                    if (wifiRetryCount == 0) {
                        //第一次才显示信息
                        appendLog("搜索WIFI中...");
                    }
                    //重试4次
                    wifiRetryCount ++;
                    if (wifiRetryCount > 4) {
                        WifiConnector.resetState();
                        logLines.clear();
                        if (logAdapter != null) {
                            logAdapter.notifyDataSetChanged();
                        }
                        wifiRetryCount = 0;
                    }
                } else if(rc == 1){
                    state = 3;
                    networkRetryCount = 0;
                    searchHost();
                }
                break;
            case 3:
                // Any result other than 1 stays in state 3. The third consecutive failure logs the
                // network error and restarts the count.
                if(AppInfo.checkNetworkState() != 1){
                    networkRetryCount++;
                    if(networkRetryCount > 2){
                        appendLogRes(com.mw.queue.R.string.network_config_exception);
                        networkRetryCount = 0;
                    }
                    break;
                }
                appendLogRes(com.mw.queue.R.string.local_network_config_ok);
                state = 5;
                WifiInfoReporter.reportWifiInfo();
                appendLogRes(com.mw.queue.R.string.connect_host_ing);
                searchHost();
                break;
            case 5://ping server for connect
                String serverIp = LanTcpSender.serverIp;
                // With no server IP yet, the step broadcasts an IP request, sets checkInterval to
                // 2000 ms and stays in state 5. Once an IP is known, it sets 4000 ms and moves to
                // state 8.
                if (TextUtils.isEmpty(serverIp)) {
                    UdpClient.broadcastIpRequest();
                    checkInterval = 2 * 1000;//ping server
                } else {
                    checkInterval = 4 * 1000;//ping server
                    appendLogRes(com.mw.queue.R.string.find_host);
                    appendLogRes(com.mw.queue.R.string.ready);
                    state = 8;
                    searchHost();
                }
                break;
            case 8://send login to main server
                // An automatic login is sent only while autoUpdatePending is set and both fields
                // hold text. Without both, state 8 just waits for the button.
                if (autoUpdatePending) {
                    String account = accountInput.getText().toString();
                    String pass = passwordInput.getText().toString();
                    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pass)) {
                        checkAccessibilityTip();
                    }
                }
                break;
            case 9:
                // Resends while no reply has arrived. Since each send resets loginStartTime, at
                // most one resend happens per 4 seconds.
                if (System.currentTimeMillis() - loginStartTime > 4000) {
                    checkAccessibilityTip();
                }
                break;
            default:
                break;
        }
    }
}
