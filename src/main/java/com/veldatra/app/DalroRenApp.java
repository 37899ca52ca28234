/*
 * Runs the app's one-time process startup and then answers whether any activity is on screen.
 * onCreate hands off to initComponents, which sets up storage, routing and preferences, then
 * logging, networking and the crash handler. It then applies preference migrations keyed on the
 * version code saved by the previous run, and starts the queue, member, store, server and coupon
 * subsystems in a fixed sequence. A lifecycle callback registered during startup keeps the
 * started-activity counter that isInForeground reads, and attachBaseContext installs MultiDex
 * before any of this runs.
 */
package com.veldatra.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.raldelor.android.pay.coupon.CouponManager;
import cn.raldelor.android.pay.coupon.env.CouponEnv;
import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpManager;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.cw.analysis.sdk.EventStatistics;
import com.mw.cw.member.model.base.MemberAuth;
import com.mw.cw.store.StoreServiceManager;
import com.mw.cw.update.UpdateConfig;
import com.mw.cw.update.entity.UpdateTarget;
import com.mw.tools.AppContext;
import com.mw.tools.DeviceFilter;
import com.mw.tools.GlobalStore;
import com.mw.tools.PrefUtils;
import com.mw.zxing.QRCaptureActivity;
import com.raldelor.android.drivenbus.DrivenBusManager;
import com.raldelor.android.mweebase.base.BaseManager;
import com.dalroren.R;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.member.MemberState;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppInfoHolder;
import unnamed.AppPrefs;
import unnamed.LogFileStrategy;
import unnamed.LogStorageConfig;
import unnamed.OrderBooksDbManager;
import unnamed.QueueGlobal;
import unnamed.QueueManager;
import unnamed.ResponseErrorListener;
import unnamed.SchemaUpgradeTracker;
import unnamed.ServerConfig;
import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.ShopAppConfig;
import unnamed.UploadCallback;

public class DalroRenApp extends Application {

    /**
     * Number of activities between onStart and onStop; Android starts the next activity before
     * stopping the previous one, so a switch goes 1 → 2 → 1 and never touches zero.
     */
    private int activityCount;

    @Override
    public void onCreate() {
        super.onCreate();
        initComponents();
    }

    private void initComponents() {
        AppInfoHolder.init(this);
        new OrderBooksDbManager(getApplicationContext());
        StoreServiceManager.initDatabase(this);
        AppContext.init(this, false);
        ARouter.init(this);
        // initPrefs has to come before the AppPrefs reads and writes that follow, including the
        // version-code checks in the two migration helpers.
        AppPrefs.initPrefs();
        registerActivityTracker();
        // The first-run-after-upgrade flag is cleared on the first start that sees it set.
        if (AppPrefs.isFirstRunAfterUpgrade()) {
            AppPrefs.setFirstRunAfterUpgrade(false);
        }
        AppInfo.initDefaults();
        initLogger();
        initNetworkAndCrashHandler();
        // The shop id is published to GlobalStore and an update channel set only when a shop id is
        // known; with an empty or null id UpdateConfig.updateTarget is left untouched.
        if (!TextUtils.isEmpty(AppInfo.getShopInfo().getShopID())) {
            GlobalStore.putString("shopId", AppInfo.getShopInfo().getShopID());
            String channel = String.valueOf(25);
            if ("mw".equals("fire")) {
                channel = String.valueOf(1001);
            }
            UpdateConfig.updateTarget = new UpdateTarget(channel);
        }
        // Both migration helpers compare against the version code saved by the previous run, so
        // they must run before setVersionCode overwrites it; moved after that call, every install
        // would look like 435 and both would be skipped.
        applyQueueLimitUpgrade();
        applyShopSettings();
        // Stores the current version code so later starts see 435 and skip migrations meant for
        // older installs.
        AppPrefs.setVersionCode(435);
        DrivenBusManager.getInstance().init(getApplicationContext(), getResources().getStringArray(R.array.drive_path));
        QueueManager.getInstance().init();
        MemberState.getInstance().setActivityClass(QRCaptureActivity.class);
        AppInfo.adjustVolume();
        EventStatistics.initDatabase(getApplicationContext(), getPackageName());
        // Store syncing is switched on exactly when WeiposImpl reports a Weipos device.
        StoreServiceManager.syncing = WeiposImpl.IsWeiposDevice();
        // Only devices passing DeviceFilter get the level from MemberState.mode and start out
        // marked connected.
        if (DeviceFilter.isAllowed()) {
            MemberState.getInstance().setLevel(MemberState.mode);
            MemberState.getInstance().setConnected(true);
        }
        ServerConfig.start();
        MemberAuth.setAppKeys(AppConfig.accountName, AppConfig.deviceCode);
        BaseManager.getInstance().init(getApplicationContext());

        // 优惠卷初始化
        CouponManager.setEnvProvider(new CouponManager.EnvProvider() {
            @Override
            public CouponEnv getEnv() {
                // A fresh CouponEnvImpl bound to this Application is built on every getEnv call;
                // none is cached.
                return new CouponEnvImpl(DalroRenApp.this);
            }
        });
    }

    private void initNetworkAndCrashHandler() {
        // The listener routes HTTP callbacks into the log: onError at info level, onStatus at
        // error level, exceptions through logException.
        HttpManager.HttpManagerBuilder builder = new HttpManager.HttpManagerBuilder().cookieStore(new ResponseErrorListener() {

            @Override
            public void onError(String error) {
                LogHelper.info(error);
            }

            @Override
            public void onStatus(String error) {
                LogHelper.error(error);
            }

            @Override
            public void onException(Throwable e) {
                LogHelper.logException(e);
            }
        });
        HttpManager.getInstance().configure(builder);
        // The same builder goes to the default uncaught-exception handler, so ShopAppConfig
        // handles crashes with the HTTP configuration at hand; this replaces any default handler
        // set earlier.
        Thread.setDefaultUncaughtExceptionHandler(new ShopAppConfig(this, builder));
    }

    private void registerActivityTracker() {
        // Only start and stop are counted; the other callbacks stay empty because foreground
        // detection needs nothing else.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        SchemaUpgradeTracker.runPending();
    }

    private void applyQueueLimitUpgrade() {
        // Example: stored version 380 with enable_que_capacity_limit true sets queue_limit_type to
        // 2 and raises the report flag; stored 387 or higher, or the limit off, leaves both prefs
        // alone.
        if (AppPrefs.getVersionCode() < 387 && PrefUtils.getBoolean2("enable_que_capacity_limit", false)) {
            PrefUtils.putPref("queue_limit_type", 2);
            PrefUtils.putPref("queue_limit_upgrade_report", true);
        }
    }

    private void applyShopSettings() {
        // Runs at most once, because the upgrade flag is set after the mode is chosen. Mode 1 for
        // XL mode or a previous version below 300 (e.g. 290), otherwise mode 2 (e.g. 350).
        if (QueueGlobal.isShowEmptyBox() && !AppPrefs.isUpgradeEmptydeskConfig()) {
            if (AppPrefs.isXlMode()) {
                AppPrefs.setEmptydeskMode(1);
            } else if (AppPrefs.getVersionCode() < 300) {
                AppPrefs.setEmptydeskMode(1);
            } else {
                AppPrefs.setEmptydeskMode(2);
            }
            AppPrefs.setUpgradeEmptydeskConfig(true);
        }
    }

    private void initLogger() {
        // Relative path Android/data/<package>/log, handed to LogHelper.init as the log directory.
        String fileRoot = "Android/data" + File.separator + getPackageName() + File.separator + "log";
        // 10485760 is 10 × 1024 × 1024, the maximum size given to the file strategy.
        LogStorageConfig formatConfig = LogStorageConfig.Builder.newBuilder().maxSize(10485760L).build();
        // Level names passed to LogHelper.init along with the directory and file strategy.
        List<String> arrList = new ArrayList<>();
        arrList.add("ERROR");
        arrList.add("INFO");
        arrList.add("WTF");
        arrList.add("DEBUG");
        arrList.add("VERBOSE");
        LogHelper.init(this, fileRoot, arrList, new LogFileStrategy(formatConfig), "kk:mm:ss");
        // 12 × 60 × 60 × 1000 = 43,200,000 ms between the alarms started by LogHelper.startAlarm.
        long intervalTime = 12 * 60 * 60 * 1000;//12小时
        LogHelper.startAlarm(DalroRenApp.this, intervalTime);
        // Kept in LoggerGlobal and also passed to the config builder below; success clears
        // LogNeedZip and stores the upload time in LogULMils, failure only logs the message.
        LoggerGlobal.uploadCallback = new UploadCallback() {
            @Override
            public void onSuccess() {
                LogHelper.info("日志上传成功");
                PrefUtils.putPref("LogNeedZip", false);
                PrefUtils.putPref("LogULMils", System.currentTimeMillis());
            }

            @Override
            public void onFailure(String errMsg) {
                LogHelper.info("日志上传失败，errMsg=" + errMsg);
            }
        };
        // The upload URL can be overridden with the log.upload.url system property; the version
        // name here and in the start line below is the literal 3.23.5, separate from the numeric
        // code in AppPrefs.
        new LogHelper.LogConfigBuilder().setUploadUrl(System.getProperty("log.upload.url", "http://logs.example//shop/error.php")).setVersionName("3.23.5").setUploadCallback(LoggerGlobal.uploadCallback).build();
        LogHelper.info(String.format("App(v%s) start at 本地时间%s", "3.23.5", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        AppInfo.initialize(getApplicationContext());
    }

    /**
     * True while at least one activity is started; before any activity starts the count is zero
     * and this returns false.
     */
    public boolean isInForeground() {
        return (activityCount > 0);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 60 matches ComponentCallbacks2.TRIM_MEMORY_MODERATE; only that level is logged, other
        // levels just go to the superclass.
        if (level == 60) {
            LogHelper.info("内存不足，并且该进程在后台进程列表的中部");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so classes in secondary dex files can
        // load by the time initComponents touches them.
        MultiDex.install(this);
    }
}
