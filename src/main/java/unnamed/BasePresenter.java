package unnamed;

/**
 * Lifecycle contract: start begins the presenter's work, and detach drops its view reference.
 */
public interface BasePresenter<T extends BaseView2> {

    void start();

    void detach();

}
