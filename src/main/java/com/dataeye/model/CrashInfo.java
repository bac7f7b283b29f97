package com.dataeye.model;

public class CrashInfo {
	public int errorTime;
	public String title;
	public byte[] content;
}
