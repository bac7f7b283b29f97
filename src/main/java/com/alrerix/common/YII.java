/*
 * Groups payment result codes with callbacks for payment outcomes and for completion reported by
 * an error code.
 */
package com.alrerix.common;

public class YII
{
	public enum PayResultCode
	{
		successful, failed, canceled, broke
	}

	public interface PayListener
	{
		public void onPayResult(String bill_id, PayResultCode result, String msg, Object obj);
	}
	public interface WaitListener
	{
		public void onFinish(int err);
	}
}
