package com.dataeye.plugin;

import com.dataeye.core.PrefsStore;

public class DCLevels {
	public static void begin(int seqNo, String levelId) {
		PrefsStore.addReport("DCLevels.begin", seqNo, levelId);
	}

	public static void fail(String levelId, String failReason) {
		PrefsStore.addReport("DCLevels.fail", levelId, failReason);
	}

	public static void complete(String levelId) {
		PrefsStore.addReport("DCLevels.complete", levelId);
	}
}
