/*
 * Lifecycle contract with start and stop hooks, typed by a BaseStoreView subtype.
 */
package unnamed;

public interface BaseStorePresenter<T extends BaseStoreView> {

    void start();

    void stop();
}
