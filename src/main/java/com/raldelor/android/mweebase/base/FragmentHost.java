package com.raldelor.android.mweebase.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * What a fragment page offers: its fragment manager, its activity, starting other pages, and the
 * back key.
 */
public interface FragmentHost {
    FragmentManager getHostFragmentManager();

    BaseActivity getBaseActivity();

    void launch(Intent intent);

    void launchForResult(Intent intent, int requestCode);

    void launchForResult(Intent intent, int requestCode, Bundle options);

    /** True when the page consumed the back key. */
    boolean interceptBack();
}
