package unnamed;

import android.support.annotation.IdRes;

/**
 * Adds a stored id hint, a layout resource id, to ExpandableComponent.
 */
public interface ExpandedComponent extends ExpandableComponent {

    @IdRes int getExpandedComponentIdHint();

    void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint);
}
