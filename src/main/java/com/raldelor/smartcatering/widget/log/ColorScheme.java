package com.raldelor.smartcatering.widget.log;

import android.content.Context;

/**
 * The colours of the log view: text, background, the selected row, and the palette that tells
 * tags apart (17 colours).
 */
public enum ColorScheme {
    Dark(0xFFE0E0E0, 0xFF1E1E1E, 0xFF3A3A3A),
    Light(0xFF212121, 0xFFFAFAFA, 0xFFD6E4F0);

    private static final int[] TAG_COLORS = {
            0xFF4E9A06, 0xFF3465A4, 0xFF75507B, 0xFF06989A, 0xFFC4A000, 0xFFCC0000,
            0xFF8AE234, 0xFF729FCF, 0xFFAD7FA8, 0xFF34E2E2, 0xFFFCE94F, 0xFFEF2929,
            0xFFCE5C00, 0xFF8F5902, 0xFF5C3566, 0xFF204A87, 0xFF888A85};

    private final int foregroundColor;
    private final int backgroundColor;
    private final int selectedColor;

    ColorScheme(int foregroundColor, int backgroundColor, int selectedColor) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.selectedColor = selectedColor;
    }

    public int getForegroundColor(Context context) {
        return foregroundColor;
    }

    public int getBackgroundColor(Context context) {
        return backgroundColor;
    }

    public int getSelectedColor(Context context) {
        return selectedColor;
    }

    public int[] getTagColors(Context context) {
        return TAG_COLORS.clone();
    }
}
