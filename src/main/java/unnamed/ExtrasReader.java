package unnamed;

/**
 * A generated subclass that wants its views once its content view is set. The generated classes
 * name the callback in five ways; each default passes on to the next, so the one that a class
 * writes is the one that runs.
 */
public interface ExtrasReader {

    default void onViewChanged(ViewFinder finder) {
        bindViews(finder);
    }

    default void bindViews(ViewFinder finder) {
        injectViews(finder);
    }

    default void injectViews(ViewFinder finder) {
        onViewsBound(finder);
    }

    default void onViewsBound(ViewFinder finder) {
        initViews(finder);
    }

    default void initViews(ViewFinder finder) {
        onViewChanged(finder);
    }
}
