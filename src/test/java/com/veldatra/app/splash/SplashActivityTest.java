package com.veldatra.app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.veldatra.login.ui.activity.LoginHostActivity_;
import com.veldatra.login.ui.activity.LoginSlaveActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.AppPrefs;

/**
 * The start as Android runs it: the manifest's application, then the launcher. On a fresh
 * install there is no splash image, so the splash goes straight on to the host login; a slave
 * device skips the splash for the slave login.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SplashActivityTest {

    @Test
    public void aFreshInstallGoesFromTheSplashToTheHostLogin() throws Exception {
        startApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // splash.db is read on a worker thread; its answer comes back through the main looper.
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }

        assertNotNull("the splash opened no screen", next);
        assertEquals(LoginHostActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSlaveDeviceGoesStraightToTheSlaveLogin() {
        startApplication();
        AppPrefs.setSlave(true); // as the login settings' host/slave switch leaves it
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginSlaveActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static void startApplication() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a tablet's storage, before the application starts
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent alerts = new Intent("cn.raldelor.android.queue.globaldialog").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(alerts, // Android binds the dialog service
                new android.content.ComponentName(app, cn.raldelor.android.queue.globaldialog.service.AlertService.class),
                Robolectric.setupService(cn.raldelor.android.queue.globaldialog.service.AlertService.class).onBind(alerts));
    }
}
