package com.mirotro.satisfy100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Clears the logged-in user and resets Host, so one test's state does not leak into the next.
	 */
	@Before
	public void setUpHost() throws Exception {
		Stdlib.myself = null;
		Host.setUp();
	}

	static <T extends Activity> T start(Class<T> activity, Intent intent) {
		// setup() takes the activity through create, start and resume, as when it is first shown.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> activity) {
		return start(activity, null);
	}

	/** Types the number and password into the login screen and taps 登录. */
	static LoginActivity typeLogin(String goActivity, String mob, String password) {
		// GoActivity names the tab to open after login. The empty string is used by login() below.
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("GoActivity", goActivity));
		((EditText) login.findViewById(R.id.et_username)).setText(mob);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	/** Logs in through the login screen and waits for the main screen it opens. */
	static Intent login(String mob, String password) throws InterruptedException {
		LoginActivity login = typeLogin("", mob, password);
		return nextStarted(login);
	}

	/** Waits for the next screen that the activity starts. */
	static Intent nextStarted(Activity activity) throws InterruptedException {
		// Asserted so that a timeout fails with a message instead of yielding a null intent.
		assertTrue("nothing started", Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for a toast and gives its text. */
	static String toast() throws InterruptedException {
		assertTrue("no toast", Host.waitFor(() -> ShadowToast.getLatestToast() != null));
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with that text, then clears the toasts. */
	static void expectToast(String text) throws InterruptedException {
		// The result of the wait is ignored, and the assertEquals reports any mismatch. Resetting
		// stops the next check from seeing this toast.
		Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	static String classOf(Intent intent) {
		return intent.getComponent().getClassName();
	}
}
