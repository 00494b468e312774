/*
 * Checks that broadcasts in the JPush SDK's format, one for a custom message and one for an opened
 * notification, make the app open PushMessageActivity. The received helper sends the broadcast
 * while MainActivity runs and returns the type, title and content joined by "|". An empty middle
 * field means no title was shown.
 */
package com.mirotro.satisfy100;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

public class PushTest extends AppTestBase {

	/** Sends the push SDK's broadcast and gives the texts of the screen that it opens. */
	static String received(Intent broadcast) {
		Application app = RuntimeEnvironment.getApplication();
		start(MainActivity.class);
		app.sendBroadcast(broadcast);
		// Broadcasts are delivered on the main looper, so it must be idled before the started
		// activity can be read.
		ShadowLooper.idleMainLooper();
		// The activity is started from the application context, so the intent is read from the
		// application's shadow.
		PushMessageActivity push = start(PushMessageActivity.class, shadowOf(app).getNextStartedActivity());
		return text(push, R.id.tv_type) + "|" + text(push, R.id.tv_title) + "|" + text(push, R.id.tv_content);
	}

	static String text(PushMessageActivity push, int id) {
		return ((TextView) push.findViewById(id)).getText().toString();
	}

	@Test
	public void customMessageIsShown() {
		assertEquals("自定义消息||本月流量已用80%", received(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "本月流量已用80%")));
	}

	@Test
	public void openedNotificationIsShownWithItsTitle() {
		assertEquals("发送通知|话费提醒|您的余额不足10元", received(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "话费提醒")
				.putExtra(JPushInterface.EXTRA_ALERT, "您的余额不足10元")));
	}
}
