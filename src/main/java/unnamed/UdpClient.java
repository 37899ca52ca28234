/*
 * Owns the process's single UDP socket and the daemon thread that receives on it. Sends never
 * write directly: they queue a LanUdpTask carrying the shared socket on LanTaskQueue, and are
 * dropped when the socket is closed or the ip is empty. getServerIp and LanTcpSender trigger a
 * discovery broadcast, and UdpDaemonTask records the server address from the reply.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import cn.raldelor.android.queue.lan.LanTaskQueue;
import cn.raldelor.android.queue.lan.LanUdpTask;
import cn.raldelor.android.queue.lan.MessageListener;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public class UdpClient {
    public final static int UDP_TERMINAL_PORT_DEFAULT = 9903;
    public final static int UDP_TAKETERM_PORT_DEFAULT = 9904;
    public final static int UDP_OPTERM_PORT_DEFAULT = 9905;
    public final static int UDP_REMIND_PORT_DEFAULT = 9906;
    private static String tag = "ek";

    private static DatagramSocket socket;
    private static UdpDaemonTask daemon;


    public static void start(int localport, MessageListener listener) {
        try {
            // While a socket exists, start does nothing, so a second call with another port or
            // listener is ignored.
            if (socket == null) {
                // The socket is created unbound so that address reuse can be set before bind.
                socket = new DatagramSocket(null);
                socket.setReuseAddress(true);  //端口复用
                socket.setBroadcast(true);
                socket.bind(new InetSocketAddress(localport));
                daemon = new UdpDaemonTask(localport, socket, listener);
                Thread t = new Thread(daemon);
                t.setName("UdpClient");
                t.setPriority(Thread.MAX_PRIORITY - 2);
                t.start();
            }
        } catch (IOException e) {
            // A socket that failed to configure or bind is closed and cleared, so isOpen stays
            // false.
            if (socket != null) {
                socket.close();
                socket = null;
            }
            return;
        }
    }

    public static void stop() {
        if (daemon != null) {
            daemon.stop();
            daemon = null;
        }
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public static void sendToServer(String msg) {
        sendToIp(getServerIp(), msg);
    }

    public static void sendToIp(String ip, String msg) {
        // Every sendToIp goes to port 9901, the port UdpDaemonTask treats as the server's.
        send(ip, 9901, msg);
    }

    public static void send(final String ip, final int port, final String msg) {
        if (socket == null) {
            Log.i(tag, "mDSocket == null");
            return;
        }
        if (TextUtils.isEmpty(ip)) {
            Log.i("TAG", "ip is empty");
            return;
        }
        final LanUdpTask t = new LanUdpTask(ip, port, msg, socket);
        LanTaskQueue.getInstance().add(t);
    }

    public static void broadcast(final String msg) {
        final  String ip  = UdpManager.broadcastAddress ;
        sendToIp(ip, msg);
    }

    public static void broadcastIpRequest() {
        broadcast("tell me your ip");
    }

    public static String getServerIp() {
        // With no server known, this broadcasts and returns "", so sendToServer drops its message
        // at the empty-ip check and only starts discovery.
        if (TextUtils.isEmpty(LanTcpSender.serverIp)) {
            broadcastIpRequest();
            return "";
        } else {
            return LanTcpSender.serverIp;
        }
    }

    public static boolean isOpen() {
        if (socket == null) {
            return false;
        } else {
            return true;
        }
    }
}
