/*
 * Tests the fare screens for the logged-in account 13900000001. It covers the fee, balance and
 * plan usage list, and the month picker that limits bills to six months back. It also covers the
 * month bill list, the business queries shown in MyShowActivity, the recharge screen's two link
 * sets and their web pages, and the older bill screen's conversion to yuan. pickMonth drives the
 * DatePickerDialog and uses hiddenSpinnerMax to confirm that the day spinner is hidden.
 */
package com.mirotro.satisfy100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.time.YearMonth;
import java.time.ZoneOffset;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TelFareTest extends AppTestBase {

	@Before
	public void logIn() throws Exception {
		// Every screen here reads the logged-in user's data, so each test starts logged in.
		login("13900000001", "123456");
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static View row(ListView list, int position) {
		// Builds the row straight from the adapter with no recycled view, so any position can be
		// checked without laying out the list.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void showsFeeBalanceAndPlanUsage() throws Exception {
		TelFareActivity fare = start(TelFareActivity.class);
		assertEquals("88.5元", text(fare.getWindow().getDecorView(), R.id.tv_mycharges));
		assertEquals("52.3元", text(fare.getWindow().getDecorView(), R.id.tv_balance));
		ListView usage = fare.findViewById(R.id.lv_mytaocan_status);
		// The usage list is filled after an asynchronous load, so the test waits for its adapter.
		assertTrue(stubs.Host.waitFor(() -> usage.getAdapter() != null));
		assertEquals(3, usage.getAdapter().getCount());
		View first = row(usage, 0);
		// In the first row the last two values add up to the second: 120 + 180 = 300.
		assertEquals("国内通话", text(first, R.id.item_name1));
		assertEquals("300分钟", text(first, R.id.item_name2));
		assertEquals("120分钟", text(first, R.id.item_name3));
		assertEquals("180分钟", text(first, R.id.item_name4));
	}

	/** Picks the month that many months back in the month picker and taps 确定. */
	static TelFareActivity pickMonth(int monthsBack) {
		TelFareActivity fare = start(TelFareActivity.class);
		fare.findViewById(R.id.detail).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Fixes the month in UTC+8 so the picked month doesn't depend on the test machine's zone
		// near a month boundary.
		YearMonth month = YearMonth.now(ZoneOffset.ofHours(8)).minusMonths(monthsBack);
		// DatePicker months are zero-based, hence the minus one; day 1 is valid in every month.
		picker.getDatePicker().updateDate(month.getYear(), month.getMonthValue() - 1, 1);
		// A maximum of 28 to 31 shows that the hidden spinner found is the day one, not the month
		// (maximum 11) or the year.
		int hidden = hiddenSpinnerMax(picker.getDatePicker());
		assertTrue("day spinner hidden", hidden >= 28 && hidden <= 31);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return fare;
	}

	/** The largest value of the spinner that the month picker hides: 28 to 31 for the day. */
	static int hiddenSpinnerMax(View view) {
		// A gone NumberPicker ends the search in that branch with its maximum.
		if (view instanceof NumberPicker && view.getVisibility() == View.GONE) {
			return ((NumberPicker) view).getMaxValue();
		}
		// -1 means no hidden NumberPicker in this subtree; the loop condition also skips views
		// that are not groups.
		int max = -1;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			max = Math.max(max, hiddenSpinnerMax(((ViewGroup) view).getChildAt(i)));
		}
		return max;
	}

	@Test
	public void monthBillListsEachCategoryWithItsSumAndItems() throws Exception {
		// Zero months back is the current month, which opens the bill screen.
		Intent bill = nextStarted(pickMonth(0));
		assertEquals(MyMonthBillActivity2.class.getName(), classOf(bill));
		ListView list = start(MyMonthBillActivity2.class, bill).findViewById(R.id.listView01);
		// Each category row carries its sum and is followed by its items: 93.00 = 88.0 + 5.0 and
		// 15.50 = 12.0 + 3.5. Sums print two decimals, items one.
		String[][] rows = { { "套餐及固定费", "93.00" }, { "88元商旅套餐", "88.0" }, { "来电显示", "5.0" },
				{ "通信费", "15.50" }, { "国内通话", "12.0" }, { "国内流量", "3.5" }, { "其他费用", "0.00" } };
		assertEquals(rows.length, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			View row = row(list, i);
			assertEquals(rows[i][0], text(row, R.id.listView01Item02));
			assertEquals(rows[i][1], text(row, R.id.listView01Item03));
		}
		// Category rows use rgb(24, 109, 204); item rows use a different colour.
		int categoryColor = android.graphics.Color.rgb(24, 109, 204);
		assertEquals(categoryColor, ((TextView) row(list, 0).findViewById(R.id.listView01Item02)).getCurrentTextColor());
		assertFalse(categoryColor == ((TextView) row(list, 1).findViewById(R.id.listView01Item02)).getCurrentTextColor());
	}

	@Test
	public void monthBillOnlyWithinSixMonths() throws Exception {
		// Six months back is still allowed, but seven back and next month are rejected with a
		// toast.
		Intent sixBack = nextStarted(pickMonth(6));
		assertEquals(MyMonthBillActivity2.class.getName(), classOf(sixBack));

		TelFareActivity sevenBack = pickMonth(7);
		assertEquals("只能查询六个月内信息。", toast());
		// Clears the first toast so the second check sees the new one.
		ShadowToast.reset();
		TelFareActivity future = pickMonth(-1);
		assertEquals("只能查询六个月内信息。", toast());
		// Rejected picks start no activity.
		assertNull(shadowOf(sevenBack).getNextStartedActivity());
		assertNull(shadowOf(future).getNextStartedActivity());
	}

	@Test
	public void businessQueriesShowTheServersAnswers() throws Exception {
		BussinessQueryActivity query = start(BussinessQueryActivity.class);
		String[] expected = {
				"88元商旅套餐\n过期时间：2027年12月31日\n----------\n流量加油包10元\n过期时间：2027年01月31日",
				"集团名称：兰州某集团\n业务名称：集团彩铃\n每月5元\n----------\n\n业务名称：手机报\n每月3元",
				"存100送100\n----------\n购机送话费",
				"来电显示\n过期时间：2099年12月31日\n----------\n国际漫游\n过期时间：2028年06月30日",
				"V网：兰州某集团，短号 6601，网内通话免费。" };
		// ids[i] pairs with expected[i]; each button opens MyShowActivity with that query's
		// answer.
		int[] ids = { R.id.tv_mytaocan1, R.id.tv_mytaocan2, R.id.tv_mytaocan3, R.id.tv_mytaocan4, R.id.tv_mytaocan5 };
		for (int i = 0; i < ids.length; i++) {
			query.findViewById(ids[i]).performClick();
			MyShowActivity show = start(MyShowActivity.class, nextStarted(query));
			assertEquals(expected[i], text(show.getWindow().getDecorView(), R.id.tv_myshow));
		}
	}

	@Test
	public void aPlanLineWithoutAnExpiryShowsAsItIs() {
		// The value holds lines of "name|[year,month,day]"; the empty line between them is itself
		// an entry.
		MyShowActivity show = start(MyShowActivity.class, new Intent().putExtra("title", "套餐查询")
				.putExtra("value", "88元商旅套餐|[2027,12,31]\n\n流量加油包10元|[2027,01,31]"));
		// The empty entry stays as a blank between two separators instead of being dropped, since
		// entries are joined with a dashed line.
		assertEquals("88元商旅套餐\n过期时间：2027年12月31日\n----------\n\n----------\n流量加油包10元\n过期时间：2027年01月31日",
				text(show.getWindow().getDecorView(), R.id.tv_myshow));
	}

	@Test
	public void rechargeSwapsItsLinkSetsAndOpensEachPage() throws Exception {
		ChargeNowActivity charge = start(ChargeNowActivity.class);
		charge.findViewById(R.id.tv_charge_now).performClick();
		// The default link set has one link, which opens the recharge page's URL.
		assertEquals("http://wap.gs.10086.cn/SJZFCS.html", nextStarted(charge).getStringExtra("url"));

		// The vertical button swaps in four links, and tv_charge_now leaves the view tree; the
		// horizontal button swaps back.
		charge.findViewById(R.id.verticalRB).performClick();
		assertNull(charge.findViewById(R.id.tv_charge_now));
		int[] links = { R.id.tv_charge_online, R.id.tv_charge_easy, R.id.tv_charge_wangting, R.id.tv_charge_zizhu };
		for (int id : links) {
			charge.findViewById(id).performClick();
			Intent page = nextStarted(charge);
			assertEquals(WebViewActivity.class.getName(), classOf(page));
			WebViewActivity web = start(WebViewActivity.class, page);
			// The web view loads exactly the url extra it was started with.
			assertEquals(page.getStringExtra("url"), shadowOf((android.webkit.WebView) web.findViewById(R.id.mWebContent)).getLastLoadedUrl());
		}
		charge.findViewById(R.id.horizontalRB).performClick();
		assertNull(charge.findViewById(R.id.tv_charge_online));
	}

	@Test
	public void olderBillScreenShowsTheBillInYuan() {
		MyMonthBillActivity bill = start(MyMonthBillActivity.class,
				new Intent().putExtra("result", "\"套餐费*月租:5800|彩铃:500,来电显示:5000\""));
		assertEquals("套餐费\n月租:58.0\n彩铃:5.0,来电显示:50.0", text(bill.getWindow().getDecorView(), R.id.tv_detail));
	}
}
