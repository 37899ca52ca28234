/*
 * Queues TCP messages on LanTaskQueue, either to the server address found by UDP discovery or to a
 * given ip.
 */
package unnamed;

import android.text.TextUtils;

import cn.raldelor.android.queue.lan.LanTaskQueue;
import cn.raldelor.android.queue.lan.LanTcpTask;

public class LanTcpSender {
    public static String serverIp = "";

    public static boolean sendTcp(String msg) throws Exception {
        // With no known server, nothing is queued. If the UDP client is open, it sends a discovery
        // broadcast and the call returns false, so the caller must resend once a reply has set
        // serverIp. If it is not open, the call throws.
        if (TextUtils.isEmpty(serverIp)) {
            if (UdpClient.isOpen()) {
                UdpClient.broadcastIpRequest();
            } else {
                //UdpClient 未打开，请先打开udpserver或者手动指定server的ip
                throw new Exception("Please open udp serever first or assigned the server ip!!!");
            }
            return false;
        } else {
            final LanTcpTask t = new LanTcpTask(msg);
            LanTaskQueue.getInstance().add(t);
            return true;
        }
    }

    public static boolean sendTcpTo(String ip, String msg) {
        if(TextUtils.isEmpty(ip)) return false;

        final LanTcpTask t = new LanTcpTask(ip, msg);
        LanTaskQueue.getInstance().add(t);
        return true;
    }
}
