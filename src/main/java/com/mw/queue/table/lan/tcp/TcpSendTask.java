/*
 * Runs one request on a worker thread. It connects to the target on the server port, writes the
 * content as a 4-byte length plus bytes, reads a reply framed the same way and reports to the
 * optional listener. A reply whose JSON code is 0 goes to handleResponse with the raw reply text;
 * any other code goes to handleError with the message from LanResultCode. Local failures also
 * become codes: 1009 for no connection or an unexpected error, 1010 for bad or cut-off reply
 * framing, 1003 for a read timeout, 1004 for an empty reply and 1006 for a failed close.
 */
package com.mw.queue.table.lan.tcp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mw.queue.table.lan.LanListener;
import com.mw.queue.table.lan.LanResultCode;
import com.mw.queue.table.lan.BytesUtil;
import com.mw.queue.table.lan.LanTask;
import cn.raldelor.android.queue.log.LogHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class TcpSendTask extends LanTask implements Runnable {

    private String TAG = TcpSendTask.class.getName();
    private LanListener listener;
    private static final int retryTime = 3;
    public String ip;

    /**
     * Copies TcpClient.ip at construction time, so later changes to that field do not reach this
     * task.
     */
    public TcpSendTask(String msg) {
        super(TcpServer.TCP_SERVER_PORT_DEFAULT, msg);
        this.ip = TcpClient.ip;
    }

    public TcpSendTask(String ip, String msg) {
        super(TcpServer.TCP_SERVER_PORT_DEFAULT, msg);
        this.ip = ip;
    }

    public <T> void setListener(LanListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        LogHelper.verbose(TAG, " [tcp send msg] :" + content);

        doSend(content, retryTime);
    }

    /**
     * 发送信息
     * int 4个字节
     * data
     */
    private void doSend(String content, int time) {
        Socket socket = pollSocket();
        if (socket == null) {
            callBack(1009, "");
            return;
        }

        OutputStream os = null;
        InputStream is = null;

        String result = "";
        // The code stays 1009 if an unexpected exception skips the steps that set it.
        int code = 1009;

        try {
            os = socket.getOutputStream();

            // These are the request bytes in the platform charset; their count, not the string
            // length, goes in the prefix.
            byte[] length = content.getBytes();

            // 发送请求的长度
            byte[] len = BytesUtil.intToBytes(length.length, 4);

            os.write(len);
            os.write(length);

            os.flush();

            is = socket.getInputStream();

            // 先读取response长度
            byte[] buf = new byte[4];

            int leng = is.read(buf, 0, 4);
            if (leng <= 0) {
                // closed, illegal data
                callBack(1010, "");
                return;
            }

            int dataLen = BytesUtil.bytesToInt(buf);

            if (dataLen < 0) {
                // illegal data
                callBack(1010, "");
                return;
            }

            // An announced length of 50,000,000 or more is not read. The request is sent again on
            // a new connection and that call reports the result. This call then returns without
            // its own callback, and its finally closes the first socket.
            if (dataLen >= 50000000) {
                doSend(content, time + 1);
                return;
            }

            // 根据长度读取数据
            byte[] data = new byte[dataLen];
            int pos = 0;
            int readNum = 0;
            // This is the same partial-read loop as in the server handler; a close partway through
            // the reply gives 1010.
            for (int remain = dataLen; remain > 0; remain -= readNum) {
                readNum = is.read(data, pos, remain);
                if (readNum < 0) {
                    // closed before all data arrived
                    callBack(1010, "");
                    return;
                }
                pos += readNum;
            }
            result = new String(data);
            LogHelper.verbose(TAG, " [tcp receive msg] :" + result);

            // 解析结果
            if (!TextUtils.isEmpty(result)) {
                TcpBaseResponse responseBean =
                        new Gson().fromJson(result, TcpBaseResponse.class);
                // Only the code is read here; on success the listener gets the whole reply text.
                code = responseBean.getCode();
            } else {
                // 返回结果为空
                code = 1004;
            }

        } catch (SocketTimeoutException e) {
            LogHelper.error(TAG, e.toString());
            e.printStackTrace();
            // Reads time out after the 10 seconds set in initRetryConnect.
            code = 1003;
        } catch (Throwable e) {
            LogHelper.error(TAG, e.toString());
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.error(TAG, e.toString());
                // On the normal path, a failed close replaces even a successful code with 1006.
                // After an early return the callback has already run, so this value goes nowhere.
                code = 1006;
            }
        }
        callBack(code, result);
    }

    private void callBack(int code, String result) {
        if (listener != null) {
            // A server reply with a nonzero code, such as the handler's 1007, still goes to
            // handleError.
            if (code == 0) {
                listener.handleResponse(code, result);
            } else {
                listener.handleError(code, LanResultCode.getErrorMessage(code));
            }
        }
    }

    /**
     * 获取sock 连接
     */
    public Socket pollSocket() {
        return initRetryConnect(ip, port, 0);
    }

    /**
     * 向服务端口发起连接
     *
     * @param ip          服务端ip
     * @param targetPort  服务端口
     * @param connectTime 已尝试次数
     */
    private synchronized Socket initRetryConnect(String ip, int targetPort, int connectTime) {

        if (TextUtils.isEmpty(ip)) {
            LogHelper.info("initRetryConnect(), ip为空，返回Socket为空");
            return null;
        }
        // Attempts run with connectTime 0, 1 and 2. Each failure waits 50 ms and recurses with one
        // more, so after three failures the call with 3 returns null.
        if (connectTime == retryTime) {
            LogHelper.info("initRetryConnect(), 已重试" + retryTime + "次，返回Socket为空");
            return null;
        }
        Socket socketConnect = null;
        try {
            socketConnect = new Socket(ip, targetPort);
            socketConnect.setSoTimeout(10 * 1000);
        } catch (Exception e) {
            LogHelper.error(TAG, e.toString());
            e.printStackTrace();
            connectTime++;
            try {
                // An interrupted pause is only logged, and the next attempt still runs.
                Thread.sleep(50L);
            } catch (InterruptedException interruptedException) {
                LogHelper.error(TAG, e.toString());
                interruptedException.printStackTrace();
            }
            return initRetryConnect(ip, targetPort, connectTime);
        }
        return socketConnect;
    }
}
