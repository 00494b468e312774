/*
 * Loads the "url" extra into a WebView and keeps every followed link inside it. The zoom field
 * turns both pinch zoom and the built-in zoom controls on or off.
 */
package com.mirotro.satisfy100;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在应用内打开网页，链接也在本页打开
 */
public class WebViewActivity extends Activity {
	/**
	 * Read in onCreate, so a subclass must set it before then, for example in an instance
	 * initializer.
	 */
	protected boolean zoom = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.webview);
		WebView mWebContent = (WebView) findViewById(R.id.mWebContent);
		WebSettings settings = mWebContent.getSettings();
		settings.setSupportZoom(zoom);
		settings.setBuiltInZoomControls(zoom);
		mWebContent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true stops the system from passing it to an
				// outside browser.
				view.loadUrl(url);
				return true;
			}
		});
		mWebContent.loadUrl(getIntent().getStringExtra("url"));
	}
}
