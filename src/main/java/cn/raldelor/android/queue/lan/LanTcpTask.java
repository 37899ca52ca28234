/*
 * Runnable that opens a TCP connection to port 9900, writes the content encoded with S_ENCODING,
 * flushes it and closes the socket. A task built without an IP targets LanTcpSender.serverIp. If
 * any I/O step fails, such a task triggers UdpClient.broadcastIpRequest.
 */
package cn.raldelor.android.queue.lan;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import unnamed.LanTcpSender;
import unnamed.UdpClient;

public class LanTcpTask extends LanTask implements Runnable{
    public LanTcpTask(String content) {
        super(9900, content);
        // The server address is copied once here, so a later change to serverIp does not redirect
        // a task already built.
        ip = LanTcpSender.serverIp;
        isNeedSearchServer=true;
    }

    public LanTcpTask(String ip, String content) {
        super(9900, content);
        this.ip = ip;
    }

    public String ip;
    boolean isNeedSearchServer;
    @Override
    public void run() {

        try {
            Socket localSocket = new Socket();
            localSocket.connect(new InetSocketAddress(ip, 9900), 3000);//3 second
            OutputStream os = localSocket.getOutputStream();
            os.write(content.getBytes(S_ENCODING));
            os.flush();
            localSocket.close();
        } catch (IOException e) {
            if (isNeedSearchServer){
                //连接失败时重新搜索服务端
                UdpClient.broadcastIpRequest();
            }
            e.printStackTrace();
        }
    }
}
