package com.raldelor.smartcatering.widget.swipe;

/**
 * 上拉加载视图
 */
public interface LoadMoreIndicator {

    /**
     * 上拉达到阈值，开始加载更多.
     */
    void startLoadMore();


}
