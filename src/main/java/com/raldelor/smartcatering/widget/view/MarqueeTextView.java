/*
 * Reports itself as focused at all times, so a TextView set to marquee ellipsizing keeps scrolling
 * even when another view holds focus; the three constructors only pass through to TextView.
 */
package com.raldelor.smartcatering.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        //始终视为已获得焦点，使跑马灯持续滚动
        return true;
    }

}
