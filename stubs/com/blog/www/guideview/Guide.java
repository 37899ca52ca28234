// Stand-in for GuideView's Guide (com.blog.www.guideview, served only from JitPack): a translucent mask
// over the activity with a hole over the target view and the components beside it; a touch on the hole
// (or, if allowed, outside it) dismisses it.
package com.blog.www.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {
    /** True while the guide shows. */
    public boolean showing;

    private final GuideBuilder builder;
    private MaskView maskView;
    private ViewGroup parent;
    private View.OnTouchListener touchListener;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    /** Whether to check the target's place in the window; this stand-in always measures it there. */
    public void setShouldCheckLocInWindow(boolean checkLocationInWindow) {
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }

    public void show(Activity activity) {
        show(activity, (Rect) null);
    }

    /** Shows the guide with the hole over the given window rectangle, or over the target view when it is null. */
    public void show(Activity activity, Rect rect) {
        Rect target = new Rect();
        if (rect != null) {
            target.set(rect);
        } else if (builder.targetView != null) {
            int[] location = new int[2];
            builder.targetView.getLocationInWindow(location);
            int width = builder.highlightWidth > 0 ? builder.highlightWidth : builder.targetView.getWidth();
            target.set(location[0], location[1], location[0] + width, location[1] + builder.targetView.getHeight());
        }
        showMask(activity, target);
    }

    private void showMask(Activity activity, Rect target) {
        if (showing) {
            return;
        }
        parent = (ViewGroup) activity.getWindow().getDecorView();
        int[] origin = new int[2];
        parent.getLocationInWindow(origin);
        target.offset(-origin[0], -origin[1]);
        target.set(target.left - builder.padding - builder.paddingLeft, target.top - builder.padding - builder.paddingTop,
                target.right + builder.padding + builder.paddingRight, target.bottom + builder.padding + builder.paddingBottom);
        maskView = new MaskView(activity, target);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            if (view != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = target.left + component.getXOffset();
                params.topMargin = target.bottom + component.getYOffset();
                maskView.addView(view, params);
            }
        }
        parent.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    /** Removes the guide. */
    public void dismiss() {
        if (maskView != null && parent != null) {
            parent.removeView(maskView);
        }
        maskView = null;
        showing = false;
    }

    /** Whether the guide shows. */
    public boolean isShowing() {
        return showing;
    }

    private class MaskView extends FrameLayout {
        private final Rect target;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context, Rect target) {
            super(context);
            this.target = target;
            setWillNotDraw(false);
            paint.setColor(builder.fullingColor);
            paint.setAlpha(builder.alpha);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            canvas.drawRect(0, 0, w, target.top, paint);
            canvas.drawRect(0, target.bottom, w, h, paint);
            canvas.drawRect(0, target.top, target.left, target.bottom, paint);
            canvas.drawRect(target.right, target.top, w, target.bottom, paint);
            if (builder.corner > 0) {
                Paint edge = new Paint(Paint.ANTI_ALIAS_FLAG);
                edge.setStyle(Paint.Style.STROKE);
                edge.setColor(Color.WHITE);
                canvas.drawRoundRect(new RectF(target), builder.corner, builder.corner, edge);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (touchListener != null && touchListener.onTouch(this, event)) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                boolean onTarget = target.contains((int) event.getX(), (int) event.getY());
                if (onTarget ? builder.autoDismiss : builder.outsideTouchable) {
                    Guide.this.dismiss();
                    if (builder.listener != null) {
                        builder.listener.onDismiss();
                    }
                }
            }
            return true;
        }
    }
}
