package com.dataeye.core;

import android.os.Handler;
import android.os.Looper;

public class MainThread {
	public static Handler getHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
