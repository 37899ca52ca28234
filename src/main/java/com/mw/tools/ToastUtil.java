package com.mw.tools;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts on the application context; callable from any thread.
 */
public class ToastUtil {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void show(final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void show(int resId) {
		show(AppContext.getContext().getString(resId));
	}

	public static void showText(String text) {
		show(text);
	}

	public static void showMessage(String text) {
		show(text);
	}

	public static void showRes(int resId) {
		show(resId);
	}

	public static void showToastRes(int resId) {
		show(resId);
	}

	public static void showMessageRes(int resId) {
		show(resId);
	}
}
