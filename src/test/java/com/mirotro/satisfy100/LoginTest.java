/*
 * Robolectric tests for logging in. A good login should mark the shared user as logged in, save
 * the number, password and sernum to preferences, and open the tab that was asked for. Empty
 * fields, a non-numeric password, a wrong password and no network should each give their own
 * toast. A saved user should log in again by itself, and the forgotten-password link should text
 * the carrier.
 */
package com.mirotro.satisfy100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;

public class LoginTest extends AppTestBase {

	/**
	 * The preferences file the app saves the user to, read back through the test application.
	 */
	static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Stdlib.SP_FILENAME, Context.MODE_PRIVATE);
	}

	@Test
	public void logsInSavesTheUserAndOpensTheTabAskedFor() throws Exception {
		// The GoActivity extra "我的话费" should select the TelFareActivity tab on the main screen
		// this login opens.
		Intent main = nextStarted(typeLogin("我的话费", "13900000001", "123456"));

		assertTrue(Stdlib.myself.isLogin());
		assertEquals("张伟", Stdlib.myself.getUsername());
		assertEquals("13900000001", saved().getString("mob", ""));
		assertEquals("123456", saved().getString("password", ""));
		assertEquals(Stdlib.myself.getSernum(), saved().getString("sernum", ""));
		// The sernum is saved exactly as the logged-in user holds it, and it must not be empty.
		assertFalse(Stdlib.myself.getSernum().isEmpty());
		assertEquals("TelFareActivity", start(MainActivity.class, main).getTabHost().getCurrentTabTag());
	}

	@Test
	public void aLoginAskedForByTheBottomBarReturnsToItsMainScreen() throws Exception {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main3_telfare).performClick();
		// Tapping this bottom-bar tab while logged out starts the login for a result instead of
		// opening the tab.
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).getNextStartedActivity(); // the same start, in the queue of all starts
		LoginActivity login = start(LoginActivity.class, asked);
		// Marks main as the caller, so the login finishes with a result instead of starting a new
		// screen.
		shadowOf(login).setCallingActivity(main.getComponentName());
		((EditText) login.findViewById(R.id.et_username)).setText("13900000001");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(Host.waitFor(login::isFinishing));
		assertNull(shadowOf(login).getNextStartedActivity());
		// Hands the login's result back to main by hand; main should then switch to the tab that
		// was asked for.
		shadowOf(main).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("TelFareActivity", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void refusesBadInputAWrongPasswordAndNoNetwork() throws Exception {
		typeLogin("我的话费", "", "123456");
		// Each case resets the toasts afterwards, so the next toast() reads only that case's
		// message.
		assertEquals("用户名或者密码不能为空！", toast());
		ShadowToast.reset();
		typeLogin("我的话费", "13900000001", "abc");
		assertEquals("用户名或者密码必须为数字！", toast());
		ShadowToast.reset();
		typeLogin("我的话费", "13900000001", "999999");
		assertEquals("登录失败，请检查用户名密码！", toast());
		assertFalse(Stdlib.myself.isLogin());
		ShadowToast.reset();

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the login stops before trying, and the user stays logged out.
		shadowOf(cm).setActiveNetworkInfo(null);
		typeLogin("我的话费", "13900000001", "123456");
		assertEquals("请确认网络已连接！", toast());
		assertFalse(Stdlib.myself.isLogin());
	}

	@Test
	public void logsInAgainByItselfWithTheSavedUser() throws Exception {
		login("13900000001", "123456");
		// Clearing the shared user leaves the saved preferences as the only record for the next
		// main screen.
		Stdlib.myself = null;

		MainActivity main = start(MainActivity.class);
		Intent auto = shadowOf(main).getNextStartedActivity();
		// Main starts the login itself, with the autologin marker in GoActivity.
		assertEquals("autologin", auto.getStringExtra("GoActivity"));
		nextStarted(start(LoginActivity.class, auto));
		assertTrue(Stdlib.myself.isLogin());
		assertEquals("13900000001", Stdlib.myself.getMbo());

		saved().edit().putString("password", "").commit(); // as 退出 leaves it
		Stdlib.myself = null;
		// An empty saved password makes the automatic login fail with the wrong-password toast.
		start(LoginActivity.class, shadowOf(start(MainActivity.class)).getNextStartedActivity());
		assertEquals("登录失败，请检查用户名密码！", toast());
	}

	@Test
	public void forgottenPasswordAsksTheCarrierBySms() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.login_tv_forget).performClick();
		// The forgotten-password link sends CXMM to 10086 through the SMS manager.
		assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("CXMM", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}
}
