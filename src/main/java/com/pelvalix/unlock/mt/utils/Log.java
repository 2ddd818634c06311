package com.pelvalix.unlock.mt.utils;

/**
 * The app's log, written to the system log.
 */
public class Log {

	/**
	 * Forwards unchanged, so callers' tags show in the system log as they are given.
	 */
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
