package com.dataeye;

import com.dataeye.core.PrefsStore;

public class DCVirtualCurrency {
	public static void onChargeOnlySuccess(double money, String currencyType, String payType) {
		PrefsStore.addReport("DCVirtualCurrency.onChargeOnlySuccess", money, currencyType, payType);
	}
}
