package cn.raldelor.android.watchdog;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.raldelor.android.queue.alarm.standin.AlarmServer;
import cn.raldelor.android.watchdog.receiver.InstalledReceiver;
import cn.raldelor.android.watchdog.receiver.UnInstallReceiver;

import com.mw.tools.AppContext;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Installs and removals of listed apps reach the alarm stand-in, which the watchdog settings point at. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchdogJobsTest {
    private static AlarmServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app, false);
        if (server == null) {
            server = new AlarmServer();
            String root = server.start();
            System.setProperty("watchdog.alarm.url", root + "watchdog/alarm");
            System.setProperty("watchdog.list.url", root + "watchdog/blackWhiteList");
            server.addBlackApp("com.rival.queue", "Rival", "Queue");
            server.addWhiteApp("com.screen.assist", "Screen assist");
        }
        WatchdogStorage.refreshLists();
        waitFor(() -> WatchdogStorage.findWhiteApp("com.screen.assist") != null);
        server.alarms.clear();
    }

    @Test
    public void blackListedInstallIsReported() throws Exception {
        new InstalledReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.rival.queue")));
        waitFor(() -> !server.alarms.isEmpty());
        JSONObject alarm = server.alarms.get(0);
        assertEquals(WatchdogEvents.EVENT_INSTALL_SUCCESS, alarm.getInt("type"));
        assertEquals("Rival-Queue-com.rival.queue", alarm.getString("otherAppName"));
    }

    @Test
    public void companionInstallStartsItAndItsRemovalIsReported() throws Exception {
        new InstalledReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.screen.assist")));
        assertEquals("com.screen.assist.action.watchdog", shadowOf(app).getNextStartedService().getAction());

        new UnInstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.screen.assist")));
        waitFor(() -> !server.alarms.isEmpty());
        assertEquals(WatchdogEvents.EVENT_UNINSTALL_SUCCESS, server.alarms.get(0).getInt("type"));
        assertEquals("Screen assist", server.alarms.get(0).getString("otherAppName"));
    }

}
