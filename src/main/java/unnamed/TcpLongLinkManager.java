package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.mw.queue.table.lan.BytesUtil;
import com.mw.queue.table.lan.LanExecutor;

import cn.raldelor.android.queue.log.LogHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 桌台系统推送长连接（端口49876）。帧格式同桌台TCP请求：4字节长度 + 内容；
 * 收到的内容为 {"msgId":"...","msg":"uri#@%param"}，连上后发送本机 hostId 登记。
 */
public class TcpLongLinkManager {

    private static final String TAG = "TcpLongLinkManager";

    private static TcpLongLinkManager instance = new TcpLongLinkManager();

    private volatile Socket socket;
    private volatile boolean started;

    private TcpLongLinkManager() {
    }

    public static TcpLongLinkManager getInstance() {
        return instance;
    }

    public void start(Context context) {
        started = true;
    }

    public void stop(Context context) {
        started = false;
        close();
    }

    public boolean isAlive() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    public void connect(final String ip, final int port, final TcpLinkListener listener) {
        if (isAlive()) {
            return;
        }
        LanExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(ip, port), 10 * 1000);
                    socket = s;
                } catch (IOException e) {
                    LogHelper.error(TAG, "connect failed: " + e);
                    listener.onDisconnected();
                    return;
                }
                listener.onConnected();
                receive(s, listener);
            }
        });
    }

    /**
     * 登记本机
     */
    public void onConnected(String hostId) {
        Socket s = socket;
        if (s == null) {
            return;
        }
        try {
            byte[] body = hostId == null ? new byte[0] : hostId.getBytes();
            OutputStream os = s.getOutputStream();
            synchronized (this) {
                os.write(BytesUtil.intToBytes(body.length, 4));
                os.write(body);
                os.flush();
            }
        } catch (IOException e) {
            LogHelper.error(TAG, "register failed: " + e);
        }
    }

    private void receive(Socket s, TcpLinkListener listener) {
        Gson gson = new Gson();
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                int len = in.readInt();
                if (len < 0 || len >= 50000000) {
                    break;
                }
                byte[] data = new byte[len];
                in.readFully(data);
                PushFrame frame = gson.fromJson(new String(data), PushFrame.class);
                if (frame != null && frame.msg != null) {
                    listener.onMessage(frame.msgId, frame.msg);
                }
            }
        } catch (Exception e) {
            LogHelper.verbose(TAG, "long link closed: " + e);
        }
        if (socket == s) {
            close();
        }
        listener.onDisconnected();
    }

    private void close() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                LogHelper.verbose(TAG, e.toString());
            }
        }
    }

    private static class PushFrame {
        String msgId;
        String msg;
    }
}
