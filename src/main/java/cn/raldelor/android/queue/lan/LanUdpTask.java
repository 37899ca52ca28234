/*
 * Runnable that encodes the content with S_ENCODING and sends it as one UDP datagram to ip:port
 * over a DatagramSocket supplied by the caller. The socket is never closed here, so the caller
 * owns its lifetime and can reuse it across tasks. A failure in host lookup, encoding or sending
 * is printed and the task ends without retrying.
 */
package cn.raldelor.android.queue.lan;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class LanUdpTask  extends LanTask  implements Runnable{

    String ip;//ip地址
    DatagramSocket mDSocket;
    private String TAG=LanUdpTask.class.getName();
    public LanUdpTask(String ip,  int port,String content, DatagramSocket mDSocket) {
        super(port, content);
        this.ip=ip;
        this.mDSocket = mDSocket;
    }

    @Override
    public void run() {
        InetAddress inetAddress;
        try {
            // Accepts a literal address or a host name, and a host name may need a lookup before
            // anything is sent.
            inetAddress = InetAddress.getByName(ip);
            byte[] bytes = null;
            try {
                bytes = content.getBytes(S_ENCODING);
                Log.i(TAG,"content="+content);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
            //UDP
            DatagramPacket datagramPacket = new DatagramPacket(bytes, bytes.length, inetAddress, port);
            mDSocket.send(datagramPacket);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
