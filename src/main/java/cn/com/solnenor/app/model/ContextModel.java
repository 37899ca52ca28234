package cn.com.solnenor.app.model;

import android.content.Context;

/**
 * Holds the context the phone-line service runs in, for the models that have none of their own.
 */
public class ContextModel {
	private static ContextModel instance;
	private Context context;

	public static synchronized ContextModel getInstance() {
		if (instance == null) {
			instance = new ContextModel();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
