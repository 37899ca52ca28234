/*
 * A floating action button that the user can drag within a rectangle set by setScopeLocation,
 * while a plain tap still reaches the normal click handling. A touch-down records the view's
 * position and the raw touch point. Each move adds the raw finger delta to a running position.
 * Once that position leaves the touch-slop circle around the start, it is clamped to the rectangle
 * and applied with setX and setY. The hasDragged flag, cleared on each down, decides whether an
 * event is consumed here or passed to FloatingActionButton.
 */
package com.raldelor.smartcatering.widget.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class DragFloatActionButton extends FloatingActionButton {

    /**
     * Bounds in parent coordinates as {minX, minY, maxX, maxY}; x is clamped to indexes 0 and 2
     * and y to 1 and 3, so with {0, 0, 800, 600} an x of -20 becomes 0 and a y of 650 becomes 600.
     */
    private int[] scopeBounds = new int[4];

    private PointF startPosition = new PointF();
    private PointF currentPosition = new PointF();
    /**
     * Raw screen coordinates of the previous event; raw deltas are used so that the view moving
     * under the finger does not skew the next delta.
     */
    private PointF lastTouch = new PointF();
    private boolean hasDragged;

    public DragFloatActionButton(Context context) {
        super(context);

        init();
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                hasDragged = false;
                // Keeps a scrolling parent from taking over the gesture once the finger starts
                // moving.
                getParent().requestDisallowInterceptTouchEvent(true);
                startPosition = new PointF(getX(), getY());
                currentPosition = new PointF(startPosition.x, startPosition.y);
                lastTouch.set(event.getRawX(), event.getRawY());

                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastTouch.x;
                float dy = event.getRawY() - lastTouch.y;
                currentPosition.offset(dx, dy);
                lastTouch.set(event.getRawX(), event.getRawY());
                // While the accumulated offset stays inside the slop the view does not move, so
                // small jitter during a tap is not treated as a drag.
                if (!hasDragged && isWithinTouchSlop()) {
                    break;
                }
                // The first move past the slop only marks the gesture as a drag; the view is
                // repositioned from the next move onward, using the offset accumulated so far.
                if (!hasDragged) {
                    hasDragged = true;
                    break;
                }

                //检测坐标是否在矩形内
                //如果在，则将坐标传入属性
                currentPosition.x = currentPosition.x < scopeBounds[0] ? scopeBounds[0] : currentPosition.x > scopeBounds[2] ? scopeBounds[2] : currentPosition.x;
                currentPosition.y = currentPosition.y < scopeBounds[1] ? scopeBounds[1] : currentPosition.y > scopeBounds[3] ? scopeBounds[3] : currentPosition.y;
                //但凡坐标不在矩形内，则传入边界值
                setX(currentPosition.x);
                setY(currentPosition.y);
                break;
            case MotionEvent.ACTION_UP:
                // Clears any pressed state left from the down event that super handled, since
                // super does not see the rest of a drag.
                if (hasDragged) {
                    setPressed(false);
                }
                break;
        }
        // Once a drag has started, super is skipped, so the up event does not fire a click; a down
        // always reaches super because hasDragged was just cleared.
        return hasDragged || super.onTouchEvent(event);
    }

    public void setScopeLocation(int[] ints) {
        scopeBounds = ints;
    }

    private boolean isWithinTouchSlop() {
        // Straight-line distance from the start; a move of 3 by 4 pixels gives 5, which still
        // counts as within the slop when the scaled slop is larger.
        double distance = Math.sqrt(Math.pow(currentPosition.x - startPosition.x, 2) + Math.pow(currentPosition.y - startPosition.y, 2));
        return distance < ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public int getStatusBarHeight() {
        // Looks up the platform dimension by name and returns 0 when no such resource is found.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
