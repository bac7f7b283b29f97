/*
 * Static wrapper over the DCAgent, DCLevels, DCVirtualCurrency, DCCoin and DCItem analytics calls.
 * init stores the context that onResume and onPause later pass to DCAgent, so init must run first.
 * The other methods forward their arguments without using the context.
 */
package com.yi.dataeye;

import android.content.Context;

import com.dataeye.DCAgent;
import com.dataeye.DCCoin;
import com.dataeye.DCItem;
import com.dataeye.DCVirtualCurrency;
import com.dataeye.plugin.DCLevels;

public class DataEye
{
	/**
	 * Null until init runs; onResume and onPause pass whatever it holds at that moment.
	 */
	private static Context m_ctx = null;
	
	public static void init(Context ctx)
	{
		m_ctx = ctx;
		DCAgent.setReportMode(1);
	}

	public static void onResume()
	{
		DCAgent.onResume(m_ctx);
	}

	public static void onPause()
	{
		DCAgent.onPause(m_ctx);
	}

	public static void onEvent(String eventId)
	{
		DCAgent.onEvent(eventId);
	}
	
	public static void onKillProcessOrExit()
	{
		DCAgent.onKillProcessOrExit();
	}
	
	/**
	 * Only the event strings "start", "fail" and "finish" lead to a level call, and any other
	 * value is ignored. A null event throws NullPointerException. A fail is reported with an empty
	 * reason.
	 */
	public static void levelEvent(String event, String level)
	{
		if(event.equals("start"))
		{
			DCLevels.begin(0,level);
		}
		else if(event.equals("fail"))
		{
			DCLevels.fail(level, "");
		}
		else if(event.equals("finish"))
		{
			DCLevels.complete(level);
		}
	}

	/**
	 * Reports money as a successful charge in RMB with a fixed channel label, then prints a trace
	 * line.
	 */
	public static void pay(double money,double coin,int source)
	{
		DCVirtualCurrency.onChargeOnlySuccess(money, "RMB", "短代");
		System.out.println("call DCVirtualCurrency.onChargeOnlySuccess");
	}
	
	public static void setCoinNum(long coinNum,String coinType)
	{
		DCCoin.setCoinNum(coinNum, coinType);
	}
	
	public static void itemBuy(String itemId,String itemType,int itemCnt,int vituralCurrency,String currencyType)
	{
		DCItem.buy(itemId, itemType, itemCnt, vituralCurrency, currencyType);
	}
	
	public static void itemGet(String itemId,String itemType,int itemCnt,String reason)
	{
		DCItem.get(itemId, itemType, itemCnt, reason);
	}
	
	public static void itemUse(String itemId,String itemType,int itemCnt,String reason)
	{
		DCItem.use(itemId, itemType, itemCnt, reason);
	}
}
