/*
 * Default refresh header in which every RefreshIndicator and SwipeIndicator callback is empty, so
 * subclasses such as RefreshHeaderView override only what they need. The shorter constructors
 * chain to the three-argument one, so setup placed there runs for every construction path.
 */
package com.raldelor.smartcatering.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 下拉刷新头部视图的默认空实现
 */
public class SwipeRefreshHeaderLayout extends FrameLayout implements RefreshIndicator, SwipeIndicator {

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwipeRefreshHeaderLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    @Override
    public void startRefreshing() {
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onPull(int range, boolean isRefreshing, boolean isFinished) {
    }

    @Override
    public void onRelease() {
    }


    @Override
    public void onComplete() {
    }

    @Override
    public void onReset() {
    }
}
