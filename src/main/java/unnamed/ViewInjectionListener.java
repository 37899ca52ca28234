package unnamed;

/**
 * Listener that an {@link InjectionHelper} binds; see {@link ExtrasReader}.
 */
public interface ViewInjectionListener extends ExtrasReader {
}
