package com.dataeye.core;

import android.util.Log;

public class Logger {
	private static final String TAG = "DataEye";

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void error(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}
}
