/*
 * Static front end to the Purchase SDK. init keeps the activity and the caller's log and result
 * listeners in static fields and builds an IAPHandler and an IAPListener. It then sets the app id
 * and key before initialising Purchase. pay places an order on the UI thread with the stored
 * activity and listener, so init must have run first or pay throws NullPointerException.
 */
package com.yi.sdk.pay.mm;

import android.app.Activity;

import com.alrerix.protocol.IPayListener;
import com.alrerix.protocol.IPayLog;

import mm.purchasesdk.Purchase;

public class MMPay
{
	public static IPayLog		mPayLog;
	public static IPayListener	mPayListener;
	private static Purchase		purchase;
	private static IAPListener	mListener;
	private static Activity mActivity;
	
	public static void init(Activity activity, String appid, String appkey,IPayLog payLog,IPayListener payListener)
	{
		mActivity = activity;
		mPayLog = payLog;
		mPayListener = payListener;
		//IAP --------------------------------------------------
		IAPHandler iapHandler = new IAPHandler(activity);
		mListener = new IAPListener(activity, iapHandler);
	
		// The app id and key are set before init. Exceptions from either step are only printed, so
		// init returns normally even when setup failed.
		purchase = Purchase.getInstance();
		try 
		{
			purchase.setAppInfo(appid, appkey);
		} 
		catch (Exception e1) 
		{
			e1.printStackTrace();
		}
			
		//IAP --------------------------------------------------
		try 
		{
			purchase.init(activity, mListener); 
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public static void pay(final String payCode)
	{
		// The order is posted to the UI thread, so pay can be called from any thread; exceptions
		// from order are only printed.
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
		    	try 
		    	{
		    		purchase.order(mActivity, payCode, mListener);
				} 
		    	catch (Exception e) 
		    	{
					e.printStackTrace();
				}
			}
		});
	}
}
