package com.raldelor.smartcatering.widget.swipe;

/**
 * 下拉/上拉 动画，样式接口
 */
public interface SwipeIndicator {

    /**
     * 准备好滑动
     */
    void onPrepare();

    /**
     * 滑动过程中回调
     *
     * @param range       位移偏移量
     * @param isRefreshing 是否正在刷新
     * @param isFinished   是否已经完成刷新
     */
    void onPull(int range, boolean isRefreshing, boolean isFinished);

    /**
     * 滑动已经释放时回调
     */
    void onRelease();

    /**
     * 刷新已经完成时回调
     */
    void onComplete();

    /**
     * 恢复默认样式时回调
     */
    void onReset();
}
