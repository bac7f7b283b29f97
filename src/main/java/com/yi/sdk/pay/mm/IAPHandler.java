package com.yi.sdk.pay.mm;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alrerix.common.Constant;

public class IAPHandler extends Handler
{
	public IAPHandler(Activity activity)
	{
		super(activity.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case Constant.PAY_RESULT_CODE_SUCCEED:
			MMPay.mPayListener.onPaySucceed();
			break;
		case Constant.PAY_RESULT_CODE_CANCEL:
			MMPay.mPayListener.onPayCancel();
			break;
		default:
			MMPay.mPayListener.onPayFailed();
			break;
		}
	}
}
