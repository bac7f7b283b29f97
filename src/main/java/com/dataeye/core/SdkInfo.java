package com.dataeye.core;

public class SdkInfo {
	public static String getSdkInfo() {
		return "DataEye Android SDK";
	}
}
