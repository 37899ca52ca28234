/*
 * Runs the login screen. A self-check state machine in searchHost checks the printer, priority
 * Wi‑Fi and network state, then picks a mode and waits at state 8. From there the user or
 * autoLogin logs in offline against the stored account and password, or sends a network login
 * through the presenter. The network path runs through callbacks: onShopLoaded syncs server time
 * and saves credentials, verifySnAndLogin checks the device serial, the QueueSyncer downloads
 * queue data, and its stop callback calls onSyncFinished and then completeLogin. The state field,
 * which this class does not declare, decides which buttons respond. The static autoLogin and
 * reloginMode are overwritten from intent extras.
 */
package com.veldatra.login.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.OkHttpResponse;

import com.mw.cw.store.StoreServiceManager;
import com.mw.printer.PrinterAddressStore;
import com.mw.queue.entity.QueueV;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.request.QueueLimitConfig;
import com.mw.queue.util.FragmentHelper;
import com.mw.queue.util.SerializedFileStore;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.AppContext;
import com.mw.tools.DeviceFilter;
import com.mw.tools.DialogHelper;
import com.mw.tools.GlobalStore;
import com.mw.tools.LoadingDialog;
import com.mw.tools.NetworkUtils;
import com.mw.tools.PrefUtils;
import com.dalroren.R;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.login.entity.LoginSession;
import com.veldatra.login.entity.QueueShopConfig;
import com.veldatra.login.model.response.ShopConfigResponse;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Click;

import unnamed.ConfirmDialog;
import unnamed.Lifecycle;
import unnamed.NetworkChecker;
import unnamed.QueueGlobal;
import unnamed.QueueManager;
import unnamed.BaseQueueManager;
import unnamed.QueueSync;
import unnamed.QueueSyncer;
import unnamed.NetRemindManager;
import unnamed.PrinterProcessor;
import unnamed.PriorityWifiHelper;
import unnamed.WifiConnector;
import unnamed.WifiHotspotHelper;
import unnamed.ResponseListener;
import unnamed.QueueHttpApi;
import unnamed.LoginPresenter;
import unnamed.TraceLogAdapter;
import unnamed.PrinterDetector;
import unnamed.AppHelper;
import unnamed.TimeSyncHelper;
import unnamed.AppPrefs;
import unnamed.DefaultQueues;

@EActivity(R.layout.login) public class LoginHostActivity extends LoginBaseActivity
  implements QueueSyncer.SyncCallback, LoginCallback
{
  private static final int CHECK_VER_STATUS_DONE = 2;
  private static final int CHECK_VER_STATUS_IDLE = 0;
  /**
   * Static, so it lasts as long as the process. Every failure path clears it, which stops state 8
   * of searchHost from retrying the login on its own.
   */
  private static boolean autoLogin = true;
  /**
   * Taken from the "RL" extra. When it is 1, shouldShowAccessibilityTip drops the printer
   * processor instance and restarts the state machine at 0.
   */
  private static int reloginMode;
  /**
   * Compared against 2 in state 7 of searchHost before the screen is marked ready.
   */
  private static int readyCount;
  /**
   * Kept so shouldShowAccessibilityTip can restore the "logList" lines written in
   * onSaveInstanceState.
   */
  private Bundle savedState;
  private QueueSyncer queueController;
  private BaseQueueManager sessionInfo;
  private LoginPresenter loginRequester;
  /**
   * Counts failing checks in state 3 of searchHost. It is reset when the network dialog is
   * answered or when the third check restarts the Wi‑Fi search.
   */
  private int networkCheckCount = 0;
  /**
   * Counts failures reported with a nonzero code. Once it passes 3, showMessage switches the app
   * to offline mode.
   */
  private int failCount;
  private boolean permissionsGranted;
  private LoadingDialog loadingDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Log.i("TAG", "LoginHostActivity onCreate");
    super.onCreate(savedInstanceState);
    this.savedState = savedInstanceState;
    LogHelper.debug("onCreate");

    FragmentHelper.attachActivity(this);
  }

  @Click(resName={"btnTry"})
  void checkAccessibilityTip() {
    // Works only when the screen is ready (8) or a network login is running (9). It sets up the
    // default queues and completes the login without checking any credentials.
    if ((8 != this.state) && ((this.state != 9))) {
      DialogHelper.getInstance(this.context).showToast(0, com.mw.queue.R.string.hold_on);
      return;
    }
    DefaultQueues.initQueues();
    completeLogin();
  }

  @Override
  @Click(resName={"btnLogin"})
  public void doLogin()
  {
    // Does nothing while a network login runs (9) or after completeLogin has set 10, so repeated
    // taps send no duplicate requests.
    if ((this.state == 9) || (this.state == 10))
    {
      return;
    }
    else if (accountInput.getText().toString().isEmpty()) {
      DialogHelper.getInstance(this.context).showToast(0, com.mw.queue.R.string.input_username);
    }
    else if ((8 != this.state) && (9 != this.state))
    {
      DialogHelper.getInstance(this.context).showToast(0, com.mw.queue.R.string.hold_on);
    }
    else if ((isNetworkMode()) && (0 != AppInfo.getAppMode())) {
      startNetworkLogin();
    }
    else
      tryOfflineLogin();
  }

  /**
   * Sets the starting state for searchHost and restores the log. A shop with only ordering enabled
   * starts at 2 and skips the printer step. reloginMode 1 is checked second, so it overrides that
   * and forces state 0.
   */
  public void shouldShowAccessibilityTip()
  {
    ShopInfo shopInfo = AppInfo.getShopInfo();
    if ((shopInfo != null) && (!shopInfo.bQueueEn) && (!shopInfo.bPayEn) && (shopInfo.bOrderEn) && (!AppPrefs.isOnlyOrderCheck()))
      this.state = 2;
    if (reloginMode == 1)
    {
      PrinterProcessor.instance = null;
      this.state = 0;
    }
    if (this.savedState != null)
    {
      this.logLines.clear();
      // Assumes the saved bundle holds "logList", which onSaveInstanceState always writes.
      this.logLines.addAll(this.savedState.getStringArrayList("logList"));
    }
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    this.loadingDialog = null;
  }

  @Override
  public void initLoginData()
  {
    // Sets up the log adapter, presenter and loading dialog, reads the intent extras, then posts
    // the self-check. Everything here must exist before the first searchHost run.
    this.logAdapter = new TraceLogAdapter(this, this.logLines);
    this.logList.setAdapter(this.logAdapter);
    this.sessionInfo = QueueGlobal.getQueueManager();
    this.loginRequester = new LoginPresenter(this);
    this.loadingDialog = new LoadingDialog(this);
    this.loadingDialog.getWindow().setGravity(17);
    this.loadingDialog.setCancelable(false);
    this.welcomeText.setText(R.string.login_welcome_text);
    // The Try button is visible (0) only when no account has logged in before. Otherwise it is
    // hidden (8).
    if (TextUtils.isEmpty(AppPrefs.getLastLoginAccount()))
    {
      this.accountInput.requestFocus();
      this.tryButton.setVisibility(0);
    }
    else
    {
      this.tryButton.setVisibility(8);
    }
    // The current static values are the defaults, so a missing extra keeps the previous mode
    // instead of resetting it.
    reloginMode = getIntent().getIntExtra("RL", reloginMode);
    autoLogin = getIntent().getBooleanExtra("AUTO", autoLogin);
    getIntent().putExtra("LT", 0);
    shouldShowAccessibilityTip();
    // completeLogin and verifySnAndLogin remove this callback, which ends the self-check loop.
    this.handler.postDelayed(this.selfCheckTask, 100L);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode)
    {
      case KeyEvent.KEYCODE_BACK:
        // Only the first key-down of a press is handled. Cancelling the loading dialog runs the
        // cancel listener from onTimeout, which re-enables login.
        if (event.getRepeatCount() == 0)
        {
          if (this.loadingDialog.isShowing()) {
            this.loadingDialog.cancel();
          } else {
            onLeftClick();
          }
          return true;
        }
    }
    return super.onKeyDown(keyCode, event);
  }

  private void tryOfflineLogin()
  {
    String login_account = this.accountInput.getText().toString();
    String str2 = this.passwordInput.getText().toString();
    // A missing field only turns off autoLogin. No message is shown, so an automatic attempt fails
    // silently.
    if ((TextUtils.isEmpty(login_account)) || (TextUtils.isEmpty(str2)))
    {
      autoLogin = false;
      return;
    }
    // The account is compared with the last successful one ignoring case, so "Shop1" matches
    // "shop1". A new account must log in online first: state 5 is set and searchHost picks the
    // mode again.
    if (login_account.compareToIgnoreCase(AppPrefs.getLastLoginAccount()) != 0)
    {
      DialogHelper.getInstance(this.context).showToast(0, com.mw.queue.R.string.user_first_login_switch_to_net_mode);
      this.state = 5;
      autoLogin = false;
      searchHost();
      return;
    }
    String str3 = PrefUtils.getString3("auto_login_password", "");
    // The password must match the stored one exactly.
    if (!str2.equals(str3))
    {
      DialogHelper.getInstance(this.context).showToast(0, R.string.wrong_pasword);
      return;
    }
    // Offline sessions have an empty session id. The stored credentials go into the session before
    // the queue is checked.
    LoginSession.setSessionId("");
    LoginSession.setAccount(login_account);
    LoginSession.setPassword(str2);
    clearStaleQueue();
    String str1 = PrefUtils.getString3("failed_sn", "");
    // A serial recorded by a failed online check blocks offline login on this same device. A
    // serial from another device is ignored.
    if ((!TextUtils.isEmpty(str1)) && (str1.equals(Build.SERIAL)))
    {
      LogHelper.debug("单机sn校验未通过: " + Build.SERIAL);
      autoLogin = false;
      this.loginButton.setClickable(true);
      AppHelper.showBuyDeviceDialog(this, QueueGlobal.getCurrentShop());
    }
    else
    {
      completeLogin();
    }
  }

  /**
   * Ends the login. It stops the self-check and sets state 10, which blocks further button presses
   * and auto-login steps.
   */
  private void completeLogin() {
    this.handler.removeCallbacks(this.selfCheckTask);
    this.state = 10;
    QueueGlobal.getQueueManager();
    // When the last login is older than the business period, the flag for the daily report dialog
    // is cleared so the dialog can show again.
    if (TimeUtil.isBusinessExpired(BaseQueueManager.getLatestLoginTime()))
    {
      PrefUtils.putPref("is_showed_daily_report_dialog", Boolean.valueOf(false));
      LogHelper.verbose(String.format("上次登录时间距现在已超时，今天是否已显示流失日报置为false", new Object[0]));
    }
    LoginSession.setLoggedIn(true);
    int status = QueueGlobal.getQueueManager().getStatus();
    // Credentials are saved for later offline logins only when the queue manager's status is not
    // 1.
    if (status != 1)
    {
      PrefUtils.putPref("last_login_account", this.accountInput.getText().toString());
      PrefUtils.putPref("auto_login_password", this.passwordInput.getText().toString());
    }
    PrefUtils.putPref("is_remind_net_status_this_login", Boolean.valueOf(true));
    PrefUtils.putPref("is_remind_net_no_connect_this_login", Boolean.valueOf(true));
    NetRemindManager.reset();
    if (isNetworkMode())
    {
      // A session whose status is 1 goes straight to the main screen. Otherwise the shop config is
      // fetched, and its result goes through applyShopConfig.
      if ((this.sessionInfo != null) && (this.sessionInfo.getStatus() == 1))
      {
        gotoMainActivity();
        return;
      }
      LogHelper.info(String.format("联网登录成功@%s,重新登录=%d", new Object[] { TimeUtil.formatNow(), Integer.valueOf(reloginMode) }));
      appendLogRes(R.string.get_shop_config);
      loadShopConfig();
    } else {
      // The flag is true only when this stored preference equals the fixed string. A missing
      // preference defaults to empty and leaves it false.
      StoreServiceManager.initialized = PrefUtils.getString3("ebb4dd843cef57010af076b5aef5ab9f", "").equals("c4ca4238a0b923820dcc509a6f75849b");
      if ((this.sessionInfo != null) && (this.sessionInfo.getStatus() == 1))
      {
        ShopInfo.clearShopInfo();
      }
      QueueGlobal.init();
      LogHelper.info(String.format("单机登录成功@%s", new Object[] { TimeUtil.formatNow() }));
      // Booking is always turned off for offline sessions.
      AppInfo.getShopInfo().bBookEn = false;
      gotoMainActivity();
    }
  }

  @Override
  protected void applyShopConfig(ShopConfigResponse response) {
    // Queue limits are stored only for a successful response with queueLimit 1. Each limit is
    // saved under "queLimit_" plus the queue id, so queue 3 with a limit of 20 stores "queLimit_3"
    // = 20.
    if ((response != null) && (response.errno == 0))
    {
      QueueShopConfig shopConfig = response.data;
      if (shopConfig.queueLimit == 1)
      {
        PrefUtils.putPref("queue_limit_type", Integer.valueOf(shopConfig.queueLimitType));
        if ((shopConfig.queueLimitInfo != null) && (shopConfig.queueLimitInfo.size() > 0))
          for (QueueLimitConfig.QueueLimitInfo limitInfo : shopConfig.queueLimitInfo)
            PrefUtils.putPref("queLimit_" + limitInfo.getQueueId(), Integer.valueOf(limitInfo.getLimitCount()));
      }
      // The whole config is also saved to a file when the device filter matches. The base handler
      // runs in every case, even for a failed response.
      saveQueueLimitConfig(shopConfig);
    }
    super.applyShopConfig(response);
  }

  private void saveQueueLimitConfig(QueueShopConfig shopConfig)
  {
    if ((DeviceFilter.isMatched()) && (shopConfig != null))
    {
      LogHelper.debug("保存排队容量信息至本地");
      QueueLimitConfig limitConfig = new QueueLimitConfig();
      limitConfig.setQueueLimit(shopConfig.queueLimit);
      limitConfig.setQueueLimitType(shopConfig.queueLimitType);
      limitConfig.setQueueLimitInfo(shopConfig.queueLimitInfo);
      SerializedFileStore.saveObject(this.context, QueueLimitConfig.class.getName(), limitConfig);
    }
  }

  /**
   * The state is set to 9 before the request is sent, so doLogin and auto-login ignore further
   * triggers until a callback resets it.
   */
  private void startNetworkLogin() {
    this.state = 9;
    this.loginRequester.login(this.accountInput.getText().toString(), this.passwordInput.getText().toString());
  }

  /**
   * Shows the blocking loading dialog and disables the login button. If the user cancels, the
   * button comes back, and the state returns to 8 unless completeLogin has already run.
   */
  @Override
  public void onTimeout() {
    this.state = 9;
    this.loadingDialog.show();
    this.loginButton.setClickable(false);
    this.loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      @Override
      public void onCancel(DialogInterface dialog)
      {
        LoginHostActivity.this.loginButton.setClickable(true);
        if (LoginHostActivity.this.state != 10)
          LoginHostActivity.this.state = 8;
      }
    });
  }

  @Override
  public void onRefresh()
  {
    if ((this.loadingDialog != null) && (!((Activity)this.context).isFinishing()))
      this.loadingDialog.dismiss();
  }

  @Override
  public void showMessage(int what, String message)
  {
    // Every failure returns to the ready state. Code 0 and code 18 turn off autoLogin, and every
    // nonzero code counts toward the fallback.
    this.state = 8;
    this.loginButton.setClickable(true);
    if (what != 0)
    {
      this.failCount += 1;
      if (what == 18)
        autoLogin = false;
    }
    else
    {
      autoLogin = false;
    }
    // On the fourth counted failure, failCount is 4 and greater than 3. The mode is set to 0 and
    // the stored offline credentials are tried right away.
    if (this.failCount > 3)
    {
      AppInfo.setAppMode(0);
      tryOfflineLogin();
    }
    DialogHelper.getInstance(this).showToast(0, message);
    appendLog(message);
    // The password is masked in the log.
    LogHelper.info(String.format("登录(%s,%s)失败:%s", new Object[] { this.accountInput.getText().toString(), "******", message }));
  }

  /**
   * Network login succeeded and returned the shop. The credentials and session id are stored
   * first, because verifySnAndLogin reads the account back from LoginSession.
   */
  @Override
  public void onShopLoaded(String paramString, ShopInfo paramShopInfo)
  {
    String str1 = this.accountInput.getText().toString();
    String str2 = this.passwordInput.getText().toString();
    LoginSession.setAccount(str1);
    LoginSession.setPassword(str2);
    LoginSession.setSessionId(paramShopInfo.sessionId);

    // If server time cannot be synced, login stops here and the screen returns to the ready state.
    // No credentials are saved.
    if (!TimeSyncHelper.syncServerTime(this, paramString)) {
      autoLogin = false;
      this.state = 8;
      this.loginButton.setClickable(true);
      return;
    }
    AppPrefs.saveLoginInfo(true, str1, str2);
    AppInfo.setShopId(paramShopInfo.getShopID());
    if (paramShopInfo.printway == 1) {
      PrinterDetector.resetPrinter();
    }
    this.state = 8;
    // The syncer reports progress through queueDataListener, which ends in completeLogin, and
    // reports shop changes through this activity.
    this.queueController = new QueueSyncer(this, AppInfo.getShopInfo(), null, paramShopInfo, this.queueDataListener, this);
    verifySnAndLogin(paramShopInfo);
  }

  /**
   * Reached after submitShopInfo asks the presenter for queue data. The data is handed to the
   * syncer before it runs.
   */
  @Override
  public void onQueueLoaded(QueueV queue)
  {
    this.queueController.setQueueData(queue);
    this.queueController.run();
  }

  private void submitShopInfo(ShopInfo shopInfo)
  {
    this.loginRequester.loadQueueData(shopInfo);
  }

  private void verifySnAndLogin(final ShopInfo paramShopInfo)
  {
    // Stops the self-check so it cannot start a second login while the serial is being checked.
    this.handler.removeCallbacks(this.selfCheckTask);

    if (!NetworkUtils.isNetworkConnected(this))
    {
      // Without a connection, the stored failed serial decides the result. No record lets login
      // continue. A record of this device requires authorization. A record of another device stops
      // here with nothing shown.
      String str1 = PrefUtils.getString3("failed_sn", "");
      if (TextUtils.isEmpty(str1))
        this.queueController.run();
      else if (str1.equals(Build.SERIAL))
      {
        LogHelper.debug("单机--sn校验失败");
        showAuthorizationRequired(paramShopInfo);
      }
      return;

    }

    // Devices of model "s300" skip the serial check and continue directly.
    if (Build.MODEL.toLowerCase().equals("s300"))
    {
      if (paramShopInfo.bQueueEn)
        submitShopInfo(paramShopInfo);
      else
        this.queueController.run();
      return;
    }

    this.loginRequester.checkSn(paramShopInfo.sessionId, paramShopInfo.getShopID(), paramShopInfo.userId, LoginSession.getAccount(), QueueGlobal.isSlave(), new ResponseListener()
    {
        @Override
        public void onResponse(OkHttpResponse paramResponse)
        {
            // On a null response nothing happens, and the login stays at state 8.
            if (paramResponse != null)
            {
                if (paramResponse.errno == 0)
                {
                    // On success, queue data is loaded first when queueing is enabled. The
                    // failed-serial record is cleared so later offline logins are not blocked.
                    if (paramShopInfo.bQueueEn)
                        LoginHostActivity.this.submitShopInfo(paramShopInfo);
                    else
                        LoginHostActivity.this.queueController.run();
                    PrefUtils.putPref("failed_sn", "");
                    LogHelper.debug(String.format("联网sn校验通过：%s, errmsg = %s", new Object[] { Build.SERIAL, paramResponse.errmsg }));
                }
                else
                {
                    LogHelper.info(String.format("联网sn校验失败：%s, errmsg = %s", new Object[]{Build.SERIAL, paramResponse.errmsg}));
                    // The device serial is recorded, which blocks offline login on this device
                    // until an online check succeeds.
                    PrefUtils.putPref("failed_sn", Build.SERIAL);
                    LoginHostActivity.this.showAuthorizationRequired(paramShopInfo);
                }
            }
        }

        @Override
        public void onError(int paramInt, String paramString)
        {
            // A request error is handled like the offline case, using the stored failed serial.
            String str1 = PrefUtils.getString3("failed_sn", "");
            if (TextUtils.isEmpty(str1))
                LoginHostActivity.this.queueController.run();
            else if ( str1.equals(Build.SERIAL))
            {
                LogHelper.debug("sn校验失败");
                LoginHostActivity.this.showAuthorizationRequired(paramShopInfo);
            }
        }
    }
    );
  }

  /**
   * Turns off auto-login, re-enables the button and shows the dialog for acquiring a device
   * license.
   */
  private void showAuthorizationRequired(ShopInfo paramShopInfo)
  {
    autoLogin = false;
    this.loginButton.setClickable(true);
    appendLog("无法登录，请获取登录授权");
    AppHelper.showBuyDeviceDialog(this, paramShopInfo);
  }

  @Override
  public void resetQueue()
  {
    // Clears the issued numbers and resets the starting number. resetPending marks this for later
    // processing.
    LogHelper.info("清空号码,起始号码重置");
    QueueManager.getInstance().reset(false);
    QueueManager.getInstance().resetAllNumbers();
    QueueGlobal.resetPending = true;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState){
    super.onSaveInstanceState(outState);
    outState.putStringArrayList("logList", this.logLines);
  }

  @Override
  public void reconnectPrinter()
  {
    // Restarts the self-check from the beginning. The starting state is chosen as in
    // shouldShowAccessibilityTip, but reloginMode is ignored.
    this.logLines.clear();
    if (this.logAdapter != null)
      this.logAdapter.notifyDataSetChanged();
    ShopInfo shopInfo = AppInfo.getShopInfo();
    if ((shopInfo != null) && (!shopInfo.bQueueEn) && (!shopInfo.bPayEn) && (shopInfo.bOrderEn) && (!AppPrefs.isOnlyOrderCheck()))
      this.state = 2;
    else
      this.state = 0;
    searchHost();
  }

  /**
   * Number of state-2 checks that found no priority Wi‑Fi yet.
   */
  int wifiSearchCount = 0;
  /**
   * Set on every searchHost call, including calls that return early.
   */
  long lastStateTime = 0L;

  @Override
  public void searchHost()
  {
    this.lastStateTime = System.currentTimeMillis();
    // A network-error dialog sets printerNotFound, which stops every further step until one of its
    // buttons clears it.
    if ((PrinterProcessor.printerNotFound) || (this.paused) || (isFinishing())) {
      return;
    }
    switch (this.state)
    {
      // Printer step. When printing is needed and no printer is connected, the state stays 0 and
      // the next call retries.
      case 0:
        PrinterProcessor.getInstance(AppContext.getAppContext()).checkConfig();
        boolean printerConnected = true;
        if (PrinterDetector.needsPrinting()) {
          printerConnected = checkPrinterConnected();
        }

        if (!printerConnected) {
          return;
        }

        this.state = 2;
        this.wifiSearchCount = 0;

        // In cashier mode with printer type 1, the keyboard is hidden before the search continues.
        if ((AppInfo.getCashierMode()) && (1 == PrinterAddressStore.getPrinterType())) {
          InputMethodManager inputMethodManager = (InputMethodManager)getSystemService("input_method");

          inputMethodManager.hideSoftInputFromWindow(this.accountInput.getWindowToken(), 0);
        }

        // Continues in the same call. A step that finishes moves the state forward and calls
        // searchHost again.
        searchHost();
        break;
      case 2:
        // Priority Wi‑Fi step. Results 0 and 4 mean still waiting. The fourth such check gives up
        // on priority access and moves to state 3, but waits for the next call to run it.
        int i = PriorityWifiHelper.checkState(this.context);
        if ((i == 0) || (i == 4)) {
          if (this.wifiSearchCount == 0) {
            appendLogRes(com.mw.queue.R.string.searching_wifi);
          }
          this.wifiSearchCount += 1;

          if (this.wifiSearchCount > 3) {
            LogHelper.info("取消优先接入");
            WifiConnector.openNetworkSsid = "";
            WifiConnector.resetState();
            this.logLines.clear();
            this.logAdapter.notifyDataSetChanged();
            this.wifiSearchCount = 0;
            this.state = 3;
            PriorityWifiHelper.reset();
          }
        }
        else if (i == 1) {
          // 1 moves on immediately. -3 gives up on priority access. Any other result leaves the
          // state at 2.
          this.state = 3;
          searchHost();
        } else { if (i != -3)
          break;
          LogHelper.info("未发现优先接入网络，取消优先接入");
          WifiConnector.openNetworkSsid = "";
          WifiConnector.resetState();
          this.logAdapter.notifyDataSetChanged(); this.wifiSearchCount = 0;
          this.state = 3;
          PriorityWifiHelper.reset();
        }
        break;
      case 3:
        // Network step. Results -1, -2 and -3 mean the radios are still switching, so the state
        // stays 3 and the next call checks again.
        int j = AppInfo.checkNetworkState();
        if (0 == j) {
          // A result of 0 blocks progress only in network mode, or in cashier mode with printer
          // type 0. Otherwise it falls through to state 5 like a success.
          if ((isNetworkMode()) || ((AppInfo.getCashierMode()) && (0 == PrinterAddressStore.getPrinterType()))) {
            this.networkCheckCount += 1;
            // The dialog appears on the second failing check, but only when the connector is off.
            // With the connector on, the third check resets Wi‑Fi and goes back to state 2.
            if (this.networkCheckCount >= 2) {
              if (!WifiConnector.isEnabled()) {
                if ((!isFinishing()) && (!getSupportFragmentManager().isDestroyed())) {
                  NetworkChecker.showConfirmDialog(getSupportFragmentManager(),
                    getString(com.mw.queue.R.string.local_network_config_error),
                    getString(com.mw.queue.R.string.check_wifi),
                    getString(R.string.retry),
                    getString(com.mw.queue.R.string.single_mode), false, "",
                    new ConfirmDialog.ConfirmDialogListener()
                  {
                    @Override
                    public void onConfirm(ConfirmDialog dialog)
                    {
                      dialog.dismiss();
                      PrinterProcessor.printerNotFound = false;
                      LoginHostActivity.this.networkCheckCount = 0;
                      // Retry goes back to the priority Wi‑Fi step. Single mode switches to
                      // offline mode and resumes at once.
                      LoginHostActivity.this.state = 2;
                    }

                    @Override
                    public void onCancel()
                    {
                      PrinterProcessor.printerNotFound = false;
                      LoginHostActivity.this.networkCheckCount = 0;
                      AppInfo.setAppMode(0);
                      LoginHostActivity.this.appendLogRes(com.mw.queue.R.string.enter_single_mode);
                      LoginHostActivity.this.searchHost();
                    }
                  }).setContentGravity(17).setMaxLines(3);

                }

                PrinterProcessor.printerNotFound = true;
              } else if (this.networkCheckCount >= 3) {
                WifiConnector.resetState();
                this.logLines.clear();
                this.logAdapter.notifyDataSetChanged();
                this.networkCheckCount = 0;
                this.state = 2;
                WifiConnector.enabled = false;
                PriorityWifiHelper.reset(); }
            }
            return;
          }
        } else if (1 == j) {
          appendLogRes(com.mw.queue.R.string.local_network_config_ok);
        } else if (-1 == j) {
          appendLogRes(com.mw.queue.R.string.disable_wifi_ing);
          return;
        }
        else if (-2 == j) {
          appendLog("开启WIFI中...");
          return;
        }
        else if (-3 == j)
        {
          appendLog("开启3G数据业务中...");
          return;
        }

        // The hotspot is turned on only when hotspot mode is set and the call succeeds. The state
        // moves to 5 either way.
        if ((AppInfo.getHotspotMode()) && (WifiHotspotHelper.enableHotspot(this)))
        {
          LogHelper.info("wifi热点已开启");
        }
        this.state = 5;
        PrinterProcessor.getInstance(AppContext.getAppContext()).reset();
        searchHost();

        break;
      case 5:
        // The app mode is set from the current connection: 1 when connected, 0 otherwise.
        AppInfo.setAppMode(isNetworkMode()?1:0);
        LogHelper.info(isNetworkMode() ? "准备联网登录" : "准备单机登录");
        this.state = 8;
        appendLogRes(com.mw.queue.R.string.ready);
        searchHost();
        break;
      case 7:
        // Stays at state 7 until readyCount reaches 2.
        if (readyCount >= 2) {
          appendLogRes(com.mw.queue.R.string.ready);
          this.state = 8;
          searchHost();
        }
        break;
      case 8:
        // Auto-login uses the app mode. Mode 0 tries the offline login. Mode 1 trims both fields
        // and sends a network login only if neither is empty.
        if (autoLogin)
        {
          if (0 == AppInfo.getAppMode()) {
            LogHelper.info("自动单机登录");
            tryOfflineLogin();
          } else if ((1 == AppInfo.getAppMode()) && (this.state != 9))
          {
            String account = this.accountInput.getText().toString().trim();
            String password = this.passwordInput.getText().toString().trim();
            if (("".equals(account)) || ("".equals(password)))
            {
              autoLogin = false;
            } else {
              this.state = 9;
              LogHelper.info("自动联网登录");
              appendLogRes(R.string.logining);
              startNetworkLogin();
            }
          }
        }
      // State 8 continues into this case and stops. States 9 and 10 need no further checks.
      case 10:
        break;
      }
  }

  /**
   * Switching shops enables mobile support, starts a sync for the new shop and stores its id in
   * two places.
   */
  @Override
  public void onShopChanged(ShopInfo toShop) {
    AppPrefs.setMobileSupportEnabled(true);
    QueueHttpApi.getInstance().startSync(toShop);
    AppInfo.setShopId(toShop.getShopID());
    GlobalStore.putString("shopId", toShop.getShopID());
  }

  /**
   * Records the time of the online login and marks the store service as ready before completing
   * the login.
   */
  @Override
  public void onSyncFinished() {
    PrefUtils.putPref("latest_online_login_time", Long.valueOf(System.currentTimeMillis()));
    StoreServiceManager.initialized = true;
    completeLogin();

  }

  /**
   * Reports only the current connection, not the chosen app mode.
   */
  private boolean isNetworkMode() {
    return NetworkUtils.isNetworkConnected(this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
  {
    // For request 0 the result is true only when at least one result exists and all are granted.
    // An empty result array gives false. Other codes go to the base class.
    boolean permissionsGrantedTemp = false;
    switch (requestCode)
    {
      case 0:
        permissionsGrantedTemp = grantResults.length > 0;
        for (int grantResult : grantResults)
        {
          permissionsGrantedTemp &= grantResult == PackageManager.PERMISSION_GRANTED;
        }

        this.permissionsGranted = permissionsGrantedTemp;
        return;

      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        return;
    }
  }

  /**
   * Receives queue download events. start logs progress, stop finishes the login through
   * onSyncFinished, and release offers to retry or exit.
   */
  public final Lifecycle queueDataListener = new Lifecycle()
  {
    @Override
    public void start()
    {
      LoginHostActivity.this.appendLogRes(com.mw.queue.R.string.update_queuing_data_from_server);
    }

    @Override
    public void stop()
    {
      LoginHostActivity.this.onSyncFinished();
    }

    @Override
    public void release()
    {
      // The dialog cannot be cancelled, so the user must either retry the sync or exit the app.
      new AlertDialog.Builder(LoginHostActivity.this).setTitle(com.mw.queue.R.string.download_queuing_data_fail).setMessage(com.mw.queue.R.string.network_not_ok).setPositiveButton(R.string.retry, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          // The retry uses an empty first argument and this same listener, so success or failure
          // goes through these callbacks again.
          QueueSync.syncQueue("", LoginHostActivity.this.queueDataListener);
        }
      }).setNegativeButton(com.mw.queue.R.string.exit_app, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          AppInfo.exitApp(LoginHostActivity.this);
        }
      }).setCancelable(false).show();
    }

    @Override
    public String getSessionId()
    {
      return LoginSession.getSessionId();
    }
  };

}
