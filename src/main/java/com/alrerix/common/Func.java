/*
 * Static Android helpers for dialogs, logging, device and SIM identifiers, package details,
 * carrier and network type, and thread checks. Each identifier getter reads TelephonyManager and
 * maps a null result to "". That lets getTelecommunication pass getIMSI straight into
 * getCompanyFromImsi without a null check. Package lookups catch every exception and fall back to
 * a fixed value instead of throwing.
 */
package com.alrerix.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

public class Func
{
	public static void msgBox(Context ctx, String msg)
	{
		// The single "ok" button has a null listener, so tapping it only dismisses the dialog.
		new AlertDialog.Builder(ctx).setMessage(msg).setPositiveButton("ok", null).show();
	}

	public static void msgBox(Context ctx, String title, String msg, DialogInterface.OnClickListener listener)
	{
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg).setPositiveButton("ok", listener).show();
	}
	
	public static void logi(String msg)
	{
		// All log lines share the tag YILOG, so filtering on that tag shows output from these
		// helpers and from callers such as FileHelp and HttpHelp.
		Log.i("YILOG",msg);
	}
	
	/**
	 * This TelephonyManager read and the ones below need a phone-state permission. Without it they
	 * throw SecurityException, which these methods do not catch.
	 */
	public static String getIMSI(Context ctx)
	{
		String IMSI = "";
		TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		IMSI = telManager.getSubscriberId();
		if(IMSI==null)
			IMSI="";
		return IMSI;
	}
	
	public static String getIMEI(Context ctx)
	{
		String IMEI="";
		TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		IMEI = telManager.getDeviceId();
		if(IMEI==null)
			IMEI="";
		return IMEI;
	}
	
	public static String getTelNum(Context ctx)
	{
		String telNum="";
		TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		telNum = telManager.getLine1Number();
		if(telNum==null)
			telNum="";
		return telNum;
	}
	
	public static String getSimSerialNum(Context ctx)
	{
		String simSerialNum="";
		TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		simSerialNum = telManager.getSimSerialNumber();
		if(simSerialNum==null)
			simSerialNum="";
		return simSerialNum;
	}
	
	/**
	 * Returns the first signing certificate of this package as its hex character string, or "" if
	 * the lookup or the array access fails.
	 */
	public static String getSignature(Context ctx)
	{
		try
		{
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 
                                            PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";

	}
	
	public static String getPackageName(Context ctx)
	{
		return ctx.getPackageName();
	}
	
	public static String getVersionName(Context ctx)
	{
		// Starts as the four-letter text "null", not a null reference, so a failed lookup returns
		// that text, while getVersionCode falls back to 0.
		String vname = "null";
		try
		{
			PackageInfo pif = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			vname = pif.versionName;
		}
		catch(Exception e)
		{
		}
		return vname;
	}
	
	public static int getVersionCode(Context ctx)
	{
		int vcode = 0;
		try
		{
			PackageInfo pif = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			vcode = pif.versionCode;
		}
		catch(Exception e)
		{
		}
		return vcode;
	}
	
	/**
	 * Compares the first five digits against three prefix groups. For example, "460021234567890"
	 * starts with "46002" and gives TELECOM_YIDONG, while "" or any other prefix gives
	 * TELECOM_UNDEFINED. A null imsi throws NullPointerException; getTelecommunication avoids this
	 * because getIMSI never returns null.
	 */
	public static String getCompanyFromImsi(String imsi)
	{
		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007"))
        {
			return Constant.TELECOM_YIDONG;
        }
		else if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46010"))
        {
			return Constant.TELECOM_LIANTONG;
        }
        else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011"))
        {
        	return Constant.TELECOM_DIANXIN;
        }
        else
		{
        	return Constant.TELECOM_UNDEFINED;
		}
	}
	
	public static String getTelecommunication(Context ctx)
	{
		return Func.getCompanyFromImsi(Func.getIMSI(ctx));
	}
	
	/**
	 * There are three outcomes. The string value is returned when the key is present, and null
	 * when the key is absent from the bundle. "" is returned when the lookup throws, including the
	 * NullPointerException raised when the manifest declares no meta-data and metaData is null.
	 */
	public static String getApplicationMetaData(Context ctx,String key)
	{
		String ret = null;
		try 
		{
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			ret = ai.metaData.getString(key);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ret = "";
		}
		return ret;
	}
	
	/**
	 * Returns "unknown" when there is no active network or its type is neither Wi-Fi nor mobile,
	 * and "WIFI" for Wi-Fi. For mobile it returns a fixed name for each of the ten listed
	 * subtypes.
	 */
	public static String getNetType(Context ctx) 
	{
		String strNetworkType = "unknown";
		ConnectivityManager connectMgr = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
		if (networkInfo != null) 
		{
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) 
			{
				strNetworkType = "WIFI";
			} 
			else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) 
			{
				int subNetworkType = networkInfo.getSubtype();
				switch (subNetworkType) 
				{
				case TelephonyManager.NETWORK_TYPE_GPRS:
					strNetworkType = "GPRS";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					strNetworkType = "EDGE";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					strNetworkType = "UMTS";
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					strNetworkType = "CDMA";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					strNetworkType = "EVDO_0";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					strNetworkType = "EVDO_A";
					break;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					strNetworkType = "1xRTT";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					strNetworkType = "HSDPA";
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					strNetworkType = "HSUPA";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					strNetworkType = "HSPA";
					break;
				default:
					// Any mobile subtype not named above comes back as its integer constant in
					// decimal text.
					strNetworkType = Integer.toString(subNetworkType);
				}
			}
		}
		return strNetworkType;
	}
	
	public static boolean isMainThread()
	{
		// A thread that never prepared a Looper gets null from myLooper, so it also reports false.
		if(Looper.myLooper() == Looper.getMainLooper())
			return true;
		else
			return false;
	}
}
