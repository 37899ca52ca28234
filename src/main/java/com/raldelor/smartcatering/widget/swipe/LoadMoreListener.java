package com.raldelor.smartcatering.widget.swipe;

/**
 * 上拉加载更多 监听器
 */
public interface LoadMoreListener {

    /**
     * 当上拉加载到达阈值并放开时回调
     */
    void onLoadMore();
}
