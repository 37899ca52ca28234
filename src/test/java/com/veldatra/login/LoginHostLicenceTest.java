package com.veldatra.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;

import com.dalroren.AppStart;

import java.time.Duration;

import com.dalroren.R;
import com.mw.tools.PrefUtils;
import com.veldatra.login.standin.LoginServerStandIn;
import com.veldatra.login.ui.activity.LoginHostActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A host login that the login server accepts goes on to the device licence check; the licence
 * server refuses, so the screen shows the code's own refusal (the buy-device prompt), remembers
 * the refused serial and opens no main screen. A refused password stops before the licence check.
 */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class LoginHostLicenceTest {
    private static LoginServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LoginServerStandIn();
        String root = server.start();
        server.addAccount("shop1", "secret", 1001, "Test shop", new org.json.JSONArray());
        System.setProperty("pd.server.base", root);
        System.setProperty("store.server.base", root);
    }

    @Test
    public void anAcceptedLoginEndsInTheLicenceRefusal() throws Exception {
        LoginHostActivity_ login = logIn("shop1", "secret");
        for (int i = 0; i < 250 && PrefUtils.getString3("failed_sn", "").isEmpty(); i++) {
            idle();
        }

        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no refusal shown", refusal);
        assertEquals(login.getString(R.string.buy_device_title), shadowOf(refusal).getTitle().toString());
        assertTrue(server.paths().toString().contains("/checkSn"));
        assertEquals(Build.SERIAL, PrefUtils.getString3("failed_sn", ""));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNull("a screen opened past the refusal", next);
    }

    @Test
    public void aWrongPasswordIsRefusedBeforeTheLicenceCheck() throws Exception {
        int checks = count("/checkSn");
        logIn("shop1", "wrong");
        for (int i = 0; i < 250 && !"Wrong account or password".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
        }

        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        assertEquals(checks, count("/checkSn"));
    }

    /** The screen takes a login once its self check is done: press until the request goes out. */
    private static LoginHostActivity_ logIn(String account, String password) throws Exception {
        AppStart.start();
        int before = count("/login.php");
        AppStart.onWiredLan();
        LoginHostActivity_ login = Robolectric.buildActivity(LoginHostActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.editAccount)).setText(account);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        for (int i = 0; i < 100 && count("/login.php") == before; i++) {
            AppStart.dismissNoPrinter(login);
            login.findViewById(R.id.btnLogin).performClick();
            idle();
        }
        return login;
    }

    private static int count(String pathEnd) {
        int n = 0;
        for (String path : server.paths()) {
            n += path.endsWith(pathEnd) ? 1 : 0;
        }
        return n;
    }

    /** Lets the replies in and moves the screen's clock on, which drives its self check. */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
