package unnamed;

/**
 * Marker for the views of the member PK screens; T is the presenter that drives the view.
 */
public interface BaseMemberView<T extends BasePresenter> {
}
