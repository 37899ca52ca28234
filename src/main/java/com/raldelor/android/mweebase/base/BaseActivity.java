package com.raldelor.android.mweebase.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the activities that handle their own clicks: every view given this activity as its
 * click listener reports to {@link #clicked(View)}.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        clicked(v);
    }

    public abstract void clicked(View v);
}
