/*
 * Draws the view's own text and slides it left by speed pixels per frame, calling invalidate after
 * every draw so frames keep coming. prepare must run before start, because it captures the paint,
 * the text, its width and the positions that onDraw uses. start resets the loop counter and sets
 * scrollState to 1, and stop sets it to 0.
 */
package com.mw.tools.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自动滚动的TextView
 */
public class AutoScrollTextView extends TextView {
    // 文字的宽度
    private float textWidth = 0;
    // 控件的宽度
    private float viewWidth = 0;
    //文字从什么位置开始
    private float currentX = 0;
    private float baseY = 0;
    private float startX = 0;
    private float endX = 0;

    /**
     * -1 before start, 1 while scrolling, 0 once stopped; onDraw returns without calling super
     * while this is below 1, so no text is drawn.
     */
    public int scrollState = -1;

    private Paint paint = null;
    private String text = "";
    float speed = 0.f;

    //跑动指定圈数
    private int loopCount = 1;
    private int loopedCount = 0; //已完成的循环次数

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs,int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void prepare(int screenWidth, final int speed, int loopCount) {
        this.speed = speed;
        this.loopCount = loopCount;
        paint = this.getPaint();
        paint.setColor(getTextColors().getDefaultColor());
        text = getText().toString();
        textWidth = paint.measureText(text);
        viewWidth = this.getWidth();
        // getWidth returns 0 before layout, hence the screenWidth fallback.
        if (viewWidth == 0f) {
            viewWidth = screenWidth;
        }
        // With viewWidth 400 and textWidth 100, startX is 500 and endX 600: the first frame draws
        // at x 0, and the wrap comes once x passes -100, with the text fully off the left.
        currentX = viewWidth + textWidth;
        startX = viewWidth + textWidth;
        endX = viewWidth + textWidth * 2;
        baseY = getTextSize() + getPaddingTop();
    }

    public void start(){
        scrollState = 1;
        loopedCount = 0;
        invalidate();
    }

    public void setSpeed(int speed){
        this.speed = speed;
    }

    public void stop(){
        scrollState = 0;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (scrollState < 1) return;

        canvas.drawText(text, startX - currentX, baseY, paint);
        currentX += speed;
        if (currentX > endX) {
            // This puts the next frame at x = viewWidth, just off the right edge (400 in the
            // example above).
            currentX = textWidth;
            loopedCount ++ ;
            // A loopCount of 0 or less never stops scrolling.
            if (loopedCount >= loopCount && loopCount > 0) {
                scrollState = 0;
            }
        }
        invalidate();
    }


}
