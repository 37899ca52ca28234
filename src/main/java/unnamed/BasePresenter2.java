package unnamed;

/**
 * Lifecycle hooks shared by the presenters.
 */
public interface BasePresenter2<T extends BaseView3> {

    void start();

    void stop();
}
