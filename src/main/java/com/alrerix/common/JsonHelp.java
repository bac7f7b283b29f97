/*
 * Reads typed values from an org.json object, returning the caller's default when the object is
 * null or the lookup throws JSONException, such as for a missing key; the exception is printed and
 * not propagated.
 */
package com.alrerix.common;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelp {
	public static String getString(JSONObject json, String key, String def) {
		if (null != json)
			try {
				def = json.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return def;
	}
	public static int getInt(JSONObject json, String key, int def) {
		if (null != json)
			try {
				def = json.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return def;
	}
	
	public static float getFloat(JSONObject json, String key, float def) {
		if (null != json)
			try {
				// The double is narrowed to float, so values beyond float range or precision are
				// rounded.
				def = (float)json.getDouble(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return def;
	}
	public static boolean getBool(JSONObject json, String key, boolean def) {
		if (null != json)
			try {
				def = json.getBoolean(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return def;
	}
}
