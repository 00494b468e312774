/*
 * Exercises the logged-in user's profile screens under Robolectric. It covers logging in from the
 * main screen's top bar, the profile fields and QR code shown for that account, and picking,
 * cropping and uploading an avatar. It also checks that the avatar comes back after a fresh login,
 * that a failed upload is reported, and which privilege screens are reached from the home screen
 * for accounts of different levels. Each test drives activities through AppTestBase helpers and
 * checks results through started intents, view texts and toasts. Tests share the static
 * Stdlib.myself user, so the privilege helper clears it before every login.
 */
package com.mirotro.satisfy100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.Host;

public class ProfileTest extends AppTestBase {

	/**
	 * Reads a view's text by id; the cast throws if the id names a view that is not a TextView.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void topBarLoginOpensTheProfileWithItsQrCode() throws Exception {
		MainActivity main = start(MainActivity.class);
		// With no user yet, the top-bar button opens the login screen, marked by the GoActivity
		// extra.
		main.findViewById(R.id.main3_login).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals("登录", login.getStringExtra("GoActivity"));
		// nextStarted takes the intent that the login screen starts after the form is sent; that
		// intent restarts MainActivity, which then forwards straight to the profile.
		Intent back = nextStarted(typeLogin("登录", "13900000001", "123456"));
		MainActivity again = start(MainActivity.class, back);
		Intent info = shadowOf(again).getNextStartedActivity();
		assertEquals(MyInfoActivity.class.getName(), classOf(info));

		// Once logged in, the same button goes to the profile instead of the login screen.
		again.findViewById(R.id.main3_login).performClick();
		assertEquals(MyInfoActivity.class.getName(), classOf(shadowOf(again).getNextStartedActivity()));

		MyInfoActivity profile = start(MyInfoActivity.class, info);
		assertEquals("尊敬的张伟先生", text(profile, R.id.tv_userinfo_name));
		assertEquals("手机号码：13900000001", text(profile, R.id.tv_userinfo_mbo));
		assertEquals("您的生日：1985-6-15", text(profile, R.id.tv_userinfo_birthday));
		assertEquals("套餐品牌：88元商旅套餐", text(profile, R.id.tv_userinfo_brand));
		assertEquals("VIP等级： 钻卡客户", text(profile, R.id.tv_userinfo_vip_flag));
		assertEquals("您的积分：1200", text(profile, R.id.tv_userinfo_coin));
		// The membership age follows the clock: the current year minus the opening year 2010, so
		// the expected text in 2030 would hold 20.
		assertEquals("入网年龄：" + (Calendar.getInstance().get(Calendar.YEAR) - 2010) + "年", text(profile, R.id.tv_userinfo_open_years));
		assertEquals("开户时间：2010/05/01", text(profile, R.id.tv_userinfo_opentime));
		BitmapDrawable qr = (BitmapDrawable) ((ImageView) profile.findViewById(R.id.iv_twodimensioncode)).getDrawable();
		// The QR bitmap is five twelfths of the stored screen width with integer division, so a
		// width of 480 gives 200 and 500 gives 208.
		assertEquals(Stdlib.myself.getScreen_width() * 5 / 12, qr.getBitmap().getWidth());

		// This view acts as the back button: tapping it finishes the profile.
		profile.findViewById(R.id.tv_black).performClick();
		assertTrue(profile.isFinishing());
	}

	/** Gives the picked image's path, as the phone's media store would. */
	public static class PickedImages extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself, so the test sets the path before
		 * the app queries.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as PNG.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported: nothing is stored and nothing changes.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void avatarIsPickedUploadedAndFetchedAtTheNextLogin() throws Exception {
		login("13900000001", "123456");
		MyInfoActivity profile = start(MyInfoActivity.class);
		profile.findViewById(R.id.mSecondBarInfoIcon).performClick();
		Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		// Writes a real 20x20 PNG, so the app can decode the file at the path the provider
		// returns.
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picked));
		PickedImages.path = picked.getPath();
		Robolectric.setupContentProvider(PickedImages.class, "media");
		shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		expectToast("修改头像成功!");

		// Registering an activity for the app's crop intent makes the second tap start that intent
		// instead of the chooser.
		ResolveInfo cropper = new ResolveInfo();
		cropper.activityInfo = new ActivityInfo();
		cropper.activityInfo.packageName = "gallery";
		cropper.activityInfo.name = "Crop";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(MyInfoActivity.getImageClipIntent(), cropper);
		profile.findViewById(R.id.mSecondBarInfoIcon).performClick();
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("true", crop.getStringExtra("crop"));
		Bitmap cropped = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
		// The cropper answers with the bitmap in the "data" extra, which the app uploads and keeps
		// as the user's photo.
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		expectToast("上传头像成功!");
		// assertSame checks the very bitmap object was kept, not a copy.
		assertSame(cropped, ((BitmapDrawable) Stdlib.myself.photo).getBitmap());

		// Dropping the cached user makes the next login rebuild it, so the photo checked
		// afterwards must come back from the server rather than from memory.
		Stdlib.myself = null;
		login("13900000001", "123456");
		// The photo arrives after login returns, so the test waits for it before opening the
		// profile.
		assertTrue(Host.waitFor(() -> Stdlib.myself.photo != null));
		ImageView avatar = start(MyInfoActivity.class).findViewById(R.id.mSecondBarInfoIcon);
		assertSame(Stdlib.myself.photo, avatar.getDrawable());
	}

	@Test
	public void failedAvatarUploadIsReported() throws Exception {
		login("13900000001", "123456");
		MyInfoActivity profile = start(MyInfoActivity.class);
		// Points the server property at an unreachable local port so the upload fails, and
		// restores it in finally so later tests reach the stub server again.
		String server = System.getProperty("app.server");
		System.setProperty("app.server", "127.0.0.1:1");
		try {
			// Feeds a bitmap result straight into onActivityResult with request code 2, skipping
			// the picker and the cropper.
			profile.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
			expectToast("上传头像失败!");
		} finally {
			System.setProperty("app.server", server);
		}
	}

	/**
	 * Logs in as the given account, checks which drawable resource the home icon was built from,
	 * opens its privilege screen and returns "title:content".
	 */
	static String privilege(String mob, String password, int icon, int image) throws Exception {
		Stdlib.myself = null;
		login(mob, password);
		MyHomeActivity home = start(MyHomeActivity.class);
		ImageView view = home.findViewById(icon);
		// getCreatedFromResId tells the _yes1 and _no1 icon variants apart, since both are shown
		// in the same ImageView.
		assertEquals(image, shadowOf(view.getDrawable()).getCreatedFromResId());
		view.performClick();
		MyQuanyiActivity quanyi = start(MyQuanyiActivity.class, shadowOf(home).getNextStartedActivity());
		assertNotNull(((ImageView) quanyi.findViewById(R.id.iv_twodimensioncode)).getDrawable());
		return text(quanyi, R.id.tv_privilege_title) + ":" + text(quanyi, R.id.tv_privilege_content);
	}

	@Test
	public void privilegesFollowTheUsersVipLevel() throws Exception {
		// The cases pair accounts with the levels named in the expected texts: ...02 ordinary,
		// ...01 diamond, ...03 gold, ...04 silver. Each icon id opens a different privilege.
		assertEquals("机场贵宾厅:您是普通用户，不能享受免费机场贵宾厅服务。",
				privilege("13900000002", "654321", R.id.quanyi_first, R.drawable.main3_airporthall_no1));
		assertEquals("机场贵宾厅:\t\t尊敬的钻卡用户，您可以在省内免费享受12次机场贵宾厅服务。\n\t\t服务内容：免费座席、茶点、上网、报刊阅览、航班查询、侯机通知、手机充电等。",
				privilege("13900000001", "123456", R.id.quanyi_first, R.drawable.main3_airporthall_yes1));
		assertEquals("绿色通道:\t\t尊敬的金卡用户，您可以在省内免费享受6次火车站贵宾厅服务。\n\t\t服务内容：免费座席、茶点、上网、报刊阅览、列车查询、手机充电等。",
				privilege("13900000003", "111111", R.id.quanyi_third, R.drawable.main3_greeppath_yes1));
		assertEquals("免费补卡:\t\t尊敬的银卡用户，您可以免费补办sim卡，限次升级Micro-sim、Nano-sim、RFID-sim卡。",
				privilege("13900000004", "222222", R.id.quanyi_second, R.drawable.main3_freecard_yes1));
		assertEquals("免费补卡:\t\t您是普通用户，不能享受免费补卡服务。",
				privilege("13900000002", "654321", R.id.quanyi_second, R.drawable.main3_freecard_no1));
	}
}
