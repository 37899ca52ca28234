package cn.raldelor.android.queue.lan;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 并发执行局域网发送任务的线程池
 */
public class LanTaskExecutor {

    private static final LanTaskExecutor instance = new LanTaskExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private LanTaskExecutor() {
    }

    public static LanTaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
