/*
 * Collects the views of one line of a flow layout and tracks three things: where the newest view
 * sits along the main axis, the line's thickness on the cross axis, and offsets that callers add.
 * addView advances mainStart and mainEnd by each view's spacing and length from
 * FlowLayout.LayoutParams. canAddView checks whether a measured view still fits before maxLength.
 * The setters shift or resize the line while keeping the derived values consistent.
 */
package com.raldelor.smartcatering.widget.view;

import static android.widget.LinearLayout.HORIZONTAL;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class FlowLine {
    private final List<View> views = new ArrayList<View>();
    private final LayoutConfiguration layoutConfig;
    private final int maxLength;
    private int startOffset = 0;
    private int lineHeight;
    private int maxChildHeight;
    private int mainStart;
    private int mainEnd;
    private int crossOffset = 0;

    public FlowLine(int maxLength, LayoutConfiguration c) {
        this.maxLength = maxLength;
        this.layoutConfig = c;
    }

    public void addView(View view) {
        addView(views.size(), view);
    }

    public void addView(int index, View view) {
        FlowLayout.LayoutParams lp = (FlowLayout.LayoutParams) view.getLayoutParams();

        views.add(index, view);

        // mainStart becomes the start of the view just added, not of the line, and the offsets
        // advance the same way whatever index is given; with lengths 100 and 50 and spacing 10
        // each, mainStart/mainEnd go 10/110, then 120/170.
        mainStart = mainEnd + lp.getSpacingLength();
        mainEnd = mainStart + lp.getLength();

        // Line thickness includes spacing while maxChildHeight keeps the largest bare thickness,
        // so their difference is the spacing share that setLineHeight preserves.
        lineHeight = Math.max(lineHeight, lp.getThickness() + lp.getSpacingThickness());
        maxChildHeight = Math.max(maxChildHeight, lp.getThickness());
    }

    public boolean canAddView(View v) {
        final int adjustSize;

        if (layoutConfig.getOrientation() == HORIZONTAL) {
            adjustSize = v.getMeasuredWidth();
        } else {
            adjustSize = v.getMeasuredHeight();
        }

        // Spacing is not counted, and a view ending exactly at maxLength is rejected: with mainEnd
        // 170, width 80 and maxLength 250 the check fails.
        return mainEnd + adjustSize < maxLength;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getMainStart() {
        return mainStart;
    }

    public int getCrossOffset() {
        return crossOffset;
    }

    /**
     * Returns the backing list itself, so changes made through it show up in this line.
     */
    public List<View> getViews() {
        return views;
    }

    public void setLineHeight(int lineHeight) {
        // Keeps the spacing gap: with lineHeight 60 and maxChildHeight 50, setting 80 makes
        // maxChildHeight 70.
        int diff = this.lineHeight - maxChildHeight;
        this.lineHeight = lineHeight;
        this.maxChildHeight = lineHeight - diff;
    }

    public void setMainStart(int mainStart) {
        // Moves the span without changing its length, so 120/170 moved to 200 becomes 200/250.
        int length = mainEnd - this.mainStart;
        this.mainStart = mainStart;
        this.mainEnd = mainStart + length;
    }

    public void addStartOffset(int offset) {
        this.startOffset += offset;
    }

    public void addCrossOffset(int offset) {
        this.crossOffset += offset;
    }
}
