package unnamed;

/**
 * Marker for the views that a presenter or a response handler reports to.
 */
public interface BaseView {
}
