package com.mw.tools;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * Text for the receipt printers, which count a Chinese character as two columns (its GBK bytes),
 * and the checks on phone numbers, names and file names that go with it.
 */
public class PrintFormat {
	private static final String CHARSET = "GBK";
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern SPECIAL = Pattern.compile("[^\\p{L}\\p{N}\\s_\\-]");

	/** Print columns of the text: its GBK byte count. */
	public static int columns(String text) {
		try {
			return text.getBytes(CHARSET).length;
		} catch (UnsupportedEncodingException e) {
			return text.length();
		}
	}

	private static String spaces(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/** The text, left-aligned and padded with spaces to width columns. */
	public static String padColumn(String text, int width) {
		return text + spaces(width - columns(text));
	}

	/** The text, right-aligned in width columns. */
	public static String fitColumn(String text, int width) {
		return spaces(width - columns(text)) + text;
	}

	/** The text cut in two: the longest head that fits in width columns, and the rest. */
	public static String[] splitLines(int width, String text) {
		int end = 0;
		while (end < text.length() && columns(text.substring(0, end + 1)) <= width) {
			end++;
		}
		return new String[]{text.substring(0, end), text.substring(end)};
	}

	public static boolean isMobilePhone(String phone) {
		return phone != null && MOBILE.matcher(phone).matches();
	}

	public static boolean isMobile(String phone) {
		return isMobilePhone(phone);
	}

	public static boolean isPhoneValid(String phone) {
		return isMobilePhone(phone);
	}

	/** A mobile number grouped 3-4-4 for reading off a ticket; other text as it is. */
	public static String formatPhone(String phone) {
		if (!isMobilePhone(phone)) {
			return phone;
		}
		return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
	}

	/** True when the text holds anything other than letters, digits, spaces, '_' and '-'. */
	public static boolean hasSpecialChar(String text) {
		return SPECIAL.matcher(text).find();
	}

	/** True when the text holds a character outside the Basic Multilingual Plane or a symbol emoji. */
	public static boolean containsEmoji(CharSequence text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
				return true;
			}
		}
		return false;
	}

	/** The last segment of a URL or path. */
	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static String toFileName(String url) {
		return getFileName(url);
	}
}
