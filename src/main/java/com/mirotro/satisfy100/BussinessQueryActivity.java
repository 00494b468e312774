/*
 * Lets the user run one of five account queries for the current user and shows each reply in
 * MyShowActivity. A tap opens a cancellable progress dialog and posts a pipe-terminated request
 * through Stdlib.postData, built from a query keyword and Stdlib.myself.getMbo(), along with
 * handler and a result code. The handler closes that dialog, then either opens MyShowActivity with
 * the reply under "value" and a per-query title, or toasts the reply object for code -1. The
 * dialog field is shared by the click listener and the handler.
 */
package com.mirotro.satisfy100;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class BussinessQueryActivity extends Activity
{
	ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.businessqueryactivity);
		Stdlib.setTopButton(this);
		TextView tv_mytaocan1 = (TextView) findViewById(R.id.tv_mytaocan1);
		TextView tv_mytaocan2 = (TextView) findViewById(R.id.tv_mytaocan2);
		TextView tv_mytaocan3 = (TextView) findViewById(R.id.tv_mytaocan3);
		TextView tv_mytaocan4 = (TextView) findViewById(R.id.tv_mytaocan4);
		TextView tv_mytaocan5 = (TextView) findViewById(R.id.tv_mytaocan5);
		
		// One listener serves all five views: v.getId() picks both the request keyword and the
		// result code (1, 4, 5, 6 or 7) that the handler later switches on, so adding a query
		// means adding a matching case in both switches.
		View.OnClickListener ls_tv_mytaocan = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each tap builds a new dialog and overwrites the field, so the handler can only
				// dismiss the most recent one.
				dialog = new ProgressDialog(BussinessQueryActivity.this);
				dialog.setTitle("提示");
				dialog.setMessage("查询中，请稍候...");
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				dialog.show();
				switch (v.getId())
				{
					case R.id.tv_mytaocan1:
						// Request layout is keyword, "|", mbo, "|"; for an mbo of "123" this sends
						// "taocanchaxun|123|".
						Stdlib.postData("taocanchaxun|" + Stdlib.myself.getMbo() + "|", handler, 1,
								Stdlib.myself);
						break;
					case R.id.tv_mytaocan2:
						Stdlib.postData("zengzhichaxun|" + Stdlib.myself.getMbo() + "|", handler, 4,
								Stdlib.myself);
						break;
					case R.id.tv_mytaocan3:
						Stdlib.postData("huodongchaxun|" + Stdlib.myself.getMbo() + "|",
								handler, 5, Stdlib.myself);
						break;
					case R.id.tv_mytaocan4:
						Stdlib.postData("jichutongxinchaxun|" + Stdlib.myself.getMbo() + "|",
								handler, 6, Stdlib.myself);
						break;
					case R.id.tv_mytaocan5:
						Stdlib.postData("vwangchaxun|" + Stdlib.myself.getMbo() + "|", handler,
								7, Stdlib.myself);
						break;
				}
			}
		};
		tv_mytaocan1.setOnClickListener(ls_tv_mytaocan);
		tv_mytaocan2.setOnClickListener(ls_tv_mytaocan);
		tv_mytaocan3.setOnClickListener(ls_tv_mytaocan);
		tv_mytaocan4.setOnClickListener(ls_tv_mytaocan);
		tv_mytaocan5.setOnClickListener(ls_tv_mytaocan);
	}
		
	/**
	 * Built with the no-argument constructor on the activity's creating thread, so handleMessage
	 * runs on the main looper, where dismissing the dialog and starting activities is allowed.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// The dialog stays null until the first tap, so this check guards a message arriving
			// before any query was started.
			if (dialog != null)
				dialog.dismiss();
			switch (msg.what)
			{
				case -1:
					Toast.makeText(BussinessQueryActivity.this, "" + msg.obj,
							Toast.LENGTH_LONG).show();
					break;
				case 1:
					String res = (String) msg.obj;
					Intent intent = new Intent(BussinessQueryActivity.this,
							MyShowActivity.class);
					intent.putExtra("value", res);
					intent.putExtra("title", "套餐查询");
					BussinessQueryActivity.this.startActivity(intent);

					break;
				// Unlike the other cases, code 2 starts MyShowActivity without a "title" extra;
				// none of the clicks above requests code 2.
				case 2:
					res = (String) msg.obj;
					intent = new Intent(BussinessQueryActivity.this, MyShowActivity.class);
					intent.putExtra("value", res);
					BussinessQueryActivity.this.startActivity(intent);
					break;
				case 4:

					res = (String) msg.obj;
					
					intent = new Intent(BussinessQueryActivity.this, MyShowActivity.class);
					intent.putExtra("value", res);
					intent.putExtra("title", "增值业务");
					BussinessQueryActivity.this.startActivity(intent);
					break;
				case 5:
					res = (String) msg.obj;
					// Only the activity reply has its separators turned into line breaks, so "a|b"
					// is shown as "a\nb".
					res = res.replace('|', '\n');
					intent = new Intent(BussinessQueryActivity.this, MyShowActivity.class);
					intent.putExtra("value", res);
					intent.putExtra("title", "我参加的活动");
					BussinessQueryActivity.this.startActivity(intent);
					break;
				case 6:
					res = (String) msg.obj;
					intent = new Intent(BussinessQueryActivity.this, MyShowActivity.class);
					intent.putExtra("value", res);
					intent.putExtra("title", "基础通信业务");
					BussinessQueryActivity.this.startActivity(intent);
					break;
				case 7:
					res = (String) msg.obj;
					
					intent = new Intent(BussinessQueryActivity.this, MyShowActivity.class);
					intent.putExtra("value", res);
					intent.putExtra("title", "V网业务");
					BussinessQueryActivity.this.startActivity(intent);
					break;
			}
		}
	};


}
