package com.raldelor.android.mweebase.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * What a page gives its helpers: its context and resources.
 */
public interface ContextHost {
    Context getHostContext();

    Resources getHostResources();

    Drawable getDrawableById(int id);

    String getStringById(int resId);
}
