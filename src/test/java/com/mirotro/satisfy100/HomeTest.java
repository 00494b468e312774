/*
 * Robolectric tests for the home screen. The ad pager should show downloaded pictures and open
 * their pages, fall back to bundled pictures and default links, and advance by itself with
 * matching dots. The arrows should wrap at both ends, and the offer links should open web pages.
 */
package com.mirotro.satisfy100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.AdPage;
import stubs.Host;

public class HomeTest extends AppTestBase {

	/** Page 0 or 1: the pager adds them first, in order, and keeps both until its third move. */
	static ImageView page(MyHomeActivity home, int position) {
		return (ImageView) ((ViewPager) home.findViewById(R.id.vp)).getChildAt(position);
	}

	/**
	 * True while the picture still comes from a bundled resource; a downloaded bitmap has no
	 * resource id.
	 */
	static boolean bundled(ImageView page) {
		return shadowOf(page.getDrawable()).getCreatedFromResId() > 0;
	}

	@Test
	public void adsFillThePagerAndATapOpensTheAd() throws Exception {
		MyHomeActivity home = start(MyHomeActivity.class);
		ImageView first = page(home, 0);
		// Waits until both visible pages show downloaded pictures, which shows that the ads have
		// arrived.
		assertTrue(Host.waitFor(() -> !bundled(first) && !bundled(page(home, 1))));
		first.performClick();
		Intent ad = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), classOf(ad));
		assertEquals("http://www.carrier.example/service/obsh.html", ad.getStringExtra("url"));
		page(home, 1).performClick();
		// Each page opens the first field of its ad entry.
		assertEquals(AdPage.ADS.get(1)[0], shadowOf(home).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void aPageWithNoAdsGivesTheDefaultAds() throws Exception {
		List<String[]> ads = new ArrayList<>(AdPage.ADS);
		// With the served ad list emptied, the screen should use its default links and keep its
		// bundled pictures.
		AdPage.ADS.clear();
		try {
			MyHomeActivity home = start(MyHomeActivity.class);
			// Keeps tapping until a tap starts a screen, because the fallback links may be set
			// only after loading ends.
			Host.waitFor(() -> {
				page(home, 0).performClick();
				return shadowOf(home).peekNextStartedActivity() != null;
			});
			assertEquals("http://shop.10086.cn/goods/931_931_1027304_1018682.html", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
			assertTrue(bundled(page(home, 0)));
		} finally {
			AdPage.ADS.addAll(ads);
		}
	}

	@Test
	public void pagesBeyondTheAdsAndABadPictureAddressDoNothing() throws Exception {
		List<String[]> ads = new ArrayList<>(AdPage.ADS);
		// Keeps only the first ad, so page 1 has no link behind it.
		AdPage.ADS.subList(1, ads.size()).clear();
		try {
			MyHomeActivity home = start(MyHomeActivity.class);
			assertTrue(Host.waitFor(() -> !bundled(page(home, 0))));
			page(home, 1).performClick();
			assertNull(shadowOf(home).getNextStartedActivity());
			// An empty picture address gives no bitmap.
			assertNull(Stdlib.returnBitMap(home, ""));
		} finally {
			AdPage.ADS.clear();
			AdPage.ADS.addAll(ads);
		}
	}

	@Test
	public void anUnreachablePageKeepsTheBundledPicturesAndTapsDoNothing() throws Exception {
		String server = System.getProperty("app.server");
		// Points the server at a closed local port so that every request fails. The finally block
		// restores the property.
		System.setProperty("app.server", "127.0.0.1:1");
		try {
			MyHomeActivity home = start(MyHomeActivity.class);
			assertEquals("获取图片失败!", toast());
			page(home, 0).performClick();
			assertNull(shadowOf(home).getNextStartedActivity());
			assertTrue(bundled(page(home, 0)));
		} finally {
			System.setProperty("app.server", server);
		}
	}

	@Test
	public void pagerMovesOnByItselfAndTheDotsFollow() throws Exception {
		MyHomeActivity home = start(MyHomeActivity.class);
		ViewPager pager = home.findViewById(R.id.vp);
		// Waits for the pager to move from page 0 to page 1 on its own; dot 1 should then be
		// selected and dot 0 not.
		assertTrue(Host.waitFor(() -> pager.getCurrentItem() == 1));
		assertEquals(R.drawable.main3_circle_sel, shadowOf(home.findViewById(R.id.v_dot1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.main3_circle_unsel, shadowOf(home.findViewById(R.id.v_dot0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void arrowsStepAndWrapAtBothEnds() {
		// Built only to the created state, unlike start, which runs the full setup.
		MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class).create().get();
		ViewPager pager = home.findViewById(R.id.vp);
		home.leftArrowClick(null);
		// Left from page 0 wraps to page 3, the last of four pages, and right from page 3 wraps
		// back to page 0.
		assertEquals(3, pager.getCurrentItem());
		home.rightArrowClick(null);
		assertEquals(0, pager.getCurrentItem());
		home.rightArrowClick(null);
		home.rightArrowClick(null);
		home.rightArrowClick(null);
		assertEquals(3, pager.getCurrentItem());
		home.rightArrowClick(null);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void offersOpenTheirPages() {
		MyHomeActivity home = start(MyHomeActivity.class);
		// Each of the three offers should open the in-app web screen.
		for (int id : new int[] { R.id.tv_youhui0, R.id.tv_youhui1, R.id.tv_youhui2 }) {
			home.findViewById(id).performClick();
			Intent offer = shadowOf(home).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), classOf(offer));
			assertTrue(offer.getStringExtra("url").startsWith("http://mp.weixin.qq.com/mp/appmsg/show?"));
		}
	}
}
