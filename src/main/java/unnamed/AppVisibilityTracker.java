/*
 * Turns integer lifecycle codes into StatusEvent posts on the default EventBus, using a static
 * counter and start time shared across calls; codes other than 0 to 2 only reset the counter.
 */
package unnamed;

import android.content.Context;

import com.mw.queue.event.StatusEvent;

import de.greenrobot.event.EventBus;

public class AppVisibilityTracker {
    public static Context appContext;

    private static int activityCount;

    private static long startTime;


    public static void onLifecycleEvent(int event) {
        switch (event) {
            case 0:
                activityCount++;
                if (activityCount == 1){
                    startTime = System.currentTimeMillis();
                } else{
                    // Whole seconds since the first code-0 event after a reset. For example,
                    // 45,900 ms gives 45, which exceeds 30, so StatusEvent(0,false) is posted.
                    long duration = (System.currentTimeMillis() - startTime) / 1000;
                    if (duration > 30){
                        EventBus.getDefault().post(new StatusEvent(0,false));
                    }
                }
                break;
            case 1:
                activityCount = 0;
                EventBus.getDefault().post(new StatusEvent(1,false));
                break;
            case 2:
                EventBus.getDefault().post(new StatusEvent(1,false,true));
                break;
            default:
                activityCount = 0;
        }
    }

}
