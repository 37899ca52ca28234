/*
 * Dialog with no title bar, styled by progress_dialog_style, whose whole content is the
 * view_refresh layout; touches outside it do not dismiss it.
 */
package com.veldatra.member.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.veldatra.member.R;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.progress_dialog_style);
		// The title feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		View fullView = inflater.inflate(R.layout.view_refresh, null);
		
		setContentView(fullView);
		setCanceledOnTouchOutside(false);
	}

}
