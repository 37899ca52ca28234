/*
 * An Android Handler base that holds its Activity and a list of MessageTask entries for subclasses
 * to use. refresh() is left to subclasses, and release() clears the Activity reference.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public abstract class ActivityHandler extends Handler {

    protected ArrayList<MessageTask> tasks = new ArrayList<MessageTask>();
    protected Activity activity;

    public ActivityHandler(Activity activity, Callback callback) {
        super(callback);
        this.activity = activity;
    }

    public abstract void refresh();

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    public void release() {
        activity = null;
    }
}
