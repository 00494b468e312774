/*
 * Hosts five tabs in a TabHost, with a row of image buttons that switch between them. The home,
 * mobile and life tabs open at any time. The fee and phone tabs open only after login; otherwise,
 * and for any tap while logged out, the user is sent to LoginActivity with a destination label.
 * That label is read back in onActivityResult, or in onCreate on a fresh launch, to choose the
 * tab. setImageSel keeps the button images in step with the chosen tab, and the phone tab also
 * needs external storage. Pressing back asks for confirmation before clearing the user and
 * exiting.
 */
package com.mirotro.satisfy100;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import java.io.File;

public class MainActivity extends TabActivity {

	ImageView main3_myhome;
	ImageView main3_telfare;
	ImageView main3_mymobile;
	ImageView main3_mylife;
	ImageView main3_myphone;

	private TabHost tabHost;

	// 按钮监听
	View.OnClickListener ls = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Home, mobile and life open without a login. Fee and phone open only when
			// Stdlib.myself reports a login; otherwise control falls to the else branch, which
			// starts LoginActivity.
			if ((Stdlib.myself != null && Stdlib.myself.isLogin())
					|| arg0.getId() == R.id.main3_mymobile
					|| arg0.getId() == R.id.main3_mylife
					|| arg0.getId() == R.id.main3_myhome) {
				switch (arg0.getId()) {
				case R.id.main3_myhome:
					tabHost.setCurrentTabByTag("MyHomeActivity");
					setImageSel(0);
					break;
				case R.id.main3_telfare:
					tabHost.setCurrentTabByTag("TelFareActivity");
					setImageSel(1);
					break;
				case R.id.main3_mymobile:
					tabHost.setCurrentTabByTag("MyMobileActivity");
					setImageSel(2);
					break;
				case R.id.main3_mylife:
					tabHost.setCurrentTabByTag("MyLifeActivity");
					setImageSel(3);
					break;
				case R.id.main3_myphone:
					// The phone tab needs external storage, and the backup folder at
					// ContactContant.BACK_PATH is created on first use. Without a card, both the
					// tab and the highlight stay unchanged.
					if (Stdlib.ExistSDCard()) {
						File destDir = new File(ContactContant.BACK_PATH);
						if (!destDir.exists()) {
							destDir.mkdirs();
						}
						tabHost.setCurrentTabByTag("MyPhoneActivity");
						setImageSel(4);
					} else {
						Toast.makeText(MainActivity.this, "请插入SD卡！",
								Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			} else {
				// Maps the tapped button to a label that LoginActivity hands back unchanged. The
				// same strings are matched in onActivityResult and onCreate, so all three places
				// must use identical text.
				String GoActivity = "";
				switch (arg0.getId()) {
				case R.id.main3_myhome:
					GoActivity = "主页";
					break;
				case R.id.main3_telfare:
					GoActivity = "我的话费";
					break;
				case R.id.main3_mymobile:
					GoActivity = "我的移动";
					break;
				case R.id.main3_mylife:
					GoActivity = "我的生活";
					break;
				case R.id.main3_myphone:
					GoActivity = "我的手机";
					break;
				case R.id.main3_login:
					GoActivity = "登录";
					break;
				default:
					break;
				}

				Intent i = new Intent(MainActivity.this, LoginActivity.class);
				i.putExtra("GoActivity", GoActivity);
				if (i != null) {
					// Request code 10 is what onActivityResult checks. For example, a tap on the
					// fee button sends 我的话费, and after a successful login that label selects
					// TelFareActivity.
					startActivityForResult(i, 10);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent means LoginActivity closed without setting a result, for example after
		// back, so the tab stays as it was. resultCode is not consulted.
		if (data != null) {
			if (requestCode == 10) {
				String GoActivity = data.getExtras().getString("GoActivity");

				// The label switches tabs only if the login succeeded. These branches change the
				// tab alone and leave the button images as setImageSel last set them.
				if (Stdlib.myself.isLogin()) {
					// 登录 selects the home tab and also opens MyInfoActivity on top of it.
					if ("登录".equals(GoActivity)) {
						tabHost.setCurrentTabByTag("MyHomeActivity");
						Intent i = new Intent(MainActivity.this,
								MyInfoActivity.class);
						startActivity(i);
					} else if ("主页".equals(GoActivity)) {
						tabHost.setCurrentTabByTag("MyHomeActivity");
					} else if ("我的话费".equals(GoActivity)) {
						tabHost.setCurrentTabByTag("TelFareActivity");
					} else if ("我的生活".equals(GoActivity)) {
						tabHost.setCurrentTabByTag("MyLifeActivity");
					} else if ("我的移动".equals(GoActivity)) {
						tabHost.setCurrentTabByTag("MyMobileActivity");
					} else if ("我的手机".equals(GoActivity)) {
						if (Stdlib.ExistSDCard()) {
							File destDir = new File(ContactContant.BACK_PATH);
							if (!destDir.exists()) {
								destDir.mkdirs();
							}
							tabHost.setCurrentTabByTag("MyPhoneActivity");
						} else {
							Toast.makeText(MainActivity.this, "请插入SD卡！",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhost_main);

		SysApplication.getInstance().addActivity(this);

		// 获取跳转过程中的页面信息
		String GoActivity = getIntent().getStringExtra("GoActivity");

		// The lines below dereference Stdlib.myself without a null check, so they rely on it being
		// set after this call.
		Stdlib.getUser(this);

		// 获取顶部按钮栏
		Stdlib.setTopButton(this);

		// 获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 窗口的宽度
		int screenWidth = dm.widthPixels;
		// 窗口高度
		int screenHeight = dm.heightPixels;
		Stdlib.myself.setScreen_width(screenWidth);
		Stdlib.myself.setScreen_height(screenHeight);

		tabHost = getTabHost();

		// Each tab's tag is the string that setCurrentTabByTag uses elsewhere in this class. The
		// tab order matches indices 0 to 4 of setImageSel.
		tabHost.addTab(tabHost
				.newTabSpec("MyHomeActivity")
				.setIndicator("MyHomeActivity")
				.setContent(new Intent(MainActivity.this, MyHomeActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec("TelFareActivity")
				.setIndicator("TelFareActivity")
				.setContent(
						new Intent(MainActivity.this, TelFareActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec("MyMobileActivity")
				.setIndicator("MyMobileActivity")
				.setContent(
						new Intent(MainActivity.this, MyMobileActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec("MyLifeActivity")
				.setIndicator("MyLifeActivity")
				.setContent(new Intent(MainActivity.this, MyLifeActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec("MyPhoneActivity")
				.setIndicator("MyPhoneActivity")
				.setContent(
						new Intent(MainActivity.this, MyPhoneActivity.class)));

		main3_myhome = (ImageView) findViewById(R.id.main3_myhome);
		main3_telfare = (ImageView) findViewById(R.id.main3_telfare);
		main3_mymobile = (ImageView) findViewById(R.id.main3_mymobile);
		main3_mylife = (ImageView) findViewById(R.id.main3_mylife);
		main3_myphone = (ImageView) findViewById(R.id.main3_myphone);

		main3_myhome.setOnClickListener(ls);
		main3_telfare.setOnClickListener(ls);
		main3_mymobile.setOnClickListener(ls);
		main3_mylife.setOnClickListener(ls);
		main3_myphone.setOnClickListener(ls);

		// On a fresh launch, the label from the starting intent picks the tab the same way
		// onActivityResult does, and here the button highlight is updated as well.
		if (Stdlib.myself.isLogin()) {
			if ("登录".equals(GoActivity)) {
				tabHost.setCurrentTabByTag("MyHomeActivity");
				Intent i = new Intent(MainActivity.this, MyInfoActivity.class);
				startActivity(i);
			} else if ("主页".equals(GoActivity)) {
				tabHost.setCurrentTabByTag("MyHomeActivity");
				setImageSel(0);
			} else if ("我的话费".equals(GoActivity)) {
				tabHost.setCurrentTabByTag("TelFareActivity");
				setImageSel(1);
			} else if ("我的生活".equals(GoActivity)) {
				tabHost.setCurrentTabByTag("MyLifeActivity");
				setImageSel(3);
			} else if ("我的移动".equals(GoActivity)) {
				tabHost.setCurrentTabByTag("MyMobileActivity");
				setImageSel(2);
			} else if ("我的手机".equals(GoActivity)) {
				if (Stdlib.ExistSDCard()) {
					File destDir = new File(ContactContant.BACK_PATH);
					if (!destDir.exists()) {
						destDir.mkdirs();
					}
					tabHost.setCurrentTabByTag("MyPhoneActivity");
					setImageSel(4);
				} else {
					Toast.makeText(MainActivity.this, "请插入SD卡！",
							Toast.LENGTH_LONG).show();
				}
			}
		} else if ("1".equals(Stdlib.myself.haslogined)) {
			// 跳转到登录页面
			Intent i = new Intent(MainActivity.this, LoginActivity.class);
			// With no active login but a stored haslogined of 1, LoginActivity runs an automatic
			// login. It is not started for a result, so after success it opens a new MainActivity
			// carrying autologin. That value matches none of the labels above, so the default tab
			// stays.
			i.putExtra("GoActivity", "autologin");
			if (i != null) {
				startActivity(i);
			}
		}

		// 设置极光推送调试模式
		JPushInterface.setDebugMode(true);
		// 初始化推送
		JPushInterface.init(this);
	}

	/**
	 * Resets all five buttons to their unselected image, then highlights the one at index i (0
	 * home, 1 fee, 2 mobile, 3 life, 4 phone). Any other index leaves all five unselected. Nothing
	 * happens while any button view is still null.
	 */
	void setImageSel(int i) {
		if (main3_myhome != null && main3_telfare != null
				&& main3_mymobile != null && main3_mylife != null
				&& main3_myphone != null) {
			main3_myhome.setImageResource(R.drawable.main3_myhome_unsel);
			main3_telfare.setImageResource(R.drawable.main3_telfare_unsel);
			main3_mymobile.setImageResource(R.drawable.main3_mymobile_unsel);
			main3_mylife.setImageResource(R.drawable.main3_mylife_unsel);
			main3_myphone.setImageResource(R.drawable.main3_myphone_unsel);

			switch (i) {
			case 0:
				main3_myhome.setImageResource(R.drawable.main3_myhome_sel);
				break;
			case 1:
				main3_telfare.setImageResource(R.drawable.main3_telfare_sel);
				break;
			case 2:
				main3_mymobile.setImageResource(R.drawable.main3_mymobile_sel);
				break;
			case 3:
				main3_mylife.setImageResource(R.drawable.main3_mylife_sel);
				break;
			case 4:
				main3_myphone.setImageResource(R.drawable.main3_myphone_sel);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first key-down of back is intercepted, so holding the key does not stack
		// dialogs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 询问提示对话框
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("确认退出吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The shared user is cleared before SysApplication.exit runs.
									Stdlib.myself = null;
									SysApplication.getInstance().exit();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();

			// Returning false without calling super swallows the back press, so leaving goes
			// through the dialog's confirm button.
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
}
