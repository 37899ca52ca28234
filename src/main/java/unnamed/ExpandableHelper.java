/*
 * Keeps an expanded flag and a component id for a view that implements ExpandableWidget. Whenever
 * the flag changes, it tells an enclosing CoordinatorLayout, so the behaviors of views that depend
 * on this one are notified. saveState and restoreState move both values through a Bundle under
 * fixed keys.
 */
package unnamed;

import android.os.Bundle;
import android.support.design.expandable.ExpandableWidget;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewParent;

/**
 * 可展开组件接口实现辅助类，可帮助ExpandableComponent完成常用的逻辑
 */

public final class ExpandableHelper {

  private boolean expanded = false;
  private final View view;
  @android.support.annotation.IdRes
  private int expandedComponentId = 0;

  public ExpandableHelper(ExpandableWidget expandableComponent) {
    // The component must also be a View, or this cast throws ClassCastException.
    this.view = (View)expandableComponent;
  }

  /**
   * Returns true only on a change; repeating the current value notifies nobody and returns false.
   */
  public boolean setExpanded(boolean expanded) {
    if (this.expanded != expanded) {
      this.expanded = expanded;
      notifyParent();
      return true;
    } else {
      return false;
    }
  }

  public boolean isExpanded() {
    return expanded;
  }

  public Bundle saveState() {
    Bundle bundle = new Bundle();
    bundle.putBoolean("expanded", expanded);
    bundle.putInt("expandedComponentIdHint", expandedComponentId);
    return bundle;
  }

  public void restoreState(Bundle bundle) {
    expanded = bundle.getBoolean("expanded", false);
    expandedComponentId = bundle.getInt("expandedComponentIdHint", 0);
    // Only a restored expanded state notifies the parent. Missing keys give a collapsed state and
    // id 0.
    if (expanded) {
      notifyParent();
    }
  }

  public void setExpandedComponentId(@android.support.annotation.IdRes int expandedComponentId) {
    this.expandedComponentId = expandedComponentId;
  }

  @android.support.annotation.IdRes
  public int getExpandedComponentId() {
    return expandedComponentId;
  }

  private void notifyParent() {
    ViewParent parent = view.getParent();
    if (parent instanceof CoordinatorLayout) {
      ((CoordinatorLayout)parent).dispatchDependentViewsChanged(view);
    }
  }
}
