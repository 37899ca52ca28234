/*
 * Runs the app's startup sequence for an activity: it seeds global shop data, starts background
 * services, applies shop feature switches to stored print settings, starts uploads and syncs, and
 * finally configures and starts runtime-info reporting. Most steps are gated on shop flags
 * (booking, ordering, queue, pay or cash) or on the slave state from QueueGlobal. The private
 * initRuntimeInfo runs as the last step.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import cn.raldelor.android.pay.infocollect.InfoCollector;
import cn.raldelor.android.pay.infocollect.RuntimeInfoConfig;
import cn.raldelor.android.watchdog.ShopDesc;
import cn.raldelor.android.watchdog.WatchdogStorage;

import com.jiongbull.jlog.service.LogService;
import com.mw.cw.member.model.base.MemberAuth;
import com.mw.cw.update.UpdateConfig;
import com.mw.cw.update.service.PollingService;
import com.mw.queue.entity.CallNum;
import com.mw.queue.request.QueueLimitUploader;
import com.mw.queue.util.FragmentHelper;
import com.mw.tools.AppContext;
import com.mw.tools.PrefUtils;
import com.mw.tools.GlobalStore;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.app.splash.SplashConfigService;
import com.veldatra.login.entity.LoginSession;

public class AppStartup {

    /**
     * Reads AppInfo's shop info from the first lines on, so that info must be available before
     * this runs.
     */
    public static void startApp(FragmentActivity activity) {

        CallNum.init(activity);

        GlobalStore.putString("shopName", AppInfo.getShopInfo().getShopName());
        GlobalStore.putString("shopId", AppInfo.getShopInfo().getShopID());

        // The polling service only starts when an update target has been set.
        if (UpdateConfig.updateTarget != null
                && ("mw".equals("mw") || "mw".equals("fire"))) {
            activity.startService(new Intent(activity, PollingService.class));
        }

        MemberAuth.enabled = AppInfo.getShopInfo().bBookEn;
        QueueGlobal.getQueueManager().onStateChanged(true);
        // Login-state cleanup with the current session id runs only on a device that is not a
        // slave.
        if (!QueueGlobal.isSlave()) {
            LoginStateCleaner.clean(LoginSession.getSessionId());
        }
        if (QueueGlobal.getCurrentShop().bYiDingEn) {
            OrderSyncService.getInstance().startAfterLogin();
        }

        //初始化FragmentHelper
        if (AppInfo.getShopInfo().bQueueEn) {
            FragmentHelper.attachContext(AppContext.getContext());
        }
        //是否有队列设置迁移任务，有，则上传队列排队限制信息
        if (PrefUtils.getBoolean2("queue_limit_upgrade_report", false)) {
            QueueLimitUploader.uploadQueueLimit(true, 2);
        }
        if (AppInfo.getShopInfo().bPayEn
                || AppInfo.getShopInfo().bCashEn) {
            PrintRecordHelper.getInstance(AppContext.getContext()).clearOrders();
        }
        // Stored print switches are forced off when the shop can't use them: no waiting disc
        // clears queue-ticket printing, and a shop without ordering clears order-slip printing.
        // Nothing here turns them back on; these are the same keys AnalysisReporter reports.
        if (!SeatDiscPrinter.hasWaitDisc()) {
            PrefUtils.putPref("seat_print_wait", false);
        }
        if (!QueueGlobal.getCurrentShop().bOrderEn) {
            PrefUtils.putPref("seat_print_order", false);
        }

        // 开启闪屏配置数据接收服务
        activity.startService(new Intent(AppContext.getContext(), SplashConfigService.class));

        // 开启日志上传服务
        if (PrefUtils.getBoolean2("LogNeedZip", false)) {
            AppContext.getContext().startService(new Intent(AppContext.getContext(), LogService.class));
        }

        // The watchdog gets the shop id, name and last login account (empty string when none was
        // saved) before its lists are refreshed.
        WatchdogStorage.saveShopDesc(new ShopDesc(AppInfo.getShopInfo().getShopID(), AppInfo.getShopInfo().getShopName(), PrefUtils.getString3("last_login_account", "")));
        WatchdogStorage.refreshLists();
        LabelCache.fetchLabels(LoginSession.getSessionId(), AppPrefs.getDeviceId());
        initRuntimeInfo(activity);
    }

    /**
     * Builds the device-state record, turns off port ping checks, configures InfoCollector with
     * callbacks for token, API version and base URL plus an HTTP uploader factory, then reports
     * the device state once.
     */
    private static void initRuntimeInfo(Context context) {
        RuntimeInfoConfig.DeviceStateInfo info = new RuntimeInfoConfig.DeviceStateInfo();
        info.type = "1";
        if (!QueueGlobal.isSlave()) {
            // A non-slave device reports id "0"; a slave reports its stored device id.
            info.id = "0";
        } else {
            info.id = AppPrefs.getDeviceId();
        }
        info.os = "Android";
        info.softType = String.valueOf(25);
        info.softVersion = "3.23.5";
        info.devType = android.os.Build.MODEL;
        //关闭端口通讯检测
        PingConfig.pingEnabled = false;
        //监测上传配置
        InfoCollector.getInstance().init(context.getApplicationContext(),
                new RuntimeInfoConfig.RuntimeInfoConfigBuilder()
                        .setMonitorEnabled(true)
                        .setLogConfig(new RuntimeInfoConfig.RemoteParamProvider() {
                            @Override
                            public String getToken() {
                                // The token is looked up on each call instead of being captured
                                // once, so it follows later changes to the stored sessionId; it is
                                // an empty string when none is stored.
                                return GlobalStore.getString("sessionId", "");
                            }

                            @Override
                            public String getApiVersion() {
                                return "V7";
                            }

                            @Override
                            public String getBaseUrl() {
                                // The base URL comes from the system property info.api.base,
                                // falling back to the built-in default.
                                return System.getProperty("info.api.base", "https://api.queue.example/");
                            }
                        })
                        .setStorage(new UploaderFactory() {
                            @Override
                            public InfoUploadApi createUploader() {
                                // Each call creates a new HttpInfoUploader.
                                return new HttpInfoUploader();
                            }
                        })
                        .setDeviceState(info)
                        .build());
        // Called after init, so InfoCollector already holds the configuration and device state
        // built above.
        InfoCollector.reportDeviceState();

    }
}
