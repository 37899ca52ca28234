/*
 * A one-pixel activity pinned to the top-left corner that finishes itself whenever it resumes
 * while the device is interactive. A static weak reference lets other code reach the live instance
 * without keeping it from being collected, and onDestroy clears that reference only if it still
 * points to this activity.
 */
package com.veldatra.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.raldelor.android.queue.log.LogHelper;

import java.lang.ref.WeakReference;

public class KeepAliveActivity extends Activity {
    
    public static WeakReference<KeepAliveActivity> instance;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set before the window is shrunk, so the reference exists from the start of onCreate.
        instance = new WeakReference<KeepAliveActivity>(this);
        
        Window window = getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        // A 1x1 window at the origin keeps the activity effectively invisible while it exists.
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the activity finishes as soon as it returns to the
        // foreground with the screen interactive.
        if (isScreenInteractive()) {
            finishSelf();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // A newer instance may already have replaced the reference, so it is cleared only when it
        // still refers to this object.
        if (instance != null && instance.get() == this ) {
            instance = null;
        }
    }
    
    private void finishSelf() {
        LogHelper.debug("KeepAliveActivity finishSelf");
        if (!isFinishing()) {
            finish();
        }
    }
    
    private boolean isScreenInteractive() {
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        boolean isInteractive;
        // Before API 20 only isScreenOn exists, so it serves as the interactive check on those
        // versions.
        if (Build.VERSION.SDK_INT >= 20) {
            isInteractive = pm.isInteractive();
        } else {
            isInteractive = pm.isScreenOn();
        }
        return isInteractive;
    }
}
