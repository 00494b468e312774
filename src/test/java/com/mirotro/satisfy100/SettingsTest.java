/*
 * Tests the settings screen reached from the main screen. It covers relogin clearing the stored
 * user, and exit asking first before finishing the open screens. It also covers the back key's
 * confirmation, share and about, and the update check against the stub server, including the
 * same-version and no-network answers. settings() opens the screen as a user would and dialog()
 * fetches the newest dialog for clicking its buttons.
 */
package com.mirotro.satisfy100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.Host;

public class SettingsTest extends AppTestBase {

	/**
	 * Opens settings by tapping the main screen's button and starting the intent it fires, rather
	 * than starting the activity on its own.
	 */
	static MySettingsActivity settings(MainActivity main) {
		main.findViewById(R.id.main3_settings).performClick();
		return start(MySettingsActivity.class, shadowOf(main).getNextStartedActivity());
	}

	static AlertDialog dialog() {
		// Gives null when no dialog has been shown yet.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void reloginClearsTheUserAndTheAppAsksForALoginAgain() throws Exception {
		MainActivity main = start(MainActivity.class, login("13900000001", "123456"));
		settings(main).findViewById(R.id.tv_relogin).performClick();
		assertEquals("用户信息已清除！", toast());
		assertNull(Stdlib.myself);
		// Each key has "x" as its default, so the joined result is empty only if all three keys
		// exist and hold empty strings; one missing key would give "x".
		assertEquals("", LoginTest.saved().getString("mob", "x") + LoginTest.saved().getString("password", "x") + LoginTest.saved().getString("sernum", "x"));

		main.findViewById(R.id.main3_login).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), classOf(login));
		assertEquals("登录", login.getStringExtra("GoActivity"));

		// After relogin the privilege screen treats the visitor as an ordinary user.
		MyHomeActivity home = start(MyHomeActivity.class);
		home.findViewById(R.id.quanyi_first).performClick();
		MyQuanyiActivity quanyi = start(MyQuanyiActivity.class, shadowOf(home).getNextStartedActivity());
		assertEquals("您是普通用户，不能享受免费机场贵宾厅服务。", ((TextView) quanyi.findViewById(R.id.tv_privilege_content)).getText().toString());
	}

	@Test
	public void exitAsksThenClosesEveryScreenAndForgetsThePassword() throws Exception {
		MainActivity main = start(MainActivity.class, login("13900000001", "123456"));
		// Three more open screens, so the test can check that exit finishes screens other than
		// main and settings.
		Activity[] own = { start(MyInfoActivity.class), start(BussinessQueryActivity.class), start(MyShowActivity.class) };
		MySettingsActivity settings = settings(main);
		settings.findViewById(R.id.tv_exit).performClick();
		// The negative button cancels: main keeps running and the saved password stays.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs whatever the click posted to the main looper before the checks.
		idleMainLooper();
		assertFalse(main.isFinishing());
		assertEquals("123456", LoginTest.saved().getString("password", ""));

		settings.findViewById(R.id.tv_exit).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleMainLooper();
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
		for (Activity screen : own) {
			assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
		}
		// After exit, password and sernum are stored as empty strings while the phone number is
		// kept.
		assertEquals("", LoginTest.saved().getString("password", "x") + LoginTest.saved().getString("sernum", "x"));
		assertEquals("13900000001", LoginTest.saved().getString("mob", ""));
	}

	@Test
	public void backKeyOnTheMainScreenAsksBeforeClosingTheApp() {
		MainActivity main = start(MainActivity.class);
		// Only a key-down event is sent, and that alone brings up the confirmation dialog.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确认退出吗？", shadowOf(dialog()).getMessage());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleMainLooper();
		assertTrue(main.isFinishing());
	}

	@Test
	public void shareAndAbout() {
		MySettingsActivity settings = start(MySettingsActivity.class);
		settings.findViewById(R.id.tv_share).performClick();
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Only the start of the share text is checked.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("给您推荐满意100软件"));

		settings.findViewById(R.id.tv_about).performClick();
		AboutActivity about = start(AboutActivity.class, shadowOf(settings).getNextStartedActivity());
		assertEquals("满意100\n版本：" + Update.APP_VERSION, ((TextView) about.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void updateOffersANewerVersionAndOpensItsPackage() throws Exception {
		MySettingsActivity settings = start(MySettingsActivity.class);
		settings.findViewById(R.id.tv_update).performClick();
		// The update answer arrives asynchronously, so the test waits until a dialog exists.
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null));
		assertEquals("新版本发布了", shadowOf(dialog()).getTitle());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleMainLooper();
		Intent download = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download URL is built from the app.server property plus a fixed apk path.
		assertEquals("http://" + System.getProperty("app.server") + "/media/phonehelper.apk", download.getDataString());
	}

	@Test
	public void updateSaysSoWhenTheVersionIsTheSameOrThereIsNoNetwork() throws Exception {
		// Setting the stub server's version to the app's own makes the check find nothing newer;
		// finally restores it for other tests.
		String newest = Host.server.version;
		Host.server.version = Update.APP_VERSION;
		try {
			MySettingsActivity settings = start(MySettingsActivity.class);
			settings.findViewById(R.id.tv_update).performClick();
			assertEquals("没有检测到新版本！", toast());
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			Host.server.version = newest;
		}
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network stands for no connection, which is reported before any request.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Clears the earlier toast before the second check.
		org.robolectric.shadows.ShadowToast.reset();
		start(MySettingsActivity.class).findViewById(R.id.tv_update).performClick();
		assertEquals("请确认网络已连接！", toast());
	}
}
