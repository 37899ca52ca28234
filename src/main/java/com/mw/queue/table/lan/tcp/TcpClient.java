/*
 * Queues a single TCP request to a given address on the shared LAN executor, and the listener gets
 * the result later.
 */
package com.mw.queue.table.lan.tcp;

import android.text.TextUtils;

import com.mw.queue.table.lan.LanExecutor;
import com.mw.queue.table.lan.LanListener;

/**
 * 客户端
 * 提供发送方法
 */
public class TcpClient {

    public static final int TCP_CLIENT_PORT_DEFAULT = 9901;

    public static String ip = "";
    public static String serverIp = "";

    /**
     * Returns false and queues nothing for a null or empty ip; true only means the task was
     * queued.
     */
    public static boolean send(String ip, String msg, LanListener listener) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }

        TcpSendTask task = new TcpSendTask(ip, msg);
        task.setListener(listener);
        LanExecutor.getInstance().execute(task);
        return true;
    }
}
