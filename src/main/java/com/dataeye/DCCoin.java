package com.dataeye;

import com.dataeye.core.PrefsStore;

public class DCCoin {
	public static void setCoinNum(long coinNum, String coinType) {
		PrefsStore.addReport("DCCoin.setCoinNum", coinNum, coinType);
	}
}
