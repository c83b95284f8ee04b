package com.zalvebex.log;

import android.util.Log;

/**
 * Logging of the SDK over android.util.Log.
 */
public class FuseLog {
	private static final String TAG = "FuseLog";

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable t) {
		Log.w(tag, msg, t);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

	/**
	 * Messages about the SDK's own workings, logged at debug level.
	 */
	public static void internal(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * Toasts are not switched on anywhere, so the message is only logged.
	 */
	public static void TOAST(String msg) {
		Log.i(TAG, msg);
	}
}
