package com.mw.tools;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen size in pixels, read from the application until an activity measures its display, and
 * the screen class that layouts pick sizes by.
 */
public class ScreenUtil {
	private static int screenWidth;
	private static int screenHeight;
	private static float density;

	/** Measures the display of the activity; the sizes below are then those of its window. */
	public static void initScreenSize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		density = metrics.density;
	}

	private static void ensureSize() {
		if (screenWidth == 0) {
			DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			density = metrics.density;
		}
	}

	public static int getScreenWidth() {
		ensureSize();
		return screenWidth;
	}

	public static int getScreenHeight() {
		ensureSize();
		return screenHeight;
	}

	public static float getDensity() {
		ensureSize();
		return density;
	}

	/**
	 * 1 for a phone-sized screen (diagonal under 6.5 inches), 2 for a small tablet (under 9
	 * inches), 3 for a large tablet.
	 */
	public static int getScreenType(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		double width = metrics.widthPixels / (double) metrics.xdpi;
		double height = metrics.heightPixels / (double) metrics.ydpi;
		double inches = Math.sqrt(width * width + height * height);
		if (inches < 6.5) {
			return 1;
		} else if (inches < 9) {
			return 2;
		}
		return 3;
	}

	/** {@link Configuration#ORIENTATION_PORTRAIT} (1) or {@link Configuration#ORIENTATION_LANDSCAPE} (2). */
	public static int getOrientation(Activity activity) {
		return activity.getResources().getConfiguration().orientation;
	}

	/** One of the Surface.ROTATION_* values. */
	public static int getRotation(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay().getRotation();
	}

	public static void hideStatusBar(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
	}
}
