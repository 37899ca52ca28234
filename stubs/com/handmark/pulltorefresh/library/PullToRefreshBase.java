// Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library, not on
// Maven Central): wraps a scrolling view; dragging down past its top asks for a refresh, dragging up past
// its end asks for more, and onRefreshComplete() allows the next request.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private final T refreshableView;
    private final int pullDistance;
    private OnRefreshListener2<T> onRefreshListener;
    private boolean refreshing;
    private float downY;

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first item at the top, so a drag down is a pull. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last item at the bottom, so a drag up is a pull. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    public final void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                if (!refreshing && onRefreshListener != null) {
                    if (dy > pullDistance && isReadyForPullStart()) {
                        refreshing = true;
                        onRefreshListener.onPullDownToRefresh(this);
                    } else if (-dy > pullDistance && isReadyForPullEnd()) {
                        refreshing = true;
                        onRefreshListener.onPullUpToRefresh(this);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }
}
