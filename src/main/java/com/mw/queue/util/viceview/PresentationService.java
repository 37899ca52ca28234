/*
 * A bound Service that puts a ViceViewPresentation on the second entry of the display list read
 * when the service is created. Presentations are kept in a SparseArray keyed by display id, and a
 * dismiss listener removes a presentation's entry when it is dismissed. Clients bind and call
 * showPresentation through PresentationBinder. The PresentationController methods forward to the
 * presentation created last. onDestroy posts a close-dual-screen BizMessageEvent and dismisses
 * what is showing.
 */
package com.mw.queue.util.viceview;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.MediaRouter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;

import cn.raldelor.android.queue.log.LogHelper;

import com.mw.queue.event.BizMessageEvent;

import de.greenrobot.event.EventBus;

@SuppressLint("NewApi")
public class PresentationService extends Service implements PresentationController {
    protected static final String TAG = "service";
    private DisplayManager displayManager;
    /**
     * Read once in onCreate, so displays connected later are not seen; index 1 is taken as the
     * secondary display.
     */
    private Display[] displays;
    private PresentationBinder binder;
    private final SparseArray<ViceViewPresentation> presentations = new SparseArray<ViceViewPresentation>();
    /**
     * The presentation created last; every controller method does nothing while it is null.
     */
    public ViceViewPresentation presentation;
    public boolean isShowing = false;
    @SuppressWarnings("unused")
	private MediaRouter mediaRouter;

    @Override
    public void onCreate() {
        super.onCreate();

        displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        mediaRouter = (MediaRouter) getSystemService(Context.MEDIA_ROUTER_SERVICE);
        displays = displayManager.getDisplays();
        binder = new PresentationBinder();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.debug(TAG, "onStartCommand()" + " executed");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public @Nullable
    IBinder onBind(Intent intent) {
        // binder is created in onCreate, so null here only means onCreate has not run.
        if (binder == null) {
            return null;
        }
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.debug(TAG, "onDestroy()" + " executed");
        isShowing = false;
        // The close event is posted before any dismissal, whether or not a second display exists.
        EventBus.getDefault().post(new BizMessageEvent(BizMessageEvent.BIZ_QUEUE_CLOSE_DUAL_SCREEN));
        if (presentation != null) {
            LogHelper.info(TAG, "Dismissing presentation because the activity is no longer visible.");
            presentation.dismiss();
            presentation = null;
        }
        if (!hasSecondDisplay()) {
            return;
        }
        // Also removes the map entry for the second display, which the field reset above does not
        // touch.
        removePresentation(displays[1]);
    }

    /**
     * Dismisses the presentation registered for this display id and drops it from the map; a
     * missing entry is ignored and any exception is only printed.
     */
    private void removePresentation(Display display) {
        try {
            int displayId = display.getDisplayId();
            ViceViewPresentation cur = presentations.get(displayId);
            if (cur == null) {
                return;
            }
            cur.dismiss();
            presentations.delete(displayId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class PresentationBinder extends Binder {
        public Service getService() {
            return PresentationService.this;
        }

        public void showPresentation() {
            PresentationService.this.showPresentation();
        }
    }

    public void showPresentation() {
        try {
            if (!hasSecondDisplay()) {
                return;
            }
            int displayId = displays[1].getDisplayId();
            // A presentation already in the map is shown again instead of being rebuilt.
            if (presentations.get(displayId) != null) {
                presentations.get(displayId).show();
            } else {
                presentation = new ViceViewPresentation(this, displays[1]);
                // API 24 and later uses TYPE_PHONE; earlier levels use TYPE_TOAST. From API 30 the
                // presentation's window context is made for its own type, which must stay.
                if (Build.VERSION.SDK_INT >= 30) {
                } else if (Build.VERSION.SDK_INT >= 24) {
                    // Below API 30 the window type is chosen by API level.
                    presentation.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
                } else {
                    presentation.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                }
                presentation.setOnDismissListener(dismissListener);
                // The entry was already found absent above, so this put always happens in this
                // branch.
                if (presentations.get(displayId) == null) {
                    presentations.put(displayId, presentation);
                }
                presentation.show();
            }

        } catch (Exception e) {
            // Any failure clears the field so controller calls stop, but a map entry put before
            // show failed stays there.
            presentation = null;
            e.printStackTrace();
        }
    }

    private boolean hasSecondDisplay() {
        // At least two displays are needed, and the second one has to be non-null and valid.
        if (displays == null || displays.length <= 1) {
            return false;
        }
        if (displays[1] == null || !displays[1].isValid()) {
            return false;
        }
        return true;
    }

    private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // The id comes from the field, not from the dialog passed in, so it is the most
            // recently created presentation's display that gets removed.
            if (presentation != null && presentation.getDisplay() != null) {
                int displayId = presentation.getDisplay().getDisplayId(); // 显示屏id
                presentations.delete(displayId);
            }

        }
    };

    /**
     * Dismisses and forgets the second display's presentation but keeps the field, so controller
     * calls still reach it.
     */
    public void hideSecondDisplay() {
        if (!hasSecondDisplay()) {
            return;
        }
        removePresentation(displays[1]);
    }

    @Override
    public void bind(Context context) {

    }

    @Override
    public void unbind(Context context) {

    }

    /**
     * The name is passed on as a video path to schedule for playback.
     */
    @Override
    public void showPicture(String picName) {
        if (presentation != null) {
            presentation.playVideo(picName);
        }

    }

    @Override
    public void stop() {
        if (presentation != null) {
            // Refreshes the advertising area, or hides it when there are no files.
            presentation.updateScreen();
        }
    }

    @Override
    public void showPage(int page) {
        if (presentation != null) {
            // Only stores the page value on the presentation.
            presentation.setDisplayMode(page);
        }
    }

}
