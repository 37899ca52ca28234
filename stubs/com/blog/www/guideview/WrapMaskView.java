// Stand-in for the guide's mask view (com.blog.www.guideview, served only from JitPack): a view laid out
// in the app's own layouts that darkens everything but the target view.
package com.blog.www.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class WrapMaskView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect target = new Rect();

    public WrapMaskView(Context context) {
        this(context, null);
    }

    public WrapMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setAlpha(150);
    }

    /** Leaves a hole over targetView, its window position shifted up and left by the offsets. */
    public void setmTargetView(View targetView, int offsetX, int offsetY) {
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        target.set(location[0] - offsetX, location[1] - offsetY,
                location[0] - offsetX + targetView.getWidth(), location[1] - offsetY + targetView.getHeight());
        invalidate();
    }

    public void setFullingAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, target.top, paint);
        canvas.drawRect(0, target.bottom, w, h, paint);
        canvas.drawRect(0, target.top, target.left, target.bottom, paint);
        canvas.drawRect(target.right, target.top, w, target.bottom, paint);
    }
}
