/*
 * Runs doInBackground on a new worker thread and hands its outcome back through a Handler built in
 * the constructor. As a result, onSuccess or onError runs on the looper of the thread that created
 * the task. execute calls onPreExecute synchronously on the caller's thread first, then starts the
 * worker. An exception from doInBackground is caught and routed to onError, and a normal return,
 * even null, goes to onSuccess.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import cn.raldelor.android.queue.log.LogHelper;

public abstract class BackgroundTask<Params, Progress, Result> {

    /**
     * Message codes tell the handler which callback to invoke, and msg.obj carries the exception
     * or the result.
     */
    private static final int ERROR = 101;
    private static final int SUCCESS = 102;

    private Handler handler = null;

    public abstract void onPreExecute();

    public abstract Result doInBackground(Params... params) throws Exception;

    public abstract void onSuccess(Result result);
    public abstract void onError(Exception exception);

    private class WorkerThread extends Thread {

        private Params[] params = null;

        private WorkerThread(Params... params) {
            this.params = params;
        }

        @Override
        public void run() {
            Exception exception = null;
            Result result = null;

            try {
                result = doInBackground(params);
            } catch (Exception e) {
                exception = e;
            }

            if (exception != null) {
                LogHelper.info(exception == null ? "exception 空" : "exception 非空");
                handler.obtainMessage(ERROR, exception).sendToTarget();
            } else {
                handler.obtainMessage(SUCCESS, result).sendToTarget();
            }
        }
    }

    public BackgroundTask() {
        // The no-argument Handler binds to the constructing thread's Looper, so a task built on a
        // thread without a Looper fails here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ERROR:
                        Exception exception = (Exception) msg.obj;
                        LogHelper.info(exception == null ? "exception 空" : "exception 非空");
                        onError(exception);
                        break;
                    case SUCCESS:
                        Result result = (Result) msg.obj;
                        onSuccess(result);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void execute() {
        onPreExecute();
        // The worker is created with no arguments, so doInBackground receives an empty params
        // array.
        new WorkerThread().start();
    }
}
