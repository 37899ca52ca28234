/*
 * Callback reporting that an operation completed or failed with a message.
 */
package unnamed;

public interface ResultCallback {
    void onComplete();

    void onError(String msg);
}
