/*
 * Default load-more footer in which every LoadMoreIndicator and SwipeIndicator callback is empty,
 * so subclasses override only the callbacks they need. The one- and two-argument constructors
 * chain to the three-argument one, so a subclass can put its setup in that constructor alone, as
 * RefreshHeaderView does with its header base.
 */
package com.raldelor.smartcatering.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 上拉加载更多
 * 自定义用户界面请继承 SwipeLoadMoreFooterLayout 或 完整实现 {@link SwipeIndicator} 变更
 */
public class SwipeLoadMoreFooterLayout extends FrameLayout implements LoadMoreIndicator, SwipeIndicator {

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwipeLoadMoreFooterLayout(Context context) {
        this(context, null);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    @Override
    public void startLoadMore() {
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
