/*
 * Static UDP endpoint with one socket and one receive thread on port 9901. sendUdp and
 * broadcastUdp queue LanUdpTask jobs on LanTaskExecutor that send through that same socket.
 * startServer must have succeeded before any send, because the socket exists only after it.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import cn.raldelor.android.queue.lan.LanTaskExecutor;
import cn.raldelor.android.queue.lan.LanUdpTask;
import cn.raldelor.android.queue.lan.MessageListener;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public class UdpManager {


    public static final int UDP_SERVER_PORT_DEFAULT = 9901;

    //广播,arp 消息
    public static final String IP_ARP_REQ_KEYWORD = "tell me your ip";
    public static final String IP_ARP_ACK_KEYWORD = "my ip is...";
    /**
     * 局域网广播地址；测试时指向本机
     */
    public static String broadcastAddress = "255.255.255.255";
    private static UdpDaemonTask udpServer;
    private static DatagramSocket udpSocket;


    public static void startServer(MessageListener listener) {
        // Calling startServer twice stops the previous receive task and closes its socket, then
        // binds afresh.
        stopServer();
        try {
            if (udpSocket == null) {
                udpSocket = new DatagramSocket(null);
                udpSocket.setReuseAddress(true);
                udpSocket.setBroadcast(true);
                udpSocket.bind(new InetSocketAddress(UDP_SERVER_PORT_DEFAULT));
            }
        } catch (IOException e) {
            // A failed bind closes the half-made socket and leaves it null, so later sends are
            // logged and dropped.
            if (udpSocket != null) {
                udpSocket.close();
                udpSocket = null;
            }
            return;
        }

        udpServer = new UdpDaemonTask(UDP_SERVER_PORT_DEFAULT, udpSocket, listener);
        Thread thread = new Thread(udpServer);
        thread.setName("UdpServer");
        thread.setPriority(8);
        thread.start();
    }


    public static void stopServer() {

        // The receive task is stopped before its socket is closed; both fields are cleared so a
        // later startServer binds anew.
        if (udpServer != null) {
            udpServer.stop();
            udpServer = null;
        }
        if (udpSocket != null) {
            udpSocket.close();
            udpSocket = null;
        }

    }


    public static void sendUdp(final String ip, final int port, final String message) {
        // Messages sent before startServer or after stopServer are logged and dropped.
        if (udpSocket == null) {
            Log.i("TAG", "mDSocket == null");
            return;
        }
        if (TextUtils.isEmpty(ip)) {
            Log.i("TAG", "ip is empty");
            return;
        }

        LanUdpTask udpTask = new LanUdpTask(ip, port, message, udpSocket);
        LanTaskExecutor.getInstance().execute(udpTask);

    }


    public static void broadcastUdp(int port, final String message) {
        // Reads broadcastAddress at call time, so a changed address applies to later broadcasts.
        sendUdp(broadcastAddress, port, message);
    }

}
