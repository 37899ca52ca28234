/*
 * A ListView that takes the height of all its rows rather than scrolling within a bounded height;
 * the width spec passes through unchanged.
 */
package com.veldatra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A MeasureSpec keeps the mode in its top two bits and the size in the rest, so the bound is
     * shifted down to fit: Integer.MAX_VALUE >> 2 is 536870911.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /*
         * 重写onMeasure方法， 设置MeasureSpec.AT_MOST模式。这个模式 表示子视图想要多大空间，就可以获得多大空间
         */
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
