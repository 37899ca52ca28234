/*
 * Listens for replies to the master search and records the replying device's address. start and
 * restart take a Wi-Fi multicast lock, pick a usable interface and spawn a receive thread that
 * joins the group and parses each datagram as JSON. Only receiveip replies carrying the local shop
 * id and a recognised head are accepted. On the client port, the sender IP goes into TcpClient.ip
 * and a BizMessageEvent(103) is posted. The receive thread sets running, stop sets stopped, and
 * ensureRunning uses both to restart a listener that died on its own.
 */
package com.mw.queue.table.lan.udp;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.google.gson.Gson;
import com.mw.queue.event.BizMessageEvent;
import com.mw.queue.table.lan.tcp.TcpClient;
import com.mw.tools.GlobalStore;
import com.mw.tools.NetworkUtils;
import cn.raldelor.android.queue.log.LogHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * UDP多播监听
 *
 */
public class UdpMulticastListener {
    //仅查找Master的ip
    public static final String METHOD_RECEIVE_IP = "receiveip";
    //查找主机的请求
    public static final String METHOD_SEARCH = "search";
    /**
     * 端口-赋值
     */
    private int port = 0;
    /**
     * Built once from UdpConstants.MultiCastHost and the port of the first receiveLoop call. It is
     * then reused both for joining and for leaveGroup in stop.
     */
    private InetSocketAddress multicastAddress;
    private MulticastSocket socket = null;
    private NetworkInterface networkInterface = null;
    private String logTag = UdpMulticastListener.class.getName();
    private Gson gson = new Gson();
    /**
     * 当前监听是否在运转中
     */
    protected volatile boolean running = false;
    /**
     * 监听是否在关闭中
     */
    private volatile boolean stopped = false;

    public void setPort(int port) {
        this.port = port;
        LogHelper.verbose(logTag, "port =  " + port);
    }

    /**
     * 确保监听是正常的
     */
    public synchronized boolean ensureRunning(Context context) {
        // stopped is true only between stop and the end of the next startInner, so a deliberate
        // stop is not undone here. Otherwise a listener whose thread ended by itself is restarted,
        // and false is returned.
        if (running || stopped) {
            return true;
        } else {
            LogHelper.verbose(logTag, "UDPM " + getClass().getSimpleName() + "已异常终止");
            restart(context);
            return false;
        }
    }

    /**
     * 手动结束监听
     */
    public synchronized void stop() {
        // Set first so that the receive loop exits at its next check and startInner stays quiet
        // about errors caused by the shutdown.
        stopped = true;
        if (socket != null && !socket.isClosed()) {
            try {
                socket.leaveGroup(multicastAddress, networkInterface);
            } catch (IOException e) {
                LogHelper.logException(e);
            }
            // Closing makes the pending socket.receive in the receive thread throw, which breaks
            // its loop.
            socket.close();
            socket = null;
        }
        LogHelper.verbose(logTag, "UDPM stop() 手动终止 " + this.getClass().getSimpleName() + " ");
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
        running = false;
    }

    /**
     * 启动UDP监听内部方法
     */
    private synchronized void startInner(Context context) {
        LogHelper.verbose(logTag, "UDPM startInner() " + this.getClass().getSimpleName());
        acquireMulticastLock(context);
        try {
            listenOnAvailableNetwork(context, port);
        } catch (InterruptedException e) {
            LogHelper.verbose(logTag, "UDPM " + getClass().getSimpleName() + " 线程interrupt");
            running = false;
            e.printStackTrace();
        } catch (NetworkErrorException e) {
            running = false;
            LogHelper.verbose(logTag, "UDPM " + getClass().getSimpleName() + "没有可用网络");
        } catch (Exception e) {
            this.running = false;
            if (!stopped) {
                LogHelper.logException("UDP监听挂掉" + this.getClass().getSimpleName() + " port=" + port, e);
            }
        }
        // Cleared only after the thread is launched, so a listener started after stop can later be
        // seen as dead by ensureRunning. running itself turns true only once the receive thread
        // has joined the group.
        this.stopped = false;
    }

    /**
     * 启动UDP监听，已在运行时不重复启动
     */
    public synchronized void start(Context context) {
        if (this.running) {
            LogHelper.verbose(logTag, "UDPM " + this.getClass().getSimpleName() + " 存活，不需要start");
            return;
        }
        startInner(context);
    }

    /**
     * Not synchronized itself, but stop and startInner each take the instance lock. stop clears
     * running before the check below, then startInner builds a fresh listener.
     */
    public void restart(Context context) {
        this.stop();
        if (this.running) {
            LogHelper.verbose(logTag, "UDPM " + this.getClass().getSimpleName() + " 存活，不需要start");
            return;
        }
        startInner(context);
    }

    private WifiManager.MulticastLock multicastLock;

    /**
     * acquire MulticastLock
     */
    private synchronized void acquireMulticastLock(Context context) {
        WifiManager wManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Android Wi-Fi drops multicast packets unless a MulticastLock is held. A new lock is
        // created only when none is held, so repeated starts do not stack acquisitions, and stop
        // releases it.
        if (multicastLock == null || !multicastLock.isHeld()) {
            multicastLock = wManager.createMulticastLock("MYD_MulticastLock");
            multicastLock.acquire();
        }
    }

    private void listenOnAvailableNetwork(Context context, final int port) throws Exception {
        boolean isNetWorkOk = false;
        isNetWorkOk = NetworkUtils.isNetworkConnected(context);
        if (!isNetWorkOk) throw new NetworkErrorException("没有可用网络");
        //在网络可用的情况下
        boolean isConnectInet = false;
        // Takes the first interface that is up, supports multicast and has a non-loopback IPv4
        // address outside 127.0. Interfaces with only IPv6 addresses are skipped.
        Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
        //网络枚举，找一个可以用的网络接口
        while (networkInterfaceEnumeration.hasMoreElements()) {
            networkInterface = networkInterfaceEnumeration.nextElement();
            if (networkInterface.supportsMulticast() && networkInterface.isUp()) {
                Enumeration<InetAddress> InetAddressEnumerations = networkInterface.getInetAddresses();
                while (InetAddressEnumerations.hasMoreElements()) {
                    InetAddress ipAddr = InetAddressEnumerations.nextElement();
                    if (!ipAddr.isLoopbackAddress() && ipAddr instanceof Inet4Address
                            && !ipAddr.getHostAddress().startsWith("127.0")) {
                        isConnectInet = true;
                        break;
                    }
                }
                if (isConnectInet) {
                    break;
                }
            }
        }
        if (!isConnectInet) throw new NetworkErrorException("没有可用的多播网络");
        listenInBackground(port, networkInterface);
    }

    /**
     * 接收信号的线程
     */
    private void listenInBackground(final int port, final NetworkInterface networkInterface) {
        // The thread stays in receiveLoop until the socket fails or stop is called. Any exception
        // it throws, including gson failing on malformed JSON, lands here and clears running, so
        // ensureRunning will restart the listener.
        Thread receiveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.verbose(logTag, "UDPM receive(" + port + "),netWork=" + networkInterface.getName() + ";" + this.getClass().getSimpleName());
                    receiveLoop(port, networkInterface);
                } catch (Exception e) {
                    LogHelper.logException("UDPM 网络类型[" + networkInterface.getName() + "]启动UDP监听失败", e);
                    running = false;
                }
            }
        });
        receiveThread.start();
    }

    private void receiveLoop(int port, NetworkInterface networkInterface) throws Exception {
        if (multicastAddress == null) {
            InetAddress inetAddress = InetAddress.getByName(UdpConstants.MultiCastHost);
            multicastAddress = new InetSocketAddress(inetAddress, port);

            if (!inetAddress.isMulticastAddress()) {
                throw new Exception("请使用多播地址");
            }
        }
        if (this.socket == null) {
            // Binding to port and joining on the chosen interface happen only when no socket
            // exists. Otherwise the existing socket is reused.
            this.socket = new MulticastSocket(port);
            socket.joinGroup(multicastAddress, networkInterface);
        }
        LogHelper.verbose(logTag, "UDPM receive(" + port + ")," + this.getClass().getSimpleName());
        running = true;
        while (true) {
            if (this.stopped) {
                LogHelper.verbose(logTag, "UDPM 手动停止，port=" + port + "," + this.getClass().getSimpleName());
                break;
            }
            // Uses a fresh 8192-byte buffer per datagram, and receive cuts longer datagrams to
            // that size.
            DatagramPacket datagramPacket = new DatagramPacket(new byte[8192], 8192);
            try {
                socket.receive(datagramPacket);
            } catch (Exception e) {
                LogHelper.debug("终止Socket，UDPM 已退出", e.toString());
                break;
            }
            // Decodes only the received length with the platform default charset. It then trims so
            // that padding or a trailing newline never reaches gson.
            String receive = new String(datagramPacket.getData(), datagramPacket.getOffset(), datagramPacket.getLength()).trim();

            LogHelper.verbose(logTag, "UDPM receive=" + receive);
            UdpResponse response = gson.fromJson(receive, UdpResponse.class);
            if (response == null) {
                LogHelper.verbose("UDPReceiver response is null!");
                continue;
            }
            String method = response.getMethod();
            // The master address is the datagram's source IP, not a field of the payload.
            String master_IP = datagramPacket.getAddress().getHostAddress();
            String localShopId = "";
            // Filters run in the order method, shop id, then head. For example, a receiveip reply
            // from another shop is dropped before its head is examined.
            if (!method.equals(UdpMulticastListener.METHOD_RECEIVE_IP)) {
                LogHelper.verbose(logTag, "非查找主机IP应答");
                continue;
            }
            localShopId = GlobalStore.getString("shopId", "");
            if (!response.getShopID().equals(localShopId)) {
                LogHelper.verbose(logTag, String.format("非本店ShopId应答!本机ShopId=%s,reveive shopId = %s", localShopId, response.getShopID()));
                continue;
            }
            // shopType is overwritten for every reply that passes the shop check, whatever port
            // this listener uses.
            UdpClient.shopType = UdpClient.getShopType(response.getHead());
            if (UdpClient.shopType == 0) {
                LogHelper.verbose(logTag, "非Exampos设备应答消息，忽略");
                continue;
            }
            // Only a listener on UdpClient.UDP_CLIENT_PORT_DEFAULT stores the master IP and posts
            // event 103. Listeners on other ports only filter.
            switch (port) {
                case UdpClient.UDP_CLIENT_PORT_DEFAULT:
                    if (method.equals(UdpMulticastListener.METHOD_RECEIVE_IP)) {
                        TcpClient.ip = master_IP;
                        UdpClient.shopType = UdpClient.getShopType(response.getHead());
                        de.greenrobot.event.EventBus.getDefault().post(new BizMessageEvent(103));
                    }
                    break;
            }
        }
        // Reached after stop or a receive failure. Clearing running lets ensureRunning tell a dead
        // listener from a live one.
        this.running = false;
        socket.close();
        LogHelper.verbose(logTag, "UDPM 已退出," + this.getClass().getSimpleName());
    }
}
