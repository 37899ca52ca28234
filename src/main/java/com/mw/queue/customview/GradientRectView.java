/*
 * Draws a linear gradient from the top-left to the bottom-right corner inside a rectangle whose
 * top corners are rounded and bottom corners square. The colours come from setGradientArr, and the
 * corner radius comes from the radius attribute, with 6 as the default. The gradient and both
 * rectangles are rebuilt in onSizeChanged, and onDraw uses them on an offscreen layer so the two
 * shapes merge into one outline.
 */
package com.mw.queue.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.mw.queue.R;

/**
 * 渐变色的View
 */
public class GradientRectView extends View {
    private Paint paint;
    LinearGradient gradient;//线性渐变
    /**
     * DST_OVER paints only where the layer is still transparent, so the second rectangle fills the
     * gaps left by the rounded corners without covering the rounded shape.
     */
    PorterDuffXfermode xfermode;
    RectF rect;
    Rect clipRect;
    /**
     * Must be set with at least two colours before the view is sized, since the gradient is
     * built in onSizeChanged and again by the setter.
     */
    int[] colors;


    private float radius = 0;
    public GradientRectView(Context context) {
        super(context);
        initView(null,0);
    }

    public GradientRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs,0);
    }

    public GradientRectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs,defStyle);
    }
    /**
     * Rebuilds the gradient with the new colours once the view has a size, then redraws.
     */
    public void setGradientArr(int[] cs){
        colors = cs;
        if (getWidth() > 0 && getHeight() > 0) {
            gradient = new LinearGradient(0,0,getWidth(),getHeight(),colors,null, Shader.TileMode.CLAMP);
        }
        invalidate();
    }
    private void initView(AttributeSet attrs, int defStyle){
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.GradientRectView, defStyle, 0);
        // getDimension returns pixels and the fallback 6 is already a pixel value, so a view with
        // no radius attribute gets 6px corners.
        radius = a.getDimension(R.styleable.GradientRectView_radius,6);
        a.recycle();
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,h,oldw,oldh);
        //definition linear gradient
        gradient = new LinearGradient(0,0,w,h,colors,null, Shader.TileMode.CLAMP);
        rect = new RectF(0,0,w,h);
        // Starts one radius below the top edge, so it covers the two bottom rounded corners and
        // leaves the top ones; with w=100, h=40 and radius 6 it spans (0,6) to (100,40).
        clipRect = new Rect(0,(int)radius,w,h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer isolates the xfermode so DST_OVER composites only against this view's own
        // round rectangle and not against what the parent has already drawn.
        int saveCount = canvas.saveLayer(0, 0, getMeasuredWidth(),  getMeasuredHeight(), paint, Canvas.ALL_SAVE_FLAG);
        paint.setShader(gradient);
        canvas.drawRoundRect(rect,radius,radius,paint);
        // The same gradient shader is still set on the paint, so the squared-off corners continue
        // the gradient seamlessly.
        paint.setXfermode(xfermode);
        canvas.drawRect(clipRect,paint);
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }
}
