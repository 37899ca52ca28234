package com.raldelor.smartcatering.widget.swipe;

/**
 * 下拉刷新视图
 */
public interface RefreshIndicator {

    /**
     * 下拉刷新的时候触发
     */
    void startRefreshing();


}
