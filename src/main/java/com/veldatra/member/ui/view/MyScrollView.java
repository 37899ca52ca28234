/*
 * Keeps all ScrollView behaviour except the focus-driven jump; the three constructors only pass
 * through to the matching ScrollView ones.
 */
package com.veldatra.member.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 不自动滚动到获得焦点的子控件
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * ScrollView scrolls by this delta when a child asks for a rectangle on screen, as on focus;
     * returning 0 means it never moves.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

}
