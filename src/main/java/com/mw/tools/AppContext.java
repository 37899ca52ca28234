package com.mw.tools;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application, so that code without a context of its own can reach one. The
 * application sets it first thing in onCreate.
 */
public class AppContext {
	private static Application application;
	private static boolean debug;

	public static void init(Application app, boolean isDebug) {
		application = app;
		debug = isDebug;
	}

	public static Application getInstance() {
		return application;
	}

	public static Application getApplication() {
		return application;
	}

	public static Context getContext() {
		return application;
	}

	public static Context get() {
		return application;
	}

	public static Context getAppContext() {
		return application;
	}
}
