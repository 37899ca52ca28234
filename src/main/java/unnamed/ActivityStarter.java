package unnamed;

import android.content.Context;

/**
 * What an intent builder returns once it has started its activity.
 */
public class ActivityStarter {

    private final Context context;

    public ActivityStarter(Context context) {
        this.context = context;
    }
}
