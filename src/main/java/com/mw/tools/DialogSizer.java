package com.mw.tools;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Sizes a dialog's window as a share of the screen, and closes dialogs that may already be gone.
 */
public class DialogSizer {

	/**
	 * @param width share of the screen width (1.0 = all of it), or null to leave the width as it is
	 * @param height share of the screen height, or null to leave it
	 */
	public static void setSize(Dialog dialog, Double width, Double height) {
		if (dialog == null) {
			return;
		}
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		if (width != null) {
			params.width = (int) (ScreenUtil.getScreenWidth() * width);
		}
		if (height != null) {
			params.height = (int) (ScreenUtil.getScreenHeight() * height);
		}
		window.setAttributes(params);
	}

	public static void resize(Dialog dialog, Double width, Double height) {
		setSize(dialog, width, height);
	}

	public static void setWidth(Dialog dialog, Double width, Double height) {
		setSize(dialog, width, height);
	}

	/** Dismisses the dialog if it is showing; a dialog whose window is gone is left alone. */
	public static void dismiss(DialogInterface dialog) {
		if (dialog == null || (dialog instanceof Dialog && !((Dialog) dialog).isShowing())) {
			return;
		}
		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			// the activity that held the window has gone
		}
	}

	/** Dismisses the popup if it is showing. */
	public static void dismiss(PopupWindow popup) {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	public static void dismissSafely(DialogInterface dialog) {
		dismiss(dialog);
	}
}
