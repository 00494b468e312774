/*
 * Shows the "value" extra line by line, joined again with dashed separators, and reformats lines
 * depending on the "title" extra. For "增值业务", each line is cut to start at its first Chinese
 * character. If that part then has five or four '|' fields, it is rewritten as labelled fields.
 * For "套餐查询" and "基础通信业务", the second '|' field is shown as an expiry time.
 */
package com.mirotro.satisfy100;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyShowActivity extends Activity{ 
	@Override
	protected  void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_myshow);
		Stdlib.setTopButton(MyShowActivity.this);
		// 设置返回 -------------------------------------------
		TextView tv_myshow =(TextView)findViewById(R.id.tv_myshow);
		Intent intent = getIntent();
		String value = intent.getStringExtra("value");
		String title = intent.getStringExtra("title");
		if(value != null){
			String value_to = "";
			String[] value_list = value.split("\n");
			for(int i= 0;i < value_list.length;i++){
				if("增值业务".equals(title)){
					Log.d("BB",value_list[i]);
					
					 // Matches one character from the CJK Unified Ideographs range; the text
					 // before its first match in the line is dropped.
					 String regEx="[\\u4e00-\\u9fa5]";  
					 Pattern p=Pattern.compile(regEx);
					 Matcher m=p.matcher(value_list[i]); 
					 if(m.find()){
					int index=value_list[i].indexOf(m.group(0));
					     value_list[i]=value_list[i].substring(index);
					     String[] value_list_split=value_list[i].split("\\|");
					     // Five fields keep the first three and four fields keep the first two;
					     // other field counts leave the trimmed line as it is.
					     if(value_list_split.length==5){
					       value_list[i]="集团名称："+value_list_split[0]+"\n"+"业务名称："+value_list_split[1]+"\n"+value_list_split[2];
					     }
					     if(value_list_split.length==4){
						       value_list[i]="\n业务名称："+value_list_split[0]+"\n"+value_list_split[1];
						     }
					 }
					     
				}
				if("套餐查询".equals(title)||"基础通信业务".equals(title)){
				String[] value_split=value_list[i].split("\\|");	
				if(value_split.length>1){
				String expire_time=getTime(value_split[1]);
				value_list[i]=value_split[0]+"\n"+"过期时间："+expire_time;
				}
				
				}
				
				if(i != value_list.length-1){
					value_to += value_list[i] + "\n----------\n";
				}else{
					value_to += value_list[i];
				}
			}
			
			
			// Reached only for a non-null value, such as an empty string; a null value leaves the
			// text view as laid out.
			if("".equals(value_to)){
				value_to = "未获取到信息";
			}
			
			tv_myshow.setText(value_to);
		}
	}
	/**
	 * Strips the first and last characters and splits on commas; "[x,y,z]" gives "x年y月z日", and
	 * fewer than three parts throws.
	 */
	private String getTime(String string) {
		String [] times=string.substring(1, string.length()-1).split(",");
		return times[0]+"年"+times[1]+"月"+times[2]+"日";
	}
	/**
	 * Scans from the last character back and returns false at the first non-digit; an empty string
	 * returns true.
	 */
	public static boolean isNumeric(String str) {
		for (int i = str.length(); --i >= 0;) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
