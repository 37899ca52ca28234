/*
 * Shrinks the button's text size until the label fits inside the padded width and height. The
 * starting size is the size set when the view was built, or 20 when that was under 11, and the
 * size never drops below 10. Fitting runs whenever the text changes and whenever the view's size
 * changes, and the result is applied in pixel units.
 */
package com.mw.queue.customview;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 字体大小自适应的Button
 *
 */
public class FontFitButton extends AppCompatButton{
    /**字体最大值*/
    private float        maxTextSize;
    /**字体最小值*/
    private float        minTextSize;
    /**进行文本大小测量的画笔*/
    private Paint        measurePaint;

    public FontFitButton(Context context) {
        super(context);
        initPaint();
    }

    public FontFitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FontFitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint(){
        measurePaint = new Paint();
        measurePaint.set(getPaint());
        // Captured once in the constructor, so a later setTextSize call, including the one
        // fitTextSize makes, does not raise this upper bound.
        maxTextSize = getTextSize();
        if(maxTextSize < 11) {
            maxTextSize = 20;
        }
        minTextSize = 10;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // The current width and height are used; before layout the width is 0, so fitTextSize does
        // nothing until onSizeChanged supplies a real size.
        fitTextSize(text.toString(), getWidth(), getHeight());

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if(w != oldw || h != oldh) {
            fitTextSize(getText().toString(), w, h);
        }
    }

    /**
     * 调整字体大小.
     *
     * @param text
     *            文本内容
     * @param canvasWidth
     *            控件的显示宽度
     * @param canvasHeight
     *            控件的显示高度
     */
    private void fitTextSize(String text, int canvasWidth, int canvasHeight){
        if(canvasWidth > 0){
            // Three extra pixels are kept free on each axis beyond the padding, so the text must
            // fit slightly inside the content area.
            int availableWidth = canvasWidth - getPaddingLeft() - getPaddingRight()-3;
            int availableHeight = canvasHeight - getPaddingTop() - getPaddingBottom()-3;
            float trySize = maxTextSize;
            measurePaint.setTextSize(trySize);
            Paint.FontMetrics fontMetrics = measurePaint.getFontMetrics();
            int textHeight = (int)Math.ceil(fontMetrics.descent - fontMetrics.ascent);

            // Steps down 1px at a time until both the measured width and the ascent-to-descent
            // height fit; for example with max 20 and a label that still overflows at 15, the size
            // settles at 14. If 10 is reached the loop stops and 10 is used even when the text
            // still overflows.
            while(trySize > minTextSize && (measurePaint.measureText(text) > availableWidth || textHeight > availableHeight)){
                trySize -= 1;
                if(trySize <= minTextSize){
                    trySize = minTextSize;
                    break;
                }
                measurePaint.setTextSize(trySize);
                fontMetrics = measurePaint.getFontMetrics();
                textHeight = (int)Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            }
            // Sizes are measured in pixels, so the pixel unit keeps the chosen value from being
            // scaled again as sp.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }
}
