package com.dataeye;

import com.dataeye.core.PrefsStore;

public class DCItem {
	public static void buy(String itemId, String itemType, int itemCount, int virtualCurrency, String currencyType) {
		PrefsStore.addReport("DCItem.buy", itemId, itemType, itemCount, virtualCurrency, currencyType);
	}

	public static void get(String itemId, String itemType, int itemCount, String reason) {
		PrefsStore.addReport("DCItem.get", itemId, itemType, itemCount, reason);
	}

	public static void use(String itemId, String itemType, int itemCount, String reason) {
		PrefsStore.addReport("DCItem.use", itemId, itemType, itemCount, reason);
	}
}
