package com.mw.queue.table.lan;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 局域网收发任务的线程池
 */
public class LanExecutor {

    private static final LanExecutor instance = new LanExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private LanExecutor() {
    }

    public static LanExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
