/*
 * Touch listener that feeds every touch event to a gesture detector and reports each confirmed
 * single tap or double tap through one abstract onTap call, with a flag telling which.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract  class GestureTouchListener implements View.OnTouchListener {
    private GestureDetector gestureDetector;

    /**
     * 双击为true，单击为false
     */
    public abstract boolean onTap(boolean doubleTap,MotionEvent e);
    public GestureTouchListener(Context ctx){
        gestureDetector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onTap(true,e);
                return true;
            }
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(false,e);
                return true;
            }

        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true consumes the whole gesture, so the view's own click and long-press
        // handling never run.
        return true;
    }



}
