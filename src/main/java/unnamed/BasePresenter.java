/*
 * Lifecycle contract for presenters: start begins work and detach ends it.
 */
package unnamed;

public interface BasePresenter<T extends BaseMemberView> {

    void start();

    void detach();

}
