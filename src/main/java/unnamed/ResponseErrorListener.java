/*
 * Optional HttpCallback hook for error text, caught exceptions and status notices.
 */
package unnamed;

public interface ResponseErrorListener {
    void onError(String msg);

    void onException(Throwable exception);

    void onStatus(String status);
}
