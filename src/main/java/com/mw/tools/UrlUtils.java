package com.mw.tools;

/**
 * Joins URL parts.
 */
public class UrlUtils {

	/** base and path joined by exactly one '/'; null when there is no base. */
	public static String appendPath(String base, String path) {
		if (base == null) {
			return null;
		}
		String head = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
		String tail = path.startsWith("/") ? path.substring(1) : path;
		return head + "/" + tail;
	}
}
