/*
 * Callbacks through which a store request reports start, data, messages, warnings, success or
 * failure, cancellation and finish.
 */
package unnamed;

public interface StatusCallback extends BaseStoreView {
    void onSuccess(Object object);

    void onFailure(String error);

    void onComplete(Object object);

    void onMessage(String message);

    void onData(Object data);

    void onWarning(String message);

    default void onRequestStart() {
    }

    void onCancel();

    void onFinish();
}
