package com.dataeye.model;

public class AppInfo {
	public String packageName;
	public String appName;
	public String versionName;
	public int firstInstallTime;
	public int lastUpdateTime;

	public byte[] toBytes() {
		return (packageName + "|" + appName + "|" + versionName + "|" + firstInstallTime + "|" + lastUpdateTime).getBytes();
	}
}
