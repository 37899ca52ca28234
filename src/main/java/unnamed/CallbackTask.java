/*
 * Runs an OperationListener's work through the BackgroundTask lifecycle and passes the task id,
 * payload and sync flag to every callback. onPreExecute reports onSuccess, doInBackground returns
 * execute's value, which goes to onResult, and an exception goes to onFailure. TaskQueue reads
 * getFinished to decide whether a task is executed again.
 */
package unnamed;

/**
 * 带回调的异步任务
 */
public class CallbackTask extends BackgroundTask<Object, Void, Object> {
    private OperationListener callback;

    private Object payload;

    private int taskId;

    private boolean sync;

    private static final int DEFAULT_TASK_ID = 10000;
    
    /**
     * Set true in onPreExecute, not after doInBackground or onSuccess, so it marks a task that has
     * started rather than one that has completed.
     */
    private boolean finished = false;

    public boolean getSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    /**
     * Leaves callback null, taskId 0 and sync false.
     */
    public CallbackTask() {
        super();
        finished = false;
    }

    public CallbackTask(OperationListener callback) {
        this(DEFAULT_TASK_ID, callback);

    }

    public CallbackTask(int taskId, OperationListener callback) {
        this.callback = callback;
        this.setTaskId(taskId);
    }

    @Override
    public void onPreExecute() {
        finished = true;
        callback.onSuccess(this.taskId, payload, sync);
    }
    
    public boolean getFinished(){
    	return finished;
    }

    @Override
    public Object doInBackground(Object... params) throws Exception {
        return callback.execute(this.taskId, payload, sync, params);

    }

    @Override
    public void onSuccess(Object result) {
        callback.onResult(this.taskId, payload, sync, result);
    }

    @Override
    public void onError(Exception e) {
        this.callback.onFailure(taskId, payload, sync, e);
    }

}
