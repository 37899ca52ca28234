/*
 * Converts between byte arrays and standard Base64 text using the 64-symbol alphabet with '+' and
 * '/'. encode packs each three input bytes into 24 bits, emits four alphabet characters, and pads
 * a one- or two-byte tail with "==" or "=". decode feeds the text through decodeToStream, which
 * turns each four symbols back into up to three bytes via decodeSymbol and collects them in
 * memory.
 */
package com.mw.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {
	/**
	 * BASE64 字符表
	 */
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * 编码
	 * 
	 * @param data
	 *            待编码字节数组
	 * @return BASE64 编码后的字符串
	 */
	public static String encode(byte[] data) {
		int start = 0;
		int len = data.length;
		StringBuffer buf = new StringBuffer(data.length * 3 / 2);

		// 最后一个完整三字节段的起始下标
		int end = len - 3;
		// 当前处理到的字节
		int i = start;
		int n = 0;

		// Only full three-byte groups go through here; on an empty array end is -3, so the loop is
		// skipped and the result is "".
		while (i <= end) {
			int d = (((((int) data[i]) & 0x000000ff) << 16)
					| ((((int) data[i + 1]) & 0x000000ff) << 8) | (((int) data[i + 2]) & 0x000000ff));

			// 计算该段编码得到的 4 个 BASE64 字符
			buf.append(ALPHABET[(d >> 18) & 0x3f]);
			buf.append(ALPHABET[(d >> 12) & 0x3f]);
			buf.append(ALPHABET[(d >> 6) & 0x3f]);
			buf.append(ALPHABET[d & 0x3f]);

			// 下一段开始位置
			i += 3;

			// 每 15 段重置计数，追加的是空串，不换行
			if (n++ >= 14) {
				n = 0;
				buf.append("");
			}
		}

		// Two leftover bytes give three characters plus one '=': bytes 0x4D 0x61 make d =
		// 0x4D6100, indices 19, 22, 4, output "TWE=".
		if (i == start + len - 2) {
			int d = ((((int) data[i]) & 0x000000ff) << 16)
					| ((((int) data[i + 1]) & 255) << 8);

			buf.append(ALPHABET[(d >> 18) & 0x3f]);
			buf.append(ALPHABET[(d >> 12) & 0x3f]);
			buf.append(ALPHABET[(d >> 6) & 0x3f]);
			buf.append("=");
		} else if (i == start + len - 1) {
			int d = (((int) data[i]) & 0x000000ff) << 16;

			buf.append(ALPHABET[(d >> 18) & 0x3f]);
			buf.append(ALPHABET[(d >> 12) & 0x3f]);
			buf.append("==");
		}

		return buf.toString();
	}

	/**
	 * Maps one character to its 6-bit value; '=' counts as 0 so padded groups still combine, and
	 * any other character throws RuntimeException.
	 */
	private static int decodeSymbol(char symbol) {
		int value = 0;
		if (symbol >= 'A' && symbol <= 'Z') {
			value = symbol - 'A';
		} else if (symbol >= 'a' && symbol <= 'z') {
			value = symbol - 'a' + 26;
		} else if (symbol >= '0' && symbol <= '9') {
			value = symbol - '0' + 26 + 26;
		} else {
			switch (symbol) {
			case '+':
				value = 62;
				break;
			case '/':
				value = 63;
				break;
			case '=':
				value = 0;
				break;
			default:
				throw new RuntimeException("unexpected code: " + symbol);
			}
		}

		return value;
	}

	public static byte[] decode(String value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			decodeToStream(value, out);
		} catch (IOException e) {
		}
		byte[] data = out.toByteArray();
		try {
			out.close();
		} catch (IOException e) {
		}
		return data;
	}

	private static void decodeToStream(String value, OutputStream out)
			throws IOException {
		int bLen = value.length();
		int pos = 0;
		int bits;
		while (true) {
			// Characters at or below space are skipped only between four-character groups; a group
			// cut short makes charAt throw.
			while (pos < bLen && value.charAt(pos) <= ' ')
				pos++;
			if (pos == bLen)
				break;
			bits = decodeSymbol(value.charAt(pos)) << 18;
			pos++;
			bits |= decodeSymbol(value.charAt(pos)) << 12;
			pos++;
			bits |= decodeSymbol(value.charAt(pos)) << 6;
			pos++;
			bits |= decodeSymbol(value.charAt(pos));
			pos++;

			out.write((bits >> 16) & 0xff);

			// A '=' in the third position means one real byte, in the fourth two; for "TWE=" this
			// writes 'M' and 'a' and stops.
			if (value.charAt(pos - 2) == '=')
				break;

			out.write((bits >> 8) & 0xff);

			if (value.charAt(pos - 1) == '=')
				break;

			out.write(bits & 0xff);
		}
	}
}
