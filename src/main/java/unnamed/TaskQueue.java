/*
 * Keeps two FIFO lists, one of CallbackTasks and one of Threads, driven by int codes through
 * dispatch. Code 10001 appends an entry and starts it only when it is the only one, 10002 drops
 * the head, and 10003 discards all but the newest entry and runs it. dispatch is synchronized,
 * while the emptiness checks are not. hasNoPending reports on whichever list exists and prefers
 * the thread list.
 */
package unnamed;

import cn.raldelor.android.queue.log.LogHelper;

import java.util.ArrayList;

/**
 * 任务队列 异步任务和线程队列
 */
public class TaskQueue{
    private ArrayList<CallbackTask> taskList = null;

    private ArrayList<Thread> threadList = null;

    private static final int Asynctask = 10001;

    /**
     * As a value this field is 10002, equal to Asynctask + 1; in the instanceof test below the
     * name still means java.lang.Thread, since a type context does not resolve to fields.
     */
    private static final int Thread = 10002;


    public synchronized void dispatch(int what, Object obj) {
        // A null obj applies what to each list already created; an obj of neither type is ignored.
        if (obj == null) {
            if (taskList != null) {
                handleTask(what, null);
            }
            if (threadList != null) {
                handleThread(what, null);
            }
        } else if (obj instanceof CallbackTask) {
            handleTask(what, (CallbackTask) obj);
        } else if (obj instanceof Thread) {
            handleThread(what, (Thread) obj);
        }
    }

    private void handleTask(int what, CallbackTask task) {
        if (taskList == null) {
            taskList = new ArrayList<CallbackTask>();
        }
        if (what == Asynctask) {
            taskList.add(task);
            // Only a task that brings the list length to 1 is started here; later ones wait in the
            // list until the continue code picks one.
            if (taskList.size() == 1) {
                task.execute();
            }

            LogHelper.info("添加后---长度为：" + taskList.size());

        } else if (what == Asynctask + 1) {
            // Removing the head starts nothing; removing from an empty list does nothing.
            if (!taskList.isEmpty()) {
                taskList.remove(0);
            }
            LogHelper.info("移除后---长度为：" + taskList.size());

        } else if (what == Asynctask + 2 && !taskList.isEmpty()) {
            // An empty list is left as it is. A task that has already finished is kept but not
            // executed again.
            ArrayList<CallbackTask> copyList = (ArrayList<CallbackTask>) taskList.clone();
            taskList.clear();
            // For [A, B, C] the list becomes [C], and C is executed unless it has already reached
            // onPreExecute.
            CallbackTask lastCallbackTask = copyList.get(copyList.size() - 1);
            taskList.add(lastCallbackTask);
            if (!lastCallbackTask.getFinished()) {
                lastCallbackTask.execute();
            }
            LogHelper.info("CONTINUE---长度为：" + taskList.size());

        }

    }

    private void handleThread(int what, Thread thread) {
        if (threadList == null) {
            threadList = new ArrayList<Thread>();
        }

        if (what == Asynctask) {
            threadList.add(thread);
            if (threadList.size() == 1) {
                thread.start();
            }
        } else if (what == Asynctask + 1) {
            if (!threadList.isEmpty()) {
                threadList.remove(0);
            }
        } else if (what == Asynctask + 2 && !threadList.isEmpty()) {
            ArrayList<Thread> copyList = (ArrayList<Thread>) threadList.clone();
            threadList.clear();
            // An empty list is left as it is. This throws if the last thread has already been
            // started, since start() cannot be called twice.
            Thread lastThread = copyList.get(copyList.size() - 1);
            threadList.add(lastThread);
            lastThread.start();

        }
    }

    /**
     * If the list for the chosen code has never been created, this throws NullPointerException;
     * any code other than 10001 or 10002 returns false.
     */
    public boolean isEmptyFor(int what) {
        if (what == Asynctask) {
            if (taskList.isEmpty()) {
                return true;
            }
            return false;
        } else if (what == Thread) {
            if (threadList.isEmpty()) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    public boolean hasNoPending() {
        // With neither list created, what stays 0 and the result is false.
        int what = 0;
        if (taskList != null) {
            what = Asynctask;
        }
        // the thread list takes precedence over the task list
        if (threadList != null) {
            what = Thread;
        }

        return isEmptyFor(what);

    }

}
