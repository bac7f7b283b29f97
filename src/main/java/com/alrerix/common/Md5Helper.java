package com.alrerix.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Helper
{
	public static MessageDigest getMd5Ins()
	{
		try
		{
			return MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static void updateString(MessageDigest md5, String str)
	{
		try
		{
			md5.update(str.getBytes("utf-8"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static String byteArrToHexString(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
		{
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
