package cn.raldelor.android.pay.infocollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.raldelor.android.pay.infocollect.standin.InfoServer;

import com.dalroren.AppStart;
import com.veldatra.login.entity.LoginSession;
import com.veldatra.login.ui.activity.LoginHostActivity_;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import unnamed.AppStartup;

/**
 * The app's start after login reports the device state to the info stand-in, which the setting
 * "info.api.base" points at; the server's monitor switch turns collecting off.
 */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class InfoCollectJobsTest {

    @Test
    public void deviceStateIsUploadedAndSwitchTurnsCollectingOff() throws Exception {
        InfoServer server = new InfoServer();
        System.setProperty("info.api.base", server.start());
        server.setMonitorSwitch(0);
        AppStart.start();
        LoginHostActivity_ login = Robolectric.buildActivity(LoginHostActivity_.class).setup().get();
        LoginSession.setSessionId("session-1"); // as a completed login leaves it

        AppStartup.startApp(login); // the login's last step
        for (int i = 0; i < 100 && (server.commonInfo.isEmpty() || InfoCollectState.isMonitorOn()); i++) {
            Thread.sleep(50);
        }
        server.stop();
        assertFalse(InfoCollectState.isMonitorOn());
        JSONObject state = server.commonInfo.get(0).getJSONObject(0);
        assertEquals("3.23.5", state.getString("softVersion"));
        assertEquals("0", state.getString("id"));
        assertEquals("Android " + android.os.Build.VERSION.RELEASE, state.getString("osVersion"));
        assertEquals("session-1", server.tokens.get(0));
    }
}
