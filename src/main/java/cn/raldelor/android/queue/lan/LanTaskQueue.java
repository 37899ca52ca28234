package cn.raldelor.android.queue.lan;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按加入顺序逐个发送的局域网任务队列（单线程）
 */
public class LanTaskQueue {

    private static final LanTaskQueue instance = new LanTaskQueue();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private LanTaskQueue() {
    }

    public static LanTaskQueue getInstance() {
        return instance;
    }

    public void add(Runnable task) {
        worker.execute(task);
    }
}
