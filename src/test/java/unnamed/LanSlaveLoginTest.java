package unnamed;

import com.dalroren.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.mw.queue.util.TimeUtil;
import com.mw.tools.PrefUtils;
import com.veldatra.activitys.AppMainActivity_;
import com.veldatra.login.entity.LoginSession;
import com.veldatra.login.ui.activity.LoginSlaveActivity_;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * A slave's login screen logs in through a master, both this program, on loopback in one process
 * (the broadcast address setting points at 127.0.0.1). The LAN servers are static and hand what they
 * receive to the current queue manager, so the master is current while the login travels; the slave's
 * screen holds its own SlaveQueueManager.
 */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class LanSlaveLoginTest {

    @After
    public void tearDown() {
        UdpClient.stop();
        UdpManager.stopServer();
        TcpServer.stop();
        UdpManager.broadcastAddress = "255.255.255.255";
        LanTcpSender.serverIp = "";
        QueueGlobal.queueManager = null;
    }

    @Test
    public void aSlaveIsRefusedWhileItsClockIsTooFarFromTheMastersThenLogsIn() throws Exception {
        QueueMaster master = startMaster();
        // the master's clock runs 10 minutes ahead of the slave's
        TimeUtil.updateTimeOffset(format(System.currentTimeMillis() + 600000));
        LoginSlaveActivity_ login = openLogin(master);
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().getOwnerActivity() == login); i++) { // not the master's licence refusal
            idle(login);
        }
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(com.mw.queue.R.string.datetime_error),
                ((ShadowAlertDialog) Shadow.extract(refusal)).getTitle().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        TimeUtil.updateTimeOffset(format(System.currentTimeMillis())); // the master's clock set right
        assertEquals(AppMainActivity_.class.getName(), awaitMain(login).getComponent().getClassName());
    }

    /** The program's start, and the master, logged in to the shop's account, with its UDP 9901 and TCP 9900 up. */
    static QueueMaster startMaster() throws Exception {
        AppStart.start();
        QueueGlobal.init();
        AppStart.loginBehindLicence(null, new org.json.JSONArray().put(new org.json.JSONObject( // the shop's one queue
                "{ID:'A',Name:'Small table',Min:1,Max:4,Prefix:'A',NameVoice:'',call_voice:''}")), 1);
        UdpManager.broadcastAddress = "127.0.0.1";
        // the slave's screen offers the same saved account
        PrefUtils.putPref("last_login_account", "shop1");
        PrefUtils.putPref("auto_login_password", "secret");
        LoginSession.setLoggedIn(true);
        PrefUtils.putPref("is_slave", false);
        QueueMaster master = (QueueMaster) QueueGlobal.getQueueManager();
        master.onStateChanged(false); // UDP 9901 and TCP 9900, through QueueAppDriven
        return master;
    }

    /** The slave's queue manager that the last login screen opened with. */
    static SlaveQueueManager slave;

    /** The slave's login screen as the program opens it on a slave (its queue manager starts UDP 9905); then the master is current. */
    static LoginSlaveActivity_ openLogin(QueueMaster master) {
        PrefUtils.putPref("is_slave", true);
        QueueGlobal.queueManager = null;
        slave = (SlaveQueueManager) QueueGlobal.getQueueManager();
        LoginSlaveActivity_ login = Robolectric.buildActivity(LoginSlaveActivity_.class).setup().get();
        PrefUtils.putPref("is_slave", false);
        QueueGlobal.queueManager = master;
        return login;
    }

    /** The main screen that the login screen opens once logged in. */
    static Intent awaitMain(LoginSlaveActivity_ login) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            idle(login);
            next = shadowOf(login).getNextStartedActivity();
        }
        assertNotNull("no main screen", next);
        return next;
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Lets the replies in and moves the screen's clock on; no printer here: the screen is told to go on without. */
    private static void idle(LoginSlaveActivity_ login) throws InterruptedException {
        AppStart.dismissNoPrinter(login);
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
