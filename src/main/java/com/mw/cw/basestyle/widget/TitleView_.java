package com.mw.cw.basestyle.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name under which layouts and some pages hold the title bar; it is the {@link TitleView}
 * itself, which builds its own views.
 */
public final class TitleView_ extends TitleView {

    public TitleView_(Context context) {
        super(context);
    }

    public TitleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
