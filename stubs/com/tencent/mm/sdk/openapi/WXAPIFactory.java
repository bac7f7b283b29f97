// Stand-in for the WeChat SDK's factory: WeChat is another program, so the API it gives keeps the last request
// that a registered app sent (lastReq), for reading back what the game shared, and answers whether the app was registered.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static SendMessageToWX.Req lastReq;

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private boolean registered = false;

			public boolean registerApp(String id) {
				registered = appId.equals(id);
				return registered;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				if (registered) {
					lastReq = req;
				}
				return registered;
			}
		};
	}
}
