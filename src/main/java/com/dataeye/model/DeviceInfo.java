package com.dataeye.model;

public class DeviceInfo {
	public String macAddress;
	public String imei;
	public String sdkInfo;
	public String manufacturer;
	public String brandModel;
	public String model;
	public String cpuAbi;
	public String osVersion;
	public String screenResolution;
	public String country;
	public boolean rooted;
}
