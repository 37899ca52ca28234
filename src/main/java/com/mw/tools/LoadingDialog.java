/*
 * Shows a title-less dialog that inflates the refresh layout; its message text can be changed
 * after construction.
 */
package com.mw.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

public class LoadingDialog extends Dialog{

	public LoadingDialog(Context context) {
		super(context, R.style.progress_dialog_style);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutInflater().inflate(R.layout.refresh, null));
	}

	/**
	 * Finds the view on every call, which relies on the constructor having set the content view.
	 */
	public void setMessage(String message) {
		((TextView) findViewById(R.id.tv_load_msg)).setText(message);
	}
}
