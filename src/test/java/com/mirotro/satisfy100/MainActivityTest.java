/*
 * Checks that the main screen has five tabs, each backed by its own activity, and that the fare
 * tab on the bottom bar requires a login. Also checks that every listed layout inflates.
 */
package com.mirotro.satisfy100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.TabHost;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestBase {

	@Test
	public void startsOnHomeWithFiveTabsAndGatesTheBottomBarBehindLogin() {
		MainActivity main = start(MainActivity.class);
		TabHost tabHost = main.getTabHost();
		assertEquals("MyHomeActivity", tabHost.getCurrentTabTag());
		for (String tag : new String[] { "MyHomeActivity", "TelFareActivity", "MyMobileActivity", "MyLifeActivity", "MyPhoneActivity" }) {
			// Each tab's content intent must name the class whose simple name is the tab's tag.
			Intent content = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
			assertEquals(MainActivity.class.getPackage().getName() + "." + tag, classOf(content));
		}

		main.findViewById(R.id.main3_telfare).performClick();
		// While logged out, the fare tab starts the login for a result with the tab's label in
		// GoActivity, and the current tab stays on home.
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), classOf(login));
		assertEquals("我的话费", login.getStringExtra("GoActivity"));
		assertEquals("MyHomeActivity", tabHost.getCurrentTabTag());

		// The mobile tab needs no login and switches straight away.
		main.findViewById(R.id.main3_mymobile).performClick();
		assertEquals("MyMobileActivity", tabHost.getCurrentTabTag());
	}

	@Test
	public void everyLayoutInflates() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
		for (String name : new String[] { "tabhost_main", "activity_login", "myhomeactivity", "telfareactivity",
				"item_listview", "businessqueryactivity", "activity_myshow", "chargenowactivity", "activity_mychargeview1",
				"activity_mychargeview2", "activity_mymonthbill", "activity_mymonthbill2", "item_listview_monthbill",
				"mymobileactivity", "mylifeactivity", "lifeadapter", "moblocationactivity", "myphonectivity",
				"myinfoactivity", "activity_myprivilege", "setup", "activity_pushmessage", "customprogressdialog",
				"webview", "about", "activity_sms" }) {
			// Finds each layout id by name through reflection, so a renamed or removed layout
			// fails with NoSuchFieldException.
			Field layout = R.layout.class.getField(name);
			assertNotNull(name, inflater.inflate(layout.getInt(null), null));
		}
	}
}
