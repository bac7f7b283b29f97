package com.dataeye.core;

import android.content.Context;

/**
 * 收集设备信息与已安装应用
 */
public class InitTask implements Runnable {
	private final Context context;

	public InitTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		DeviceHelper.collectDeviceInfo(context);
		DeviceHelper.collectInstalledApps(context);
	}
}
