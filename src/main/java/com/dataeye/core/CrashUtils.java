package com.dataeye.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class CrashUtils {
	/** 当前时间(秒) */
	public static int getCurrentTime() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	public static byte[] compress(String str) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str.getBytes("utf-8"));
		gzip.close();
		return out.toByteArray();
	}
}
