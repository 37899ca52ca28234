/*
 * Static hooks for attaching a context, activity or fragment, handling a tag and releasing; every
 * body is empty and isEnabled always returns false.
 */
package com.mw.queue.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public class FragmentHelper {
	public static void attachContext(Context context) {
	}
	
	public static void attachFragmentOnly(Fragment fragment) {
	}
	
	public static void attachActivity(Activity activity) {
	}
	
	public static void attachFragment(int id, Fragment fragment) {
	}
	
	public static void handleTag(String tag) {
	}
	
	public static void release() {
	}
	
	public static boolean isEnabled() {
		return false;
	}
}
