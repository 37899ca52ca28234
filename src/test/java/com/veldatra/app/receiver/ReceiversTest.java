package com.veldatra.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import cn.raldelor.android.queue.globaldialog.Global;
import cn.raldelor.android.queue.globaldialog.activity.DialogActivity_;

import com.dalroren.AppStart;
import com.veldatra.login.entity.LoginSession;
import com.veldatra.login.ui.activity.LoginHostActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import unnamed.AppPrefs;

/** The system broadcasts the manifest hands to the app: boot, shutdown and a changed clock. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class ReceiversTest {

    @Test
    public void theServerTimeKeptAtShutdownCarriesOverTheBoot() {
        Application app = AppStart.start();
        long server = 1_800_000_000_000L;
        AppPrefs.setShutdownTime(server); // what the last shutdown left
        AppPrefs.setShutdownLocalTime(System.currentTimeMillis() - 60_000);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        long boot = AppPrefs.getBootTime();
        assertTrue(boot >= server + 60_000 && boot < server + 70_000);

        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(boot + SystemClock.elapsedRealtime(), AppPrefs.getShutdownTime(), 1000);
    }

    @Test
    public void aChangedClockAsksALoggedInUserToLogInAgain() throws Exception {
        Application app = AppStart.start();
        Global.getInstance().init(app); // as the splash did
        shadowOf(Looper.getMainLooper()).idle();
        LoginSession.setLoggedIn(true);

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity_.class.getName(), prompt.getComponent().getClassName());

        DialogActivity_ dialog = Robolectric.buildActivity(DialogActivity_.class, prompt).setup().get();
        dialog.findViewById(cn.raldelor.android.queue.globaldialog.R.id.btn_ok).performClick();
        assertFalse(LoginSession.isLoggedIn());
        Intent login = shadowOf(dialog).getNextStartedActivity();
        assertEquals(LoginHostActivity_.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("RL", 0));
    }
}
