/*
 * Shows a short text message in a centered window added directly to the WindowManager and removes
 * it after a given delay. The constructor inflates the layout once and prepares the window
 * parameters and a dismiss Handler. show() reuses that one view, adds it only when it is not
 * already showing, and restarts a single delayed DELAY_DISMISS message, so the most recent call
 * decides when the view goes away.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.dalroren.R;

/**
 * 带图片土丝提示框
 *
 */
public class AreaImageToast {

    private Context context = null;
    View view = null;
    private LayoutInflater inflater;
    private TextView messageView = null;
    private WindowManager windowManager = null;
    private Handler dismissHandler = null;
    /**
     * Message code the dismiss Handler acts on; it ignores every other code.
     */
    private final static int DELAY_DISMISS = 1021;
    private LayoutParams layoutParams = null;

    /**
     * Durations in milliseconds, meant for the duration argument of show().
     */
    public static final int TOAST_SHORT = 1500;
    public static final int TOAST_LONG = 2500;

    public AreaImageToast(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.area_image_toast, null);
        messageView = (TextView) view.findViewById(R.id.area_toast_msg);
        initLayoutParams();
        initHandler();
    }

    private void initLayoutParams() {
        layoutParams = new LayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = LayoutParams.TYPE_TOAST;
        // The window neither takes focus nor receives touches, so input keeps going to whatever is
        // beneath it.
        layoutParams.flags = LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.gravity = Gravity.CENTER;
    }

    private void initHandler() {
        // A Handler built without a Looper argument binds to the constructing thread's Looper, so
        // the constructor must run on a thread that has one.
        dismissHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (msg.what == DELAY_DISMISS) {
                    try {
                        windowManager.removeView(view);
                        showing = false;
                    } catch (Exception e) {
                    }
                }
            }

        };
    }

    private boolean showing = false;

    // @param duration 显示time
    // @Param msg 显示信息内容
    public void show(int duration, String msg) {
        messageView.setText(msg);
        if (!showing) {
            windowManager.addView(view, layoutParams);
            showing = true;
        }
        // Clearing the pending dismiss restarts the timer: show(TOAST_LONG) one second after
        // show(TOAST_SHORT) keeps the view up until 2500 ms after the second call, not 500 ms
        // after it.
        if (dismissHandler.hasMessages(DELAY_DISMISS)) {
            dismissHandler.removeMessages(DELAY_DISMISS);
        }
        dismissHandler.sendEmptyMessageDelayed(DELAY_DISMISS, duration);
    }
}
