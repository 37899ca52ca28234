/*
 * Sends debug messages to the Android log under one fixed tag while SHOW is true.
 */
package com.mw.components.dateselect.view;

import android.util.Log;

public class Logger {
    public static final boolean SHOW = true;
    private final static String TAG = "MwDateSelect";

    public static void log(String msg) {
        if (SHOW) {
            Log.d(TAG, msg);
        }
    }
}
