/*
 * Wraps Android SharedPreferences so each call names its preferences file (db) and key, opening
 * that file in private mode on every call. Setters and increments write synchronously through
 * commit and return its success flag. Getters without a default fall back to an empty string, 0,
 * 0f or false. No state is kept between calls, so the methods can be used in any order.
 */
package com.alrerix.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ShaPreHelp {
	public static boolean setString(Context ctx, String db, String key, String value) {
		SharedPreferences sp = ctx.getSharedPreferences(db, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString(key, value);
		// commit blocks until the value is written and reports whether the write succeeded.
		return edit.commit();
	}
	public static String getString(Context ctx, String db, String key) {
		// An absent key yields an empty string rather than null.
		return getString(ctx, db, key, "");
	}
	public static String getString(Context ctx, String db, String key, String def_val) {
		SharedPreferences sp = ctx.getSharedPreferences(db, Context.MODE_PRIVATE);
		return sp.getString(key, def_val);
	}
	
	public static boolean setInt(Context ctx, String db, String key, int value) {
		SharedPreferences sp = ctx.getSharedPreferences(db, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putInt(key, value);
		return edit.commit();
	}
	public static boolean incrbyInt(Context ctx, String db, String key, int incr) {
		SharedPreferences sp = ctx.getSharedPreferences(db, Context.MODE_PRIVATE);
		// A missing key counts as 0, so incr 3 on an absent key stores 3.
		int del = sp.getInt(key, 0);
		Editor edit = sp.edit();
		// Integer addition is unchecked, so going past Integer.MAX_VALUE wraps to a negative
		// value.
		edit.putInt(key, del + incr);
		return edit.commit();
	}
	public static int getInt(Context ctx, String db, String key) {
		return getInt(ctx, db, key, 0);
	}
	public static int getInt(Context ctx, String db, String key, int def_val) {
		SharedPreferences sp = ctx.getSharedPreferences(db, Context.MODE_PRIVATE);
		// SharedPreferences throws ClassCastException if the key holds a value of another type.
		return sp.getInt(key, def_val);
	}
	

	public static boolean setLong(Context ctx, String db, String key, long value) {
		SharedPreferences sp = ctx.getSharedPreferences(db, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putLong(key, value);
		return edit.commit();
	}
	public static long getLong(Context ctx, String db, String key) {
		return getLong(ctx, db, key, 0);
	}
	public static long getLong(Context ctx, String db, String key, long def_val) {
		SharedPreferences sp = ctx.getSharedPreferences(db, Context.MODE_PRIVATE);
		return sp.getLong(key, def_val);
	}

	public static boolean setFloat(Context ctx, String db, String key, float value) {
		SharedPreferences sp = ctx.getSharedPreferences(db, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putFloat(key, value);
		return edit.commit();
	}
	public static boolean incrbyFloat(Context ctx, String db, String key, float incr) {
		SharedPreferences sp = ctx.getSharedPreferences(db, Context.MODE_PRIVATE);
		// A missing key reads as 0f, and float addition rounds, so many small increments may not
		// sum exactly.
		float del = sp.getFloat(key, 0);
		Editor edit = sp.edit();
		edit.putFloat(key, del + incr);
		return edit.commit();
	}
	public static float getFloat(Context ctx, String db, String key) {
		return getFloat(ctx, db, key, 0);
	}
	public static float getFloat(Context ctx, String db, String key, float def_val) {
		SharedPreferences sp = ctx.getSharedPreferences(db, Context.MODE_PRIVATE);
		return sp.getFloat(key, def_val);
	}
	
	public static boolean setBoolean(Context ctx, String db, String key, boolean value) {
		SharedPreferences sp = ctx.getSharedPreferences(db, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean(key, value);
		return edit.commit();
	}
	public static boolean getBoolean(Context ctx, String db, String key) {
		return getBoolean(ctx, db, key, false);
	}
	public static boolean getBoolean(Context ctx, String db, String key, boolean def_val) {
		SharedPreferences sp = ctx.getSharedPreferences(db, Context.MODE_PRIVATE);
		return sp.getBoolean(key, def_val);
	}	
	
	/**
	 * Commits an empty edit; the setters here already commit, so this adds no new values itself.
	 */
	public static void commit(Context ctx, String db) {
		SharedPreferences sp = ctx.getSharedPreferences(db, Context.MODE_PRIVATE);
		sp.edit().commit();
	}
}
