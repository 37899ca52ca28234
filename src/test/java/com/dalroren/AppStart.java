package com.dalroren;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;

import cn.raldelor.android.queue.globaldialog.service.AlertService;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.squareup.picasso.PicassoProvider;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;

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
