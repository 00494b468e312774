/*
 * Shows a home screen whose four-page image carousel advances every two seconds while visible,
 * swaps in ad images loaded in the background, and sends taps on benefit icons, offer texts and ad
 * pages to other screens or web pages. Stdlib.getAd fills imageList and posts CONST_GET_AD to
 * handler. The handler then starts one thread per ad image, and each thread posts its Drawable
 * back with what = 100 + page index so the view update runs on the main thread. currentItem is
 * shared by the scroll task, the arrow buttons and the page listener. onStart creates the
 * scheduler and onStop shuts it down.
 */
package com.mirotro.satisfy100;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MyHomeActivity extends Activity {
	/**
	 * Message codes for handler. Image-ready codes start at 100 so they never collide with these
	 * two.
	 */
	public static final int CONST_ERROR = -1;
	public static final int CONST_GET_AD = 1;

	/**
	 * Index of the page shown. The wrap rules in the arrow methods and ScrollTask keep it within 0
	 * to imageResId.length - 1.
	 */
	private int currentItem = 0;
	private int[]imageResId;
	private String[]titles;
	/**
	 * Ad entries filled by Stdlib.getAd. Each map is read for "image" and "url", and entry i
	 * belongs to carousel page i.
	 */
	ArrayList<HashMap> imageList;

	private List<ImageView> imageViews;
	private List<View> dots;

	private ViewPager viewPager;
	/**
	 * Runs on the main thread. ScrollTask only advances currentItem on its executor thread and
	 * posts here, because the ViewPager must be changed from the UI thread.
	 */
	private Handler handler_vp = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};
	
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A code of 100 or more carries a loaded image for page what - 100; for example, what
			// 102 updates imageViews.get(2). These codes match no case in the switch below, so
			// nothing else happens for them.
			if (msg.what >= 100) {
				Drawable drawable = (Drawable) msg.obj;
				imageViews.get(msg.what - 100).setImageDrawable(drawable);
				msg.obj = null;
			}
			switch (msg.what) {
			case CONST_ERROR:
				Toast.makeText(MyHomeActivity.this, "" + msg.obj, Toast.LENGTH_LONG).show();
				break;
				
			case CONST_GET_AD:
				if(imageList.size()!=0){
					// Bounded by both lists, so ads beyond the four pages are ignored. With fewer
					// ads, the remaining pages keep their bundled images.
					for (int index = 0; index < imageViews.size() && index < imageList.size(); index++) {
						String image = (String) imageList.get(index).get("image");
						if(image != null){
							final String imageUrl = Stdlib.server(image);
							// Copied into a final local so the anonymous thread can use this
							// iteration's index.
							final int page = index;
							new Thread(){							
								@Override
								public void run() {
									super.run();
									Drawable drawable = Stdlib.returnBitMap(MyHomeActivity.this, imageUrl);
									// A failed download posts nothing, so that page keeps its
									// current image.
									if(drawable != null){
										Message msg = new Message();
										msg.obj = drawable;
										msg.what = page + 100;
										handler.sendMessage(msg);
									}
								}
							}.start();
						}									
					}
				}
				break;

			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhomeactivity);
		Stdlib.setTopButton(this);
		
		// The list must exist before getAd is given it to fill. The CONST_GET_AD reply is handled
		// on the main thread, after onCreate has built imageViews.
		imageList = new ArrayList<HashMap>();
		Stdlib.getAd(handler, CONST_GET_AD, imageList);
		imageResId = new int[] { R.drawable.a, R.drawable.b,
				R.drawable.c,R.drawable.d };
		// Sized to the page count so there is one title per page.
		titles = new String[imageResId.length];
		titles[0] = "示例通信 满意100";
		titles[1] = "示例通信 满意100";
		titles[2] = "示例通信 满意100";
		titles[3] = "示例通信 满意100";
		imageViews = new ArrayList<ImageView>();
		// Each page starts with a bundled image. Ad images received later replace it in the same
		// ImageView.
		for (int i = 0; i < imageResId.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(imageResId[i]);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}
		// Dot order must match page order, because onPageSelected indexes dots by page position.
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.v_dot0));
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));
		dots.add(findViewById(R.id.v_dot3));
		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setAdapter(new MyVPAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());	
		
		ImageView quanyi_first = (ImageView)findViewById(R.id.quanyi_first);
		ImageView quanyi_second = (ImageView)findViewById(R.id.quanyi_second);
		ImageView quanyi_third = (ImageView)findViewById(R.id.quanyi_third);
		quanyi_first.setOnClickListener(ls_content);
		quanyi_second.setOnClickListener(ls_content);
		quanyi_third.setOnClickListener(ls_content);
		
		// With no user the flag is 0. Flags 1 to 3 show the "yes" icons; for example, "2" gives
		// yes, while "0" or "4" gives no.
		int vip_flag = Stdlib.myself != null ? Integer.parseInt(Stdlib.myself.getVip_flag()) : 0;
		if (Stdlib.myself != null && vip_flag > 0 && vip_flag <= 3) {
			quanyi_first.setImageResource(R.drawable.main3_airporthall_yes1);
			quanyi_second.setImageResource(R.drawable.main3_freecard_yes1);
			quanyi_third.setImageResource(R.drawable.main3_greeppath_yes1);
		} else {
			quanyi_first.setImageResource(R.drawable.main3_airporthall_no1);
			quanyi_second.setImageResource(R.drawable.main3_freecard_no1);
			quanyi_third.setImageResource(R.drawable.main3_greeppath_no1);
		}
		
		TextView tv_youhui0 = (TextView)findViewById(R.id.tv_youhui0);
		TextView tv_youhui1 = (TextView)findViewById(R.id.tv_youhui1);
		TextView tv_youhui2 = (TextView)findViewById(R.id.tv_youhui2);
		tv_youhui0.setOnClickListener(ls_content);
		tv_youhui1.setOnClickListener(ls_content);
		tv_youhui2.setOnClickListener(ls_content);
	}

	/**
	 * Benefit icons open MyQuanyiActivity with a Selection extra: first icon 0, second 2, third 1.
	 * Offer texts open fixed web pages through Stdlib.gotoUrl and leave intent null, so no
	 * activity is started for them.
	 */
	View.OnClickListener ls_content = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.quanyi_first:
				intent = new Intent(MyHomeActivity.this, MyQuanyiActivity.class);
				intent.putExtra("Selection", 0);
				break;
			case R.id.quanyi_second:
				intent = new Intent(MyHomeActivity.this, MyQuanyiActivity.class);
				intent.putExtra("Selection", 2);
				break;
			case R.id.quanyi_third:
				intent = new Intent(MyHomeActivity.this, MyQuanyiActivity.class);
				intent.putExtra("Selection", 1);
				break;
			case R.id.tv_youhui0:
				Stdlib.gotoUrl(MyHomeActivity.this, "http://mp.weixin.qq.com/mp/appmsg/show?__biz=MjM5MzkyNzMzNA==&appmsgid=10000115&itemidx=2&sign=1f3e8317a38df52f0a9b10f070083d2f#wechat_redirect");
				break;
			case R.id.tv_youhui1:
				Stdlib.gotoUrl(MyHomeActivity.this, "http://mp.weixin.qq.com/mp/appmsg/show?__biz=MjM5MzkyNzMzNA==&appmsgid=10000115&itemidx=3&sign=abe1c724bf1cb2cf3d41865166e1a8b1#wechat_redirect");
				break;
			case R.id.tv_youhui2:
				Stdlib.gotoUrl(MyHomeActivity.this, "http://mp.weixin.qq.com/mp/appmsg/show?__biz=MjM5MzkyNzMzNA==&appmsgid=10000115&itemidx=4&sign=0226b989ffe59b76fb9313755a9d0c07#wechat_redirect");
				break;
			}
			if (intent != null) {
				startActivity(intent);
			}
		}
	};
	
	/**
	 * Wires the six bottom navigation buttons to the shared listener ls.
	 */
	private void setPushButton() {
		ImageView main3_login = (ImageView) findViewById(R.id.main3_login);
		ImageView main3_myhome = (ImageView) findViewById(R.id.main3_myhome);
		ImageView main3_telfare = (ImageView) findViewById(R.id.main3_telfare);
		ImageView main3_mymobile = (ImageView) findViewById(R.id.main3_mymobile);
		ImageView main3_mylife = (ImageView) findViewById(R.id.main3_mylife);
		ImageView main3_myphone = (ImageView) findViewById(R.id.main3_myphone);

		main3_login.setOnClickListener(ls);
		main3_myhome.setOnClickListener(ls);
		main3_telfare.setOnClickListener(ls);
		main3_mymobile.setOnClickListener(ls);
		main3_mylife.setOnClickListener(ls);
		main3_myphone.setOnClickListener(ls);
	}
	/**
	 * If the user is logged in, or the button is home, mobile or life, it opens the target screen
	 * directly. Otherwise it opens LoginActivity, with a GoActivity label naming the screen that
	 * was tapped.
	 */
	View.OnClickListener ls = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			/* 如果已经登陆或者 非需要登陆的板块(本机、主页、生活) */
			if ((Stdlib.myself != null && Stdlib.myself.isLogin())
					|| v.getId() == R.id.main3_mymobile
					|| v.getId() == R.id.main3_mylife
					|| v.getId() == R.id.main3_myhome) {
				/* 直接跳转 */
				switch (v.getId()) {
				case R.id.main3_myhome:
					intent = new Intent(MyHomeActivity.this,
							MyHomeActivity.class);
					break;
				case R.id.main3_login:
					intent = new Intent(MyHomeActivity.this,
							LoginActivity.class);
					break;
				case R.id.main3_telfare:
					intent = new Intent(MyHomeActivity.this,
							TelFareActivity.class);
					break;
				case R.id.main3_mymobile:
					intent = new Intent(MyHomeActivity.this,
							MyMobileActivity.class);
					break;
				case R.id.main3_mylife:
					intent = new Intent(MyHomeActivity.this,
							MyLifeActivity.class);
					break;
				case R.id.main3_myphone:
					// The phone screen needs external storage, so its backup directory is created
					// first. Without a card, a toast is shown and intent stays null.
					if (Stdlib.ExistSDCard()) {
						File file = new File(ContactContant.BACK_PATH);
						if (!file.exists())
							file.mkdirs();
						intent = new Intent(MyHomeActivity.this,
								MyPhoneActivity.class);

					} else {
						Toast.makeText(MyHomeActivity.this, "请插入SD卡！",
								Toast.LENGTH_LONG).show();
					}
					break;
				}
			} else {
				/* 登陆判断,跳转回来的页面 */
				String GoActivity = "";
				switch (v.getId()) {
				case R.id.main3_myhome:
					GoActivity = "主页";
					break;
				case R.id.main3_login:
					GoActivity = "登录";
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

				}

				// The label tells the login screen which section was requested; a tapped id
				// matching no case sends an empty label.
				intent = new Intent(MyHomeActivity.this, LoginActivity.class);
				intent.putExtra("GoActivity", GoActivity);
			}
			if (intent != null) {
				startActivity(intent);
			}
		}
	};


	@Override
	protected void onStart() {
		// A fresh executor is needed on each start, because the one shut down in onStop cannot
		// schedule again. The first switch comes one second after start.
		this.scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();

		// 当Activity显示出来后，每两秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,
				TimeUnit.SECONDS);
		super.onStart();
	}

	// 当Activity不可见的时候停止切换
	@Override
	protected void onStop() {
		// Stops further ScrollTask runs while the screen is not visible.
		scheduledExecutorService.shutdown();

		super.onStop();
	}

	private class MyVPAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count comes from imageResId, so imageViews and dots must hold at least that
			// many entries.
			return imageResId.length;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(imageViews.get(position));
			// The listener is set again each time the page is created, replacing the earlier one.
			// It reads imageList when tapped, so ads loaded later are picked up.
			imageViews.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = null;
					// The ad entry is looked up by the same position as the page. A page with no ad
					// entry, as before any ads have loaded, does nothing when tapped.
					if(imageList != null && imageList.size() > position){
						url = imageList.get(position).get("url").toString();
					}
					if(url != null){
						// One fixed address is rewritten to another before the page is opened.
						if(url.contains("http://www.carrier.example/service/control.html")){
							url = url.replace("http://www.carrier.example/service/control.html", "http://www.carrier.example/service/obsh.html");//修改广告链接
						}
						Stdlib.gotoUrl(MyHomeActivity.this,url);
					}
				}
			});
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Matches because instantiateItem returns the page view itself as its key.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	/**
	 * Wraps backward: from page 0 it goes to the last page, index 3 with four images.
	 */
	public void leftArrowClick(View v) {
		if (currentItem > 0)
			currentItem--;
		else
			currentItem = imageResId.length - 1;
		viewPager.setCurrentItem(currentItem);
	}

	/**
	 * Wraps forward: from the last page it returns to page 0.
	 */
	public void rightArrowClick(View v) {
		if (currentItem < imageResId.length - 1)
			currentItem++;
		else
			currentItem = 0;
		viewPager.setCurrentItem(currentItem);
	}

	private ScheduledExecutorService scheduledExecutorService;

	// 更换图片的线程
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (viewPager) {
				// Advances with wrap-around; for example, with four pages, 3 becomes (3 + 1) % 4 =
				// 0.
				currentItem = (currentItem + 1) % imageViews.size();
				handler_vp.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0 to match the first page shown, so the first selection clears the right dot.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps currentItem in step with swipes, so the timed scroll and the arrows continue
			// from the page the user chose.
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.main3_circle_unsel);  
			dots.get(position).setBackgroundResource(R.drawable.main3_circle_sel);
			oldPosition = position;
		}

	}

}
