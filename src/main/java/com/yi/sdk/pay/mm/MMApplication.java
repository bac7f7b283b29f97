/*
 * Application subclass that calls Helper.install on itself right after the base context is
 * attached, before any component's onCreate.
 */
package com.yi.sdk.pay.mm;

import android.app.Application;
import android.content.Context;

import com.secneo.mmb.Helper;

public class MMApplication extends Application
{
	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		Helper.install(MMApplication.this); 
	}
}
