package unnamed;

/**
 * What the push (XMPP) connection asks of the program: whether it may connect, for which account,
 * and where pushed messages and account conflicts go.
 */
public interface PushConnectionCallback {

    boolean isNetworkAvailable();

    boolean isLoggedIn();

    void onMessage(int msgType, String mchNo, String msgBody);

    String getAccount();

    void onAccountConflict();
}
