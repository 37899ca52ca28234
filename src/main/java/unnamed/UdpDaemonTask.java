/*
 * Receive loop for the UDP socket. It handles the IP discovery exchange itself and passes every
 * other datagram to the listener with type 1 and the sender's address. After more than ten I/O
 * errors while running, it replaces the socket with a new one on the same port.
 */
package unnamed;

import cn.raldelor.android.queue.lan.LanTask;
import cn.raldelor.android.queue.lan.MessageListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class UdpDaemonTask implements Runnable {
    private volatile boolean stopped = false;
    int port;
    private MessageListener mListener;
    /**
     * volatile because run replaces the socket after errors, while stop closes it from another
     * thread.
     */
    volatile DatagramSocket socket;

    public UdpDaemonTask(int port, DatagramSocket s,MessageListener listener) {
        this.port = port;
        this.socket = s;
        this.mListener = listener ;
    }

    public void stop() {
        stopped = true;
        // Closing the socket makes a blocked receive throw, and the loop then ends because stopped
        // is already set.
        socket.close();
    }

    @Override
    public void run() {
        byte[] data = new byte[8192];
        DatagramPacket packet = new DatagramPacket(data, data.length);
        int errorCount = 0 ;
        while (!stopped) {
            try {
                socket.receive(packet);
                if (packet.getLength() < 1) {
                    continue;
                }

                // Control texts are decoded with the default charset for comparison; data messages
                // are decoded again below with LanTask.S_ENCODING.
                String recv = new String(packet.getData(), 0, packet.getLength());
                String ip = packet.getAddress().getHostAddress();
                // A datagram whose text appears within the request literal gets a reply through
                // UdpManager.sendUdp, sent to the sender's address and port.
                if ("tell me your ip".contains(recv)) {
                    //广播包，返回自己的ip
                    UdpManager.sendUdp(packet.getAddress().getHostAddress(), packet.getPort(), "my ip is...");
                } else if ("my ip is...".contains(recv)) {
                    //端口为 9901 的为tcp服务器ip
                    if (packet.getPort() == 9901) {
                        // Only a reply from port 9901 sets LanTcpSender.serverIp; replies from
                        // other ports are dropped.
                        LanTcpSender.serverIp = ip;
                    }
                } else {
                    String msg = new String(packet.getData(), 0, packet.getLength(), LanTask.S_ENCODING);
                    boolean ret = true ;
                    if(mListener != null){
                        ret = mListener.onReceive(msg, 1, ip);
                    }
                    // When onReceive returns false, the message is passed again to onMessage with
                    // the errmsg: prefix.
                    if(!ret && mListener != null) mListener.onMessage("errmsg:" + msg);
                }
            } catch (IOException ex) {
                if (!stopped) {
                    if (mListener != null) {
                        mListener.onError(ex,"UdpDaemonTask 异常");
                    }
                    errorCount++;
                    // The count starts at zero for each run and is not reset, so from the eleventh
                    // error on, every error recreates the socket.
                    if(errorCount > 10) {
                        try {
                            socket.close();
                            socket = new DatagramSocket(port);
                            socket.setBroadcast(true);
                            // If stop() ran during the swap, it closed only the previous socket,
                            // so the new one is closed here.
                            if (stopped) socket.close();
                        } catch (IOException e) {
                            if(mListener != null) mListener.onError(e,"new DatagramSocket 异常");
                        }
                    }
                }
            }
        }
    }
}
