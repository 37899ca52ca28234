/*
 * Starts and stops the single TCP listener. start binds port 9900 and runs a TcpDaemonTask on a
 * named thread; stop flags the daemon and closes the socket.
 */
package unnamed;

import cn.raldelor.android.queue.lan.MessageListener;

import java.io.IOException;
import java.net.ServerSocket;

public class TcpServer {
    public final static int TCP_SERVER_PORT_DEFAULT = 9900;
    private static ServerSocket mSocket;
    private static TcpDaemonTask mDaemon;

    public static void start(MessageListener listener) {
        try {
            // If binding fails, no thread starts and the failure is only printed.
            mSocket = new ServerSocket(TCP_SERVER_PORT_DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mDaemon = new TcpDaemonTask(mSocket, listener);
        Thread t = new Thread(mDaemon);
        t.setName("TcpServer");
        t.setPriority(Thread.MAX_PRIORITY - 2);
        t.start();
    }

    public static void stop() {
        if (mDaemon != null) {
            // The flag is set before the socket is closed, so the daemon ignores the IOException
            // from its interrupted accept.
            mDaemon.stop();
            mDaemon = null;
        }
        if (mSocket != null) {
            try {
                mSocket.close();
                mSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
