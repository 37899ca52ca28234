/*
 * Measures text width at a given size with one shared, lazily created Paint. Each call resets the
 * Paint's size, so every caller shares that mutable state.
 */
package unnamed;

import android.graphics.Paint;

public class TextMeasureUtil {
    private static Paint textPaint;

    public static void ensurePaint() {
        if (textPaint == null) {
            textPaint = new Paint();
        }
    }

    public static float measureTextWidth(float textSize, String text) {
        ensurePaint();
        textPaint.setTextSize(textSize);
        return textPaint.measureText(text);
    }
}
