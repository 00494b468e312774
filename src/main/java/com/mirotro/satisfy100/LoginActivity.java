/*
 * Logs a user in with a mobile number and password, either from the form or automatically from
 * stored values, and then routes back to the main tabbed screen. Both paths build the same
 * pipe-delimited command and pass it to Stdlib.postData. The reply arrives on the handler as
 * get_login_id. The handler fills the shared Stdlib.myself, saves it, starts a background avatar
 * download that reports back to the same handler, and then either returns a result to the caller
 * or starts MainActivity. A separate link sends an SMS for password recovery.
 */
package com.mirotro.satisfy100;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class LoginActivity extends Activity {

	// 获取头像标记
	public static final int HANDLER_GETPHOTO = 11;
	/**
	 * Message code for the login reply, kept distinct from HANDLER_GETPHOTO and the -1 error code
	 * so handleMessage can tell the three apart.
	 */
	public static final int get_login_id = -100;

	// 调试状态
	public static boolean debug = false;
	ProgressDialog dialog;
	CustomProgressDialog progressDialog;

	/**
	 * Destination label taken from the launching intent and passed back to MainActivity as it is.
	 * It is null when the extra is absent.
	 */
	String GoActivity = "";

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, including the later photo result and failure replies, closes
			// whichever progress dialog is showing.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			switch (msg.what) {
			case get_login_id:
				String res = (String) msg.obj;
				// The raw reply is parsed into the shared user object, and isLogin then decides
				// success from what setInfo stored.
				Stdlib.myself.setInfo(res);
				if (Stdlib.myself.isLogin()) {

					Stdlib.saveUser(LoginActivity.this);

					// The avatar is fetched off the UI thread and posted back as HANDLER_GETPHOTO.
					// This Handler runs on the main looper, so the result is still delivered after
					// the activity finishes below.
					new Thread() {
						public void run() {
							super.run();
							String url = "http://203.0.113.57/my/download?mob="
									+ Stdlib.myself.getMbo()
									+ "&sernum="
									+ Stdlib.myself.getSernum()
									+ "&selname=photo_icon";
							// Line breaks coming from the stored mobile or serial number are
							// stripped before Stdlib.server processes the address.
							url = Stdlib.server(url.replace("\n", ""));
							Drawable drawable = Stdlib.returnBitMap(LoginActivity.this, url);
							Message msg = new Message();
							msg.obj = drawable;
							msg.what = HANDLER_GETPHOTO;
							handler.sendMessage(msg);
						}
					}.start();

					// 跳转到主界面
					Intent i = new Intent(LoginActivity.this,
							MainActivity.class);
					i.putExtra("GoActivity", GoActivity);
					// Result code 10 and the GoActivity extra let MainActivity.onActivityResult
					// pick the tab. When launched for a result the activity just finishes; when
					// started plainly, as for autologin, it opens MainActivity itself with the
					// extra.
					LoginActivity.this.setResult(10, i);
					if (getCallingActivity() != null)
						LoginActivity.this.finish();
					else
						LoginActivity.this.startActivity(i);
				} else {
					Toast.makeText(LoginActivity.this, "登录失败，请检查用户名密码！",
							Toast.LENGTH_SHORT).show();
				}
				break;
				
			case HANDLER_GETPHOTO:
				Drawable drawable = (Drawable)msg.obj;
				msg.obj = null;
				// A failed download leaves any earlier photo in place.
				if (drawable!=null) {
					Stdlib.myself.photo = drawable;
				}
				break;
				
			case -1:
				// Error text from postData is shown here. The empty-string prefix turns a null obj
				// into the text null instead of throwing.
				Toast.makeText(LoginActivity.this, "" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		SysApplication.getInstance().addActivity(this);

		GoActivity = getIntent().getStringExtra("GoActivity");

		setContentView(R.layout.activity_login);
		TextView login_tv_forget = (TextView) findViewById(R.id.login_tv_forget);

		login_tv_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 获取短信管理器
				SmsManager smsManager = SmsManager.getDefault();
				// Sends a fixed text to a fixed number through the default SmsManager. No sent or
				// delivery intents are passed, so the toast appears whatever the outcome.
				smsManager.sendTextMessage("10086", null, "CXMM", null, null);
				Toast.makeText(LoginActivity.this, "发送短信中...",
						Toast.LENGTH_LONG).show();
			}
		});

		// 输入用户名和密码
		final EditText et_username = (EditText) findViewById(R.id.et_username);
		final EditText et_password = (EditText) findViewById(R.id.et_password);

		if (Stdlib.myself != null) {
			if (Stdlib.myself.getUsername() != null) {
				// The username box is filled from getMbo, but the guard checks getUsername.
				et_username.setText(Stdlib.myself.getMbo());
			}
			if (Stdlib.myself.getPassword() != null) {
				et_password.setText(Stdlib.myself.getPassword());
			}
		}

		// 登录
		TextView btn_login = (TextView) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Stdlib.isConnectNet(LoginActivity.this) == false) {
					Toast.makeText(LoginActivity.this, "请确认网络已连接！",
							Toast.LENGTH_LONG).show();
				} else {
					String username = et_username.getText().toString();
					String password = et_password.getText().toString();
					if (Stdlib.myself == null) {
						Stdlib.myself = new userinfo();
					}
					// The typed values are stored in Stdlib.myself before validation, so even
					// rejected input replaces the in-memory mobile and password.
					Stdlib.myself.setMbo(username);
					Stdlib.myself.setPassword(password);

					if (!username.equals("") && !password.equals("")) {
						if (Stdlib.isNumeric(username)
								&& Stdlib.isNumeric(password)) {

							progressDialog = CustomProgressDialog
									.createDialog(LoginActivity.this);
							progressDialog.setMessage("登录中...");
							progressDialog.show();

							// 发送登录请求给服务器
							String cmd = "95|"
									+ et_username.getText().toString() + "|2|"
									+ et_password.getText().toString() + "|";
							// The command layout is 95|user|2|password|; for user 123 and password
							// 456 it is 95|123|2|456|. The reply comes back to the handler as
							// get_login_id.
							if (Stdlib.myself != null) {
								Stdlib.postData(cmd, handler, get_login_id,
										Stdlib.myself);
							}
						} else {
							Toast.makeText(LoginActivity.this, "用户名或者密码必须为数字！",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(LoginActivity.this, "用户名或者密码不能为空！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Autologin reuses the stored mobile and password and skips the empty and numeric checks
		// that the login button applies.
		if ("autologin".equals(GoActivity)) {
			if (Stdlib.myself != null) {
				// 自动登录
				String username = Stdlib.myself.getMbo();
				String password = Stdlib.myself.getPassword();

				progressDialog = CustomProgressDialog
						.createDialog(LoginActivity.this);
				progressDialog.setMessage("登录中...");
				progressDialog.show();

				// 发送登录请求给服务器
				String cmd = "95|" + username + "|2|" + password + "|";
				if (Stdlib.myself != null) {
					Stdlib.postData(cmd, handler, get_login_id, Stdlib.myself);
				}

			}

		}

	}

}
