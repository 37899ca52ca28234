package unnamed;

/**
 * 桌台系统推送长连接的回调
 */
public interface TcpLinkListener {

    void onMessage(String msgId, String msg);

    void onConnected();

    void onDisconnected();
}
