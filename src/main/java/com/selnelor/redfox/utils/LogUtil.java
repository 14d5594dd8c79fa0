/*
 * Thin wrappers over android.util.Log with fixed tags "test", "conn", "test1" and "debug"; most
 * write at error level.
 */
package com.selnelor.redfox.utils;

import android.util.Log;

public class LogUtil {
	public static void log(String msg) {
		Log.e("test", msg);
	}

	public static void log(String msg, String msg1) {
		Log.e("test", msg + " " + msg1);
	}

	public static void logD(String msg) {
		Log.d("test", msg);
	}

	public static void logConn(String msg) {
		Log.d("conn", msg);
	}

	public static void logConnE(String msg) {
		Log.e("conn", msg);
	}

	public static void logU(String msg) {
		Log.e("test1", msg);
	}

	public static void logDebug(String msg) {
		Log.e("debug", msg);
	}

	public static String getCurrentMethodName() {
		// Stack frame 0 is this method itself, so frame 1 is the method that called it.
		return new Throwable().getStackTrace()[1].getMethodName();
	}
}
