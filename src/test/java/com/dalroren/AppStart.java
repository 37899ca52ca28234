package com.dalroren;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import cn.raldelor.android.queue.globaldialog.service.AlertService;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.mw.queue.entity.ShopInfo;
import com.mw.tools.PrefUtils;
import com.squareup.picasso.PicassoProvider;
import com.veldatra.activitys.AppMainActivity_;
import com.veldatra.login.standin.LoginServerStandIn;
import com.veldatra.login.ui.activity.LoginHostActivity;
import com.veldatra.login.ui.activity.LoginHostActivity_;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.standin.PdServerStandIn;

/**
 * The program's start as Android and the build give it, shared by the tests. A test class that uses it carries
 * {@code @LazyApplication(LazyLoad.ON)}, so that the manifest's application ({@code DalroRenApp}) is created by
 * Robolectric only here, after the tablet's external storage is mounted and the route tables are registered as the
 * arouter build plugin registers them (under Robolectric there is no dex for {@code ARouter.init} to scan). Then the
 * global dialog service is bound as Android binds it, and the manifest's providers are created. Run with {@link FreshInstall}, each test method starts from a fresh
 * install.
 */
public final class AppStart {

    private AppStart() {
    }

    public static Application start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        registerRoutes();
        Application app = RuntimeEnvironment.getApplication();
        // the manifest's providers, which Android creates with the application and Robolectric doesn't
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        Intent alerts = new Intent("cn.raldelor.android.queue.globaldialog").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(alerts, new ComponentName(app, AlertService.class),
                Robolectric.setupService(AlertService.class).onBind(alerts));
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /**
     * The program's own login up to its main screen. The login screen takes the account of the login stand-in's
     * shop, which has the given feature codes (as ShopInfoConverter reads them: 1 queue, 2 dishes, 6 bookings,
     * 8 payment, 10 orders, 17 members, 43 online reservations) and two queues, 1 (1-4 people, numbers A..) and 2
     * (5 up, B..); the stand-in's licence server refuses the tablet. Behind that refusal the test goes on as a licensed
     * login goes on: the login's own queue request and sync (submitShopInfo, QueueSyncer) save the shop's queues and
     * make the shop the login parsed the current shop, and the login's last step opens the main screen. Call it after
     * start(), before anything loads PdServerUrls or StoreApiUrls, whose roots it sets.
     */
    public static ActivityController<AppMainActivity_> loginBehindLicence(int... featureCodes) throws Exception {
        return loginBehindLicence(null, featureCodes);
    }

    /** The same, with the queue server's stand-in at the login's root: it hands the login on to the login stand-in. */
    public static ActivityController<AppMainActivity_> loginBehindLicence(PdServerStandIn queueServer,
            int... featureCodes) throws Exception {
        return loginBehindLicence(queueServer, new JSONArray()
                .put(new JSONObject("{ID:'1',Name:'Small table',Min:1,Max:4,Prefix:'A',NameVoice:'',call_voice:''}"))
                .put(new JSONObject("{ID:'2',Name:'Large table',Min:5,Max:0,Prefix:'B',NameVoice:'',call_voice:''}")), featureCodes);
    }

    /** The same, the shop's queues as the server holds them (ID, Name, Min, Max, Prefix...). */
    public static ActivityController<AppMainActivity_> loginBehindLicence(PdServerStandIn queueServer, JSONArray queues,
            int... featureCodes) throws Exception {
        LoginServerStandIn server = new LoginServerStandIn();
        String root = server.start();
        server.addAccount("shop1", "secret", 1001, "Noodle Bar\uff08Main St\uff09", queues, featureCodes);
        if (queueServer != null) {
            queueServer.setLogin(server);
        }
        System.setProperty("pd.server.base", queueServer == null ? root : queueServer.rootUrl());
        System.setProperty("store.server.base", root);
        onWiredLan();
        LoginHostActivity_ login = Robolectric.buildActivity(LoginHostActivity_.class).setup().get();
        ((EditText) login.findViewById(com.dalroren.R.id.editAccount)).setText("shop1");
        ((EditText) login.findViewById(com.dalroren.R.id.editPassword)).setText("secret");
        // the screen takes the login once its self check is done; the stand-in's licence server then refuses
        for (int i = 0; i < 300 && (PrefUtils.getString3("failed_sn", "").isEmpty()
                || !server.paths().toString().contains("/checkSn")); i++) { // a second login: refused again
            dismissNoPrinter(login);
            if (!server.paths().toString().contains("/login.php")) {
                login.findViewById(com.dalroren.R.id.btnLogin).performClick();
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Field syncer = LoginHostActivity.class.getDeclaredField("queueController");
        syncer.setAccessible(true);
        Field shop = syncer.getType().getDeclaredField("currentShop");
        shop.setAccessible(true);
        Method sync = LoginHostActivity.class.getDeclaredMethod("submitShopInfo", ShopInfo.class);
        sync.setAccessible(true);
        sync.invoke(login, shop.get(syncer.get(login)));
        Intent next = null;
        for (int i = 0; i < 300 && (next == null
                || !next.getComponent().getClassName().equals(AppMainActivity_.class.getName())); i++) {
            next = shadowOf(login).getNextStartedActivity();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        ActivityController<AppMainActivity_> main = Robolectric.buildActivity(AppMainActivity_.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The tablet on a wired LAN, connected. */
    public static void onWiredLan() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The login screen's no-printer notice, dismissed as a user without a printer does. */
    public static void dismissNoPrinter(FragmentActivity login) {
        DialogFragment noPrinter = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("notFound");
        if (noPrinter != null && noPrinter.getView() != null) {
            noPrinter.getView().findViewById(com.dalroren.R.id.confirm_negative).performClick();
        }
    }

    private static void registerRoutes() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$Root$$app");
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$Providers$$app");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each test method in a process of its own, as a fresh install starts: Robolectric gives each method its own app
     * folder but keeps one class loader per class, so the app's static singletons (databases, prefs, queue caches)
     * would carry the last method's state on. A class loader per method, as Android starts a process per install.
     */
    public static class FreshInstall extends RobolectricTestRunner {
        public FreshInstall(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass("fresh.install." + method.getName()).build();
        }
    }

    /** A device answers the memory of its own process, which Robolectric leaves unanswered (robolectric.properties). */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
            }
            return infos;
        }
    }
}
