package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import cn.raldelor.android.queue.globaldialog.Global;
import cn.raldelor.android.queue.globaldialog.activity.DialogActivity_;

import com.dalroren.AppStart;
import com.dalroren.ExitRefused;
import com.mw.queue.entity.QNum;
import com.mw.queue.event.PdEvent;
import com.mw.router.QueueAppRouter;
import com.mw.tools.PrefUtils;
import com.veldatra.activitys.AppMainActivity_;
import com.veldatra.login.entity.LoginSession;
import com.veldatra.login.ui.activity.LoginSlaveActivity_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * A master and a slave, both this program, on loopback in one process. The LAN servers are static and
 * hand what they receive to the current queue manager (QueueGlobal.queueManager), so the master is
 * current while the slave's requests are on their way, and the slave while the answers are.
 */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class LanMasterTakeTest {
    private QNum answered;

    public void onEvent(PdEvent event) {
        if (event.op == 1 && event.obj instanceof QNum) answered = (QNum) event.obj;
    }

    @After
    public void tearDown() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        UdpClient.stop();
        UdpManager.stopServer();
        TcpServer.stop();
        LanTcpSender.serverIp = "";
        UdpManager.broadcastAddress = "255.255.255.255";
        QueueGlobal.queueManager = null;
    }

    @Test
    public void aSlaveLogsInQuitsLogsInAgainAndTakesANumberThroughTheMaster() throws Exception {
        QueueMaster master = LanSlaveLoginTest.startMaster();
        Activity main = logIn(master);

        // the slave quits from its main screen; the process end that follows is refused here
        quit(main);
        // the program started again on the slave: a new process holds none of the last one's statics.
        // The master's device still runs: its servers and its login, which the slave's quit ended in this one process.
        LanTcpSender.serverIp = "";
        LoginSession.setLoggedIn(true);
        QueueAppRouter.startArpServer();
        QueueAppRouter.startTcpServer();
        main = logIn(master);
        takeThroughMaster(main, master);
    }

    @Test
    public void aSlaveLogsInAgainAfterTheChangedClockPromptAndTakesANumberThroughTheMaster() throws Exception {
        QueueMaster master = LanSlaveLoginTest.startMaster();
        Activity main = logIn(master);
        Global.getInstance().init(main.getApplicationContext()); // as the splash did

        main.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent prompt = shadowOf(main.getApplication()).getNextStartedActivity();
        DialogActivity_ dialog = Robolectric.buildActivity(DialogActivity_.class, prompt).setup().get();
        dialog.findViewById(cn.raldelor.android.queue.globaldialog.R.id.btn_ok).performClick();
        // the master's device still runs, logged in, and its UDP 9901 up; the slave's screen takes the saved account
        LoginSession.setLoggedIn(true);
        LoginSlaveActivity_ login = Robolectric.buildActivity(LoginSlaveActivity_.class,
                shadowOf(dialog).getNextStartedActivity()).setup().get();
        PrefUtils.putPref("is_slave", false);
        QueueGlobal.queueManager = master;
        main = Robolectric.buildActivity(AppMainActivity_.class, LanSlaveLoginTest.awaitMain(login)).setup().get();
        PrefUtils.putPref("is_slave", true);
        QueueGlobal.queueManager = LanSlaveLoginTest.slave;
        shadowOf(Looper.getMainLooper()).idle();
        takeThroughMaster(main, master);
    }

    /** 2 people take a number on the slave's keypad; the master issues it and the slave gets it back. */
    private void takeThroughMaster(Activity main, QueueMaster master) throws Exception {
        SlaveQueueManager slave = LanSlaveLoginTest.slave;
        de.greenrobot.event.EventBus.getDefault().register(this);
        String mobile = "13800000005";
        QueueJobsTest.take(main, 2, mobile);
        PrefUtils.putPref("is_slave", false);
        QueueGlobal.queueManager = master;
        for (int i = 0; i < 100 && QueueManager.getInstance().getQueueStore().getNumByQueue(mobile, 0) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        QNum issued = QueueManager.getInstance().getQueueStore().getNumByQueue(mobile, 0);
        assertNotNull("the master issued no number", issued);
        PrefUtils.putPref("is_slave", true);
        QueueGlobal.queueManager = slave;
        answered = null; // the master's own notice of the number
        for (int i = 0; i < 100 && slave.awaitingTakeNumResp; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("no answer reached the slave", slave.awaitingTakeNumResp);
        assertEquals(issued.value, answered.value);
        assertEquals(2, answered.cust_num);
    }

    /** The slave's login screen, logged in through the master, and the main screen it opens, with the slave current. */
    private static Activity logIn(QueueMaster master) throws Exception {
        LoginSlaveActivity_ login = LanSlaveLoginTest.openLogin(master);
        android.content.Intent next = LanSlaveLoginTest.awaitMain(login);
        PrefUtils.putPref("is_slave", true);
        QueueGlobal.queueManager = LanSlaveLoginTest.slave;
        Activity main = Robolectric.buildActivity(AppMainActivity_.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Back on the main screen, and the quit confirmed. */
    private static void quit(Activity main) throws Exception {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) ((android.support.v4.app.FragmentActivity) main)
                .getSupportFragmentManager().findFragmentByTag("dialog");
        ExitRefused.during(() -> confirm.getView().findViewById(com.dalroren.R.id.confirm_positive).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
