package unnamed;

/**
 * Lifecycle hooks shared by the presenters.
 */
public interface BasePresenter2<T extends BaseStoreView> {

    void start();

    void stop();
}
