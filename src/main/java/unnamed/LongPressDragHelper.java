/*
 * Starts a drag on a view either by a long click or by a mouse move with the primary button held,
 * and reports both through Callback.onDragStart. attach installs both listeners on the view and
 * detach removes them. The touch listener records the pointer position on down and keeps a
 * dragging flag that blocks repeated starts until the gesture ends. fillDownPoint hands out the
 * recorded position so the callback can use it.
 */
package unnamed;

import android.graphics.Point;
import android.support.v4.view.MotionEventCompat;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

public class LongPressDragHelper {
    private final View view;
    private final Callback callback;
    /**
     * True from an accepted mouse drag start until ACTION_UP or ACTION_CANCEL.
     */
    private boolean dragging;

    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return onLongClick2(v);
        }
    };

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return onTouch2(v, event);
        }
    };

    private int downX;
    private int downY;

    public LongPressDragHelper(View view, Callback callback) {
        this.view = view;
        this.callback = callback;
    }

    public void attach() {
        view.setOnLongClickListener(longClickListener);
        view.setOnTouchListener(touchListener);
    }

    public void detach() {
        view.setOnLongClickListener(null);
        view.setOnTouchListener(null);
    }

    /**
     * Returns true only on the move that starts an accepted drag, which consumes that event. Every
     * other event returns false, so the view's own touch handling, which drives the long click,
     * still runs. Coordinates are relative to the view and truncated to int.
     */
    public boolean onTouch2(View view, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                dragging = false;
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    return false;
                }
                if (MotionEventCompat.isFromSource(event, InputDevice.SOURCE_MOUSE)
                        && (event.getButtonState() & MotionEvent.BUTTON_PRIMARY) != 0
                        && !dragging) {
                    // A move to the same int position is not a drag. The start point moves to the
                    // current position before the callback, so fillDownPoint reports where the
                    // drag began.
                    if (downX != x || downY != y) {
                        downX = x;
                        downY = y;
                        dragging = callback.onDragStart(view, this);
                        return dragging;
                    }
                }
                break;
            }
        }
        return false;
    }

    /**
     * Leaves the dragging flag alone and returns the callback's answer as the long-click result.
     */
    public boolean onLongClick2(View view) {
        return callback.onDragStart(view, this);
    }

    /**
     * Writes the last down or drag-start position into the caller's Point.
     */
    public void fillDownPoint(Point point) {
        point.set(downX, downY);
    }

    public interface Callback {
        boolean onDragStart(View view, LongPressDragHelper helper);
    }
}
