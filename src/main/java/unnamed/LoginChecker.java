/*
 * Reports logged out when the stored isLogin flag is false or absent.
 */
package unnamed;

import com.mw.tools.GlobalStore;

public class LoginChecker {
    public static boolean isLoggedOut() {
        return !GlobalStore.getBoolean("isLogin", false);
    }
}
