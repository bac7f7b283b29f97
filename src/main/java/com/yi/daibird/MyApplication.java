/*
 * Installs Helper as soon as the base context is attached, before onCreate runs, then loads a
 * native library in onCreate.
 */
package com.yi.daibird;

import android.app.Application;
import android.content.Context;

import com.secneo.mmb.Helper;

public class MyApplication extends Application {

	@Override
	protected void attachBaseContext(Context paramContext) {
		super.attachBaseContext(paramContext);
		Helper.install(MyApplication.this);
	}
	@Override
	public void onCreate() {
		try {
			System.loadLibrary("megjb");
		} catch (Exception ex) {
		}
	}
}
