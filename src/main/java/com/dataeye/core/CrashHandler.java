/*
 * Records uncaught exceptions before the process dies. Installing creates one handler that
 * replaces the thread-wide default handler and keeps the previous one. On a crash it turns the
 * stack trace into a CrashInfo with a title line and compressed text, saves and flushes it through
 * PrefsStore, and waits three seconds. It then passes the same thread and exception to the
 * previous handler, so that handler's usual behaviour still follows. buildErrorParams turns a
 * trace into a map with a URL-encoded body for callers that report errors themselves.
 */
package com.dataeye.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dataeye.model.CrashInfo;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Set once by install; while it is non-null, later install calls do nothing, so the default
	 * handler is not replaced twice.
	 */
	private static CrashHandler instance = null;

	private final Thread.UncaughtExceptionHandler defaultHandler;

	private Throwable lastThrowable;

	private Thread lastThread;

	public CrashHandler(Application application) {
		// Read before the swap on the next line; read afterwards it would return this handler, and
		// the chained call in uncaughtException would call itself.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 构建崩溃信息
	 * 
	 * @param throwable
	 *            异常
	 * @return 崩溃日志信息
	 */
	public static CrashInfo buildCrashInfo(Throwable throwable) {
		CrashInfo crash = new CrashInfo();
		crash.errorTime = CrashUtils.getCurrentTime();
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);

		StringBuffer sb = sw.getBuffer();
		// The first line of printStackTrace output is the exception's toString, such as
		// "java.lang.IllegalStateException: bad state", and it becomes the title; with no newline
		// the message is used instead, which may be null.
		int pos = sb.toString().indexOf("\n");
		if (pos > 0) {
			crash.title = sb.toString().substring(0, pos);
		} else {
			crash.title = throwable.getMessage();
		}

		try {
			crash.content = CrashUtils.compress(sb.toString());
		} catch (IOException e) {
			// A failed compression stores an empty array, so content is never left null.
			crash.content = new byte[0];
		}
		return crash;
	}

	/**
	 * 构建崩溃参数
	 * 
	 * @param throwable
	 *            异常
	 * @return 错误参数
	 */
	public static Map buildErrorParams(String title, Throwable throwable) {
		Map map = new HashMap();
		map.put("errorTime", "" + CrashUtils.getCurrentTime());
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);

		StringBuffer sb = sw.getBuffer();
		// A non-empty title argument wins; otherwise the same first-line rule as buildCrashInfo
		// applies.
		if (TextUtils.isEmpty(title) == false) {
			map.put("title", title);
		} else {
			int pos = sb.toString().indexOf("\n");
			if (pos > 0) {
				map.put("title", sb.toString().substring(0, pos));
			} else {
				map.put("title", throwable.getMessage());
			}
		}

		try {
			// If the encoding is unsupported the exception is swallowed and the map has no
			// "content" entry.
			map.put("content", URLEncoder.encode(sb.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}
		return map;
	}

	/**
	 * 安装崩溃处理控件
	 * 
	 * @param context
	 *            上下文
	 */
	public static void install(Context context) {
		if (instance == null) {
			// Only an Activity context installs the handler; any other Context is ignored and
			// instance stays null.
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				Application app = activity.getApplication();
				instance = new CrashHandler(app);
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		lastThread = thread;
		lastThrowable = ex;

		try {
			CrashInfo crashInfo = buildCrashInfo(ex);
			PrefsStore.saveCrashInfo(crashInfo);
			PrefsStore.flush();
			// The three-second sleep runs on the crashing thread and delays the hand-off to the
			// previous handler.
			Thread.sleep(3000);
		} catch (Throwable t) {
			Logger.error("捕获UnCaughtException异常过程中出现错误，原因:" + t.getMessage(), t);
		}

		if (defaultHandler != null) {
			defaultHandler.uncaughtException(lastThread, lastThrowable);
		}
	}
}
