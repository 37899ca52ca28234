/*
 * isSupported always returns false, and hideFragment and addFragment have empty bodies, so calling
 * them has no effect.
 */
package unnamed;

import android.support.v4.app.Fragment;

public class FragmentHelper {
    public static boolean isSupported() {
        return false;
    }

    public static void hideFragment(Fragment fragment) {
    }

    public static void addFragment(int containerId, Fragment fragment) {
    }
}
