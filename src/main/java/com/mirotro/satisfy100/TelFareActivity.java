/*
 * Shows the stored user's fee and balance, fetches the package status as a list, and lets the user
 * request one month's bill from the last six months. Both queries go through Stdlib.postData and
 * return to the handler field: what 3 fills the list, tv_month_bill_search opens
 * MyMonthBillActivity2 with the raw reply, and -1 shows the error text as a toast. The dialog
 * field holds the last progress dialog shown, and the handler dismisses it for every reply.
 */
package com.mirotro.satisfy100;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class TelFareActivity extends Activity {
	/**
	 * Reply code for the month bill; distinct from 3, the package-status code, and from -1, which
	 * postData uses for failures.
	 */
	static final int tv_month_bill_search = 4;
	ProgressDialog dialog;
	int nowMonth=0,nowYear=0;
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telfareactivity);
        Stdlib.setTopButton(this);
        TextView tv_mycharges = (TextView) this.findViewById(R.id.tv_mycharges);
        TextView tv_yewuchaxun = (TextView) this.findViewById(R.id.tv_yewuchaxun);
        TextView tv_charge = (TextView) this.findViewById(R.id.tv_charge);
        TextView btn_detail = (TextView) this.findViewById(R.id.detail);
        TextView tv_balance = (TextView) this.findViewById(R.id.tv_balance);
        
        tv_yewuchaxun.setOnClickListener(ls);
        tv_charge.setOnClickListener(ls);
        btn_detail.setOnClickListener(ls);
        
        // Stdlib.myself must already be set when this screen opens. Fee and balance come from that
        // stored user, not from a new query.
        if(Stdlib.myself.getMbo()!=null){
        try{
        	tv_mycharges.setText(""+Stdlib.myself.getCur_month_fee()+"元");
        	tv_balance.setText(""+Stdlib.myself.getBalance()+"元");
        	
    		dialog= new ProgressDialog(this);
			dialog.setTitle("提示");
			dialog.setMessage("查询中，请稍候...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();
			// The reply comes back with what 3, which the handler turns into list rows.
			Stdlib.postData("taocanshengyu|"+Stdlib.myself.getMbo()+"|", handler, 3,Stdlib.myself);
        }catch(Exception e){e.printStackTrace();}
        }
	}
	View.OnClickListener ls = new View.OnClickListener() {
		@Override
		public void onClick(View view) {// 单击事件
			Intent i = null;
			switch (view.getId()) {
			case R.id.tv_yewuchaxun:
				 i = new Intent(TelFareActivity.this, BussinessQueryActivity.class);
				break;
			case R.id.tv_charge:
				 i = new Intent(TelFareActivity.this, ChargeNowActivity.class);
				break;
			// The bill screen opens only when the reply to the picker's query arrives, not from
			// this click.
			case R.id.detail:
				getMonthBill();
				break;
			}
			if(i!=null){
				 startActivity(i);
			}
		}
	};
	/**
	 * Created on the activity's thread, so handleMessage runs there even though postData sends
	 * from a worker thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);	
			if (dialog != null) {
				dialog.dismiss();
			}
			String res;
			String[] data;
			switch (msg.what) {
			case -1:
    			Toast.makeText(TelFareActivity.this, ""+msg.obj, Toast.LENGTH_LONG).show();
    			break;
			case 3:// my taocan status
				if (dialog != null) {
					dialog.dismiss();
				}
				res = (String)msg.obj;
				// In debug mode the reply is ignored; otherwise each ';'-separated field becomes
				// one row, so "a;b;c" gives three rows.
				if(!LoginActivity.debug && res!=null) {
					data = res.split(";");//分离数
					List<String> list = new ArrayList<String>();
					for(int k=0;k<data.length;k++){
						list.add(data[k]);
					}
					ListView lv_mytaocan_status = (ListView) TelFareActivity.this.findViewById(R.id.lv_mytaocan_status);
					MyAdapter adapter = new MyAdapter(TelFareActivity.this,list);
					lv_mytaocan_status.setAdapter(adapter);
				}
				break;
			case tv_month_bill_search:// monbth bill status
				res = (String)msg.obj;
				Intent i = new Intent(TelFareActivity.this, MyMonthBillActivity2.class);
				i.putExtra("result", res);
				startActivity(i);
				break;
			}
		}
	};
	///获取月帐单选择
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void getMonthBill(){
		Time time = new Time("GMT+8");
		time.setToNow();
	    int year = time.year;
	    int month = time.month;
	    int day = time.monthDay;
	    // Time.month is zero-based, as the picker expects; 12*year+month counts months so two
	    // dates compare by subtraction.
	    final int nowMonth = 12*year + month;
		final DatePickerDialog datedialog = new DatePickerDialog(TelFareActivity.this, dateListener, year, month,day);
		datedialog.setTitle("选择查询年月");
		datedialog.setButton("确定", new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialogInterface, int which) {
				String year = ""+datedialog.getDatePicker().getYear();
				int imonth = (datedialog.getDatePicker().getMonth()+1);
				String month;
				// Pads the one-based month to two digits, so March is sent as 03.
				if(imonth>9)
					month = ""+imonth;
				else
					month = "0"+imonth;
				Log.d("date",""+datedialog.getDatePicker().getMonth()+"x"+nowMonth);
			    int selMonth = 12*(datedialog.getDatePicker().getYear())+datedialog.getDatePicker().getMonth();
				// With now at month 5 of a year, month 0 is 5 back and allowed, month 11 of the
				// previous year is 6 back and allowed, and month 10 is 7 back and rejected; later
				// months give a negative gap and are rejected.
				if(nowMonth>=selMonth && nowMonth-selMonth<=6)
				{
					dialog = new ProgressDialog(TelFareActivity.this);
					dialog.setTitle("提示");
					dialog.setMessage("查询中，请稍候...");
					dialog.setIndeterminate(true);
					dialog.setCancelable(true);
					dialog.show();
					Stdlib.postData("yuezhangdanchaxun|"+Stdlib.myself.getMbo()+"|"+year+month+"|",handler,tv_month_bill_search,Stdlib.myself);
				}else{
					Toast.makeText(TelFareActivity.this, "只能查询六个月内信息。",Toast.LENGTH_SHORT).show();
				}			
				
			}
		});
		datedialog.show();
		// Searched after show(), once the dialog's views exist; if no picker is found, nothing is
		// hidden.
		DatePicker dp = findDatePicker((ViewGroup) datedialog.getWindow().getDecorView());
		if (dp != null) {
		    ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
		}
	}
	/**
	 * Left empty; the query runs from the confirm button set in getMonthBill.
	 */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			
		}
	};
	/**
	 * Depth-first: returns the first DatePicker found, or null for a null group or when none
	 * exists.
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
}
