package cn.raldelor.android.queue.lan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalroren.AppStart;

import java.net.ConnectException;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import unnamed.LanTcpSender;
import unnamed.TcpServer;
import unnamed.UdpClient;
import unnamed.UdpManager;

/**
 * A master and a slave, both ends of this program, on loopback (the broadcast address setting
 * points at 127.0.0.1): the slave finds the master's ip, then sends it a message over TCP 9900.
 */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class LanJobsTest {

    private final BlockingQueue<String> masterReceived = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> masterErrors = new LinkedBlockingQueue<>();

    private final MessageListener masterListener = new MessageListener() {
        @Override
        public boolean onReceive(String content, int proto, String ip) {
            masterReceived.add(proto + "|" + ip + "|" + content);
            return true;
        }

        @Override
        public void onMessage(String msg) {
        }

        @Override
        public void onError(Throwable error, String ip) {
            masterErrors.add(ip);
        }
    };

    @Before
    public void setUp() {
        AppStart.start();
    }

    @After
    public void tearDown() {
        UdpClient.stop();
        UdpManager.stopServer();
        TcpServer.stop();
        LanTcpSender.serverIp = "";
        UdpManager.broadcastAddress = "255.255.255.255";
    }

    @Test
    public void slaveFindsMasterAndItsTakeNumberReachesTheMaster() throws Exception {
        UdpManager.broadcastAddress = "127.0.0.1";
        UdpManager.startServer(masterListener);
        TcpServer.start(masterListener);
        UdpClient.start(19905, null);

        String takeNumber = "{\"MsgType\":11,\"Mobile\":\"13800000000\",\"People\":2}";
        // no master known yet: this asks for its ip instead of sending
        assertFalse(LanTcpSender.sendTcp(takeNumber));
        for (int i = 0; i < 50 && LanTcpSender.serverIp.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("127.0.0.1", LanTcpSender.serverIp);

        assertTrue(LanTcpSender.sendTcp(takeNumber));
        assertEquals("0|127.0.0.1|" + takeNumber, masterReceived.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void aTcpMessageLongerThanOneReadReachesTheMasterWholeAndAlone() throws Exception {
        TcpServer.start(masterListener);
        String longTake = takeWithRemark("window seat, ", 6000);
        String shortTake = "{\"MsgType\":11,\"Mobile\":\"13800000001\",\"People\":4}";

        assertTrue(LanTcpSender.sendTcpTo("127.0.0.1", longTake));
        assertEquals("0|127.0.0.1|" + longTake, masterReceived.poll(10, TimeUnit.SECONDS));
        assertTrue(LanTcpSender.sendTcpTo("127.0.0.1", shortTake));
        assertEquals("0|127.0.0.1|" + shortTake, masterReceived.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void aLongTcpMessageInChineseReachesTheMasterUngarbled() throws Exception {
        TcpServer.start(masterListener);
        String longTake = takeWithRemark("靠窗座位", 3000);

        assertTrue(LanTcpSender.sendTcpTo("127.0.0.1", longTake));
        assertEquals("0|127.0.0.1|" + longTake, masterReceived.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void aClientThatConnectsAndSendsNothingDoesNotStopTheMasterReceiving() throws Exception {
        TcpServer.start(masterListener);
        String take = "{\"MsgType\":11,\"Mobile\":\"13800000002\",\"People\":3}";

        try (Socket idle = new Socket("127.0.0.1", TcpServer.TCP_SERVER_PORT_DEFAULT)) {
            assertTrue(LanTcpSender.sendTcpTo("127.0.0.1", take));
            assertEquals("0|127.0.0.1|" + take, masterReceived.poll(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void aMasterStoppedAfterASlaveDroppedItsConnectionNoLongerListens() throws Exception {
        TcpServer.start(masterListener);
        try (Socket dropped = new Socket("127.0.0.1", TcpServer.TCP_SERVER_PORT_DEFAULT)) {
            dropped.setSoLinger(true, 0); // closed with a reset, as by a slave whose app is killed
        }
        assertEquals("TcpDaemonTask 异常", masterErrors.poll(10, TimeUnit.SECONDS));
        Thread.sleep(500); // the master listens anew
        TcpServer.stop();
        Thread.sleep(500); // a listening socket closed under a waiting accept closes when the accept returns
        try (Socket late = new Socket("127.0.0.1", TcpServer.TCP_SERVER_PORT_DEFAULT)) {
            fail("still listening");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void aMasterWhoseUdpServerWasStartedTwiceIsStillFoundAfterARestart() throws Exception {
        UdpManager.broadcastAddress = "127.0.0.1";
        UdpManager.startServer(masterListener);
        UdpManager.startServer(masterListener);
        UdpClient.start(19905, null);
        assertEquals("127.0.0.1", askMasterIp());

        UdpManager.stopServer();
        Thread.sleep(500);
        UdpManager.startServer(masterListener);
        assertEquals("127.0.0.1", askMasterIp());
    }

    /** Forgets the master's ip, asks for it, and waits up to five seconds for the answer. */
    private static String askMasterIp() throws InterruptedException {
        LanTcpSender.serverIp = "";
        UdpClient.broadcastIpRequest();
        for (int i = 0; i < 50 && LanTcpSender.serverIp.isEmpty(); i++) {
            Thread.sleep(100);
        }
        return LanTcpSender.serverIp;
    }

    /** A take-number message whose remark repeats the phrase to at least the given length. */
    private static String takeWithRemark(String phrase, int length) {
        StringBuilder remark = new StringBuilder();
        while (remark.length() < length) remark.append(phrase);
        return "{\"MsgType\":11,\"Mobile\":\"13800000000\",\"People\":2,\"R\":\"" + remark + "\"}";
    }
}
