package com.yi.sdk.pay.mm;

import android.content.Context;

import com.alrerix.common.Constant;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener
{
	private IAPHandler mHandler;

	public IAPListener(Context context, IAPHandler handler)
	{
		mHandler = handler;
	}

	@Override
	public void onInitFinish(int code)
	{
		MMPay.mPayLog.log("MM init finish, code: " + code);
	}

	@Override
	public void onBillingFinish(int code, HashMap result)
	{
		MMPay.mPayLog.log("MM billing finish, paycode: " + result.get(Purchase.PAYCODE) + ", code: " + code);
		int payResult = Constant.PAY_RESULT_CODE_FAILED;
		if (code == Purchase.ORDER_OK)
		{
			payResult = Constant.PAY_RESULT_CODE_SUCCEED;
		}
		else if (code == Purchase.ORDER_CANCEL)
		{
			payResult = Constant.PAY_RESULT_CODE_CANCEL;
		}
		mHandler.obtainMessage(payResult).sendToTarget();
	}
}
