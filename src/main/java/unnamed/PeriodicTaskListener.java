package unnamed;

/**
 * 定时器回调接口
 */
public interface PeriodicTaskListener {
    /**
     * 更新状态文本
     */
    void onStatusUpdate(String statusText);

    /**
     * 开启预约时的定时回调
     */
    void onBookingTick();

    /**
     * 定时刷新回调
     */
    void onPeriodicRefresh();

    /**
     * 开启预订时的定时回调
     */
    void onReservationTick();
}
