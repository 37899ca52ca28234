/*
 * Lazily created singleton wrapping one shared ThreadPoolExecutor that runs submitted Runnables.
 * Pool sizes come from the processor count and the work queue holds up to 128 tasks. Tasks
 * rejected when the queue and all threads are saturated are logged and dropped, not run.
 */
package cn.raldelor.qt.serial;

import cn.raldelor.android.queue.log.LogHelper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CommandThreadPool {

    private static CommandThreadPool instance;
    private static ThreadPoolExecutor pools;
    private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors this gives 5 core threads and 9 at most.
     */
    private static final int CORE_CPU_NUMBER = NUMBER_OF_CORES + 1;
    private static final int MAX_CPU_NUMBER = NUMBER_OF_CORES * 2 + 1;

    private static class CustomRejectedExecutionHandler implements RejectedExecutionHandler {

        public CustomRejectedExecutionHandler() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // 任务被拒绝时记录一下
            LogHelper.info("任务被拒绝" + r.toString());
        }
    }


    private CommandThreadPool() {
        // Threads beyond the core count are added only once the 128-slot queue is full, and they
        // exit after one idle second.
        pools = new ThreadPoolExecutor(CORE_CPU_NUMBER, MAX_CPU_NUMBER, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128));
        pools.setRejectedExecutionHandler(new CustomRejectedExecutionHandler());
    }


    public static CommandThreadPool getInstance() {
        if (null == instance) {
            instance = new CommandThreadPool();
        }
        return instance;
    }

    public void executeThread(Runnable runnable) {
        pools.execute(runnable);
    }


    public static void main(String[] args) {

        CommandThreadPool.getInstance().executeThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("execute");

            }
        });
    }
}
