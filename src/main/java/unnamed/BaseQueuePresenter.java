/*
 * Marker interface with no members; presenters implement it raw, without a type argument.
 */
package unnamed;

public interface BaseQueuePresenter<IBaseQueueView> {

}
