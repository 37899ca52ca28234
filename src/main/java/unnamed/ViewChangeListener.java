package unnamed;

/**
 * Listener of a {@link ViewChangeNotifier}; see {@link ExtrasReader}.
 */
public interface ViewChangeListener extends ExtrasReader {
}
