/*
 * Sends UDP datagrams through one shared, broadcast-enabled socket and drives a repeated multicast
 * search for the master device, whose address UdpMulticastListener later stores in TcpClient.ip.
 * openSocket must succeed before any send. Until then sendToHostPort only logs and drops the
 * message. Each send becomes an UdpSendTask run on LanExecutor, so callers never wait on the
 * network. startSearch opens the socket and posts searchThread's runnable to the handler, which
 * re-posts itself until a master is known or ten searches have gone out.
 */
package com.mw.queue.table.lan.udp;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mw.queue.table.lan.LanExecutor;
import com.mw.queue.table.lan.tcp.TcpClient;
import com.mw.tools.GlobalStore;
import cn.raldelor.android.queue.log.LogHelper;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public class UdpClient {
    /**
     * 客户端port
     */
    public static final int UDP_CLIENT_PORT_DEFAULT = 45304;
    private static DatagramSocket sendSocket;
    private static UdpClient instance;
    private static String logTag = "com.mw.queue.table.lan.udp.b";
    /**
     * 应答设备类型，由getShopType按包名得出，0为未识别
     */
    public static int shopType = 0;
    public static final String[] posPackageNames = {"com.raldelor.android.pos.dinner"};
    public static final String[] likeShopPackages = {"cn.likeit.LikeShop"};

    public static UdpClient getInstance() {
        if (instance == null) {
            synchronized (UdpClient.class) {
                if (instance == null) {
                    instance = new UdpClient();
                }
            }
        }
        return instance;
    }

    /**
     * The socket is created unbound so that reuse-address and broadcast can be set before binding
     * to port. When a socket already exists, the port argument is ignored. On an IOException the
     * half-made socket is closed and left null, so later sends just log and return.
     */
    public static void openSocket(int port) {
        try {
            if (sendSocket == null) {
                sendSocket = new DatagramSocket(null);
                sendSocket.setReuseAddress(true);
                sendSocket.setBroadcast(true);
                sendSocket.bind(new InetSocketAddress(port));
            }
        } catch (IOException e) {
            if (sendSocket != null) {
                sendSocket.close();
                sendSocket = null;
            }
            // 打开失败时静默忽略
        }
    }

    public static void closeSocket() {
        if (sendSocket != null) {
            sendSocket.close();
            sendSocket = null;
        }
    }

    public static void sendToHost(String ip, String content) {
        sendToHostPort(ip, UdpConstants.UDP_SERVER_PORT_DEFAULT, content);
    }

    /**
     * Returns quietly when the socket is null or ip is empty. The host lookup and the send happen
     * later on LanExecutor, and their errors are only printed there.
     */
    public static void sendToHostPort(String ip, int port, String content) {
        if (sendSocket == null) {
            LogHelper.info(logTag, "mDSocket == null");
            return;
        }
        if (TextUtils.isEmpty(ip)) {
            LogHelper.info(logTag, "ip is empty");
            return;
        }
        UdpSendTask cbTask = new UdpSendTask(ip, port, content, sendSocket);
        LanExecutor.getInstance().execute(cbTask);
    }

    public static void sendMulticast(String content) {
        sendToHost(UdpConstants.MultiCastHost, content);
    }

    /**
     * The GlobalStore shop id, empty when unset, goes both into shopID and into the value object.
     * The JSON is multicast on the server port.
     */
    public static void sendSearch() {
        UdpRequest request = new UdpRequest();
        request.setHead("com.mw.queue");
        request.setMethod(UdpConstants.METHOD_SEARCH);
        request.setShopID(GlobalStore.getString("shopId", ""));
        request.setSource("");
        request.setValue(new UdpRequest.ValueBean(GlobalStore.getString("shopId", "")));

        Gson gson = new Gson();
        String json = gson.toJson(request, UdpRequest.class);

        sendMulticast(json);
    }

    /**
     * Replies arrive asynchronously through the listener. So when no master is known, this returns
     * an empty string and only starts a search, and callers must ask again later.
     */
    public static String getMasterIp() {
        if (TextUtils.isEmpty(TcpClient.ip)) {
            //广播一次去获取Master的ip
            sendSearch();
            return "";
        } else {
            return TcpClient.ip;
        }
    }

    /**
     * Matches exactly. posPackageNames are checked first and give 1, and likeShopPackages give 2.
     * A null, empty or unknown head gives 0. For example, a head equal to likeShopPackages[0]
     * yields 2.
     */
    public static int getShopType(String packageString) {
        if (TextUtils.isEmpty(packageString)) return 0;

        for (int i = 0; i < posPackageNames.length; i++) {
            if (packageString.equals(posPackageNames[i])) return 1;
        }
        for (int i = 0; i < likeShopPackages.length; i++) {
            if (packageString.equals(likeShopPackages[i])) return 2;
        }
        return 0;
    }

    public static boolean hasMaster() {
        return !TextUtils.isEmpty(TcpClient.ip);
    }

    /**
     * Posted to the handler rather than started, so run executes on the Looper of the thread that
     * built this instance. Each delay is 5000 * tryCount, so after the third search the next run
     * comes 15000 ms later. Once tryCount reaches 10, the next run sends nothing and the cycle
     * ends.
     */
    private Thread searchThread = new Thread(new Runnable() {
        @Override
        public void run() {
            if (UdpClient.hasMaster()) {
                handler.obtainMessage(100).sendToTarget();
            } else {
                if (tryCount < 10) {
                    LogHelper.info("udpclient tryTimes = " + tryCount);
                    UdpClient.sendSearch();
                    tryCount++;
                    handler.postDelayed(searchThread, 5000 * tryCount);
                }
            }
        }
    });

    private int tryCount = 0;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                LogHelper.info("已找到主机，退出尝试");
                tryCount = 0;
                searchThread.interrupt();
            }
        }
    };

    public void startSearch(int port) {

        UdpClient.openSocket(port);
        tryCount = 0;
        handler.post(searchThread);
    }
}
