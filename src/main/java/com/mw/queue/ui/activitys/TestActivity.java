/*
 * Plain activity that only shows the layout_getnumber layout, with no logic of its own.
 */
package com.mw.queue.ui.activitys;

import android.app.Activity;
import android.os.Bundle;

import com.mw.queue.R;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_getnumber);
    }
}
