/*
 * Shows one received push in three text views. On creation it registers with SysApplication,
 * clears the views and branches on the intent's "type" extra. A "NOTIFICATION" push shows the
 * title and alert text from the extras bundle. Any other type shows the text held in the static
 * MyReceiver.MESSAGE, so a custom message's content comes from shared state set elsewhere rather
 * than from this intent.
 */
package com.mirotro.satisfy100;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

public class PushMessageActivity extends Activity {

	TextView tv_type;
	TextView tv_title;
	TextView tv_content;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pushmessage);
		SysApplication.getInstance().addActivity(this);
		Log.d("YBB", "onCreate");

		tv_type = (TextView) this.findViewById(R.id.tv_type);
		tv_content = (TextView) this.findViewById(R.id.tv_content);
		tv_title = (TextView) this.findViewById(R.id.tv_title);

		// Clearing all three views first means the custom-message branch, which never sets a
		// title, leaves the title blank.
		tv_title.setText("");
		tv_type.setText("");
		tv_content.setText("");
		
		Stdlib.setTopButton(this);
		
		Intent intent = getIntent();

		Bundle bundle = getIntent().getExtras();// 得到传过来的bundle
		String type = intent.getStringExtra("type");

		// The literal comes first, so a missing "type" extra (null) falls to the else branch
		// instead of throwing.
		if ("NOTIFICATION".equals(type)) {
			
			String title = bundle
					.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);

			tv_type.setText("发送通知");
			tv_title.setText(title);
			tv_content.setText(content);

		} else {

			bundle.getString(JPushInterface.EXTRA_MESSAGE);
			bundle.getString(JPushInterface.EXTRA_EXTRA);
			String MESSAGE = MyReceiver.MESSAGE;

			tv_type.setText("自定义消息");
			tv_content.setText(MESSAGE);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("YBB", "onResume");
		Log.d("YBB", "MESSAGE=" + MyReceiver.MESSAGE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("YBB", "onDestory");
	}

	public static boolean isForeground = false;

}
