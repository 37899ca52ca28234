/*
 * Wraps one process-wide cached thread pool behind a lazily created instance, so callers submit
 * Runnables through getInstance().execute.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskExecutor {
    private static ThreadPoolExecutor executor;
    private static int poolSize = Runtime.getRuntime().availableProcessors();

    private static TaskExecutor instance;

    private TaskExecutor() {
        executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        // A cached pool starts with zero core threads; raising the core size to the processor
        // count keeps that many idle threads alive instead of letting them expire, while extra
        // tasks still start new threads.
        executor.setCorePoolSize(poolSize);
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void main(String[] args) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                System.out.println("execute");
            }
        });
    }
}
