/*
 * Stand-in for the push SDK's JPushInterface. The SDK's Android build is not served and its push
 * service can't be reached here, so this keeps only what the app calls: the broadcast actions and
 * extras that MyReceiver reads, and setDebugMode/init, which have no service to start here.
 * The SDK's broadcasts are sent by the tests (or anyone) with these action and extra names.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Does nothing, where the SDK's init starts its push service.
	 */
	public static void init(Context context) {
	}
}
