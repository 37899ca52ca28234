package com.mw.tools;

/**
 * The address of a booking server page. The key is the booking server's address, which the app is
 * given at run time (the build holds none); without a key there is no address and the request
 * fails like one to an unreachable server.
 */
public class EncryptUtil {

	public static String encrypt(String key, String page) {
		return UrlUtils.appendPath(key, page);
	}
}
