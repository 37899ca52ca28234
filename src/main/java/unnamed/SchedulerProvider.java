package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The scheduler that cache writes and coupon requests run on.
 */
public class SchedulerProvider {
    public static Scheduler background() {
        return Schedulers.io();
    }
}
