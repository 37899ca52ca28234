package com.raldelor.android.mweebase.base;

import android.content.Context;

/**
 * Holds the application context for the shared components; the application calls init once.
 */
public class BaseManager {
    private static final BaseManager instance = new BaseManager();
    private Context context;

    public static BaseManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
