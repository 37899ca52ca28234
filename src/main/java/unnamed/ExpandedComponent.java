/*
 * Adds a getter and setter for an expanded component's view ID hint on top of ExpandableWidget.
 */
package unnamed;

import android.support.annotation.IdRes;
import android.support.design.expandable.ExpandableWidget;

public interface ExpandedComponent extends ExpandableWidget {

    @IdRes int getExpandedComponentIdHint();

    void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint);
}
