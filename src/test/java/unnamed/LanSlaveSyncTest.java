package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.dalroren.AppStart;

import com.mw.queue.entity.QNum;
import com.mw.queue.entity.ShopInfo;
import com.mw.tools.GlobalStore;
import com.mw.tools.PrefUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Runs once QueueAppDriven compiles (QueueManager.init asks it for the net mode through DrivenBus).
 * A slave (pref is_slave) merges a down-sync page that the master built: the master's encoder
 * (QueueMessageCodec.buildQueueList) and the slave's decoder (QueueJsonCodec.parseQueueList, as the LAN
 * listener uses it for MsgType 28) meet in the slave's handler.
 */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class LanSlaveSyncTest {

    @After
    public void tearDown() {
        UdpClient.stop();
        TcpServer.stop();
    }

    @Test
    public void aSlavesSyncAppliesTheMastersNumbers() {
        AppStart.start();
        PrefUtils.putPref("is_slave", true);
        QueueGlobal.setCurrentShop(new ShopInfo());
        SlaveQueueManager slave = (SlaveQueueManager) QueueGlobal.getQueueManager();

        QNum a = new QNum("A", "A001", "13800000001", 1001L, 2, 1, 0, 0, "2026-12-14 10:00:00", "2026-12-14 10:00:00");
        QNum b = new QNum("A", "A002", "13800000002", 1002L, 4, 1, 0, 0, "2026-12-14 10:01:00", "2026-12-14 10:01:00");
        String page = QueueMessageCodec.buildQueueList(new ArrayList<>(Arrays.asList(a, b)), 0, 2, "2026-12-14 09:00:00");
        slave.messageHandler.obtainMessage(6028, QueueJsonCodec.parseQueueList(page)).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        QNum synced = QueueManager.getInstance().getQueueStore().findNum("A", "A002");
        assertNotNull(synced);
        assertEquals(4, synced.cust_num);
        assertEquals("13800000002", synced.mobile);
        assertNotNull(QueueManager.getInstance().getQueueStore().findNum("A", "A001"));
    }

    @Test
    public void aSlaveLoggedInWithAOneSecondAutoplayPeriodKeepsTicking() {
        AppStart.start();
        PrefUtils.putPref("is_slave", true);
        QueueGlobal.setCurrentShop(new ShopInfo());
        QueueGlobal.setAutoplayPeriod(1); // as the voice settings' period dialog takes it
        GlobalStore.putBoolean("isLogin", true);
        SlaveQueueManager slave = (SlaveQueueManager) QueueGlobal.getQueueManager();
        slave.onStateChanged(false); // starts the slave's 2 s tick

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // two ticks
    }
}
