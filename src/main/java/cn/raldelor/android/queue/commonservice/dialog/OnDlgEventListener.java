/*
 * Serializable callbacks for a dialog's OK, cancel and dismiss events, each given the Activity
 * involved.
 */
package cn.raldelor.android.queue.commonservice.dialog;

import android.app.Activity;

import java.io.Serializable;

public abstract class OnDlgEventListener implements Serializable{

    public abstract void onClickOK(Activity activity);

    public abstract void onClickCancel(Activity activity);

    public abstract void onDismiss(Activity activity);
}
