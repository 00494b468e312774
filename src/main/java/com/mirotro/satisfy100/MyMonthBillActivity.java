/*
 * Shows the month's bill from the "result" extra as plain text. The '|' and '*' separators become
 * line breaks and quotes are dropped. Each number the regex finds is divided by 100 and written
 * back in place. onCreate calls neither getValue nor getDetail.
 */
package com.mirotro.satisfy100;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 显示当月账单
 */
public class MyMonthBillActivity extends Activity{ 
	@Override
	protected  void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_mymonthbill);
		Stdlib.setTopButton(MyMonthBillActivity.this);
		// 设置返回 -------------------------------------------

		Intent t = getIntent();
		String result = t.getStringExtra("result");
		result = result.replaceAll("\\|","\n");
		result = result.replaceAll("\\*","\n");
		result = result.replaceAll("\"","");
		Pattern p;
		Matcher m;
		String regex;
		// The pattern takes any run of signs, then digits, then optional l/L suffixes; "1250"
		// becomes 12.5f and is written back as "12.5".
		regex = "[-+]*[0-9]+[lL]*";
		p = Pattern.compile(regex);
		m = p.matcher(result);

		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String bill= m.group();
			float bill2= Float.parseFloat(bill)/100.0F;
			System.out.println("bill2="+bill2);
			// appendReplacement copies the text since the previous match plus the converted value
			// into sb; appendTail then adds whatever follows the last match.
			m.appendReplacement(sb, ""+ bill2);
		}
		m.appendTail(sb);
		result = sb.toString();

		TextView tv_detail = (TextView)findViewById(R.id.tv_detail);
		tv_detail.setText(result);
		
	}
	
	String getValue(String bill){
		return ""+ Float.parseFloat(bill)/100.0;
	}
	
	/**
	 * Gathers the text between each '{' and the following '}', turning ';' into a dashed separator
	 * line. Any exception from indexOf results fed to substring ends the loop with what was
	 * collected so far.
	 */
	String getDetail(String result3){
		
		String detail = "";
		int i =0;
		int j =0;
		while(i !=-1 && j != -1){
			try{
				i = result3.indexOf("{",i+1);
				j = result3.indexOf("}",j+1);
				detail = detail+ result3.substring(i+1, j).replace(";", "\n----------\n");
				System.out.println(result3.substring(i+1, j));
			}catch(Exception e){
				break;
			}
		}
		return detail;
	}
	
}
