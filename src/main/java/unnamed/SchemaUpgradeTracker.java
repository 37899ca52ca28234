package unnamed;

import android.content.Context;

import com.mw.tools.AppContext;

/**
 * Tracks a one-shot flag set during a schema migration and fires the
 * pending side effect once.
 */
public class SchemaUpgradeTracker {
    /**
     * Static, so the flag lives only as long as the process; if the process dies before
     * runPending, the pending action is lost.
     */
    public static boolean upgradePending = false;

    private SchemaUpgradeTracker(Context ctx) {}

    /** Called from OrderBooksDbHelper during schema migration. */
    public static void markUpgradeVersion(int version) {
        // Only version 7 sets the flag; other versions are ignored.
        if (version == 7) {
            upgradePending = true;
        }
    }

    /** Fires and clears the pending upgrade flag. */
    public static void runPending() {
        SchemaUpgradeTracker tracker =
                new SchemaUpgradeTracker(AppContext.getContext());
        tracker.dispatch();
    }

    private void dispatch() {
        fireIfPending();
    }

    private void fireIfPending() {
        if (upgradePending) {
            // Cleared before acting, so the action runs at most once even if runPending is called
            // again.
            upgradePending = false;
            AppPrefs.clearBookVersion();
        }
    }
}
