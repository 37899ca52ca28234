/*
 * Keeps one process-wide stack of live activities, so any class can reach the foreground activity,
 * finish chosen activities, or shut the app down. Activities are pushed when created and removed
 * when finished, and the newest activity is at the top. All methods work on the static
 * activityStack, which getInstance creates together with the singleton.
 */
package com.mw.queue.util;

import android.app.Activity;
import android.content.Context;

import cn.raldelor.android.queue.log.LogHelper;

import java.util.ArrayList;
import java.util.Stack;

public class AppManager {
    private AppManager() {}
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    /**
     * Creates the stack on first call. Methods other than push and top assume this has already
     * happened.
     */
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
            activityStack = new Stack<Activity>();
        }
        return instance;
    }

    public void push(Activity act) {
        if(activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(act);
    }
    /**
     * Returns the most recently pushed activity. On an empty stack, Stack.lastElement throws
     * NoSuchElementException.
     */
    public Activity top(){
        if(activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        return activityStack.lastElement();
    }

    public void finishTop(){
        Activity act = activityStack.lastElement();
        finishActivity(act);
    }
    /**
     * Removes the activity from the stack before finishing it, so the stack no longer lists it
     * even while it is closing.
     */
    public void finishActivity(Activity act){
        if(act!=null) {
            activityStack.remove(act);
            act.finish();
        }
    }

    /**
     * Matches the exact runtime class with equals, so subclasses of cls are left running.
     */
    public void finishAllOf(Class<?> cls){
        // 遍历副本，finishActivity会从栈中移除
        for(Activity activity:new ArrayList<Activity>(activityStack)){
            if(activity.getClass().equals(cls)){
                finishActivity(activity);
            }
        }
    }


    public void remove(Activity act) {
        if (act != null) {
            activityStack.remove(act);
        }
    }

    /**
     * Finishes every entry by index and then clears the whole stack at once. Entries are not
     * removed one by one, so the indexes do not shift during the loop.
     */
    public void finishAllActivities() {
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    public void exitApp(Context context,int code) {
        try {
            finishAllActivities();

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(code);
        } catch (Exception e) {
            LogHelper.logException("AppManager",e);
        }

    }
}
