// Stand-in for the WeChat SDK's API: WeChat is another program; see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	public boolean registerApp(String appId);

	public boolean sendReq(SendMessageToWX.Req req);
}
