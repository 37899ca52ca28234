/*
 * Runs the LAN TCP listener: a lazily created singleton owns a thread that listens on port 38989
 * and hands each accepted socket to a TcpClientHandler on a static thread pool. start builds the
 * pool if it is absent and starts or replaces the listener thread. execute calls start when the
 * pool is null, so queuing a task can bring the server up. stop closes the server socket, flags
 * and interrupts the thread, and shuts the pool down, nulling it so it can be rebuilt later.
 */
package com.mw.queue.table.lan.tcp;

import cn.raldelor.android.queue.log.LogHelper;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * server，监听端口并建立连接，传输数据
 */
public class TcpServer {
    /**
     * logtag
     */
    private static final String TAG = "TcpServer";

    /**
     * 默认监听端口
     */
    public static final int TCP_SERVER_PORT_DEFAULT = 38989;

    /**
     * 监听线程
     */
    private ListenThread listenThread = null;

    /**
     * 线程池
     */
    private static ThreadPoolExecutor executor;

    /**
     * 短间隔重试的次数上限
     */
    private static int retryThreshold = 5;

    private static TcpServer instance = null;

    /**
     * 实例化线程池单例
     */
    private TcpServer() {
        this.initExecutor();
    }

    /**
     * 单例获取
     */
    public static TcpServer getInstance() {
        // The check is repeated under the class lock, so threads racing past the first check
        // construct only one instance.
        if (instance == null) {
            synchronized (TcpServer.class) {
                if (instance == null) {
                    instance = new TcpServer();
                }
            }
        }
        return instance;
    }

    /**
     * 简化执行任务的过程
     *
     * @param command 需要执行的Runnable
     */
    public static void execute(Runnable command) {
        // A null pool means start never ran, or stop ran since; start rebuilds the pool and the
        // listener before the task is queued.
        if (executor == null) {
            getInstance().start();
        }
        executor.execute(command);
    }

    /**
     * 开启监听
     */
    public synchronized void start() {
        initExecutor();
        checkAndStart();
    }

    /**
     * 初始化线程池
     */
    private void initExecutor() {
        if (executor == null) {
            // With an unbounded LinkedBlockingQueue, ThreadPoolExecutor adds threads beyond the
            // core only when the queue is full. So at most 4 tasks run at once and the rest wait;
            // the maximum of 20 and the 2-minute keep-alive never come into play.
            executor = new ThreadPoolExecutor(4, 20, 2, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());
        }
    }

    /**
     * 停止监听和线程池
     */
    public void stop() {
        // Closing the socket first makes a blocked accept throw, so the thread can leave its loop.
        // Any failure, such as listenThread being null before the first start, is only logged.
        try {
            listenThread.closeServerSocket();
            listenThread.stopListening();
            listenThread.interrupt();
        } catch (Exception e) {
            LogHelper.verbose(TAG, e.toString());
        }

        // shutdown lets already queued handlers finish, and nulling the field lets execute and
        // start build a new pool.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * 检测,若未创建监听线程，则创建并开始监听
     * 处理当未创建线程的情况、已创建线程的情况
     */
    public void checkAndStart() {
        if (listenThread == null) {
            listenThread = new ListenThread(TCP_SERVER_PORT_DEFAULT);
            listenThread.setName(TAG);
            listenThread.setPriority(8);

            listenThread.start();
        } else {
            boolean alive = true;
            // A stopped flag, a finished thread or a set interrupt flag all count as dead; such a
            // thread is interrupted and replaced, so a start after stop creates a new listener.
            if (listenThread.stopped || !listenThread.isAlive()
                    || listenThread.isInterrupted()) {
                alive = false;

                try {
                    listenThread.interrupt();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            LogHelper.verbose(TAG, "SocketServer check Alive  " + (alive ? "alive" : "dead"));
            if (!alive) {
                listenThread = new ListenThread(TCP_SERVER_PORT_DEFAULT);
                listenThread.start();
            }
        }
    }

    /**
     * 监听线程
     * 开启端口、监听、创建连接、然后丢进线程池跑任务
     */
    private static class ListenThread extends Thread {

        private int port;
        private ServerSocket serverSocket;
        private Socket clientSocket;
        /**
         * The flag is read before each accept and after listen exits, to decide whether to rebind.
         */
        public volatile boolean stopped = false;
        private int retryCount = 0;


        private ListenThread(int port) {
            this.port = port;
            setDaemon(false);
            retryCount = 0;
        }

        /**
         * 线程启动，执行，开始监听
         */
        @Override
        public void run() {
            listen();
        }

        /**
         * 停止监听
         */
        public synchronized void stopListening() {
            this.stopped = true;
        }

        private synchronized boolean isStopped() {
            return this.stopped;
        }

        /**
         * 监听
         */
        private void listen() {
            try {

                serverSocket = new ServerSocket();
                serverSocket.setReuseAddress(true);
                serverSocket.bind(new InetSocketAddress(port));

                // 监听端口
                while (true) {
                    // The counter is reset on each pass, so it only grows across failures that
                    // happen before the loop is reached, such as a failing bind.
                    retryCount = 0;
                    if (isStopped()) {
                        break;
                    } else {
                        LogHelper.verbose(TAG, "start listen, port=" + port);
                        clientSocket = serverSocket.accept();
                        clientSocket.setKeepAlive(false);
                        // The handler's constructor runs on this thread; if fetching the streams
                        // throws, the loop ends and the restart path in finally runs.
                        TcpServer.execute(new TcpClientHandler(clientSocket));
                    }
                }
            } catch (Exception e) {
                LogHelper.error(TAG, e.toString());
            } finally {
                closeServerSocket();
                if (!isStopped()) {
                    // With a threshold of 5, the first five consecutive failures (retryCount 0 to
                    // 4) wait 10 seconds each and later ones wait 60 seconds, then listen
                    // recurses.
                    if (retryCount++ < retryThreshold) {
                        try {
                            sleep(10000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            sleep(1 * 60000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                    // An interrupt ends the wait early and listen runs anyway. If stop set the
                    // flag, the new call binds, sees the flag on its first check, and returns
                    // without retrying.
                    listen();
                }
            }
        }

        /**
         * 确保服务socket关闭成功
         */
        private void closeServerSocket() {
            try {
                if (serverSocket != null) {
                    serverSocket.close();
                    serverSocket = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
