/*
 * Exports the device call log to a text file and restores such a file back into the call-log
 * provider. Each exported row becomes one line of seven pipe-separated fields: id, type, date,
 * name, number, duration and geocoded location. restoreCallLog parses that same layout and asks
 * isExist whether a row with the same date is already present, which keeps a repeated restore from
 * inserting duplicates. isNumeric is a standalone digit check.
 */
package com.mirotro.satisfy100;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class CallLog {
	/**
	 * True when any call-log row has a date column exactly equal to datetime; the column list and
	 * sort order don't affect the answer, only whether the cursor has a first row.
	 */
	public static boolean isExist(Context context,String datetime){
		boolean result=false;
		Uri uri = Uri.parse("content://call_log/calls");
		Cursor cursor = context.getContentResolver().query(
				uri,
				new String[] {"_id", "type", "name","date","number","duration","geocoded_location" },
				"date=?",
				new String[] { datetime },
				"_id desc");
		if(cursor!=null&&cursor.moveToFirst())
			result=true;
		if(cursor!=null)
			cursor.close();
		return result;
	}
	/**
	 * Returns null if the query gives no cursor or writing throws, "" when the log is empty,
	 * otherwise the written path; isfar picks the fixed OUTPUT_CALLLOG_PATH, else a new
	 * timestamped name under BACK_PATH.
	 */
	public static String saveToSdcard(Context mContext,boolean isfar) {
		Uri uri = Uri.parse("content://call_log/calls");
		Cursor cursor = mContext.getContentResolver().query(
				uri,
				new String[] {"_id", "type", "name","date","number","duration","geocoded_location" },
				null,
				null,
				"_id desc");
		if(cursor==null)
			return null;
		if(cursor.getCount()==0){
			cursor.close();
			return "";
		}
		StringBuilder stringBuilder=new StringBuilder();
		OutputStream out = null;
		FileWriter fw =null;
		String path="";
		int sum=0;
		if(isfar)
			path=ContactContant.OUTPUT_CALLLOG_PATH;
		else path=ContactContant.BACK_PATH+"我的通话记录"+Stdlib.gettime()+".txt";
		File f = new File(path);
		// 打印到文件
		try {
			fw = new FileWriter(f, false);//将已有的信息覆盖
		
			while (cursor.moveToNext()) {
				int id=cursor.getInt(cursor.getColumnIndex("_id"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				long time = cursor.getLong(cursor.getColumnIndex("date"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				// A null name would otherwise be written as the text "null".
				if (name == null)
					name = "未知";
				String num = cursor.getString(cursor.getColumnIndex("number"));
				String duration=cursor.getString(cursor.getColumnIndex("duration"));
				String address=cursor.getString(cursor.getColumnIndex("geocoded_location"));
				// A placeholder keeps the last field non-empty; split drops trailing empty
				// strings, so an empty location would leave restore with only six pieces and the
				// line would be skipped.
				if(address==null||address.equals(""))
					address="未知";
				
				// For example id 5, type 1, date 1000, no name, number 123, duration 30 and no
				// location give "5|1|1000|未知|123|30|未知". A "|" inside any field would shift the
				// columns on restore.
				String mes=id+"|"+type+"|"+time+"|"+name+"|"+num+"|"+duration+"|"+address+"\n";
				Log.d("CALLLOG", "id="+id);
				fw.write(mes);
				sum++;
			}
			
		} catch (Exception e) {
			// The finally block still closes the cursor and writer before null is returned, and
			// whatever lines were already written stay in the file.
			return null;
		}
		finally{
			cursor.close();
			if(fw!=null)
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if(out!=null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return path;
	}

	/**
	 * Returns the number of rows inserted, 0 if a UTF-8 reader can't be built, and -1 if the file
	 * can't be opened or reading fails; a bad line is logged and skipped without stopping the
	 * loop.
	 */
	public static int restoreCallLog(Context context,String path)
	{
		FileInputStream in;
		int sum=0;
		try {
			in = new FileInputStream(path);
			BufferedReader br=null;
			try {
				br = new BufferedReader(new InputStreamReader(in,"UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return 0;
			}
			String mes;
			try {
				while((mes=br.readLine())!=null)
				{
					// A line with fewer than seven pieces makes the indexing below throw, and the
					// catch skips that line.
					String[] cuts=mes.split("\\|");
					try{
						
						String id=cuts[0];
						String type=cuts[1];
						String time=cuts[2];
						String name=cuts[3];
						String num=cuts[4];
						String duration=cuts[5];
						String address=cuts[6];
						// Duplicates are detected by the date text alone, matched exactly against
						// existing rows.
						if(isExist(context, time))
							continue;
							Log.d("CALLLOG", "id="+id);
							// The saved id is never put into the values, so the provider assigns a
							// new one, and a non-numeric type makes parseInt throw and skips the
							// row.
							ContentValues values = new ContentValues();
							values.put("type",  Integer.parseInt(type));
							values.put("name", name);
							if(time.length()<14)//时间不足14位时才写入date
								values.put("date",Long.parseLong(time));
							values.put("number", num);
							values.put("duration", duration);
							values.put("geocoded_location", address);
							context.getContentResolver().insert(Uri.parse("content://call_log/calls"), values);
							sum++;
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				br.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
		return sum;
	}
	

	/**
	 * Scans from the last character back to the first; an empty string returns true because the
	 * loop never runs. Character.isDigit also accepts non-ASCII Unicode digits.
	 */
	public static boolean isNumeric(String str) {
		int i = str.length();
		while (--i >= 0) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
		    }
		}
		return true;
	}

	
}
