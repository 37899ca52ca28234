package cn.raldelor.android.pay.infocollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.ActivityManager;
import android.os.Debug;
import android.os.Environment;

import cn.raldelor.android.pay.infocollect.standin.InfoServer;

import com.veldatra.login.entity.LoginSession;
import com.veldatra.login.ui.activity.LoginHostActivity_;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.AppStartup;

/**
 * The app's start after login reports the device state to the info stand-in, which the setting
 * "info.api.base" points at; the server's monitor switch turns collecting off.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = InfoCollectJobsTest.ShadowProcessMemory.class)
public class InfoCollectJobsTest {

    /** The device's per-process memory figures, which Robolectric's ActivityManager does not give. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            return new Debug.MemoryInfo[]{new Debug.MemoryInfo()};
        }
    }

    @Test
    public void deviceStateIsUploadedAndSwitchTurnsCollectingOff() throws Exception {
        InfoServer server = new InfoServer();
        System.setProperty("info.api.base", server.start());
        server.setMonitorSwitch(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a tablet's storage, before the application starts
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
