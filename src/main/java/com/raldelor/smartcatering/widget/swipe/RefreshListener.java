package com.raldelor.smartcatering.widget.swipe;

/**
 * 下拉刷新 监听器
 */
public interface RefreshListener {
    /**
     * 当下拉刷新到达阈值并放开时回调
     */
    void onRefresh();
}
