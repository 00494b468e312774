/*
 * Settings screen whose five text items share one click handler. They clear saved login details,
 * confirm exit, share a link, check for updates, or open the about screen. The update check runs
 * an HTTP GET on a background thread and reports back only through the handler field. Code 0 shows
 * the update dialog, code 1 means no newer version or a non-200 reply, and code 2 means the
 * request failed. This keeps every dialog and toast on the thread that owns the handler.
 */
package com.mirotro.satisfy100;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public  class  MySettingsActivity  extends  Activity implements  View.OnClickListener{

	private WebView mWebContent;
	@Override
	public   void  onCreate(Bundle savedInstanceState) {
		super .onCreate(savedInstanceState);   
        SysApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setup);
		
		//监听
		TextView tv_relogin=(TextView)findViewById(R.id.tv_relogin);
		TextView tv_about=(TextView)findViewById(R.id.tv_about);
		TextView tv_exit=(TextView)findViewById(R.id.tv_exit);
		TextView tv_update=(TextView)findViewById(R.id.tv_update);
		TextView tv_share=(TextView)findViewById(R.id.tv_share);
		
		tv_relogin.setOnClickListener(this);
		tv_about.setOnClickListener(this);
		tv_exit.setOnClickListener(this);
		tv_update.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Relogin clears the in-memory user and blanks mob, password and sernum in the preferences
		// file; commit writes synchronously before the toast appears.
		case R.id.tv_relogin://重新登录
			Stdlib.myself=null;
			SharedPreferences sp = this.getSharedPreferences(Stdlib.SP_FILENAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			 editor.putString("mob", "");
		     editor.putString("password", ""); 
		     editor.putString("sernum", "");

		     editor.commit();
		     Toast.makeText(this, "用户信息已清除！",Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_exit://退出
			new  AlertDialog.Builder( this )
	        .setTitle("退出")
	        .setMessage( "退出程序？" )
	        .setNegativeButton( "取消",
	             new  DialogInterface.OnClickListener() {
	                 public  void  onClick(DialogInterface dialog,  int  which) {
	                 }
	             })
	        .setPositiveButton( "确定",
	             new  DialogInterface.OnClickListener() {
	                 // Exit blanks only password and sernum, keeping mob, and the preferences are
	                 // committed before SysApplication.exit is called.
	                 public  void  onClick(DialogInterface dialog,  int  whichButton) {
	                   //清空myself信息
	                     Stdlib.myself=null;
	                     SharedPreferences sp = MySettingsActivity.this.getSharedPreferences(Stdlib.SP_FILENAME, MODE_PRIVATE);
	                     SharedPreferences.Editor editor = sp.edit();
	                     editor.putString("password", ""); 
	                     editor.putString("sernum", "");

	                     editor.commit();
	                  // 点击"确定"按钮之后退出程序
	                     SysApplication.getInstance().exit();
	                 }
	             }).show();
			break;
			case R.id.tv_share://分享
				
				
				String lTitle = "分享满意100";
				// ACTION_SEND with text/plain lets the user pick any app that accepts shared text
				// from the system chooser.
				Intent intent = new  Intent(android.content.Intent.ACTION_SEND); 
				intent.setType( "text/plain" ); 
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, lTitle); 
				intent.putExtra(android.content.Intent.EXTRA_TEXT, "给您推荐满意100软件：http://203.0.113.10/media/phonehelper.apk"); 
				startActivity(Intent.createChooser(intent, lTitle)); 
				break;
			case R.id.tv_update://更新
        		// With no connection no thread is started and only a toast is shown.
        		if(Stdlib.isConnectNet(MySettingsActivity.this)){
				new  Thread(){
					@Override
					public  void  run() {
						  HttpClient client= new DefaultHttpClient(); 
			        	  HttpGet httpget= new HttpGet(Update.VERSION_URL); 
			        	  if(httpget!= null){
			        		  try  {
								HttpResponse response = client.execute(httpget);
								
								String versions = EntityUtils.toString(response.getEntity());
								// The body is read as space-separated fields with the latest
								// version number first; a body of "5 x" with APP_VERSION "4" and
								// status 200 sends code 0.
								versions = versions.replaceAll("\"", "");
								Log.d("versions",versions);
								String []versionList=versions.split(" ");
								// The status code is checked only after the version comparison, so
								// a non-200 reply reports code 1 just like an up-to-date app.
								if(Integer.parseInt(Update.APP_VERSION)<Integer.parseInt(versionList[0].trim())){
								//版本过低提醒更新版本
									if (response.getStatusLine().getStatusCode() == 200) {
			                
										MySettingsActivity.this.handler.sendEmptyMessage( 0 );
									}else{
										MySettingsActivity.this.handler.sendEmptyMessage( 1 );
									}
								}else{
								//版本当前版本已更新	
									
									MySettingsActivity.this.handler.sendEmptyMessage( 1 );
								}
								
								
							} catch  (ClientProtocolException e) {
								// Both exception branches report the same code 2 to the handler.
								e.printStackTrace();
								MySettingsActivity.this.handler.sendEmptyMessage( 2 );
							} catch  (IOException e) {
								e.printStackTrace();
								MySettingsActivity.this.handler.sendEmptyMessage( 2 );
							}

			        	  }
						}
				}.start();
        		}else{
        			Toast.makeText(this,"请确认网络已连接！",Toast.LENGTH_LONG).show();
        		}
				break;
			case R.id.tv_about://关于
				Intent i = new Intent(MySettingsActivity.this,AboutActivity.class);
                startActivity(i);
				break;
			default: break;
				
			
		}
	}
	
	/**
	 * Runs on the handler's thread; the positive button opens Update.APP_URL through ACTION_VIEW
	 * in whichever app handles that URI.
	 */
	public void update() {
		new AlertDialog.Builder(MySettingsActivity.this)
			.setTitle("新版本发布了")
			.setMessage( "新版本已经发布了，赶快去体验它吧。")
			.setPositiveButton( "马上更新",
			     new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog,  int whichButton) {

			        	
			        	 Uri uri = Uri
								.parse(Update.APP_URL);
						 Intent i = new Intent(Intent.ACTION_VIEW, uri);
			        	 MySettingsActivity.this.startActivity(i);
			         }
			     })
			.setNegativeButton( "下次再说",null ).show();
   }
	/**
	 * Created while the activity is constructed, so handleMessage runs on that thread and can
	 * safely touch the UI from the update thread's messages.
	 */
	Handler handler =  new  Handler(){

		@Override
		public  void  handleMessage(Message msg) {
			switch  (msg.what) {
			case  0:
				update();
				break;
			case 1:
				Toast.makeText(MySettingsActivity.this,"没有检测到新版本！",Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(MySettingsActivity.this,"连接失败，请检查网络连接!",Toast.LENGTH_SHORT).show();
				break;
			default : break;
			}
		}
	};
	
}
