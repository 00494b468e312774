/*
 * Static helpers shared by the app's activities: background HTTP calls that report to a caller's
 * Handler, scraping of promotion pages into lists of maps, saving and loading the current user,
 * image download and upload, and navigation. The static myself field is the shared user state:
 * getUser fills it from SharedPreferences, saveUser writes it back, and setTopButton and TestLogin
 * check its login state. postData, getAd and getYouHui each run on a new thread and report by
 * sending a Message whose what is the caller's code on success or -1 on failure. The fixed
 * addresses in postData, getAd and uploadFile pass through server(), so the app.server system
 * property can redirect them.
 */
package com.mirotro.satisfy100;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Stdlib {
	/**
	 * Null until getUser creates it, so saveUser and code that reads Stdlib.myself need getUser to
	 * have run first.
	 */
	static userinfo myself;
	/**
	 * saveUser and getUser must use the same file name for the stored user to round-trip.
	 */
	static String SP_FILENAME = "sp_user_filename";
	//发送请求数据
	public static void postData(final String cmd,final Handler myhandler,final int what,final userinfo myself){
		// Returns at once; the reply reaches myhandler as a Message and is handled on the
		// Handler's own thread. The number and sernum come from the myself argument, which must
		// not be null.
		Thread mypostdata = new Thread(){
		      public void run() {
		    	  super.run();

		    			String destUrl = server("http://203.0.113.10/my/xx");
		    			HttpPost httpRequest = new HttpPost(destUrl);
		    			
		    			//发送请求参数
		    			List<NameValuePair> params = new ArrayList<NameValuePair>();  
		    			params.add(new BasicNameValuePair("cmd", cmd));  
		    			params.add(new BasicNameValuePair("Mob", myself.getMbo()));  
		    			params.add(new BasicNameValuePair("sernum", myself.getSernum()));  

		    			Message msg = new Message();
		    			try{
		    				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		    			
		    				//执行请求
		    				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
		    				
		    				//接受服务器反馈数据
		    				if(httpResponse.getStatusLine().getStatusCode() == 200){
		    					// Only status 200 counts as success: the body text goes in obj
		    					// under the caller's code. Any other status sends the status line
		    					// with what -1.
		    					String strResult = EntityUtils.toString(httpResponse.getEntity());	
		    					msg.obj = strResult;
		    	    			msg.what = what;
		    	    			Log.d("ybb",strResult);
		    				}else{
		    					Log.d("ybb","Error Response"+ httpResponse.getStatusLine().toString());
		    					msg.obj = httpResponse.getStatusLine().toString();
		    					msg.what = -1;
		    				}
		    				myhandler.sendMessage(msg);
		    			}catch (Exception e){
		    				// Any exception while encoding, connecting or reading sends a fixed
		    				// connection-failure text with what -1, so callers treat -1 as the
		    				// single error code.
		    				e.printStackTrace();			
		    				msg.obj = "连接失败，请检查网络连接!";			
		    				msg.what = -1;
		    				myhandler.sendMessage(msg);
		    			}
		    	}
		};
		mypostdata.start();
	}
	///获取广告
	public static void getAd(final Handler myhandler,final int what,final ArrayList<HashMap> imageList){
		// imageList is filled on this worker thread before the message is sent, so the caller
		// should read it only after the success message arrives.
		Thread myAd = new Thread(){
		      public void run() {
		    	  super.run();

		    			String destUrl = server("http://www.10086.cn/gs/");
		    			HttpPost httpRequest = new HttpPost(destUrl);
		    			
		    			//发送请求参数
		    			List<NameValuePair> params = new ArrayList<NameValuePair>();  

		    			Message msg = new Message();
		    			try{
		    				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		    			
		    				//执行请求
		    				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
		    				
		    				//接受服务器反馈数据
		    				if(httpResponse.getStatusLine().getStatusCode() == 200){
		    					
		    					String strResult = EntityUtils.toString(httpResponse.getEntity(),"gb2312");
		    					if(strResult!=null){
		    						// Without the DOTALL flag each match stays on one line, and
		    						// the greedy group runs to that line's last </div>.
		    						Pattern pattern = Pattern.compile("<div id=\"con_tophome_[1-6](.+)</div>");
		    						Matcher matcher = pattern.matcher(strResult);
		    						int i=0;
		    						// find() runs before the i<4 test, so at most four matches are
		    						// kept.
		    						while(matcher.find()&&i<4){
		    							String str = matcher.group();	
		    							Log.d("myad", str);
		    							String url="",image="";
		    							// Splitting on double quotes puts each attribute value
		    							// right after the token holding its name: for a href="/p"
		    							// ... img src="./a.jpg", the tokens after 'a href=' and
		    							// 'img src=' are /p and ./a.jpg.
		    							String[] contents = str.split("\"");
		    							for(int k=0;k<contents.length;k++){
		    								if(contents[k].contains("a href="))
		    									url = contents[k+1];
		    								else if(contents[k].contains("title="))
		    								{
		    									String title = contents[k+1];
		    								}
		    								
		    								else if(contents[k].contains("img src=")){
		    									// The first character of the src value is dropped
		    									// before the fixed site base is prefixed, so ./a.jpg
		    									// becomes base + /a.jpg.
		    									image = "http://www.10086.cn/gs" + contents[k+1].substring(1);
		    								}
		    							}
		    							Log.d("myad","url:"+url+" image:"+image);
		    							
		    							// A map is added even when a value was not found; url or
		    							// image then stays "".
		    							HashMap map = new HashMap();
		    							map.put("url", url);
		    							map.put("image", image);
		    							imageList.add(map);
		    							i++;
		    						}
		    						// When nothing matched on a 200 response, four fixed url/image
		    						// pairs are added, so the list is not left empty.
		    						if(i==0){//解析不到默认广告
		    							HashMap map = new HashMap();
		    							map.put("url", "http://shop.10086.cn/goods/931_931_1027304_1018682.html");
		    							map.put("image", "http://www.10086.cn/cmpop/images/index/ad1/201508/20150827094857273GX2.jpg");
		    							imageList.add(map);
		    							HashMap map1 = new HashMap();
		    							map1.put("url", "http://www.gs.10086.cn/service/active/hjb/index.html");
		    							map1.put("image", "http://www.10086.cn/cmpop/images/index/ad1/201508/20150803164320959yx7.jpg");
		    							imageList.add(map1);
		    							HashMap map2 = new HashMap();
		    							map2.put("url", "http://shop.10086.cn/hd/lushang/");
		    							map2.put("image", "http://www.10086.cn/cmpop/images/index/ad1/201508/20150825111740297hZ6.jpg");
		    							imageList.add(map2);
		    							HashMap map3 = new HashMap();
		    							map3.put("url", "http://www.gs.10086.cn/cmp_manage/activity_web/ticket/index.html");
		    							map3.put("image", "http://www.10086.cn/cmpop/images/index/ad1/201507/20150728151636078ahv.jpg");
		    							imageList.add(map3);
		    						}
		    					}
		    					msg.obj = strResult;
		    	    			msg.what = what;
		    				}else{
		    					Log.d("ybb","Error Response"+ httpResponse.getStatusLine().toString());
		    					msg.obj = httpResponse.getStatusLine().toString();
		    					msg.what = -1;
		    				}
		    				myhandler.sendMessage(msg);
		    			}catch (Exception e){
		    				e.printStackTrace();			
		    				msg.obj = "获取图片失败!";			
		    				msg.what = -1;
		    				myhandler.sendMessage(msg);
		    			}
		    	}
		};
		myAd.start();
	}
	///获取优惠信息
	public static void getYouHui(final Handler myhandler,final int what,final ArrayList<HashMap> imageList){
		// Same request-and-report flow as getAd, but the offer page is fetched without server(),
		// decoded as UTF-8, and yields url and name pairs.
		Thread myhuodong = new Thread(){
		      public void run() {
		    	  super.run();
		    			String destUrl = "http://www.gs.10086.cn/lastnew/activity/all/index.html";
		    			HttpPost httpRequest = new HttpPost(destUrl);
		    			
		    			//发送请求参数
		    			List<NameValuePair> params = new ArrayList<NameValuePair>();  

		    			Message msg = new Message();
		    			try{
		    				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		    			
		    				//执行请求
		    				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
		    				
		    				//接受服务器反馈数据
		    				if(httpResponse.getStatusLine().getStatusCode() == 200){
		    					
		    					String strResult = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
		    					if(strResult!=null){	
		    						Pattern pattern = Pattern.compile("<li class=\"tit\">(.+)</a></li>");
		    						Matcher matcher = pattern.matcher(strResult);
		    						int i=0;
		    						while(matcher.find()&&i<5){
		    							String str = matcher.group();	
		    							Log.d("youhui", " "+str);
		    							// Matches with fewer than eight quote-separated parts are
		    							// skipped before i++, so they don't count toward the limit
		    							// of five. For <li class="tit"><a href="U" target="t"
		    							// title="N">, index 3 is U and index 7 is N.
		    							if(str.split("\"").length<8) continue;
		    							String url = str.split("\"")[3];
		    							String name = str.split("\"")[7];
		    							Log.d("youhui", "url="+url+",name="+name);

		    							
		    							HashMap map = new HashMap();
		    							map.put("url", url);
		    							map.put("name", name);
		    							imageList.add(map);
		    							i++;
		    						}
		    					

		    					}
		    					msg.obj = strResult;
		    	    			msg.what = what;
		    				}else{
		    					Log.d("ybb","Error Response"+ httpResponse.getStatusLine().toString());
		    					msg.obj = httpResponse.getStatusLine().toString();
		    					msg.what = -1;
		    				}
		    				myhandler.sendMessage(msg);
		    			}catch (Exception e){
		    				e.printStackTrace();			
		    				msg.obj = "连接失败，请检查网络连接!";			
		    				msg.what = -1;
		    				myhandler.sendMessage(msg);
		    			}
		    	}
		};
		myhuodong.start();
	}
	///保存用户
	public static void saveUser(Context context){
		// Stores myself's fields under the keys getUser reads back and sets haslogined to "1";
		// commit() writes synchronously.
		SharedPreferences sp = context.getSharedPreferences(SP_FILENAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("mob", myself.getMbo());
		editor.putString("password", myself.getPassword());
		editor.putString("sernum", myself.getSernum());
		editor.putString("haslogined", "1");
		editor.commit();
	}
	//获取保存的mob
	public static String getUser(Context context){
		// Creates the shared user on first use, so Stdlib.myself is non-null after this call even
		// before any login.
		if(myself==null){
			myself = new userinfo();
			myself.setUsername("");
		}
		SharedPreferences sp = context.getSharedPreferences(SP_FILENAME,Context.MODE_PRIVATE);
		// Missing keys load as "", so nothing saved yields empty fields and an empty return value.
		myself.setMbo(sp.getString("mob", ""));
		myself.setPassword(sp.getString("password", ""));
		myself.setSernum(sp.getString("sernum", ""));
		myself.haslogined = sp.getString("haslogined", "");
		return sp.getString("mob", "");
	}

	//判断是否是数字
	public static boolean isNumeric(String str){
		// Scans from the last character down; an empty string has no non-digit and returns true.
		// Character.isDigit also accepts non-ASCII Unicode digits.
		for (int i = str.length();--i>=0;){   
			if (!Character.isDigit(str.charAt(i))){
				return false;
			}
		}
		return true;
	}
	//网络加载图片
	public static Drawable returnBitMap(Context context,String url){    	

		// Blocks the calling thread for the download. Returns null for a malformed URL, a failed
		// connection or read, or bytes that decodeStream cannot decode.
		URL myFileUrl = null;      
		Drawable drawable = null;      
		Bitmap bitmap = null;
		try {          
			myFileUrl = new URL(url);   
		} catch (MalformedURLException e) {                
			e.printStackTrace();      
			return null;
		}       
		try {          
			 HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection(); 
			 conn.setDoInput(true);          
			 conn.connect();          
			 InputStream is = conn.getInputStream();
			 bitmap = BitmapFactory.decodeStream(is);
			 is.close();
		} catch (IOException e) {          
			e.printStackTrace();          
			drawable = null;      
			}      
		if (bitmap != null) {
			drawable = new BitmapDrawable(bitmap); 
		}
		return drawable;
	}


		/**
		 * Posts one file as multipart/form-data in the field named file, with newName as its file
		 * name. Returns true once the reply has been read, and false on any exception, including a
		 * missing file or an error status that makes getInputStream throw.
		 */
		public static boolean uploadFile(String uploadFile,String newName){
		    String end="\r\n";
		    String twoHyphens="--";
		    // This boundary must match the Content-Type header: the part opens with --boundary,
		    // and the body closes with --boundary--.
		    String boundary="*****";
		    String actionUrl=server("http://203.0.113.10/my/upload");

		    try {

		        URL url=new URL(actionUrl);
		        HttpURLConnection con=(HttpURLConnection)url.openConnection();
		        con.setDoInput(true);
		        con.setDoOutput(true);
		        con.setUseCaches(false);
		        con.setRequestMethod("POST");
		        con.setRequestProperty("Connection", "Keep-Alive");
		        con.setRequestProperty("Charset", "UTF-8");
		        con.setRequestProperty("Content-Type",
		                "multipart/form-data;boundary="+boundary);
		        DataOutputStream ds=
		            new DataOutputStream(con.getOutputStream());
		        ds.writeBytes(twoHyphens+boundary+end);
		        ds.writeBytes("Content-Disposition: form-data; "+
		                "name=\"file\";filename=\""+
		                newName +"\""+end);

		        // The empty line ends the part headers, so the file bytes follow directly.
		        ds.writeBytes(end);

		        FileInputStream fStream=new FileInputStream(uploadFile);
		        
		        int bufferSize=1024;
		        byte[] buffer=new byte[bufferSize];
		        int length=-1;

		        while((length=fStream.read(buffer))!=-1){

		            ds.write(buffer, 0, length);
		        }
		        // CRLF ends the file data before the closing delimiter.
		        ds.writeBytes(end);
		        ds.writeBytes(twoHyphens+boundary+twoHyphens+end);

		        

		        fStream.close();
		        ds.flush();
		      
		        // Reading the reply completes the request; each byte is appended as one char, so a
		        // UTF-8 reply is not decoded.
		        InputStream is=con.getInputStream();
		        int ch;
		        StringBuffer b=new StringBuffer();
		        while((ch=is.read())!=-1){
		            b.append((char)ch);
		        }
		        Log.d("upload","上传成功"+b.toString().trim());
		        ds.close();
		        return true;

		    }catch (Exception e){
		        Log.d("upload","上传失败"+e);
		        return false;
		    }

		}

    ///判断是否有SD卡
	static boolean ExistSDCard() {
		// Only the MEDIA_MOUNTED state gives true; a read-only mount gives false.
		if (Environment.getExternalStorageState().equals(
		    android.os.Environment.MEDIA_MOUNTED)) {
		   return true;
		} else
		   return false;
	}
    ///判断是否联网
	static boolean isConnectNet(Context mycontext){
		// A null active network means no connection.
		ConnectivityManager cwjManager = (ConnectivityManager) mycontext.getSystemService(Context.CONNECTIVITY_SERVICE);  
	        NetworkInfo info = cwjManager.getActiveNetworkInfo();
	        if (info != null && info.isAvailable()) {
		    return true;
	        }
		return false;
	}
	//top button
	 static PopupWindow popupwindow;
	static void  setTopButton(final Activity activity){
		// Either view may be absent from the activity's layout, so each is wired only if found.
		ImageView main3_login = (ImageView) activity.findViewById(R.id.main3_login);
		ImageView main3_settings = (ImageView) activity.findViewById(R.id.main3_settings);
		if(main3_login != null){
			main3_login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A null user counts as logged out and opens the login screen with the
					// GoActivity extra.
					if(myself != null && myself.isLogin()){
						Intent i = new Intent(activity,MyInfoActivity.class);
						activity.startActivity(i);
					}else{
						Intent intent = new Intent(activity,LoginActivity.class);
						String GoActivity = "登录";
						intent.putExtra("GoActivity", GoActivity);
						activity.startActivity(intent);
					}
				}
			});
		}
		if(main3_settings != null)
		main3_settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(activity,MySettingsActivity.class);
				activity.startActivity(i);
			}
		});
	}
	//打开网页
	static void gotoUrl(Context context,String url){	
		// The target page reads the address from the url extra; gotoUrlNoZoom does the same with
		// WebViewNoZoomActivity.
		Intent it = new Intent();
		it.setClass(context, WebViewActivity.class);
		it.putExtra("url", url);
		context.startActivity(it);
	}
	///打开网页
	static void gotoUrlNoZoom(Context context,String url){
		Intent it = new Intent();
		it.setClass(context, WebViewNoZoomActivity.class);
		it.putExtra("url", url);
		context.startActivity(it);
	}
	//登录检查：未登录时读取保存的用户并打开登录界面
	public static void TestLogin(Context context){
		// getUser reloads the saved credentials into myself, creating it if null, before the login
		// screen starts; a logged-in user causes no action.
		if(myself == null || !myself.isLogin()){
			getUser(context);
			context.startActivity(new Intent(context,LoginActivity.class));
		}
	}
	//设置 app.server（host:port）时，服务器地址都指向该主机
	static String server(String url){
		String host = System.getProperty("app.server");
		return host == null ? url : url.replaceFirst("^http://[^/]+", "http://" + host);
	}
	/**
	 * Writes bitName.png at the external storage root. createNewFile keeps an existing file, which
	 * FileOutputStream then overwrites. Errors creating or opening the file reach the caller,
	 * while flush and close errors are only logged.
	 */
	public static void saveMyBitmap(Bitmap mBitmap, String bitName) throws IOException  { 
	    File f = new File(Environment.getExternalStorageDirectory().getPath()+"/"+bitName + ".png");  
	    f.createNewFile();  
	    FileOutputStream fOut = null;  
	    try {  
	        fOut = new FileOutputStream(f);  
	    } catch (FileNotFoundException e) {  
	        e.printStackTrace();  
	        throw e;
	    }  
	    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);  
	    try {  
	        fOut.flush();  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    }  
	    try {  
	        fOut.close();  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    }  
	}
	///生成指定格式时间
	public static String gettime() {
		// Builds a local-time stamp yyyyMMddHHmmss. Calendar.MONTH is zero-based, hence +1, and
		// %02d pads, so March and second 7 appear as 03 and 07.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH)+1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		return String.format("%d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);
	}
	
}
