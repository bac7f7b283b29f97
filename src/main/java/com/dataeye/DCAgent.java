package com.dataeye;

import android.content.Context;

import com.dataeye.core.CrashHandler;
import com.dataeye.core.DeviceHelper;
import com.dataeye.core.PrefsStore;

public class DCAgent {
	private static int reportMode = 0;

	public static void setReportMode(int mode) {
		reportMode = mode;
	}

	/**
	 * 初始化SDK: 数据存储, 设备信息, 崩溃捕获
	 */
	public static void initConfig(Context context, String appId, String channel) {
		PrefsStore.init(context);
		DeviceHelper.init(context, appId, channel);
		CrashHandler.install(context);
	}

	public static void onResume(Context context) {
		PrefsStore.addReport("DCAgent.onResume", context.getClass().getName());
	}

	public static void onPause(Context context) {
		PrefsStore.addReport("DCAgent.onPause", context.getClass().getName());
	}

	public static void onEvent(String eventId) {
		PrefsStore.addReport("DCAgent.onEvent", eventId);
	}

	public static void onKillProcessOrExit() {
		PrefsStore.flush();
	}
}
