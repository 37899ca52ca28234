/*
 * Fades a MaterialShapeDrawable's interpolation from 1 toward 0 as the target view scrolls out of
 * a ScrollView, in proportion to how much of the target is still inside the visible area. Once
 * registered on a ViewTreeObserver, the scroll listener field calls updateInterpolation on every
 * scroll change, and the same instance must be passed to remove it.
 */
package unnamed;

import android.support.design.shape.MaterialShapeDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

@android.support.design.internal.Experimental("The shapes API is currently experimental and subject to change")
public class ScrollInterpolator {
    /**
     * Reused buffers for getLocationInWindow, so a scroll event allocates nothing.
     */
    private final int[] scrollViewLocation = new int[2];
    private final int[] childLocation = new int[2];

    private View target;
    private MaterialShapeDrawable interpolated;
    private ScrollView scrollView;

    public ScrollInterpolator(View target, MaterialShapeDrawable interpolated, ScrollView scrollView) {
        this.target = target;
        this.interpolated = interpolated;
        this.scrollView = scrollView;
    }

    public void setInterpolated(MaterialShapeDrawable interpolated) {
        this.interpolated = interpolated;
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new
            ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    updateInterpolation();
                }
            };

    public void addScrollListener(ViewTreeObserver viewTreeObserver) {
        viewTreeObserver.addOnScrollChangedListener(scrollListener);
    }

    public void removeScrollListener(ViewTreeObserver viewTreeObserver) {
        viewTreeObserver.removeOnScrollChangedListener(scrollListener);
    }


    public void updateInterpolation() {
        if (scrollView == null) {
            return;
        }

        if (scrollView.getChildCount() == 0) {
            throw new IllegalStateException("Scroll bar must contain a child to calculate interpolation.");
        }

        // The child's window y minus the scroll view's equals minus the scroll offset, so the sum
        // below is the target's top minus the offset; getTop is relative to the target's parent,
        // so this holds when that parent is the scroll view's child.
        scrollView.getLocationInWindow(scrollViewLocation);
        scrollView.getChildAt(0).getLocationInWindow(childLocation);

        // The top of this view, relative to the scroll view's top.
        int topWithinScrollView = target.getTop() - scrollViewLocation[1] + childLocation[1];

        int viewHeight = target.getHeight();
        int containerHeight = scrollView.getHeight();

        // Example: top 50, scroll 80 and height 100 give -30 and an interpolation of 0.7; a zero
        // height gives an infinite ratio that clamps to 0.
        if (topWithinScrollView < 0) {
            // The view top has scrolled above the container.
            interpolated.setInterpolation(Math.max(0, Math.min(1, 1.0f + (float) topWithinScrollView / (float) viewHeight)));
            // If using a ScrollView as the container, trigger a manual draw on the view.
            target.invalidate();
        } else {
            // Is the view bottom below the container?
            int viewBottomWithinScrollView = topWithinScrollView + viewHeight;
            // Example: container 400, top 350 and height 100 put the bottom at 450 with 50 pixels
            // hidden, so the interpolation is 0.5.
            if (viewBottomWithinScrollView > containerHeight) {
                interpolated.setInterpolation(Math.max(0, Math.min(1, 1.0f - (float) (viewBottomWithinScrollView - containerHeight) / (float) viewHeight)));
                target.invalidate();
            } else if (interpolated.getInterpolation() != 1.0f) {
                // The view is fully visible again.
                interpolated.setInterpolation(1.0f);
                target.invalidate();
            }
        }
    }

}
