/*
 * Checks the crash handler and the device and preference helpers in com.dataeye.core under
 * Robolectric. The crash tests install a recording default handler and let Main's setup put
 * CrashHandler in front of it. They then check that a crash is both stored in the REPORTS
 * preference and passed on, and that CrashInfo and the error parameters carry the exception line
 * and trace. The device tests seed the package manager and connectivity shadows and call
 * PrefsStore.init before DeviceHelper. They then read the static fields DeviceHelper fills.
 */
package com.dataeye.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dataeye.model.AppInfo;
import com.dataeye.model.CrashInfo;
import com.yi.daibird.Main;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DataEyeCoreTest {
	@Test
	public void uncaughtExceptionIsSavedThenPassedOn() {
		// Collects whatever reaches the handler that was the default before CrashHandler took
		// over.
		final List<Throwable> passed = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				passed.add(e);
			}
		});
		// Clears CrashHandler's cached instance so Main's setup builds a new one that wraps the
		// recording handler, not one left over from an earlier test. The finally block clears it
		// again.
		ReflectionHelpers.setStaticField(CrashHandler.class, "instance", null);
		try {
			Robolectric.buildActivity(Main.class).setup();
			IllegalStateException crash = new IllegalStateException("boom");
			// The default handler is now the one Main installed. Calling it directly simulates an
			// uncaught crash without ending a thread.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, passed.get(0));
			// The stored report is expected to hold the exception's toString between commas.
			assertTrue(PrefsStore.getString(PrefsStore.REPORTS, "").contains(",java.lang.IllegalStateException: boom,"));
		} finally {
			// Restoring the previous default keeps the recording handler out of the other tests.
			Thread.setDefaultUncaughtExceptionHandler(before);
			ReflectionHelpers.setStaticField(CrashHandler.class, "instance", null);
		}
	}

	@Test
	public void crashInfoHoldsTheFirstLineAndTheCompressedTrace() throws Exception {
		IllegalStateException crash = new IllegalStateException("boom");
		CrashInfo info = CrashHandler.buildCrashInfo(crash);
		assertEquals("java.lang.IllegalStateException: boom", info.title);
		// content holds the GZIP-compressed stack trace. Decompressing it must give the printed
		// trace, starting with the exception line and then this test's frame.
		String trace = new String(new GZIPInputStream(new ByteArrayInputStream(info.content)).readAllBytes(), "utf-8");
		assertTrue(trace.startsWith("java.lang.IllegalStateException: boom\n\tat com.dataeye.core.DataEyeCoreTest"));

		Map params = CrashHandler.buildErrorParams("", crash);
		assertEquals(info.title, params.get("title"));
		// The content parameter is URL-encoded, so the colon becomes %3A and the space becomes +.
		assertTrue(((String) params.get("content")).startsWith("java.lang.IllegalStateException%3A+boom"));
		// A non-empty title argument is used as given; an empty one falls back to the exception
		// line.
		assertEquals("given", CrashHandler.buildErrorParams("given", crash).get("title"));
	}

	/**
	 * Builds a minimal installed package with versionName 2.1 and the given ApplicationInfo flags,
	 * so user, system and updated-system apps can be told apart.
	 */
	private static PackageInfo app(String name, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.versionName = "2.1";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.flags = flags;
		return info;
	}

	@Test
	public void initWithAppIdCollectsDeviceInfoAndTheNonSystemApps() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		// Of these three packages, only the one with no flags is expected in the app list.
		// FLAG_SYSTEM and FLAG_UPDATED_SYSTEM_APP each keep an app out.
		shadowOf(context.getPackageManager()).installPackage(app("com.example.user", 0));
		shadowOf(context.getPackageManager()).installPackage(app("com.example.system", ApplicationInfo.FLAG_SYSTEM));
		shadowOf(context.getPackageManager()).installPackage(app("com.example.updated", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP));
		// PrefsStore is set up with the context before DeviceHelper uses it.
		PrefsStore.init(context);
		DeviceHelper.init(context, "APPID", "CH");
		assertTrue(DeviceHelper.sdkReady);
		assertEquals("1.0", DeviceHelper.appVersion);
		// The device info and app list are read only after the main looper has run its queued
		// work. Without idle, they may not be filled yet.
		shadowOf(Looper.getMainLooper()).idle();

		// The country comes from the default locale, which is US here.
		assertEquals("US", DeviceHelper.deviceInfo.country);
		assertEquals(android.os.Build.VERSION.RELEASE, DeviceHelper.deviceInfo.osVersion);
		assertTrue(DeviceHelper.deviceInfo.screenResolution.matches("\\d+x\\d+"));
		java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
		List<String> names = new ArrayList<String>();
		// The digest is rebuilt from each AppInfo's bytes in list order, so appsDigest depends on
		// the order as well as the content.
		for (Object o : DeviceHelper.installedApps) {
			names.add(((AppInfo) o).packageName);
			md5.update(((AppInfo) o).toBytes());
		}
		assertTrue(names.contains("com.yi.daibird"));
		assertTrue(names.contains("com.example.user"));
		// The app's own package plus the user package make two; the system and updated-system
		// packages are left out.
		assertEquals(2, names.size());
		// %032x pads the positive BigInteger to 32 lowercase hex digits, which is the form
		// appsDigest is compared in.
		assertEquals(String.format("%032x", new java.math.BigInteger(1, md5.digest())), DeviceHelper.appsDigest);
	}

	@Test
	public void initWithoutAppIdLeavesTheSdkNotReady() {
		// appId is cleared first so that a value left in this static field by an earlier init
		// cannot make the SDK look ready.
		DeviceHelper.appId = "";
		DeviceHelper.init(RuntimeEnvironment.getApplication(), "", "CH");
		assertFalse(DeviceHelper.sdkReady);
	}

	/**
	 * NetworkInfo's type name is held in mTypeName, which is set by reflection so the helper can
	 * match on it.
	 */
	private static NetworkInfo network(int type, String typeName) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		return info;
	}

	@Test
	public void gettersPreferTheStoredAppVersionAndTellTheNetwork() {
		Application context = RuntimeEnvironment.getApplication();
		// A version stored under DC_APPVERSION in this preference file takes precedence over the
		// package's own 1.0.
		context.getSharedPreferences("DataEye", Context.MODE_PRIVATE).edit().putString("DC_APPVERSION", "9.9").commit();
		PrefsStore.init(context);
		assertEquals("9.9", DeviceHelper.getAppVersion(context));
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
		// The expected codes are 1 for mobile, 2 for Wi-Fi and 3 for no active network.
		assertEquals(1, DeviceHelper.getNetworkType(context));
		// On a mobile connection the SSID comes back empty.
		assertEquals("", DeviceHelper.getWifiSsid(context));
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"));
		assertEquals(2, DeviceHelper.getNetworkType(context));
		assertTrue(DeviceHelper.isWifiConnected(context));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(3, DeviceHelper.getNetworkType(context));
	}
}
