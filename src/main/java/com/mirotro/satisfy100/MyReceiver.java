/*
 * Turns push broadcasts into launches of PushMessageActivity, copying all of the broadcast's
 * extras. Custom messages also store their text in MESSAGE, and opened notifications are tagged
 * with type NOTIFICATION. Other actions are ignored.
 */
package com.mirotro.satisfy100;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收推送：自定义消息和用户打开的通知都在 PushMessageActivity 中显示
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * The text of the last custom message, shared statically with whatever reads it.
	 */
	static String MESSAGE = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, PushMessageActivity.class);
		i.putExtras(intent);
		// A receiver's context has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			MESSAGE = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
			context.startActivity(i);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			i.putExtra("type", "NOTIFICATION");
			context.startActivity(i);
		}
	}
}
