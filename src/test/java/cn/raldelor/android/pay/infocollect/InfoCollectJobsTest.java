package cn.raldelor.android.pay.infocollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Debug;

import cn.raldelor.android.pay.infocollect.standin.InfoServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import unnamed.HttpInfoUploader;
import unnamed.InfoUploadApi;
import unnamed.UploaderFactory;

/** The device state reaches the info stand-in; the server's monitor switch turns collecting off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = InfoCollectJobsTest.ShadowProcessMemory.class)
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
        final InfoServer server = new InfoServer();
        final String base = server.start();
        server.setMonitorSwitch(0);
        RuntimeInfoConfig.DeviceStateInfo info = new RuntimeInfoConfig.DeviceStateInfo();
        info.type = "1";
        info.id = "0";
        info.softVersion = "3.23.5";
        // as AppStartup.initRuntimeInfo configures it
        InfoCollector.getInstance().init(RuntimeEnvironment.getApplication(), new RuntimeInfoConfig.RuntimeInfoConfigBuilder()
                .setMonitorEnabled(true)
                .setLogConfig(new RuntimeInfoConfig.RemoteParamProvider() {
                    public String getToken() { return "session-1"; }
                    public String getApiVersion() { return "V7"; }
                    public String getBaseUrl() { return base; }
                })
                .setStorage(new UploaderFactory() {
                    public InfoUploadApi createUploader() { return new HttpInfoUploader(); }
                })
                .setDeviceState(info)
                .build());
        assertTrue(InfoCollectState.isMonitorOn());

        InfoCollector.reportDeviceState();
        for (int i = 0; i < 100 && InfoCollectState.isMonitorOn(); i++) {
            Thread.sleep(50);
        }
        server.stop();
        assertFalse(InfoCollectState.isMonitorOn());
        JSONObject state = server.commonInfo.get(0).getJSONObject(0);
        assertEquals("3.23.5", state.getString("softVersion"));
        assertEquals("Android " + android.os.Build.VERSION.RELEASE, state.getString("osVersion"));
        assertEquals("session-1", server.tokens.get(0));
    }
}
