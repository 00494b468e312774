/*
 * Shows the app name and the version from Update.APP_VERSION on the about screen, and registers
 * the screen with SysApplication so that a global exit closes it.
 */
package com.mirotro.satisfy100;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.about);
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(getString(R.string.app_name) + "\n版本：" + Update.APP_VERSION);
	}
}
