package com.veldatra.app.splash;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalroren.AppStart;
import com.mw.order.standin.OrderServer;
import com.mw.queue.util.StoragePaths;
import com.veldatra.login.entity.LoginSession;
import com.veldatra.login.ui.activity.LoginHostActivity_;
import com.veldatra.login.ui.activity.LoginSlaveActivity_;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import unnamed.AppPrefs;
import unnamed.AppStartup;

/**
 * The start as Android runs it: the manifest's application, then the launcher. On a fresh
 * install there is no splash image, so the splash goes straight on to the host login; once a login
 * has fetched the shop's start-up image, the next start shows it; a slave device skips the splash
 * for the slave login.
 */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class SplashActivityTest {

    @Test
    public void aFreshInstallGoesFromTheSplashToTheHostLogin() throws Exception {
        AppStart.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // splash.db is read on a worker thread; its answer comes back through the main looper.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginHostActivity_.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theImageALoginFetchedShowsAtTheNextStart() throws Exception {
        OrderServer server = new OrderServer();
        System.setProperty("splash.server.base", server.start());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        server.setStartupImage("spring.png", png.toByteArray(), "");
        AppStart.start();
        LoginHostActivity_ login = Robolectric.buildActivity(LoginHostActivity_.class).setup().get();
        LoginSession.setSessionId("session-1"); // as a completed login leaves it
        AppStartup.startApp(login); // the login's last step starts the splash settings service

        Intent settings = nextService(SplashConfigService.class);
        Robolectric.buildService(SplashConfigService.class, settings).create().startCommand(0, 1);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent download = nextService(DownloadFileService.class);
        Robolectric.buildService(DownloadFileService.class, download).create().startCommand(0, 1);
        File image = new File(download.getStringExtra(DownloadFileService.SAVEPATH));
        waitFor(image::exists);
        assertTrue(image.getParentFile().getCanonicalPath().startsWith(new File(StoragePaths.getSplashDir()).getCanonicalPath()));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.splashImage.getDrawable() != null);
        server.stop();
        assertEquals(View.VISIBLE, splash.skipButton.getVisibility());
        assertNull("the splash went on before its countdown", shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void aSlaveDeviceGoesStraightToTheSlaveLogin() {
        AppStart.start();
        AppPrefs.setSlave(true); // as the login settings' host/slave switch leaves it
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginSlaveActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Android starts the services the program asked for; this takes the one of the given class. */
    private static Intent nextService(Class<?> service) {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(service.getName())) {
                return started;
            }
        }
        throw new AssertionError("not started: " + service.getName());
    }
}
