package com.mw.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The device class that layouts choose by: a tablet has a large screen (smallest width 600dp
 * and up), anything smaller counts as a phone or POS terminal. Also dp to pixel conversion.
 */
public class DeviceUtil {

	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isPhone(Context context) {
		return !isTablet(context);
	}

	public static boolean isLandscape(Activity activity) {
		return activity.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getDimensionPx(Context context, int resId) {
		return context.getResources().getDimensionPixelSize(resId);
	}
}
