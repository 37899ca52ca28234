package com.mw.printer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 打印任务执行器：所有打印任务在同一个工作线程中依次执行。
 */
public class PrintTaskExecutor {
    private static PrintTaskExecutor instance;
    private ExecutorService worker;

    private PrintTaskExecutor() {
    }

    public static synchronized PrintTaskExecutor getInstance() {
        if (instance == null) {
            instance = new PrintTaskExecutor();
        }
        return instance;
    }

    public synchronized void execute(Runnable task) {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        worker.execute(task);
    }

    /** 结束工作线程，已提交的任务仍会执行完；下次 execute 时重新创建 */
    public synchronized void stopWorker() {
        if (worker != null) {
            worker.shutdown();
            worker = null;
        }
    }
}
