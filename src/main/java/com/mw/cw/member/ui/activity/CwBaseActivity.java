package com.mw.cw.member.ui.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the member PK screens; they show dialog fragments, so it is a FragmentActivity.
 */
public class CwBaseActivity extends FragmentActivity {
}
