/*
 * Shows a recharge screen whose two radio buttons swap the content of ll_mychargeview between two
 * inflated layouts. In each layout, text views open web pages through Stdlib.gotoUrl.
 * Stdlib.TestLogin runs on create and again when the first layout's charge view is tapped. The
 * handler toasts error and text replies, and for code 4 opens MyMonthBillActivity only when the
 * reply's second pipe field is "0". Nothing in this class posts messages to that handler.
 */
package com.mirotro.satisfy100;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

public class ChargeNowActivity extends Activity {
	ProgressDialog dialog;
	/**
	 * These constants are the msg.what codes matched in the handler's switch.
	 */
	static final int post_error = -1;
	static final int tv_month_bill_num = 3;
	static final int tv_month_bill_search = 4;
	TextView[] tv_sel;

	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

		}
	};

	/**
	 * Depth-first search: children are checked in index order, and each child group is searched
	 * fully before its next sibling. Returns the first DatePicker found, or null when group is
	 * null or holds none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		Stdlib.TestLogin(this);
		setContentView(R.layout.chargenowactivity);		
		Stdlib.setTopButton(this);	
		// The first layout is filled in before any radio button is tapped, so the container is
		// never left empty on start.
		setRb1View();
		RadioButton rb1 = (RadioButton) findViewById(R.id.horizontalRB);
		RadioButton rb2 = (RadioButton) findViewById(R.id.verticalRB);

		rb1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Stdlib.setTopButton(ChargeNowActivity.this);	
				setRb1View();
			}
		});
		rb2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Stdlib.setTopButton(ChargeNowActivity.this);	
				setRb2View();
			}
		});

		
	}

	int charge_value = 30;

	/**
	 * Every call inflates a fresh view, and removeAllViews runs before addView so repeated taps
	 * replace the content instead of stacking copies. The click listener is attached to that new
	 * view each time because the old one is discarded.
	 */
	void setRb1View() {
		LinearLayout ll_mychargeview = (LinearLayout) findViewById(R.id.ll_mychargeview);
		ll_mychargeview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		View view = View.inflate(this, R.layout.activity_mychargeview1, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ll_mychargeview.removeAllViews();
		ll_mychargeview.addView(view);
		TextView tv_charge_now = (TextView) view.findViewById(R.id.tv_charge_now);
		tv_charge_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Stdlib.TestLogin(ChargeNowActivity.this);
				Stdlib.gotoUrl(ChargeNowActivity.this, "http://wap.gs.10086.cn/SJZFCS.html");

			}
		});
	}

	/**
	 * The same replace-then-add swap as setRb1View, but with the second layout and its four link
	 * views, each opening a fixed address.
	 */
	void setRb2View() {
		LinearLayout ll_mychargeview = (LinearLayout) findViewById(R.id.ll_mychargeview);
		ll_mychargeview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		View view = View.inflate(this, R.layout.activity_mychargeview2, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		ll_mychargeview.removeAllViews();
		ll_mychargeview.addView(view);
		TextView tv_charge_online = (TextView) view.findViewById(R.id.tv_charge_online);
		TextView tv_charge_easy = (TextView) view.findViewById(R.id.tv_charge_easy);
		TextView tv_charge_wangting = (TextView) view.findViewById(R.id.tv_charge_wangting);
		TextView tv_charge_zizhu = (TextView) view.findViewById(R.id.tv_charge_zizhu);
		tv_charge_online.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Parsing to a Uri and back with toString hands gotoUrl a plain string.
				Uri uri = Uri.parse("http://www.gs.10086.cn/service/obsh.html#YZK_CZ");
				Stdlib.gotoUrl(ChargeNowActivity.this, uri.toString());

			}
		});
		tv_charge_easy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://203.0.113.10/s100/easypay.html");
				Stdlib.gotoUrl(ChargeNowActivity.this, uri.toString());

			}
		});
		tv_charge_wangting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://203.0.113.10/s100/netpay.html");
				Stdlib.gotoUrl(ChargeNowActivity.this, uri.toString());
			}
		});
		tv_charge_zizhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://wap.10086.cn/apps/cmpay/Cor_list.do");
				Stdlib.gotoUrl(ChargeNowActivity.this, uri.toString());
			}
		});
	}


	/**
	 * Created on the main thread with the default looper, so toasts and startActivity here run on
	 * the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog != null)
				dialog.dismiss();

			switch (msg.what) {
			case post_error:
				Toast.makeText(ChargeNowActivity.this, "" + msg.obj, Toast.LENGTH_LONG).show();
				break;
			case tv_month_bill_num:
				String res = (String) msg.obj;
				Toast.makeText(ChargeNowActivity.this, res, Toast.LENGTH_LONG).show();
			break;
			case tv_month_bill_search:
				res = (String) msg.obj;
				// The reply is pipe-separated, and splits[1] acts as a status: "x|0|..." opens the
				// bill screen, while "x|1" shows the not-found toast.
				String[] splits = res.split("\\|");
				if (!"0".equals(splits[1])) {
					Toast.makeText(ChargeNowActivity.this, "没有查询到信息。",
							Toast.LENGTH_LONG).show();
					break;
				}
				Intent i = new Intent(ChargeNowActivity.this, MyMonthBillActivity.class);
				// The whole unsplit reply is passed on, so MyMonthBillActivity does its own
				// parsing of the fields.
				i.putExtra("result", res);
				ChargeNowActivity.this.startActivity(i);
				break;
			}
		}
	};

}
