package com.veldatra.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;

import com.dalroren.AppStart;

import java.time.Duration;

import com.dalroren.R;
import com.mw.tools.PrefUtils;
import com.veldatra.login.ui.activity.LoginHostActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPrefs;

/**
 * The host login without a network checks the account against the one saved by the last login and
 * refuses: an empty account, an account that never logged in online, a wrong password, and a
 * device whose licence the licence server refused before.
 */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class LoginOfflineTest {

    @Test
    public void anEmptyAccountIsRefused() throws Exception {
        LoginHostActivity_ login = logIn(null, "", "secret");
        assertEquals(login.getString(com.mw.queue.R.string.input_username), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAccountThatNeverLoggedInOnlineIsSentToTheNetwork() throws Exception {
        LoginHostActivity_ login = logIn(null, "shop1", "secret");
        assertEquals(login.getString(com.mw.queue.R.string.user_first_login_switch_to_net_mode),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        LoginHostActivity_ login = logIn("shop1", "shop1", "wrong");
        assertEquals(login.getString(R.string.wrong_pasword), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aDeviceWhoseLicenceWasRefusedStaysRefusedOffline() throws Exception {
        AppStart.start();
        PrefUtils.putPref("failed_sn", Build.SERIAL); // what the licence server's refusal left
        LoginHostActivity_ login = logIn("shop1", "shop1", "secret");
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.buy_device_title), shadowOf(refusal).getTitle().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Opens the login screen with no network, the last online login's account saved (or none),
     * types the account and password and presses login until the screen answers.
     */
    private static LoginHostActivity_ logIn(String saved, String account, String password) throws Exception {
        AppStart.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        if (saved != null) {
            AppPrefs.saveLoginInfo(true, saved, "secret"); // the last online login
        }
        LoginHostActivity_ login = Robolectric.buildActivity(LoginHostActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.editAccount)).setText(account);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        String holdOn = login.getString(com.mw.queue.R.string.hold_on);
        for (int i = 0; i < 100; i++) {
            AppStart.dismissNoPrinter(login);
            login.findViewById(R.id.btnLogin).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String toast = ShadowToast.getTextOfLatestToast();
            if ((toast != null && !toast.equals(holdOn)) || ShadowAlertDialog.getLatestAlertDialog() != null) {
                break;
            }
        }
        return login;
    }
}
