package unnamed;

import android.os.Handler;

/**
 * The first-run network setup: binding the tablet to the shop's "NOW_" Wi-Fi and the app mode
 * that a found network switches to.
 */
public class DefaultConfig {

    /** The network mode (AppInfo app mode 1) that a bound Wi-Fi or found printer network selects. */
    public static int appMode = 1;

    /** No password is known until the user sets one for the bound network. */
    public static final String DEFAULT_BIND_AP_PASS = "";

    /** Searches for the shop's Wi-Fi; the result comes to the handler (1025 not found, 1026 bound). */
    public static void configureAp(Handler handler) {
        NowWifiBinder.bind(handler);
    }

    /** Stops a search that is still running and drops its handler. */
    public static void reset() {
        NowWifiBinder.unregisterReceiver();
        NowWifiBinder.unbind();
    }
}
