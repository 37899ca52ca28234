/*
 * Static LAN UDP helper with one shared socket and one receive task. startServer or startClient
 * binds the socket and starts a UdpDaemonTask thread, and the send methods hand LanUdpTask jobs
 * carrying that socket to LanTaskExecutor. Servers listen on 9901 and clients on 9905, so messages
 * meant for a server use 9901 and messages for clients use 9905. When the server address is
 * unknown, the helper broadcasts the IP request keyword instead.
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

/**
 * 局域网UDP收发,服务端端口9901,客户端端口9905
 */
@Deprecated
public class LegacyUdpManager {


    //广播,arp 消息
    public static final String IP_ARP_REQ_KEYWORD = "tell me your ip";
    public static final String IP_ARP_ACK_KEYWORD = "my ip is...";

    private static UdpDaemonTask udpServer;
    private static DatagramSocket udpSocket;

    public static void startServer(MessageListener listener) {
        final int port = 9901;
        startServerOn(port, "udp_server", listener);
    }

    public static void startClient(MessageListener listener) {
        final int port = 9905;
        startServerOn(port, "udp_client", listener);
    }


    private static void startServerOn(int port, String name, MessageListener listener) {
        try {
            // Only the first start binds; a later start reuses the already bound socket, whatever
            // port it is given.
            if (udpSocket == null) {
                udpSocket = new DatagramSocket(null);
                udpSocket.setReuseAddress(true);
                udpSocket.setBroadcast(true);
                udpSocket.bind(new InetSocketAddress(port));
            }
        } catch (IOException e) {
            return;
        }

        // udpServer keeps only the newest task, so stop reaches that one.
        udpServer = new UdpDaemonTask(port, udpSocket, listener);
        Thread thread = new Thread(udpServer);
        thread.setName(name);
        // Priority 8 is above Thread.NORM_PRIORITY.
        thread.setPriority(8);
        thread.start();
    }


    public static void sendUdp(final String ip, final int port, final String message) {
        // Sending needs a started socket; otherwise the message is logged and dropped.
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



    public static void sendTo(String remoteIp, String msg) {
        sendUdp(remoteIp, 9905, msg);
    }

    public static void broadcastToClients(String msg) {
        sendUdp(UdpManager.broadcastAddress, 9905, msg);
    }

    public static void sendToServer(String msg) {
        // With no known server address, the message itself is not sent; only the IP request is
        // broadcast.
        if (TextUtils.isEmpty(LanTcpSender.serverIp)) {
            //未知服务端ip时,先广播问询
            requestIps();
        } else {
            LanUdpTask udpTask = new LanUdpTask(LanTcpSender.serverIp, 9901, msg, udpSocket);
            LanTaskExecutor.getInstance().execute(udpTask);
        }

    }

    public static void broadcastToServer(String msg) {
        LanUdpTask udpTask = new LanUdpTask(UdpManager.broadcastAddress, 9901, msg, udpSocket);
        LanTaskExecutor.getInstance().execute(udpTask);
    }

    /***
     * 采用广播的方式请求，让Server端回复ARP
     */
    public static void requestIps() {
        broadcastToServer(IP_ARP_REQ_KEYWORD);
    }


    public static void stop() {
        // The task is stopped before the socket is closed, and both are cleared so isRunning turns
        // false and a later start binds again.
        if (udpServer != null) {
            udpServer.stop();
            udpServer = null;
        }
        if (udpSocket != null) {
            udpSocket.close();
            udpSocket = null;
        }

    }

    public static boolean isRunning() {
        return udpSocket != null && udpServer != null;
    }


}
