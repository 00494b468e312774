/*
 * Screen with one button that opens the messaging app's compose view, addressed to 10086.
 */
package com.mirotro.satisfy100;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * 短信营业厅：打开发往10086的短信
 */
public class MySmsShowActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_sms);
		findViewById(R.id.btn_sendsms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SENDTO with an smsto: URI only opens a draft, and nothing is sent until the user
				// sends it.
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:10086")));
			}
		});
	}
}
