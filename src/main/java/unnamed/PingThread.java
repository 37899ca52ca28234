/*
 * Pings the reservation server once per thread and records the outcome on the shared queue master.
 * A ping with error number 0 enables the master; anything else disables it. The static okCount
 * counts consecutive pings that returned a result within 4000 ms. Only the most recently
 * constructed thread may switch autoPlay on after a failure.
 */
package unnamed;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mw.tools.constants.Result;
import cn.raldelor.android.queue.log.LogHelper;

public class PingThread extends Thread {

    static int instanceCount = 0;
    static int okCount = 0;
    private int threadId = 0;
    QueueMaster state;

    public PingThread() {
        super();
        instanceCount++;
        // Ids follow construction order, so the newest thread is the one whose id equals
        // instanceCount.
        threadId = instanceCount;
        state = (QueueMaster) QueueGlobal.getQueueManager();
    }

    @Override
    public void run() {
        Result result = null;
        long start = System.currentTimeMillis();
        try {
            result = ReserveApi.ping();
            LogHelper.info("ping预订服务器 " + " result=" + result.toString());
        } catch (Exception e) {
            LogHelper.info("ping预订服务器 " + " message=" + e.getMessage() + " cause=" + e.getCause());
            ThrowableExtension.printStackTrace(e);
        }
        long end = System.currentTimeMillis();
        int timeCost = (int) (end - start);

        // A missing result or a round trip over 4000 ms resets the streak; a 3000 ms reply counts
        // even if its error number is non-zero.
        if (result == null || timeCost > 4000) {
            okCount = 0;
        } else {
            ++okCount;
        }

        if (result != null && result.getErrorNo() == 0) {
            //normal
            state.enabled = true;
        } else {
            state.enabled = false;
        }

        // Older threads finishing late cannot set autoPlay; nothing here ever sets it back to
        // false.
        if (!state.enabled && instanceCount == threadId) {
            state.autoPlay = true;
        }
    }
}
