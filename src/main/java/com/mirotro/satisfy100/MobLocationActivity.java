/*
 * Looks up the home region of a phone number. The button validates the input, shows a progress
 * dialog and posts a guishudichaxun command through Stdlib.postData. The handler shows the outcome
 * in tv_result. Replies arrive either as tv_gushudi_num with data or as post_error with an error
 * text, and either one closes the dialog.
 */
package com.mirotro.satisfy100;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class MobLocationActivity extends Activity {

	Button bt_search;
	EditText et_input;


	// 获取归属地
	static final int tv_gushudi_num = 1;
	static final int post_error = -1;

	ProgressDialog dialog;

	TextView tv_result;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (dialog != null) {
				dialog.dismiss();
			}

			switch (msg.what) {

			case post_error:
				tv_result.setText((String) msg.obj);
				break;
			// 获取归属地
			case tv_gushudi_num:
				String res = (String) msg.obj;
				String mblocationresult = "未获取到数据！";
				// A reply containing SQL is treated as no data. Otherwise the first pipe-separated
				// field is shown, so a reply X|Y| displays X.
				if (res.contains("SQL") == false) {
					String[] list = res.split("\\|");
					mblocationresult = "号码归属地是：" + list[0];
				}
				tv_result.setText(mblocationresult);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.moblocationactivity);
		Stdlib.setTopButton(this);

		et_input = (EditText) findViewById(R.id.et_input);
		bt_search = (Button) findViewById(R.id.bt_search);

		tv_result = (TextView) findViewById(R.id.tv_result);

		bt_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String phone = et_input.getText().toString();
				// Input shorter than seven characters is rejected; longer input is sent as typed,
				// with no further check.
				if (phone.length() < 7) {
					Toast.makeText(MobLocationActivity.this, "请输入正确手机号",
							Toast.LENGTH_SHORT).show();
				} else {
					Stdlib.TestLogin(MobLocationActivity.this);

					dialog = new ProgressDialog(MobLocationActivity.this);
					dialog.setTitle("提示");
					dialog.setMessage("查询中，请稍候...");
					dialog.setIndeterminate(true);
					// The dialog can be cancelled, but the request keeps running and its reply
					// still updates tv_result.
					dialog.setCancelable(true);
					dialog.show();

					// 获取归属地
					String postinfo = "guishudichaxun|"
							+ Stdlib.myself.getMbo() + "|" + phone + "|";
					// The command layout is guishudichaxun|own mobile|queried number|, and the
					// reply is routed to the handler as tv_gushudi_num.
					Stdlib.postData(postinfo, handler, tv_gushudi_num,
							Stdlib.myself);
				}

			}

		});
	}

}
