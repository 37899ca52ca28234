package com.raldelor.smartcatering.widget.view;

import android.view.ViewGroup;

/**
 * The flow layout whose lines FlowLine keeps; here only the layout parameters FlowLine reads.
 */
class FlowLayout {

    /**
     * A child's size and spacing along the line (length) and across it (thickness).
     */
    static class LayoutParams extends ViewGroup.LayoutParams {
        private int length;
        private int thickness;
        private int spacingLength;
        private int spacingThickness;

        LayoutParams(int width, int height) {
            super(width, height);
        }

        int getLength() {
            return length;
        }

        int getThickness() {
            return thickness;
        }

        int getSpacingLength() {
            return spacingLength;
        }

        int getSpacingThickness() {
            return spacingThickness;
        }
    }
}
