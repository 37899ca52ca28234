package unnamed;

import android.content.Context;

/**
 * The login's Wi-Fi step: joins the network that goes first (the bound printer network, else the
 * chosen open network) through WifiConnector.
 */
public class PriorityWifiHelper {

    /**
     * 1 when there is nothing to join or it is joined, 0 while joining, -3 when the network is not
     * in range, -1 when Wi-Fi is off, -2 without scan results.
     */
    public static int checkState(Context context) {
        int result = WifiConnector.connect(context.getApplicationContext());
        return result == 2 ? 1 : result;
    }

    /** The next join starts afresh. */
    public static void reset() {
        WifiConnector.resetState();
    }
}
