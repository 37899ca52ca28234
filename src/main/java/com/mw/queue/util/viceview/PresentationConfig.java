/*
 * Shared constants: the external-storage folder used for display pictures and for extracted
 * archives, plus a loop time of 6000.
 */
package com.mw.queue.util.viceview;

import android.os.Environment;

import java.io.File;

public class PresentationConfig {
    public static final String DEFAULT_PATH = Environment.getExternalStorageDirectory() + File.separator + "美味客显";
    public static final int LOOP_TIME = 6000;
}
