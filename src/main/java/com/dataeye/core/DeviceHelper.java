/*
 * Gathers device and app facts into shared static fields and starts the statistics SDK. init
 * settles appId and channel from its arguments or from manifest meta-data, posts an InitTask to
 * the main-thread handler, reads the app version and sets sdkReady. collectDeviceInfo fills
 * deviceInfo from the individual getters, and collectInstalledApps builds a list of user-installed
 * packages with an MD5 digest over them. execCommands runs a shell by writing commands to its
 * stdin and collecting its stdout, and isRooted uses it to look for a setuid su binary in each
 * PATH directory. The static fields are public, mutable and not synchronised.
 */
package com.dataeye.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.dataeye.model.AppInfo;
import com.dataeye.model.DeviceInfo;
import com.dataeye.util.HexEncoder;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceHelper {
	/**
	 * Becomes true only after init has found a non-empty appId and posted the init task.
	 */
	public static boolean sdkReady = false;

	public static String appVersion = "";

	public static String appId = "";

	public static String channel = "";

	public static DeviceInfo deviceInfo = null;
	/**
	 * Both stay null until collectInstalledApps runs; appsDigest is the hex MD5 over every kept
	 * AppInfo's bytes, in list order.
	 */
	public static ArrayList installedApps = null;
	public static String appsDigest = null;

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Returns null when the package lookup fails, when the key is absent, or when the app has no
	 * meta-data bundle, since the exception from that null is swallowed; numeric values come back
	 * as their toString form.
	 */
	private static String readMetaData(Context context, String key) {
		String value = null;
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Object o = ai.metaData.get(key);
			if (o != null) {
				value = o.toString();
			}
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * 执行shell脚本并返回输出行列表
	 * 
	 * @param shellPath
	 *            shell脚本位置
	 * @param commands
	 *            执行的commands
	 * @return shell脚本的输出行列表
	 */
	public static ArrayList execCommands(String shellPath,
			ArrayList commands) {
		ArrayList r = new ArrayList();
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(shellPath);

			// 建立一个输出流，向Android系统发送命令
			BufferedOutputStream shellInput = new BufferedOutputStream(
					process.getOutputStream());
			// 建立一个输入流，用来接收Android执行指令时的文字反馈
			BufferedReader shellReturn = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			// 进行循环操作，去执行命令行列表中的每一条命令
			for (String o : (ArrayList<String>) commands) {
				// Each command gets " 2>&1" so its error output, such as ls reporting a missing
				// file, also arrives on stdout and is read below.
				shellInput.write((o + " 2>&1\n").getBytes());
			}
			// The trailing exit makes the shell end and close its stdout, so readLine eventually
			// returns null; without it the read loop would block.
			shellInput.write(("exit\n").getBytes());
			shellInput.flush();
			while (true) {
				String line = shellReturn.readLine();
				if (line == null) {
					break;
				}
				r.add(line);
			}
			process.waitFor();
		} catch (Exception ex) {
		} finally {
			if (process != null) {
				process.destroy();
			}
		}

		// Any exception is swallowed, so the result holds whatever lines were read before it,
		// possibly none.
		return r;
	}

	/**
	 * 收集设备/应用信息
	 * 
	 * @param context
	 *            上下文
	 */
	public static void collectDeviceInfo(Context context) {
		deviceInfo = new DeviceInfo();
		deviceInfo.macAddress = getMacAddress(context);
		deviceInfo.imei = getImei(context);
		deviceInfo.sdkInfo = SdkInfo.getSdkInfo();
		deviceInfo.manufacturer = getManufacturer();
		deviceInfo.brandModel = getDeviceBrandModel();
		deviceInfo.model = getDeviceModel();
		deviceInfo.cpuAbi = getCpuAbi();
		deviceInfo.osVersion = getOsVersion();
		deviceInfo.screenResolution = getScreenResolution(context);
		deviceInfo.country = getCountry(context);
		deviceInfo.rooted = isRooted();
	}

	/**
	 * 初始化数据统计
	 * 
	 * @param context
	 * @param appId
	 * @param channel
	 */
	public static void init(Context context, String appId, String channel) {
		// Both arguments must be non-empty to take effect; passing only one leaves both fields
		// unchanged.
		if (TextUtils.isEmpty(appId) == false
				&& TextUtils.isEmpty(channel) == false) {
			DeviceHelper.appId = appId;
			DeviceHelper.channel = channel;
		}

		// Manifest values are read only when no appId is set yet, and loadChannel then overwrites
		// channel too, possibly with null.
		if (TextUtils.isEmpty(DeviceHelper.appId)) {
			loadAppId(context);
			loadChannel(context);
			if (TextUtils.isEmpty(DeviceHelper.appId)) {
				sdkReady = false;
				Logger
						.error("SDK初始化失败，无法获取APPID. 请检查AndroidManifest.xml中APPID是否填写正确. 如有不清楚的，请查看接入文档!");
				return;
			}
		}
		// When init runs on the main thread, the posted task runs only after appVersion and
		// sdkReady below have been set.
		MainThread.getHandler().post(new InitTask(context));
		appVersion = getAppVersion(context);
		sdkReady = true;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static void loadChannel(Context context) {
		channel = readMetaData(context, "DC_CHANNEL");
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static void loadAppId(Context context) {
		appId = readMetaData(context, "DC_APPID");
	}

	/**
	 * 获取设备网络类型
	 * 
	 * @param context
	 *            用于获取系统网络服务
	 * @return 1-移动,2-WIFI,3-其他,4-2G(EDGE)
	 */
	public static int getNetworkType(Context context) {
		// The default of 3 ("other") is also returned for a null context or when there is no
		// active network; type names are compared in lower case, so "WIFI" gives 2 and "MOBILE"
		// gives 1.
		int iNetType = 3;
		if (context != null) {
			ConnectivityManager connectMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nwInfo = connectMan.getActiveNetworkInfo();
			if (nwInfo != null) {
				if ("wifi".equals(nwInfo.getTypeName().toLowerCase())) {
					iNetType = 2;
				} else if ("mobile".equals(nwInfo.getTypeName().toLowerCase())) {
					iNetType = 1;
				} else if ("edge".equals(nwInfo.getTypeName().toLowerCase())) {
					iNetType = 4;
				} else {
					iNetType = 3;
				}
			}
		}
		return iNetType;
	}

	public static String getDeviceBrandModel() {
		return android.os.Build.BRAND + "|" + android.os.Build.MODEL;
	}

	public static String getCpuAbi() {
		return Build.CPU_ABI;
	}

	public static String getAppVersion(Context context) {
		// A non-empty "DC_APPVERSION" value in PrefsStore takes precedence over the package
		// versionName, which is not written back to PrefsStore.
		String appVersion = PrefsStore.getString("DC_APPVERSION", "");
		if (TextUtils.isEmpty(appVersion)) {
			PackageManager pckManager = context.getPackageManager();
			try {
				PackageInfo packageInfo = pckManager.getPackageInfo(context
						.getPackageName(), 0);

				appVersion = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				appVersion = "";
			}
		}
		return appVersion;
	}

	public static String getMacAddress(Context context) {
		WifiManager wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		return wifiInfo.getMacAddress();
	}

	public static boolean isRooted() {
		ArrayList commands = new ArrayList();
		String path = System.getenv("PATH");
		// Each PATH entry yields one ls command, for example "/sbin:/system/bin" gives "ls -l
		// /sbin/su" and "ls -l /system/bin/su".
		String[] paths = path.split(":");
		for (int i = 0; i < paths.length; i++) {
			commands.add("ls -l " + paths[i] + "/su");
		}
		ArrayList lines = execCommands("/system/bin/sh", commands);
		String output = "";
		for (int i = 0; i < lines.size(); i++) {
			output += lines.get(i);
		}
		// All output lines are joined without separators and searched for the exact listing of a
		// root-owned file with setuid and setgid bits; the field spacing must match character for
		// character, so any other listing format counts as not rooted.
		boolean rooted = output.contains("-rwsr-sr-x root     root");
		return rooted;
	}

	public static String getScreenResolution(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		int h = displayMetrics.heightPixels;
		int w = displayMetrics.widthPixels;
		// The smaller side always comes first, so 1080 wide by 1920 tall and 1920 wide by 1080
		// tall both give "1080x1920".
		return h > w ? w + "x" + h : h + "x" + w;
	}

	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		return imei;
	}

	/**
	 * 获取当前国家(如:中国,返回结果为CN)
	 * 
	 * @param context
	 * @return
	 */
	public static String getCountry(Context context) {
		String country = null;
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		Locale locale = config.locale;
		country = locale.getCountry();
		return country;
	}

	/**
	 * 返回当前连接的wifi名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getWifiSsid(Context context) {
		String wifiName = "";
		if (context != null) {
			// Returns "" unless the active, connected network is Wi-Fi.
			if (isWifiConnected(context)) {
				WifiManager wifiMgr = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				if (wifiMgr != null) {
					WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
					wifiName = wifiInfo.getSSID();
				}
			}
		}
		return wifiName;
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnected()
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * 收集手机里安装的应用
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	static void collectInstalledApps(Context context) {
		try {
			PackageManager pckManager = context.getPackageManager();
			List<PackageInfo> packageInfo = pckManager
					.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
			installedApps = new ArrayList();
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			for (int i = 0; i < packageInfo.size(); i++) {
				PackageInfo pck = packageInfo.get(i);
				// 过滤掉系统应用
				if ((pck.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
					continue;
				}
				if ((pck.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					// this is system pck
					continue;
				}
				AppInfo appInfo = new AppInfo();
				appInfo.packageName = pck.packageName;
				appInfo.appName = pck.applicationInfo.loadLabel(
						context.getPackageManager()).toString();
				appInfo.versionName = pck.versionName;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					// Millisecond times are divided down to seconds so they fit the int fields; on
					// older releases both stay at their default.
					appInfo.firstInstallTime = (int) (pck.firstInstallTime / 1000);
					appInfo.lastUpdateTime = (int) (pck.lastUpdateTime / 1000);
				}

				byte[] buff = appInfo.toBytes();
				md5.update(buff);
				installedApps.add(appInfo);
			}

			byte[] tmp = md5.digest();
			appsDigest = HexEncoder.encode(tmp);
		} catch (Throwable t) {
			// On failure the error is logged; installedApps may hold a partial list, and
			// appsDigest keeps its previous value.
			Logger.error("获取应用信息失败，原因:" + t.getMessage(), t);
		}
	}
}
