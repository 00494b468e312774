/*
 * Tests the mobile-services grid, the hall and WLAN finders, the number-location lookup and the
 * life grid. Each grid cell should open its page, place a call or show the SMS screen. The finders
 * need a login and choose a page by the user's city, or show a toast explaining why they can't.
 * The lookup shows a city or a toast.
 */
package com.mirotro.satisfy100;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MobileLifeTest extends AppTestBase {

	/**
	 * Clicks a grid cell through its item-click listener, passing no view and using the position
	 * as the id.
	 */
	static void tapItem(android.app.Activity activity, int position) {
		GridView grid = activity.findViewById(R.id.gridview);
		grid.performItemClick(null, position, position);
	}

	@Test
	public void mobileGridOpensPagesTheSmsHallAndACall() throws Exception {
		MyMobileActivity mobile = start(MyMobileActivity.class);
		// The expected pages by cell position; cells 2 and 4 have none because they open the SMS
		// screen and a call.
		String[] pages = { "http://203.0.113.4/s100/net.html", "http://wap.gs.10086.cn", null,
				"http://203.0.113.4/s100/zizhu.html", null, "http://203.0.113.4/s100/shiti.html" };
		for (int i : new int[] { 0, 1, 3, 5 }) {
			tapItem(mobile, i);
			Intent page = nextStarted(mobile);
			assertEquals(WebViewNoZoomActivity.class.getName(), classOf(page));
			assertEquals(pages[i], page.getStringExtra("url"));
		}
		// Cell 4 dials 10086 directly with ACTION_CALL.
		tapItem(mobile, 4);
		Intent call = nextStarted(mobile);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());

		tapItem(mobile, 2);
		// Cell 2 opens the SMS screen, whose button opens a draft addressed to 10086.
		MySmsShowActivity sms = start(MySmsShowActivity.class, nextStarted(mobile));
		sms.findViewById(R.id.btn_sendsms).performClick();
		Intent compose = nextStarted(sms);
		assertEquals(Intent.ACTION_SENDTO, compose.getAction());
		assertEquals("smsto:10086", compose.getDataString());
	}

	/** Logs in as the number, taps the finder, and gives the page it opens or the toast. */
	static String find(String mob, String password, int finder) throws Exception {
		// Logs in first so the finder has a user, then clears the login's toasts so that only the
		// finder's outcome is read.
		login(mob, password);
		ShadowToast.reset();
		MyMobileActivity mobile = start(MyMobileActivity.class);
		mobile.findViewById(finder).performClick();
		// Waits for either outcome: a screen being started or a toast.
		stubs.Host.waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(mobile).peekNextStartedActivity() != null);
		Intent page = shadowOf(mobile).getNextStartedActivity();
		return page != null ? page.getStringExtra("url") : ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void hallAndWlanFindersGoByTheCityOfTheUsersNumber() throws Exception {
		assertEquals("http://203.0.113.4/satisfy100/兰州.html", find("13900000001", "123456", R.id.tv_mylife1));
		assertEquals("http://203.0.113.4/satisfy100/兰州.html", find("13900000001", "123456", R.id.tv_mylife3));
		// The second user's city has no hall or WLAN data, and the third user's location can't be
		// found; both finders report each case.
		assertEquals("没有获取到营业厅信息。", find("13800000005", "333333", R.id.tv_mylife1));
		assertEquals("没有获取到WLAN覆盖信息。", find("13800000005", "333333", R.id.tv_mylife3));
		assertEquals("获取位置失败。", find("13700000006", "444444", R.id.tv_mylife1));
		assertEquals("获取位置失败。", find("13700000006", "444444", R.id.tv_mylife3));
	}

	@Test
	public void findersAskForLoginFirstAndHelpOpensItsPage() throws Exception {
		MyMobileActivity mobile = start(MyMobileActivity.class);
		mobile.findViewById(R.id.tv_mylife1).performClick();
		assertEquals(LoginActivity.class.getName(), classOf(shadowOf(mobile).getNextStartedActivity()));
		mobile.findViewById(R.id.tv_mylife3).performClick();
		assertEquals(LoginActivity.class.getName(), classOf(shadowOf(mobile).getNextStartedActivity()));

		mobile.findViewById(R.id.tv_mylife4).performClick();
		Intent help = nextStarted(mobile);
		assertEquals(WebViewActivity.class.getName(), classOf(help));
		assertEquals("http://203.0.113.4/s100/help.htm", help.getStringExtra("url"));
	}

	static String locate(String number) throws Exception {
		ShadowToast.reset();
		MobLocationActivity location = start(MobLocationActivity.class);
		((TextView) location.findViewById(R.id.et_input)).setText(number);
		location.findViewById(R.id.bt_search).performClick();
		TextView result = location.findViewById(R.id.tv_result);
		// Either text in the result field or a toast ends the wait.
		stubs.Host.waitFor(() -> ShadowToast.getLatestToast() != null || result.getText().length() > 0);
		return result.getText().length() > 0 ? result.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void numberLocationShowsTheCityOfTheNumbersRange() throws Exception {
		login("13900000001", "123456");
		// A full eleven-digit number shows its range's city. A short number is refused, and a
		// number in an unknown range shows the no-data toast.
		assertEquals("号码归属地是：北京", locate("13800001234"));
		assertEquals("请输入正确手机号", locate("138000"));
		assertEquals("未获取到数据！", locate("13500001234"));
	}

	@Test
	public void lifeGridOpensEachOfItsTwelvePages() throws Exception {
		MyLifeActivity life = start(MyLifeActivity.class);
		GridView grid = life.findViewById(R.id.gridview);
		// Twelve cells, matching the twelve life drawables.
		assertEquals(12, grid.getAdapter().getCount());
		java.util.List<String> urls = new java.util.ArrayList<>();
		for (int i = 0; i < 12; i++) {
			tapItem(life, i);
			Intent page = nextStarted(life);
			assertEquals(WebViewActivity.class.getName(), classOf(page));
			urls.add(page.getStringExtra("url"));
		}
		// All twelve cells open different pages, and the last one opens the carrier's home page.
		assertEquals(12, new java.util.HashSet<>(urls).size());
		assertEquals("http://wap.10086.cn/index.html", urls.get(11));
	}
}
