package com.mw.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class LoadingDialog extends Dialog{

	public LoadingDialog(Context context) {
		super(context, R.style.progress_dialog_style);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutInflater().inflate(R.layout.refresh, null));
	}
}
