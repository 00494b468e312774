/*
 * The same web screen with zoom turned off, set in an initializer that runs before onCreate reads
 * it.
 */
package com.mirotro.satisfy100;

/**
 * 不可缩放的网页
 */
public class WebViewNoZoomActivity extends WebViewActivity {
	{
		zoom = false;
	}
}
