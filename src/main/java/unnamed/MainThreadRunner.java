/*
 * Abstract thread dispatcher. Subclasses say how to detect the main thread, post work to it and
 * run work on a background thread. runOnMainThread combines the first two.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class MainThreadRunner {
    /**
     * Returns true if current thread is main thread.
     */
    public abstract boolean isMainThread();

    /**
     * Posts a Runnable to the main thread.
     */
    public abstract void postToMainThread(@NonNull Runnable runnable);

    /**
     * Implementation should run the given runnable on a background thread.
     *
     * @param runnable The runnable to run on the background thread.
     */
    public abstract void runOnWorkerThread(@NonNull Runnable runnable);

    /**
     * Runs the runnable on the main thread. If current thread is already the main thread,
     * the runnable is run directly, otherwise, it is posted to the MAIN thread.
     *
     * @param runnable The runnable to run on the main thread synchronously or async.
     */
    public void runOnMainThread(@NonNull final Runnable runnable) {
        // On the main thread the runnable finishes before this method returns. From any other
        // thread it runs later, so the caller cannot rely on it being done.
        if (isMainThread()) {
            runnable.run();
        } else {
            postToMainThread(runnable);
        }
    }
}
