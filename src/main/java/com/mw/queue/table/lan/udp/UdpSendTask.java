/*
 * A runnable that UdpClient queues on LanExecutor. It resolves ip and sends content as a single
 * datagram on the shared socket it was handed, while port and content are held by LanTask.
 */
package com.mw.queue.table.lan.udp;

import com.mw.queue.table.lan.LanTask;
import cn.raldelor.android.queue.log.LogHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class UdpSendTask extends LanTask implements Runnable {

    private String TAG = UdpSendTask.class.getName();
    String ip;
    DatagramSocket mDSocket;


    public UdpSendTask(String ip, int port, String content, DatagramSocket mDSocket) {
        super(port, content);
        this.ip = ip;
        this.mDSocket = mDSocket;
    }

    @Override
    public void run() {

        InetAddress mInetAddress = null;
        // Lookup, encoding and send errors are only printed, so a failed datagram is dropped
        // without a retry.
        try {
            mInetAddress = InetAddress.getByName(ip);
            // Encoded with the platform default charset, the same charset the listener decodes
            // with.
            byte[] buf = content.getBytes();
            LogHelper.info(TAG, "content=" + content);
            DatagramPacket mDPacket = new DatagramPacket(buf, buf.length, mInetAddress, port);
            mDSocket.send(mDPacket);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
