package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QueMsg;
import com.mw.queue.entity.Queue;
import com.mw.queue.event.PdEvent;
import com.mw.tools.PrefUtils;
import com.veldatra.login.entity.LoginSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A master and a slave, both this program, on loopback in one process. The LAN servers are static and
 * hand what they receive to the current queue manager (QueueGlobal.queueManager), so the master is
 * current while the slave's take-number is on its way over TCP 9900, and the slave while the answer is.
 */
@RunWith(RobolectricTestRunner.class)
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
    public void aSlavesTakeNumberReachesTheMasterAndComesBackWithANumber() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // before the application starts
        Context app = RuntimeEnvironment.getApplication();
        QueueGlobal.init();
        QueueManager.getInstance().queueUtil.saveQueues(new Queue[]{new Queue("A", "Small table", 1, 4, 0, 0, "A", "", 0)}, "1");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UdpManager.broadcastAddress = "127.0.0.1";
        LoginSession.setLoggedIn(true); // the master drops LAN requests until logged in
        PrefUtils.putPref("is_slave", false);
        QueueMaster master = (QueueMaster) QueueGlobal.getQueueManager();
        master.onStateChanged(false); // the master's TCP 9900, through QueueAppDriven
        SlaveQueueManager slave = new SlaveQueueManager(app);
        de.greenrobot.event.EventBus.getDefault().register(this);
        LanTcpSender.serverIp = "127.0.0.1"; // as the slave's "tell me your ip" leaves it (LanJobsTest)

        String mobile = "13800000005";
        slave.onQueMsg(new QueMsg(0L, mobile, "", "", 2, 1, 0, 0));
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
}
