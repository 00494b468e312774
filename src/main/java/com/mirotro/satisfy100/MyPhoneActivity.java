/*
 * Backs up and restores contacts, SMS and call logs, either as files in the s100_backup folder on
 * external storage or through a remote service reached via Stdlib. Clicks on the twelve text views
 * go to the listener ls. Backups run on new threads, and each thread reports its outcome by
 * sending one of the int codes to handler, which runs on the UI thread and shows a toast or opens
 * a dialog. Remote list requests go through Stdlib.postData with a select code, and the reply
 * arrives in handler as a string in msg.obj. That reply is a list of names separated by "|", which
 * showFarFileChooser or backupfar_op turns into a dialog. The fields which_sel, result and the
 * three restore counts carry values between dialog callbacks, worker threads and handler.
 */
package com.mirotro.satisfy100;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MyPhoneActivity extends Activity
{
	/**
	 * Restore counts written by worker threads just before they send a restore message, and read
	 * by handler when it builds the toast; the call-log count serves both the local and the remote
	 * call-log restore.
	 */
	int tv_sdcalllogrestore_num=0;
	int tv_sdsmsrestore_num=0;
	int tv_contactrestore_num=0;
	private TextView txtPhoneModel;
	private TextView txtSdkVersion;
	/**
	 * Row currently selected in the open chooser dialog: set to the last row when a chooser is
	 * built, updated by the single-choice listener, and read by the OK button and the download
	 * threads. Only one chooser's selection can be held at a time.
	 */
	int which_sel=0;
	/**
	 * Path of the local backup chosen in showFileChooser; set in the OK callback and read by the
	 * restore thread it starts.
	 */
	String result = null;
	private TextView txtOsVersion;
    private TextView txtPhoneNumber;
    /**
     * Message codes 0 to 26 sent to handler, mostly in success/failure pairs. They are final ints
     * with constant initializers, which makes them constant variables, and that is why they can be
     * used as case labels in handler's switch.
     */
    public final int tv_sdcontact=0;
    public final int tv_sdcontact_false=1;
    public final int tv_sdcontactrestore=2;
    public final int tv_sdcontactrestore_false=3;
    public final int tv_sdcalllog=4;
    public final int tv_sdcalllog_false=5;
    public final int tv_sdcalllogrestore=6;
    public final int tv_sdcalllogrestore_false=7;
    public final int tv_sdsms=8;
    public final int tv_sdsms_false=9;
    public final int tv_sdsmsrestore=10;
    public final int tv_sdsmsrestore_false=11;
    public final int tv_farcontact=12;
    public final int tv_farcontact_false=13;
    public final int tv_farsms=14;
    public final int tv_farsms_false=15;
    public final int tv_farcalllog=16;
    public final int tv_farcalllog_false=17;
    public final int tv_farcontactrestore=18;
    public final int tv_farcontactrestore_false=19;
    public final int tv_farsmsrestore=20;
    public final int tv_farsmsrestore_false=21;
    public final int tv_farcalllogrestore=22;
    public final int tv_farcalllogrestore_false=23;
    public final int tv_restore_start=24;
    public final int tv_farcalllog_no_calllog=25;
    public final int tv_sdsms_nosms=26;
    /**
     * Codes 28 to 33 are passed to Stdlib.postData so that the server reply reaches the matching
     * handler case with the reply string in msg.obj. They share the switch with codes 0 to 26, so
     * every value must stay distinct.
     */
    public final int FILE_SELECT_CODE = 27;
    public final int FAR_CONTACT_SELECT_CODE = 28;
    public final int FAR_SMS_SELECT_CODE = 29;
    public final int FAR_CALLLOG_SELECT_CODE = 30;
    public final int FAR_CLEAR_SELECT_CODE = 31;
    public final int FAR_BACKUPGET_SELECT_CODE = 32;
    public final int FAR_DELITEM_SELECT_CODE = 33;
    boolean ok;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.myphonectivity);
        Stdlib.setTopButton(this);
        // All twelve views share the listener ls, which tells them apart by view id.
        TextView tv_sdcontact=(TextView)findViewById(R.id.tv_sdcontact);
        TextView tv_sdcontactrestore=(TextView)findViewById(R.id.tv_sdcontactrestore);
        TextView tv_sdsms=(TextView)findViewById(R.id.tv_sdsms);
        TextView tv_sdsmsrestore=(TextView)findViewById(R.id.tv_sdsmsrestore);
        TextView tv_sdcalllog=(TextView)findViewById(R.id.tv_sdcalllog);
        TextView tv_sdcalllogrestore=(TextView)findViewById(R.id.tv_sdcalllogrestore);
        TextView tv_farcontact=(TextView)findViewById(R.id.tv_farcontact);
        TextView tv_farcontactrestore=(TextView)findViewById(R.id.tv_farcontactrestore);
        TextView tv_farsms=(TextView)findViewById(R.id.tv_farsms);
        TextView tv_farsmsrestore=(TextView)findViewById(R.id.tv_farsmsrestore);
        TextView tv_farcalllog=(TextView)findViewById(R.id.tv_farcalllog);
        TextView tv_farcalllogrestore=(TextView)findViewById(R.id.tv_farcalllogrestore);
        tv_sdcontact.setOnClickListener(ls);
        tv_sdcontactrestore.setOnClickListener(ls);
        tv_sdsms.setOnClickListener(ls);
        tv_sdsmsrestore.setOnClickListener(ls);
        tv_sdcalllog.setOnClickListener(ls);
        tv_sdcalllogrestore.setOnClickListener(ls);
        tv_farcontact.setOnClickListener(ls);
        tv_farcontactrestore.setOnClickListener(ls);
        tv_farsms.setOnClickListener(ls);
        tv_farsmsrestore.setOnClickListener(ls);
        tv_farcalllog.setOnClickListener(ls);
        tv_farcalllogrestore.setOnClickListener(ls);
        TextView my_phone=(TextView)findViewById(R.id.phone_info);
        // getTotalRAM yields a line such as "MemTotal:  2048000 kB", so split(":")[1].trim()
        // leaves "2048000 kB". The storage size is in bytes and is divided twice by 1024 with
        // integer division, so 12884901888 bytes shows as 12288 MB.
        my_phone.setText("您的手机型号："+Build.MODEL+"\nRAM：" +getTotalRAM().split(":")[1].trim()+"  内部存储："+getTotalInternalMemorySize()/1024/1024+" MB");
    }
    /**
     * Size of the data partition in bytes, computed as block count times block size. Both values
     * are held as long, so the product is computed in long arithmetic and does not wrap at the int
     * limit; for example, 3145728 blocks of 4096 bytes give 12884901888.
     */
    public static long getTotalInternalMemorySize() {
                 File path = Environment.getDataDirectory();
                 StatFs stat = new StatFs(path.getPath());
                 long blockSize = stat.getBlockSize();
                 long totalBlocks = stat.getBlockCount();
                 return totalBlocks * blockSize;
    }
    // First line of /proc/meminfo (MemTotal)
    public static String getTotalRAM() {
                 // Stays empty if opening or reading the file throws, because the exception is
                 // only printed.
                 String load = "";
                 try {
                          RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
                          // readLine reads just the first line, and it returns null if the file is
                          // empty.
                          load = reader.readLine();
                          reader.close();
                 }
                 catch (IOException e)
                 {
                          e.printStackTrace();
                 }
                 return load;
    }
    
    private void loadPhoneStatus() {
        txtPhoneModel.setText(android.os.Build.MODEL);
        txtSdkVersion.setText(android.os.Build.VERSION.SDK);
        txtOsVersion.setText(android.os.Build.VERSION.RELEASE);
    }
    /**
     * Item ids for the options menu, added in onCreateOptionsMenu and dispatched in
     * onOptionsItemSelected.
     */
    protected static final int  Native_OP=1;
	protected static final int ClearNative_OP = 2;
	protected static final int Far_OP = 3;
	protected static final int ClearFar_OP = 4;
    /**
     * Created in a field initializer while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main looper. Messages sent from worker threads therefore
     * show their toasts and dialogs on the UI thread.
     */
    Handler handler = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		super.handleMessage(msg);
    		switch(msg.what)
    		{
    			case tv_sdcontact:
    				Toast.makeText(MyPhoneActivity.this, "SD卡备份通讯录完成!", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_sdcontact_false:
    				Toast.makeText(MyPhoneActivity.this, "SD卡备份通讯录失败!", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_sdcontactrestore_false:
    				Toast.makeText(MyPhoneActivity.this, "SD卡还原通讯录失败!", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_sdcalllog:
    				Toast.makeText(MyPhoneActivity.this, "SD卡备份通话记录成功!", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_sdcalllog_false:
    				Toast.makeText(MyPhoneActivity.this, "SD卡备份通话记录失败!", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_sdcontactrestore:
    				// tv_contactrestore_num is written by the restore thread before it sends this
    				// code, so the toast shows that run's count.
    				Toast.makeText(MyPhoneActivity.this, "成功还原通讯录"+tv_contactrestore_num+"条。", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_sdcalllogrestore:
    				Toast.makeText(MyPhoneActivity.this, "SD卡还原通话记录成功!", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_sdcalllogrestore_false:
    				Toast.makeText(MyPhoneActivity.this, "SD卡还原通话记录失败!", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_sdsms:
    				Toast.makeText(MyPhoneActivity.this, "SD卡备份短信成功!", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_sdsms_false:
    				Toast.makeText(MyPhoneActivity.this, "SD卡备份短信失败!", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_sdsmsrestore:
    				Toast.makeText(MyPhoneActivity.this, "成功还原短信"+tv_sdsmsrestore_num+"条。", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_sdsmsrestore_false:
    				Toast.makeText(MyPhoneActivity.this, "SD卡还原短信失败!", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_farcontact:
    				Toast.makeText(MyPhoneActivity.this, "上传联系人成功!", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_farcontact_false:
    				Toast.makeText(MyPhoneActivity.this, "上传联系人失败!", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_farsms:
    				Toast.makeText(MyPhoneActivity.this, "上传短信成功!", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_farsms_false:
    				Toast.makeText(MyPhoneActivity.this, "上传短信失败!", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_farcalllog:
    				Toast.makeText(MyPhoneActivity.this, "上传通话记录成功!", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_farcalllog_false:
    				Toast.makeText(MyPhoneActivity.this, "上传通话记录失败!", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_farcontactrestore:
    				Toast.makeText(MyPhoneActivity.this, "下载通讯录成功!", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_farcontactrestore_false:
    				Toast.makeText(MyPhoneActivity.this, "下载通讯录失败!", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_farsmsrestore:
    				Toast.makeText(MyPhoneActivity.this, "下载短信成功!", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_farsmsrestore_false:
    				Toast.makeText(MyPhoneActivity.this, "下载短信失败!", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_farcalllogrestore:
    				// This success code is also sent by the local call-log restore in
    				// showFileChooser, so both paths show tv_sdcalllogrestore_num here.
    				Toast.makeText(MyPhoneActivity.this, "成功导入"+tv_sdcalllogrestore_num+"条通话记录。", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_farcalllogrestore_false:
    				Toast.makeText(MyPhoneActivity.this, "下载通话记录失败!", Toast.LENGTH_SHORT).show();
    			break;
    			// Sent by the download threads after the file arrives and before the import
    			// begins, so the user sees this toast ahead of the import result.
    			case tv_restore_start:
    				Toast.makeText(MyPhoneActivity.this, "下载成功，开始导入。", Toast.LENGTH_SHORT).show();
    			break;
    			case tv_farcalllog_no_calllog:
    				Toast.makeText(MyPhoneActivity.this, "通话记录为空!", Toast.LENGTH_SHORT).show();
    				break;
    			case tv_sdsms_nosms:
    				Toast.makeText(MyPhoneActivity.this, "短信记录为空!", Toast.LENGTH_SHORT).show();
    				break;
    			case FAR_CONTACT_SELECT_CODE:
    				// A non-empty reply opens the remote chooser with kind 0 for contacts; the
    				// else branch covers a null or empty reply. The SMS and call-log cases below
    				// use kinds 1 and 2.
    				if(msg.obj!=null&&!"".equals(msg.obj))
    				    showFarFileChooser((String)msg.obj,0);
    		        else  if(msg.obj==null||"".equals(msg.obj))
    		        {
    		        	Toast.makeText(MyPhoneActivity.this, "没有远程备份记录！", Toast.LENGTH_SHORT).show();
    		        }
    			break;
    			case FAR_SMS_SELECT_CODE:
    				if(msg.obj!=null&&!"".equals(msg.obj))
    				    showFarFileChooser((String)msg.obj,1);
    		        else  if(msg.obj==null||"".equals(msg.obj))
    		        {
    			           Toast.makeText(MyPhoneActivity.this, "没有远程备份记录！", Toast.LENGTH_SHORT).show();
    		        }
    		    break;
    			case FAR_CALLLOG_SELECT_CODE:
    				if(msg.obj!=null&&!"".equals(msg.obj))
    				    showFarFileChooser((String)msg.obj,2);
    		        else  if(msg.obj==null||"".equals(msg.obj))
    		        {
    			        Toast.makeText(MyPhoneActivity.this, "没有远程备份记录！", Toast.LENGTH_SHORT).show();
    		        }
    		    break;
    			// Only a reply exactly equal to "clearbackup" counts as success; any other value,
    			// null included, shows the failure toast.
    			case FAR_CLEAR_SELECT_CODE:
    				if("clearbackup".equals(msg.obj))
    				{
						Toast.makeText(MyPhoneActivity.this, "清除成功！", Toast.LENGTH_SHORT).show();		
    				}
    				else
    				{
						Toast.makeText(MyPhoneActivity.this, "清除失败！", Toast.LENGTH_SHORT).show();		
    				}
    			break;
    			// An empty reply means there are no remote backups; any other reply is the
    			// "|"-separated name list that backupfar_op shows for deletion.
    			case FAR_BACKUPGET_SELECT_CODE:
    				if("".equals(msg.obj))
    				    Toast.makeText(MyPhoneActivity.this, "没有远程备份记录！", Toast.LENGTH_SHORT).show();
    				else
    		            backupfar_op((String)msg.obj);
    			break;
    			case FAR_DELITEM_SELECT_CODE:
    				if("".equals(msg.obj))
    				{
    					Toast.makeText(MyPhoneActivity.this, "删除备份记录失败！", Toast.LENGTH_SHORT).show();
    				}
    				else
    				{
    					// A non-empty reply is read as the decimal number of deleted items, so "3"
    					// produces a toast reporting 3 deleted records.
    					int num=Integer.valueOf((String)msg.obj);
    					Toast.makeText(MyPhoneActivity.this, "删除"+num+"条备份记录！", Toast.LENGTH_SHORT).show();
    	    		}
    			break;
    		}
    	}
    };
	/**
	 * Backup clicks start a new thread so that reading data, writing files and uploading stay off
	 * the UI thread. Local restore clicks open showFileChooser, and remote restore clicks request
	 * the remote list, whose reply comes back to handler.
	 */
	View.OnClickListener ls=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			switch(arg0.getId()){
			case R.id.tv_sdcontact:
				Toast.makeText(MyPhoneActivity.this, "SD卡备份通讯录开始!", Toast.LENGTH_SHORT).show();  
				new Thread(){
					@Override
					public void run() {
						super.run();
						// outputContacts signals failure with null; otherwise it returns the path
						// of the written file, which the remote branch below uses for its upload.
						if(ContactToolOutputUtils.outputContacts(MyPhoneActivity.this,false)==null)
							handler.sendEmptyMessage(tv_sdcontact_false);
						else
							handler.sendEmptyMessage(tv_sdcontact);
					}
					
				}.start();
				break;
			case R.id.tv_sdcontactrestore:  	
				showFileChooser(0);
	            break;
			case R.id.tv_sdsms: 
				Toast.makeText(MyPhoneActivity.this, "SD卡备份短信开始!", Toast.LENGTH_SHORT).show();
				new Thread(){
					@Override
					public void run() {
						super.run();
						// The result has three outcomes: null means failure, an empty string means
						// there were no SMS to save, and any other value is the saved file's path.
						String result=SMS.saveToSdcard(MyPhoneActivity.this,false);	
						if(result==null)
							handler.sendEmptyMessage(tv_sdsms_false);  	
						else if("".equals(result))
							handler.sendEmptyMessage(tv_sdsms_nosms);
						else
							handler.sendEmptyMessage(tv_sdsms);
					}
				}.start();
				break;	
			case R.id.tv_sdsmsrestore:  
				showFileChooser(1);	
				break;	
			case R.id.tv_sdcalllog: 
				Toast.makeText(MyPhoneActivity.this, "SD卡备份通话记录开始!", Toast.LENGTH_SHORT).show();
	            new Thread(){
	            	@Override
	 				public void run() {
	            		super.run();
	            	    // The empty-string check can come before the null check because
	            	    // "".equals(null) is false, so the order of the two tests does not change
	            	    // the outcome.
	            	    String result=CallLog.saveToSdcard(MyPhoneActivity.this,false);		        
	            	    if("".equals(result))
			        	{
			        		handler.sendEmptyMessage(tv_farcalllog_no_calllog);
			        	}
	            	    else if(result==null)
	            	    	handler.sendEmptyMessage(tv_sdcalllog_false);
	            	    else
	            		    handler.sendEmptyMessage(tv_sdcalllog);
	            	}
	            }.start();
				break;
			case R.id.tv_sdcalllogrestore: 	
				showFileChooser(2);	
				break;	
			case R.id.tv_farcontact: 
				Toast.makeText(MyPhoneActivity.this, "远程备份通讯录开始!", Toast.LENGTH_SHORT).show();
				new Thread(){
					@Override
					public void run() {
						super.run();
						String result=ContactToolOutputUtils.outputContacts(MyPhoneActivity.this, false);
						if(result==null)
							handler.sendEmptyMessage(tv_farcontact_false);
						else
						{
					    	// The upload name replaces the local prefix ContactContant.BACK_PATH
					    	// plus the contact marker with the user's getMbo() value plus
					    	// "|contact". So BACK_PATH + marker + X becomes mbo|contactX, and a
					    	// path without that prefix is left unchanged.
					    	String name_upload = result.replace(ContactContant.BACK_PATH+"我的联系人", Stdlib.myself.getMbo()+"|contact");
					    	boolean up_ok=Stdlib.uploadFile(result,name_upload);
							if(up_ok)
								handler.sendEmptyMessage(tv_farcontact);
							else
								handler.sendEmptyMessage(tv_farcontact_false);
						}
					}		
				}.start();
				break;
			case R.id.tv_farcontactrestore: 	
				// Asks the server for this user's contact backups; the reply arrives in handler
				// under FAR_CONTACT_SELECT_CODE.
				Stdlib.postData("getcontact|"+Stdlib.myself.getMbo()+"|",handler,FAR_CONTACT_SELECT_CODE,Stdlib.myself);
				break;	
			case R.id.tv_farsms: 
				Toast.makeText(MyPhoneActivity.this, "远程备份短信开始!", Toast.LENGTH_SHORT).show();
				new Thread(){
					@Override
					public void run() {
						super.run();
						String result=SMS.saveToSdcard(MyPhoneActivity.this,false);
						if(result==null)
							handler.sendEmptyMessage(tv_farsms_false);
						else if("".equals(result))
							handler.sendEmptyMessage(tv_sdsms_nosms);
						else
						{
					    	// Same renaming as for contacts, using the SMS marker and "|sms".
					    	String name_upload = result.replace(ContactContant.BACK_PATH+"我的短信", Stdlib.myself.getMbo()+"|sms");
					    	boolean up_ok=Stdlib.uploadFile(result,name_upload);
							if(up_ok)
								handler.sendEmptyMessage(tv_farsms);
							else
								handler.sendEmptyMessage(tv_farsms_false);
						}
					}		
				}.start();
				break;
			case R.id.tv_farsmsrestore:	
				Stdlib.postData("getsms|"+Stdlib.myself.getMbo()+"|",handler,FAR_SMS_SELECT_CODE,Stdlib.myself);
				break;	
			case R.id.tv_farcalllog: 
				Toast.makeText(MyPhoneActivity.this, "远程备份通话记录开始!", Toast.LENGTH_SHORT).show();
				new Thread(){
					@Override
					public void run() {
						super.run();
						String result=CallLog.saveToSdcard(MyPhoneActivity.this,false);
						if("".equals(result))
			        	{
			        		handler.sendEmptyMessage(tv_farcalllog_no_calllog);
			        	}
						else if(result==null)
							handler.sendEmptyMessage(tv_farcalllog_false);
						else
						{
							// Same renaming, using the call-log marker and "|calllog".
							String name_upload = result.replace(ContactContant.BACK_PATH+"我的通话记录", Stdlib.myself.getMbo()+"|calllog");
					    	boolean up_ok=Stdlib.uploadFile(result,name_upload);
							if(up_ok)
								handler.sendEmptyMessage(tv_farcalllog);
							else
								handler.sendEmptyMessage(tv_farcalllog_false);
						}
					}		
				}.start();
				break;
			case R.id.tv_farcalllogrestore:	
				Stdlib.postData("getcalllog|"+Stdlib.myself.getMbo()+"|",handler,FAR_CALLLOG_SELECT_CODE,Stdlib.myself);
				break;
			}
		}
	};
    /**
     * Lists s100_backup, keeps the files whose names contain the marker for kind what (0 contacts,
     * 1 SMS, 2 call log) and shows them in a single-choice dialog; OK starts the matching restore
     * thread. The value returned is read before any click, so it is the null set at the start; the
     * chosen path reaches the thread through the field result instead.
     */
    private String showFileChooser(final int what) {
		result=null;
		String path = Environment.getExternalStorageDirectory()
				+ "/s100_backup/";
		File file = new File(path); 
		if(!file.exists()) {
        	Toast.makeText(this, "没有备份记录！", Toast.LENGTH_SHORT).show();
        } else {
        	File[] listed = new File(path).listFiles();
        	// listFiles returns null when the path is not a directory or cannot be read, so null
        	// is checked before the list is used. Arrays.asList wraps the array, and
        	// Collections.sort orders it in place by pathname.
        	List<File> files2 = listed == null ? null : Arrays.asList(listed);
        	if(files2 != null)
        		Collections.sort(files2);
        	if(files2 == null || files2.size() == 0) {
        		Toast.makeText(this, "没有备份记录！", Toast.LENGTH_SHORT).show();
        	} else {
        		int len = 0; 
        		ArrayList<String> items0 = new ArrayList<String>();
        		ArrayList<String> paths0 = new ArrayList<String>();
        		for (int i = 0; i < files2.size(); i++) {
        			String filePath=files2.get(i).getAbsolutePath();
        			String fileName=filePath.substring(filePath.lastIndexOf("/")+1);
        			// && binds tighter than ||, so each pair forms one test: a file is kept only
        			// when its name contains the marker for the requested kind.
        			if(what==0&&fileName.contains("我的联系人")||what==1&&fileName.contains("我的短信")||what==2&&fileName.contains("我的通话记录"))
        			{
        			    items0.add(fileName); // 添加文件名
        			    paths0.add(filePath);
        			    len++;
        			}
        		}
        		if (len == 0) {
            		Toast.makeText(this, "没有备份记录！", Toast.LENGTH_SHORT).show();
            		return null;
        		}
        		// setSingleChoiceItems takes arrays, so the matching names and paths are copied
        		// into arrays of exactly len entries with the same indexes.
        		String[] items = new String[len];
        		String[] paths = new String[len];
        	    for(int i=0;i<len;i++){
        		    items[i]=items0.get(i);
        		    paths[i]=paths0.get(i);
        	    }
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		builder.setTitle("请选择备份");
        	    // Preselects the last row, which after sorting is the greatest pathname, and
        	    // stores it in which_sel so that pressing OK without touching the list restores
        	    // that row.
        	    which_sel=len-1;
        		builder.setSingleChoiceItems(items, which_sel,new ButtonOnClick(which_sel,items,paths){
        			@Override
        			public void onClick(DialogInterface dialog, int which) {
        			    super.onClick(dialog, which);
        			    // List clicks give row indexes of 0 or more; storing the row in which_sel
        			    // is how the OK button learns the choice.
        			    which_sel=which;
        			}
        		});
        		builder.setPositiveButton("确定", new ButtonOnClick(0,items,paths){
        			
        			@Override
        			public void onClick(DialogInterface dialog, int which) {
        			    super.onClick(dialog, which);
        			    
        				// Stored in the field so the restore thread started below can read the
        				// chosen path.
        				result=paths[which_sel];
	        		    switch(what){
	        		        case 0:
	        			        Toast.makeText(MyPhoneActivity.this, "开始后台添加联系人!", Toast.LENGTH_SHORT).show();
	        			        new Thread(){
	        				    @Override
	        				    public void run() {
	        					super.run();
	        					// insertIntoContact returns the number of inserted contacts; a
	        					// negative value is treated as failure and selects the failure
	        					// code.
	        					tv_contactrestore_num=ContactToolInsertUtils.insertIntoContact(MyPhoneActivity.this,result,"utf-8");
	        					if(tv_contactrestore_num>=0)
	        						handler.sendEmptyMessage(tv_sdcontactrestore);
	        					else 
	        						handler.sendEmptyMessage(tv_sdcontactrestore_false);
		        			}
	        		    }.start();
	        			break;
	        			case 1:
	        				Toast.makeText(MyPhoneActivity.this, "开始还原短信。", Toast.LENGTH_SHORT).show();
	                        new Thread() {
			                    @Override
                                public void run() {
			                    	super.run();
                                    tv_sdsmsrestore_num=SMS.restoreSdcard(MyPhoneActivity.this,result);
                                    if(tv_sdsmsrestore_num>=0)
			        					handler.sendEmptyMessage(tv_sdsmsrestore);
                                    else
	        				        	handler.sendEmptyMessage(tv_sdsmsrestore_false);	
                                }
	        		
	                        }.start();
		   		            break;
	        			case 2:
	        		        Toast.makeText(MyPhoneActivity.this, "开始还原通话记录。", Toast.LENGTH_SHORT).show();		
	        		        new Thread(){
	        				    @Override
	        				    public void run() {
                                   super.run();
                                   // Reset before the restore, so the count never carries over
                                   // from an earlier run.
                                   tv_sdcalllogrestore_num=0;
                                   tv_sdcalllogrestore_num=CallLog.restoreCallLog(MyPhoneActivity.this,result);
								   if(tv_sdcalllogrestore_num>=0)
			        					handler.sendEmptyMessage(tv_farcalllogrestore);
								   else
				        			    handler.sendEmptyMessage(tv_sdcalllogrestore_false);	
	        			}
	        		    }.start();
	         		    break;
	        		}
        		}
        		});
        		// A null listener just dismisses the dialog.
        		builder.setNegativeButton("取消",null);
        		builder.show();
        	}
        }
		return result;
    }
	/**
	 * select_list is the server's "|"-separated list of backup names. Each name's kind token is
	 * swapped for the local marker to form the display and download file name, while the raw name
	 * is kept in paths for the selname parameter. The method returns null on every path.
	 */
	private String showFarFileChooser(String select_list,final int what) {
		if(!"".equals(select_list))
		{
		    // split takes a regex, so the pipe is escaped; trailing empty strings are dropped, so
		    // "a|b|" gives two names. An empty middle entry, as in "a||b", gives "", which
		    // isPlainFileName rejects.
		    String[] select_lists=select_list.split("\\|");
		    result=null;
		    int len = 0; 
	        ArrayList<String> items0 = new ArrayList<String>();
	        ArrayList<String> paths0 = new ArrayList<String>();
	        for (int i = 0; i < select_lists.length; i++) {
	        	String fileName="";
	        	switch(what){
	        	case 0:
	        		// replace swaps every occurrence of the token, not only the first.
	        		fileName=select_lists[i].replace("contact","我的联系人");
	        	break;
	        	case 1:
	        		fileName=select_lists[i].replace("sms","我的短信");
	        	break;
	        	case 2:
	        		fileName=select_lists[i].replace("calllog","我的通话记录");
	        	break;
	        	}
	            // items become the local file name of the download and are later read as BACK_PATH
	            // plus that name, so names that are empty, "." or "..", or that contain / or \,
	            // are skipped.
	            if(!isPlainFileName(fileName))
	            	continue;
	            items0.add(fileName); // 添加文件名
	            paths0.add(select_lists[i]);
	            len++;	
	        }
	        // Reached when every entry was rejected, for example a list of only empty names.
	        if (len == 0) {
		        Toast.makeText(this, "没有备份记录！", Toast.LENGTH_SHORT).show();
		        return null;
	        }
	        String[] items = new String[len];
	        String[] paths = new String[len];
	        for(int i=0;i<len;i++){
		        items[i]=items0.get(i);
		        paths[i]=paths0.get(i);
	        }
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("请选择备份");
	        which_sel=len-1;
	        builder.setSingleChoiceItems(items, which_sel,new ButtonOnClick(which_sel,items,paths){
	        	@Override
	        	public void onClick(DialogInterface dialog, int which) {
	        		super.onClick(dialog, which);
	        		which_sel=which;
	           	}
	        });
	        // The three download threads share one shape: build the URL, download, send
	        // tv_restore_start, import, then send the code that the sign of the count selects; a
	        // failed download sends the kind's download-failure code instead.
	        builder.setPositiveButton("确定", new ButtonOnClick(0,items,paths){
	        			
	        	@Override
	        	public void onClick(DialogInterface dialog, int which) {
	        	    super.onClick(dialog, which);
	        				
	        	    switch(what){
	        	        case 0:
	        	    	    Toast.makeText(MyPhoneActivity.this,"开始下载联系人备份!", Toast.LENGTH_SHORT).show();
	        	    	    new Thread(){
	        	    		    @Override
		        				public void run() {
	        				 	    super.run();
		        		    	    // selname carries the raw server name from paths, not the
		        		    	    // display name. Line breaks are stripped from the assembled
		        		    	    // URL before Stdlib.server processes it.
		        		    	    String path="http://203.0.113.10/my/download?mob="+Stdlib.myself.getMbo()+"&sernum="+Stdlib.myself.getSernum()+"&selname="+paths[which_sel];
		        		    	    path=Stdlib.server(path.replaceAll("\n",""));
		        		    	    Log.d("PATH",paths[which_sel]);
		        		    	    HttpDownloader hd=new HttpDownloader();
	        				 	    // Saves the download under the display name; the import on the
	        				 	    // next lines reads BACK_PATH plus the same name, so both must
	        				 	    // refer to the same file.
	        				 	    boolean ok=hd.downFile(path,"", items[which_sel]);
	        				 	    if(ok) {
	    	           				    Log.d("PATH",ContactContant.BACK_PATH+items[which_sel]);
	    	           				    handler.sendEmptyMessage(tv_restore_start);
			        				    tv_contactrestore_num=ContactToolInsertUtils.insertIntoContact(MyPhoneActivity.this, ContactContant.BACK_PATH+items[which_sel],"utf-8");
			        				    // A count of zero or more selects the success code, and a
			        				    // negative count selects the failure code.
			        				    handler.sendEmptyMessage(tv_contactrestore_num>=0?tv_sdcontactrestore:tv_sdcontactrestore_false);
	        				        }
		        				    else
	    					            handler.sendEmptyMessage(tv_farcontactrestore_false);
			        		    }
	        		    	}.start();
	                    break;
	                    case 1:
	                    	Toast.makeText(MyPhoneActivity.this,"开始下载短信备份!", Toast.LENGTH_SHORT).show();
	                    	new Thread(){
        				    @Override
        		    	    public void run() {
        				 	    super.run();
        		    	        String path="http://203.0.113.10/my/download?mob="+Stdlib.myself.getMbo()+"&sernum="+Stdlib.myself.getSernum()+"&selname="+paths[which_sel];
        		    	        path=Stdlib.server(path.replaceAll("\n",""));
        		    	        Log.d("PATH",paths[which_sel]);
        				 	    HttpDownloader hd=new HttpDownloader();
        				 	    boolean ok=hd.downFile(path,"", items[which_sel]);
        				 	    if(ok){
        		    	            handler.sendEmptyMessage(tv_restore_start);
			        				tv_sdsmsrestore_num=SMS.restoreSdcard(MyPhoneActivity.this,ContactContant.BACK_PATH+items[which_sel]);
		        				    handler.sendEmptyMessage(tv_sdsmsrestore_num>=0?tv_sdsmsrestore:tv_sdsmsrestore_false);
        			            }
		        				else
	    					        handler.sendEmptyMessage(tv_farsmsrestore_false);
		        		    }
        		    	    }.start();
	                	break;
	                	case 2:
	                		Toast.makeText(MyPhoneActivity.this,"开始下载通话记录!", Toast.LENGTH_SHORT).show();
	                		new Thread(){
        				    @Override
        		    	    public void run() {
        				 	    super.run();
        		    	        String path="http://203.0.113.10/my/download?mob="+Stdlib.myself.getMbo()+"&sernum="+Stdlib.myself.getSernum()+"&selname="+paths[which_sel];
        		    	        path=Stdlib.server(path.replaceAll("\n",""));
        				 	    HttpDownloader hd=new HttpDownloader();
        				 	    boolean ok=hd.downFile(path,"", items[which_sel]);
        				 	    // Reset so that a failed download does not leave an older count in
        				 	    // place.
        				 	    tv_sdcalllogrestore_num=0;
        				 	    if(ok) {
	    	           				handler.sendEmptyMessage(tv_restore_start);
			        				tv_sdcalllogrestore_num=CallLog.restoreCallLog(MyPhoneActivity.this,ContactContant.BACK_PATH+items[which_sel]);
			        				// Success reuses tv_farcalllogrestore, whose toast shows
			        				// tv_sdcalllogrestore_num.
			        				handler.sendEmptyMessage(tv_sdcalllogrestore_num>=0?tv_farcalllogrestore:tv_sdcalllogrestore_false);
		        			    }
		        				else
	    					        handler.sendEmptyMessage(tv_farcalllogrestore_false);
		        		    }
        		    	    }.start();
	                	break;	
	        	    }
	        	}
	        });
	        builder.setNegativeButton("取消",null);
	        builder.show();
		}
		else
			Toast.makeText(this, "没有备份记录！", Toast.LENGTH_SHORT).show();
        return null;
    }
    /**
     * True only for a non-empty name other than "." or ".." with no slash or backslash: "x.txt"
     * passes, while "../x" and "" fail.
     */
    private static boolean isPlainFileName(String name) {
        return name.length() > 0 && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }
    /**
     * Dialog listener that keeps the row index and the item and path arrays. onClick records
     * whichButton only when it is 0 or more: list rows are 0 or more, while DialogInterface button
     * ids such as BUTTON_POSITIVE are negative, so a button press leaves index unchanged.
     */
    private class ButtonOnClick implements DialogInterface.OnClickListener
    {
        private int index;
        private String[] items;
        private String[] paths;
        public ButtonOnClick(int index,String[] items,String[] paths){
        		this.index = index;
        		this.items=items;
        		this.paths=paths;
        }
        public void onClick(DialogInterface dialog, int whichButton) {
        		if(whichButton >= 0)
        		{
        			index=whichButton;
        		}
        }
    }
    /**
     * Adds the four management items and installs the inflater factory that colours menu item
     * views.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	menu.add(0, Native_OP, 0, "本地备份管理");
		menu.add(0, ClearNative_OP, 0, "清空本地备份");
    	menu.add(0, Far_OP, 0, "远程备份管理");
		menu.add(0, ClearFar_OP, 0, "清空远程备份");
		setMenuBackground();
    	return true;
    }
    
    /**
     * Far_OP requests the remote list; its reply reaches backupfar_op through
     * FAR_BACKUPGET_SELECT_CODE. That case has no break and falls into default, which does
     * nothing.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
    	super.onOptionsItemSelected(item);
    	switch(item.getItemId()) {
    	    case Native_OP: backup_op("no use now"); break;
		case ClearNative_OP: clear_op();break;
		case ClearFar_OP: clearfar_op();break;
		case Far_OP: Stdlib.postData("getbackuplist|"+Stdlib.myself.getMbo()+"|",handler,FAR_BACKUPGET_SELECT_CODE,Stdlib.myself);
		default: break;
    	}
    	return true;
    }
    
    /**
     * Installs a LayoutInflater factory that inflates the platform's icon menu item views itself
     * and gives them a background colour; for every other tag it returns null, so normal inflation
     * applies. An inflater accepts a factory only once, and setFactory throws
     * IllegalStateException if one is already set.
     */
    protected void setMenuBackground() {
        getLayoutInflater().setFactory(new LayoutInflater.Factory() {
            @Override
            public View onCreateView(String arg0, Context arg1, AttributeSet arg2) {
                if(arg0.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
                    try {
                        LayoutInflater f = getLayoutInflater();
                        final View view = f.createView(arg0, null, arg2);
                        // The colour is posted to run after the current inflation call returns,
                        // not set on the view immediately.
                        new Handler().post(new Runnable() {
                            public void run() {
                                // ARGB value with alpha 0xFF, so the background is opaque.
                                view.setBackgroundColor(0xFFF4F9FF);
                            }
                        });
                        return view;
                    } catch(InflateException e) {

                    } catch(ClassNotFoundException e) {

                    }
                }
                return null;
            }
        });
    }
    /**
     * Lists every entry in s100_backup with no filter by kind and deletes the checked ones. The
     * delete path is built from ContactContant.BACK_PATH plus the name, not from paths, so
     * BACK_PATH must point to this same folder.
     */
    public void backup_op(String what) {
		String path = Environment.getExternalStorageDirectory()
				+ "/s100_backup/";
		File file = new File(path); 
		File[] files = file.listFiles();
    	if (files == null || files.length == 0) {
    		Toast.makeText(this, "没有备份记录！", Toast.LENGTH_SHORT).show();
    	} else {
    		int len = 0; 
    		ArrayList<String> items0 = new ArrayList<String>();
    		ArrayList<String> paths0 = new ArrayList<String>();
    		for (int i = 0; i < files.length; i++) {
    			String filePath=files[i].getAbsolutePath();
    			String fileName=filePath.substring(filePath.lastIndexOf("/")+1);
    			items0.add(fileName); // 添加文件名
    			paths0.add(filePath);
    			len++;
    		}
    		if (len == 0) {
        		Toast.makeText(this, "没有备份记录！", Toast.LENGTH_SHORT).show();
        		return;
    		}
    		final String[] items = new String[len];
            final String[] paths = new String[len];
            // Checked state per row; the null checkedItems argument below opens the dialog with
            // every row unchecked, which matches these false values.
            final boolean del_position[]=new boolean[len];
    	    for(int i=0;i<len;i++){
    		    items[i]=items0.get(i);
    		    paths[i]=paths0.get(i);
    		    del_position[i]=false;
    	    }
    	    final int length=len;
    		new AlertDialog.Builder(MyPhoneActivity.this)
    		.setTitle("请选要删除的备份：")
    		.setMultiChoiceItems(items,null, new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialog, int which,boolean isChecked) {
                     del_position[which] = isChecked;
		        }
            })
    		.setPositiveButton("删除", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface arg0, int arg1) {
	            	// k counts the checked rows, and the toast reports that number.
	            	int k=0;
	                for(int i = 0; i< length;i++){
	                     if(del_position[i])
				         {
	       				    File file = new File(ContactContant.BACK_PATH+items[i]);
	       				    file.delete();
	       				    k++;
			            }
		             }
	                     Toast.makeText(MyPhoneActivity.this, "删除"+k+"个备份！", Toast.LENGTH_SHORT).show();
                }
            }).setNegativeButton("取消", null).show();
   		}
      }
    /**
     * what is the server's "|"-separated backup list. Names are shown with their kind tokens
     * swapped for local markers, and the raw names of checked rows are sent back in one delitem
     * request, whose reply count is shown under FAR_DELITEM_SELECT_CODE.
     */
    public void backupfar_op(String what) {
	    	// split never returns null, but a reply made only of separators, such as "|", gives an
	    	// empty array because trailing empty strings are dropped.
	    	String[] filenames=what.split("\\|");
	    	if(filenames==null||filenames.length==0)
	    		Toast.makeText(this, "没有备份记录！", Toast.LENGTH_SHORT).show();
	    	else{
	    		int len = 0; 
	    		ArrayList<String> items0 = new ArrayList<String>();
	    		ArrayList<String> paths0 = new ArrayList<String>();
	    		for (int i = 0; i < filenames.length; i++) {
	    			String filePath=filenames[i];
	    			String fileName=filenames[i];
	    			items0.add(fileName); // 添加文件名
	    			paths0.add(filePath);
	    			len++;
	    		}
	    		if (len == 0) {
	        		Toast.makeText(this, "没有备份记录！", Toast.LENGTH_SHORT).show();
	        		return;
	    		}
	    		final String[] items = new String[len];
	            final String[] paths = new String[len];
	            final boolean del_position[]=new boolean[len];
	    	    for(int i=0;i<len;i++){
	    		    items[i]=items0.get(i);
	    		    // The three replacements run in order and each replaces every occurrence, so a
	    		    // name holding two tokens gets both swapped.
	    		    if(items[i].contains("contact"))
		    	    	items[i] = items[i].replace("contact","我的联系人");
		        	if(items[i].contains("sms"))
		    	    	items[i] = items[i].replace("sms","我的短信");
		        	if(items[i].contains("calllog"))
		    	    	items[i] = items[i].replace("calllog","我的通话记录");
	    		    paths[i]=paths0.get(i);
	    		    del_position[i]=false;
	    	    }
	    	    final int length=len;
	    		new AlertDialog.Builder(MyPhoneActivity.this)
	    		.setTitle("请选要删除的备份：")
	    		.setMultiChoiceItems(items,null, new DialogInterface.OnMultiChoiceClickListener() {
    				public void onClick(DialogInterface dialog, int which,boolean isChecked) {
	                     del_position[which] = isChecked;
			        }
	            })
	    		.setPositiveButton("删除", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface arg0, int arg1) {
		            	int k=0;
		            	String result="";
		                for(int i = 0; i< length;i++){
		                     if(del_position[i])
					         {
		       				    // Raw names, not display names, are joined with a trailing pipe
		       				    // each, so checking a and b sends "delitem|a|b|".
		       				    result+=paths[i]+"|";
		       				    k++;
				            }
			             }
		                // No request is sent when nothing is checked.
		                if(k!=0){
		                	Stdlib.postData("delitem|"+result,handler,FAR_DELITEM_SELECT_CODE,Stdlib.myself);
		                }
		                     
	                }
	            }).setNegativeButton("取消", null).show();
	   		}
    }
    /**
     * Asks for confirmation, then deletes every entry in s100_backup whatever its kind.
     * AlertDialog.Builder keeps only the last setMessage, so the dialog shows the second text.
     */
    public void clear_op() {
    	new AlertDialog.Builder(MyPhoneActivity.this)
        .setTitle("清空备份")
        .setMessage("确定清空备份？")
        .setMessage("该操作将删除您备份在SD卡的通讯录、短信、通话记录的所有备份！")
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
     			public void onClick(DialogInterface dialog, int which) {     			
     					
  	            }
  	        })
  	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		 	    public void onClick(DialogInterface dialog, int whichButton) {
	    	        String path = Environment.getExternalStorageDirectory()+ "/s100_backup/";
		            File file = new File(path); 
		 		    // listFiles returns null for a missing folder, which shows the same no-backup
		 		    // toast as an empty one.
		 		    File[] files = file.listFiles();
		 			if (files == null || files.length == 0) {
		 	            Toast.makeText(MyPhoneActivity.this, "没有备份记录！", Toast.LENGTH_SHORT).show();
		         	} else {
		 		        int len = 0; 
		 			    for (int i = 0; i < files.length; i++) {
						    files[i].delete();
						    // len counts each entry visited, and the toast reports that number.
						    len++;
		 			    }
		 			    Toast.makeText(MyPhoneActivity.this, "删除"+len+"个备份！", Toast.LENGTH_SHORT).show();
		         	}					
				}
  	    }).show();
    }
    /**
     * After confirmation, asks the server to clear this user's backups; handler treats the reply
     * "clearbackup" as success.
     */
    public void clearfar_op() {
    	new AlertDialog.Builder(MyPhoneActivity.this)
        .setTitle("清空服务器端备份")
        .setMessage("确定清空服务器端备份？")
        .setMessage("该操作将删除您备份在服务器上的通讯录、短信、通话记录的所有备份！")
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
     			public void onClick(DialogInterface dialog, int which) {     			
  	            }
  	        })
  	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		 	    public void onClick(DialogInterface dialog, int whichButton) {
		 		    Stdlib.postData("clearbackup|"+Stdlib.myself.getMbo()+"|",handler,FAR_CLEAR_SELECT_CODE,Stdlib.myself);	
			    }
  	    }).show();
	}
}
