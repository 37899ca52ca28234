/*
 * Thin logging helpers over Android's Log and Toast, plus an append-only text log file on external
 * storage. Debug output goes through the DEBUG switch, while error and warn always log. fileLog
 * keeps its file in a static field that is resolved on first use and reused afterwards.
 */
package cn.com.solnenor.app.util;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class DebugUtil {
	public final static String TAG = "DebugUtil";
	public final static boolean DEBUG = true;

	public static void toast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void debug(String tag, String message) {
		// With DEBUG set to true this always logs; setting it to false silences only the debug
		// overloads.
		if (DEBUG) {
			Log.d(tag, message);
		}
	}

	public static void debug(String message) {
		if (DEBUG) {
			Log.d(TAG, message);
		}
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}

	public static void error(String message) {
		// A null message is replaced with the text "null" before it reaches Log.e.
		if (message == null) {
			message = "null";
		}
		Log.e(TAG, message);
	}

	static File logFile = null;

	/**
	 * Any exception while opening or writing the file is silently dropped, so logging never
	 * interrupts the caller; empty or null messages are skipped.
	 */
	public static void fileLog(String message) {
		try {
			if (message == null || message.length() == 0) {
				return;
			}
			if (logFile == null) {
				String SDPath = Environment.getExternalStorageDirectory()
						.getPath();
				// A trailing separator is added only when missing, so the file name is joined
				// without doubling the slash.
				if (!SDPath.endsWith("/") && !SDPath.endsWith("\\")) {
					SDPath += '/';
				}
				SDPath += "GTLog.log";
				logFile = new File(SDPath);
				if (!logFile.exists()) {
					logFile.createNewFile();
				}
			}

			FileOutputStream out = new FileOutputStream(logFile, true);
			long now = System.currentTimeMillis();
			String sout = "";
			// Milliseconds are appended without padding: at 7 ms past 12:00:05 the stamp reads
			// "12:00:05:7".
			String ms = DateFormat.format("kk:mm:ss:", now).toString() + now
					% 1000;
			sout += ms;
			Exception e = new Exception();
			StackTraceElement[] strs = e.getStackTrace();
			// Index 1 of the new exception's stack trace is the method that called fileLog, which
			// is written before the message.
			if (strs != null && strs.length >= 2) {
				sout += " ";
				sout += strs[1].toString();
			}
			sout += " ";
			sout += message;
			sout += '\n';
			try {
				out.write(sout.getBytes());
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
		}

	}

	public static void warn(String message) {
		Log.w(TAG, message);
	}
}
