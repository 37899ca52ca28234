package cn.raldelor.android.watchdog;

import static com.dalroren.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import cn.raldelor.android.queue.alarm.standin.AlarmServer;

import com.dalroren.AppStart;
import com.veldatra.login.entity.LoginSession;
import com.veldatra.login.ui.activity.LoginHostActivity_;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import unnamed.AppStartup;

/**
 * The login's last step fetches the watchdog's app lists from the alarm stand-in; installs and
 * removals of listed apps, delivered as Android delivers them to the manifest's receivers, reach it.
 */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class WatchdogJobsTest {
    private static AlarmServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AlarmServer();
        String root = server.start();
        System.setProperty("watchdog.alarm.url", root + "watchdog/alarm");
        System.setProperty("watchdog.list.url", root + "watchdog/blackWhiteList");
        server.addBlackApp("com.rival.queue", "Rival", "Queue");
        server.addWhiteApp("com.screen.assist", "Screen assist");
        server.addWhiteApp("com.screen.keys"); // listed without a name
    }

    @Before
    public void logIn() throws Exception {
        app = AppStart.start();
        LoginHostActivity_ login = Robolectric.buildActivity(LoginHostActivity_.class).setup().get();
        LoginSession.setSessionId("session-1"); // as a completed login leaves it
        AppStartup.startApp(login); // the login's last step
        waitFor(() -> WatchdogStorage.loadBlackWhite() != null);
        server.alarms.clear();
    }

    @Test
    public void blackListedInstallIsReported() throws Exception {
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.rival.queue")));
        waitFor(() -> !server.alarms.isEmpty());
        JSONObject alarm = server.alarms.get(0);
        assertEquals(WatchdogEvents.EVENT_INSTALL_SUCCESS, alarm.getInt("type"));
        assertEquals("Rival-Queue-com.rival.queue", alarm.getString("otherAppName"));
    }

    @Test
    public void companionInstallStartsItAndItsRemovalIsReported() throws Exception {
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.screen.assist")));
        waitFor(() -> hasStarted("com.screen.assist.action.watchdog"));

        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.screen.assist")));
        waitFor(() -> !server.alarms.isEmpty());
        assertEquals(WatchdogEvents.EVENT_UNINSTALL_SUCCESS, server.alarms.get(0).getInt("type"));
        assertEquals("Screen assist", server.alarms.get(0).getString("otherAppName"));
    }

    @Test
    public void removalOfAListedAppWithoutANameIsReported() throws Exception {
        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.screen.keys")));
        waitFor(() -> !server.alarms.isEmpty());
        assertEquals(WatchdogEvents.EVENT_UNINSTALL_SUCCESS, server.alarms.get(0).getInt("type"));
    }

    /**
     * Android hands the broadcast to each receiver of the manifest whose filter takes it (Robolectric's own delivery
     * leaves out the filters' data schemes, so it would reach none).
     */
    private void deliver(Intent broadcast) throws Exception {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, broadcast);
    }

    private boolean hasStarted(String action) {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (action.equals(started.getAction())) {
                return true;
            }
        }
        return false;
    }
}
