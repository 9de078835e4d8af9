/*
 * Wraps android.util.Log under one tag and drops every message until enableLog is called. The flag
 * is static and nothing shown clears it, so once enabled, logging stays on for the process. Only i
 * prefixes a timestamp.
 */
package ru.velronex.networkLib.utils.log;

import android.text.format.Time;
import android.util.Log;

public class Logger {
	private final static String LOG = "LOG";
	private static boolean isDebugMode = false;

	public static void enableLog(){ isDebugMode = true; }

	public static void i(String message) {
		if (isDebugMode) {
			Time time = new Time();
			time.setToNow();
			Log.i(LOG, "[Time is === "+time.toString()+"] " + message);
		}
	}

	public static void e(String message) {
		if (isDebugMode)
			Log.e(LOG, message);
	}

	public static void d(String message) {
		if (isDebugMode)
			Log.d(LOG, message);
	}

	public static void w(String message) {
		if (isDebugMode)
			Log.w(LOG, message);
	}

	public static void v(String message) {
		if (isDebugMode)
			Log.v(LOG, message);
	}

	public static void printStackTrace(Exception e) {
		if (isDebugMode)
			e.printStackTrace();
	}
}
