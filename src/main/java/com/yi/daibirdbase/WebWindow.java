package com.yi.daibirdbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.yi.daibird_base.R;

public class WebWindow extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webwindow);
		WebView webView = (WebView) findViewById(R.id.webwindow);

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		if ("post".equals(intent.getStringExtra("method")))
		{
			webView.postUrl(url, intent.getStringExtra("postdata").getBytes());
		}
		else
		{
			webView.loadUrl(url);
		}
	}
}
