package com.mw.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A title, a message and up to two buttons; built in steps, then shown. A button given a null
 * listener only closes the dialog.
 */
public class ConfirmDialog {
	private final Context context;
	private String title;
	private String message;
	private String positiveText;
	private String positiveButton;
	private DialogInterface.OnClickListener positiveListener;
	private String negativeButton;
	private DialogInterface.OnClickListener negativeListener;
	private boolean cancelable = true;
	private int type;
	private AlertDialog dialog;

	public ConfirmDialog(Context context) {
		this.context = context;
	}

	public ConfirmDialog(Context context, String title, String message) {
		this(context);
		this.title = title;
		this.message = message;
	}

	public ConfirmDialog(Context context, String title, String message, boolean cancelable) {
		this(context, title, message);
		this.cancelable = cancelable;
	}

	public ConfirmDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public ConfirmDialog title(String title) {
		return setTitle(title);
	}

	public ConfirmDialog setMessage(String message) {
		this.message = message;
		return this;
	}

	public ConfirmDialog message(String message) {
		return setMessage(message);
	}

	/** A line shown under the message. */
	public ConfirmDialog setPositiveText(String text) {
		this.positiveText = text;
		return this;
	}

	public ConfirmDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		this.positiveButton = text;
		this.positiveListener = listener;
		return this;
	}

	public ConfirmDialog positiveButton(String text, DialogInterface.OnClickListener listener) {
		return setPositiveButton(text, listener);
	}

	public ConfirmDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		this.negativeButton = text;
		this.negativeListener = listener;
		return this;
	}

	public ConfirmDialog negativeButton(String text, DialogInterface.OnClickListener listener) {
		return setNegativeButton(text, listener);
	}

	public ConfirmDialog setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public ConfirmDialog cancelable(boolean cancelable) {
		return setCancelable(cancelable);
	}

	/** The caller's kind of question (10002: asks to go back and change the choice). */
	public ConfirmDialog setType(int type) {
		this.type = type;
		return this;
	}

	public ConfirmDialog setDialogType(int type) {
		return setType(type);
	}

	public ConfirmDialog setRequestCode(int type) {
		return setType(type);
	}

	public int getType() {
		return type;
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(positiveText == null ? message : message + "\n" + positiveText)
				.setCancelable(cancelable);
		if (positiveButton != null) {
			builder.setPositiveButton(positiveButton, positiveListener);
		}
		if (negativeButton != null) {
			builder.setNegativeButton(negativeButton, negativeListener);
		}
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
	}

	public void display() {
		show();
	}

	public void dismiss() {
		DialogSizer.dismiss(dialog);
	}
}
