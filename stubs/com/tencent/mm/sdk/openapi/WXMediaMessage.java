// Stand-in for the WeChat SDK's shared message: the fields that the game sets.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public Object mediaObject;
	public String title;
	public String description;
}
