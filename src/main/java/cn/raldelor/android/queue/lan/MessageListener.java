package cn.raldelor.android.queue.lan;

/**
 * Callbacks shared by the TCP and UDP servers and the UDP client.
 */
public interface MessageListener {
    /**
     * @param content 内容
     * @param tcpPort 端口
     * @param connectAddress 内容来源
     */
    boolean onReceive(String content, int tcpPort, String connectAddress);
    void onMessage(String msg);
    void onError(Throwable error, String ip);
}
