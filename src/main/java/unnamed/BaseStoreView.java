package unnamed;

/**
 * Marker for the views that the store, payment and online-reservation screens report to.
 */
public interface BaseStoreView {
}
