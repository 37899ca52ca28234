package unnamed;

import android.view.View;

/**
 * What the generated subclasses hand to their listeners: the activity or view that holds the
 * bound views. Each generated class names its lookup in one of three ways; each default passes on
 * to the next, so the one that a class writes answers all three.
 */
public interface ViewFinder {

    default <T extends View> T findView(int id) {
        return lookupView(id);
    }

    default <T extends View> T lookupView(int id) {
        return internalFindViewById(id);
    }

    default <T extends View> T internalFindViewById(int id) {
        return findView(id);
    }
}
