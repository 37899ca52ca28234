package com.veldatra.login.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalroren.AppStart;
import com.mw.tools.GlobalStore;
import com.veldatra.activitys.AppMainActivity_;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.app.splash.SplashConfigService;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import unnamed.standin.PdServerStandIn;

/**
 * Behind the login (past its licence check): its last step starts the program's services through
 * AppStartup.startApp and opens the main screen.
 */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class LoginSuccessTest {

    /** The queue server's stand-in: pd.server.base is read once, when PdServerUrls loads. */
    @BeforeClass
    public static void startServer() throws Exception {
        PdServerStandIn server = new PdServerStandIn();
        server.start();
        System.setProperty("pd.server.base", server.rootUrl());
    }

    @Test
    public void aCompletedLoginStartsTheAppAndOpensTheMainScreen() {
        AppStart.start();
        LoginHostActivity_ login = Robolectric.buildActivity(LoginHostActivity_.class).setup().get();
        login.gotoMainActivity();

        assertEquals(AppMainActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        List<String> services = new ArrayList<>();
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            services.add(started.getComponent().getClassName());
        }
        assertTrue(services.toString(), services.contains(SplashConfigService.class.getName()));
        assertEquals(AppInfo.getShopInfo().getShopID(), GlobalStore.getString("shopId", null));
    }
}
