/*
 * Runs a repeating job every 5 seconds on an Android Handler and uses a running tick count to
 * decide which listener callbacks fire. Each run schedules the next one before doing any work.
 * Even ticks send a printer status string, unless the stored printer type is 9. The first tick and
 * every twelfth tick after it trigger the refresh callback, plus the booking and reservation
 * callbacks when the shop enables them.
 */
package unnamed;

import android.os.Handler;

import com.mw.printer.PrinterAddressStore;
import com.veldatra.app.entity.AppInfo;

/**
 * 定时任务执行器
 */
public class PeriodicTaskRunner implements Runnable {

    /**
     * Period in milliseconds between runs; the tick intervals below are measured in these periods.
     */
    public static final int BASE_PRD = 5000; // 基础周期长度，5秒

    private Handler handler;
    private PeriodicTaskListener listener;

    private int tickCount;

    private static final int UPDATE_TITTLE_STATUS = 2;

    /**
     * 构造函数
     *
     * @param handler  主事件循环句柄
     * @param listener 回调接口
     */
    public PeriodicTaskRunner(Handler handler, PeriodicTaskListener listener) {
        tickCount = 0;
        this.handler = handler;
        this.listener = listener;
    }

    public void reset() {

    }

    @Override
    public void run() {
        // 下次唤醒
        handler.postDelayed(this, BASE_PRD);
        tickCount++;


        if (tickCount % UPDATE_TITTLE_STATUS == 0) {
            //类型为9的打印机不更新状态文本
            if (!(PrinterAddressStore.getPrinterType() == 9)) {
                String statusText = MessageHandler.getPrinterStatus(true);
                if (listener != null) {
                    listener.onStatusUpdate(statusText);
                }
            }
        }

        // Ticks 1, 13, 25 and so on pass this test, so these callbacks fire on the first run and
        // then once every 60 seconds.
        if ((tickCount - 1) % 12 == 0 && AppInfo.getShopInfo().bBookEn && listener != null) {
            listener.onBookingTick();
        }

        if ((tickCount - 1) % 12 == 0 && listener != null) {
            listener.onPeriodicRefresh();
            if (QueueGlobal.getCurrentShop().bYiDingEn) {
                listener.onReservationTick();
            }
        }

    }
}
