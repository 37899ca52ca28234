/*
 * Holds the FlowLayout settings read from XML attributes: orientation, a debug-draw flag, a
 * default weight, gravity and layout direction. The constructor reads each styled attribute and
 * passes it through its setter. Out-of-range values are therefore normalized the same way whether
 * they come from XML or from code.
 */
package com.raldelor.smartcatering.widget.view;

import static android.widget.LinearLayout.HORIZONTAL;
import static android.widget.LinearLayout.VERTICAL;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.LayoutDirection;
import android.view.Gravity;

import com.raldelor.smartcatering.widget.R;

class LayoutConfiguration {
    /**
     * These initial values are replaced in the constructor, which always runs every setter; for
     * example, gravity is read with a default of NO_GRAVITY and then completed to TOP | LEFT.
     */
    private int orientation = HORIZONTAL;
    private boolean debugDraw = false;
    private float weight = 0;
    private int gravity = Gravity.TOP | Gravity.LEFT;
    private int layoutDirection = LayoutDirection.LTR;

    public LayoutConfiguration(Context c, AttributeSet attrs) {

        TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout);

        try {
            setOrientation(a.getInteger(R.styleable.FlowLayout_android_orientation, HORIZONTAL));
            setDebugDraw(a.getBoolean(R.styleable.FlowLayout_debugDraw, false));
            setWeight(a.getFloat(R.styleable.FlowLayout_weightDefault, 0));
            setGravity(a.getInteger(R.styleable.FlowLayout_android_gravity, Gravity.NO_GRAVITY));
            setLayoutDirection(a.getInteger(R.styleable.FlowLayout_layoutDirection, LayoutDirection.LTR));
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            a.recycle();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        // Any value other than HORIZONTAL or VERTICAL falls back to HORIZONTAL.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            this.orientation = HORIZONTAL;
        } else {
            this.orientation = orientation;
        }
    }

    public boolean isDebugDraw() {
        return debugDraw;
    }

    public void setDebugDraw(boolean debugDraw) {
        this.debugDraw = debugDraw;
    }


    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        // Negative weights are clamped, so -1 is stored as 0.
        this.weight = Math.max(0, weight);
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        // Each axis with no gravity gets a default: NO_GRAVITY becomes LEFT | TOP, and
        // CENTER_HORIZONTAL alone becomes CENTER_HORIZONTAL | TOP.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.LEFT;
        }

        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.TOP;
        }

        this.gravity = gravity;
    }

    public int getLayoutDirection() {
        return layoutDirection;
    }

    public void setLayoutDirection(int layoutDirection) {
        // Only LTR and RTL are kept; any other value becomes LTR.
        if (layoutDirection != LayoutDirection.LTR && layoutDirection != LayoutDirection.RTL) {
            this.layoutDirection = LayoutDirection.LTR;
        } else {
            this.layoutDirection = layoutDirection;
        }
    }
}
