package com.dataeye.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dataeye.model.CrashInfo;

public class PrefsStore {
	/** 待上报数据: 每行一条, 调用名与参数以逗号分隔, 参数中的 % , 换行 转义为 %25 %2C %0A */
	public static final String REPORTS = "DC_REPORTS";

	private static SharedPreferences prefs = null;

	public static void init(Context context) {
		prefs = context.getSharedPreferences("DataEye", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public static synchronized void addReport(String name, Object... args) {
		StringBuilder sb = new StringBuilder(getString(REPORTS, "")).append(name);
		for (Object arg : args) {
			sb.append(',').append(String.valueOf(arg).replace("%", "%25").replace(",", "%2C").replace("\n", "%0A"));
		}
		prefs.edit().putString(REPORTS, sb.append('\n').toString()).apply();
	}

	public static void saveCrashInfo(CrashInfo crash) {
		addReport("crash", crash.errorTime, crash.title, Base64.encodeToString(crash.content, Base64.NO_WRAP));
	}

	public static void flush() {
		prefs.edit().commit();
	}
}
