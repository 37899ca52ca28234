package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.mw.queue.entity.QNum;
import com.mw.queue.event.UpdateQueueEvent;
import com.mw.queue.util.QueueStore;
import com.mw.queue.util.TimeUtil;

import de.greenrobot.event.EventBus;

import cn.raldelor.android.queue.log.LogHelper;

/**
 * 延时倒计时：号单从 startTime 起等候 delayTime 分钟，到时刷新号单列表并回调
 */
public class DelayTimerHelper {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void start(final long serialId, String startTime, final Runnable onDone) {
        QNum num = QueueStore.getInstance().getNum(serialId);
        int minutes = num == null ? 0 : num.waitMinutes;
        long left = minutes * 60000L - TimeUtil.secondsBetween(null, startTime) * 1000L;
        LogHelper.info(String.format("延时倒计时,id=%d,start=%s,minutes=%d", serialId, startTime, minutes));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new UpdateQueueEvent("", true));
                if (onDone != null) {
                    onDone.run();
                }
            }
        }, Math.max(left, 0L));
    }
}
