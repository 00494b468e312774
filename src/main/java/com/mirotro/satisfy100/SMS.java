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
import java.io.UnsupportedEncodingException;

public class SMS {
	
	public static final String SMS_URI_ALL = "content://sms/";
	
	/**
	 * Returns true when at least one stored message has exactly this date value, and false when
	 * the provider gives no cursor. The date is bound as a selection argument, and only the
	 * presence of a row matters.
	 */
	public static boolean isExist(Context context,String date){
		Uri uri = Uri.parse(SMS_URI_ALL);
		String[] projection = new String[] {"address", "person", "date","protocol", "read", "status","type","reply_path_present","body","locked","error_code","seen"};
		Cursor cur = context.getContentResolver().query(uri, projection, "date=?", new String[]{date}, "_id desc");
		if (null == cur) {
			return false;
		}
		if(cur.moveToFirst()){
			cur.close();
			return true;
		}else{
			cur.close();
			return false;
		}
	}
	
	/**
	 * Returns the path written, "" when there are no messages, or null when the query gives no
	 * cursor or writing fails. When isfar is true the file is the fixed
	 * ContactContant.OUTPUT_SMS_PATH; otherwise the name joins BACK_PATH, a label and
	 * Stdlib.gettime().
	 */
	public static String saveToSdcard(Context context,boolean isfar) {
		Uri uri = Uri.parse(SMS_URI_ALL);
		String[] projection = new String[] {"address", "person", "date","protocol", "read", "status","type","reply_path_present","body","locked","error_code","seen"};
		Cursor cur = context.getContentResolver().query(uri, projection, null, null, "_id desc");
		if (null == cur) {
			return null;
		}
		String filename = null;
		if (cur.getCount() == 0) {
			cur.close();
			return "";
		}
		if(isfar){
			filename = ContactContant.OUTPUT_SMS_PATH;
		}else{
			filename = ContactContant.BACK_PATH+"我的短信"+Stdlib.gettime()+".txt";
		}	
		File file = new File(filename);
		// Any earlier backup at this path is removed, so the file holds only this run's messages.
		file.delete();
		try{
			file.createNewFile();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		int sum = 0;
		try{
			file.createNewFile();
		}catch(IOException e){
			e.printStackTrace();
		}
		try {
			FileWriter writer = new FileWriter(file, false);
		
	  	  	if(cur.moveToFirst()) {
	  	  		do {
		  	  		String address = cur.getString(cur.getColumnIndex("address"));
		  	  		// Writing "null" in place of empty keeps every line at twelve fields; restore
		  	  		// turns "null" back into an unset column, so a body that is literally "null"
		  	  		// also comes back unset.
		  	  		if(address==null||address.equals(""))
		  	  			address = "null";
		  	  		String person = cur.getString(cur.getColumnIndex("person"));
		  	  		if(person==null||person.equals(""))
		  	  			person = "null";
		  	  		String date = cur.getString(cur.getColumnIndex("date"));
		  	  		if(date==null||date.equals(""))
		  	  			date = "null";
		  	  		String protocol = cur.getString(cur.getColumnIndex("protocol"));
		  	  		if(protocol==null||protocol.equals(""))
		  	  			protocol = "null";
		  	  		String read = cur.getString(cur.getColumnIndex("read"));
		  	  		if(read==null||read.equals(""))
		  	  			read = "null";
		  	  		String status = cur.getString(cur.getColumnIndex("status"));
		  	  		if(status==null||status.equals(""))
		  	  			status = "null";
		  	  		String type = cur.getString(cur.getColumnIndex("type"));
		  	  		if(type==null||type.equals(""))
		  	  			type = "null";
		  	  		String reply_path_present = cur.getString(cur.getColumnIndex("reply_path_present"));
		  	  		if(reply_path_present==null||reply_path_present.equals(""))
		  	  			reply_path_present = "null";
		  	  		String body = cur.getString(cur.getColumnIndex("body"));
		  	  		if(body==null||body.equals(""))
		  	  			body = "null";
		  	  		String locked = cur.getString(cur.getColumnIndex("locked"));
		  	  		if(locked==null||locked.equals(""))
		  	  			locked = "null";
		  	  		String error_code = cur.getString(cur.getColumnIndex("error_code"));
		  	  		if(error_code==null||error_code.equals(""))
		  	  			error_code = "null";
		  	  		String seen = cur.getString(cur.getColumnIndex("seen"));
		  	  		if(seen==null||seen.equals(""))
		  	  			seen = "null"; 	  		
		     	  	// Fields a to l give "a|b|c|d|e|f|g|h|i|j|k|l|", with twelve separators per
		     	  	// line, which is what restore counts on.
		     	  	String mes = address+"|"+person+"|"+date+"|"+protocol+"|"+read+"|"+status+"|"+type
		     	  	+"|"+reply_path_present+"|"		
		  	  		+body+"|"+locked+"|"+error_code+"|"+seen+"|"+"\n";
		     	  	Log.d("CALLLOG","sms "+(sum+1));
	     	  		try {
						writer.write(mes);
						sum++;
					} catch (IOException e) {					
						e.printStackTrace();
						writer.close();
						// Rethrowing reaches the outer catch, which returns null; the finally
						// block still closes the cursor.
						throw e;
					}
	  	  		} while(cur.moveToNext());
	   		}
	  	  	if(writer!=null){
	  	  		try {
					writer.close();
				} catch (IOException e) {				
					e.printStackTrace();
				}
	  	  	}
		} catch (IOException e1) {			
			e1.printStackTrace();
			return null;
		} finally {
			cur.close();
		}
  	  	return filename;
	}
	
	/**
	 * Returns the number of messages inserted, -1 if the file cannot be opened or read, or 0 if
	 * UTF-8 is unsupported. A line that fails to parse or insert is logged and skipped without
	 * being counted.
	 */
	public static int restoreSdcard(Context context,String sms_path) {
		int sum = 0;
		InputStreamReader reader = null;
		try {
			FileInputStream in = new FileInputStream(sms_path);
			try {
				reader = new InputStreamReader(in, "UTF-8");
			} catch (UnsupportedEncodingException e) {	
				e.printStackTrace();
				return 0;
			}
			BufferedReader br = new BufferedReader(reader);
	  	  	String mes;
	  	  	while((mes=br.readLine())!=null){
				// a body with line breaks spans several lines: read on until the line has all 12 fields
				String next;
				// With limit -1 the trailing empty piece is kept, so a complete line yields 13
				// pieces. For a body "a\nb", the first line ends at "a" with 9 pieces, and the
				// next line is appended until 13 is reached.
				while(mes.split("\\|",-1).length<13&&(next=br.readLine())!=null)
					mes+="\n"+next;
				// Without a limit the trailing empty piece is dropped, so a complete line gives 12
				// elements.
				String[] cuts = mes.split("\\|");
		  	  	for(int i=0;i<cuts.length;i++){
		  	  		Log.d("CALLLOG","cuts["+i+"].length="+cuts[i].length()+"\t");
		  	  	}
		  	  	try{
	  	  		String address = cuts[0];
	  	  		String person = cuts[1];
	  	  		String date = cuts[2];
	  	  		// The date acts as the duplicate key, so restoring the same file twice inserts
	  	  		// each message only once.
	  	  		if(isExist(context, date)){
	  	  			continue;
	  	  		}
	  	  		String protocol = cuts[3];
	  	  		String read = cuts[4];
	  	  		String status = cuts[5];
	  	  		String type = cuts[6];
	  	  		String reply_path_present = cuts[7];
	  	  		// For body "p|q" there are 13 elements, so extra is 1, body becomes
	  	  		// cuts[8]+"|"+cuts[9] = "p|q", and locked shifts to cuts[10].
	  	  		int extra = Math.max(cuts.length-12, 0);//a body with '|' splits into more fields
	  	  		String body = cuts[8];
	  	  		for(int k=1;k<=extra;k++)
	  	  			body += "|"+cuts[8+k];
	  	  		String locked = cuts[9+extra];
	  	  		String error_code = cuts[10+extra];
	  	  		String seen = cuts[11+extra]; 
	  	  		ContentValues values = new ContentValues();
	  	  		values.put("address", address);
	  	  		values.put("person", person);
	  	  		values.put("date", date);
	  	  		values.put("protocol", protocol);
	  	  		values.put("read", read);
	  	  		values.put("status", status);
				values.put("type", type);
				values.put("reply_path_present", reply_path_present);
				values.put("body", body);
				values.put("locked", locked);
				values.put("error_code", error_code);
				values.put("seen", seen);
				//the backup writes "null" for an empty field: leave that column unset
				for(String key : values.keySet().toArray(new String[0]))
					if("null".equals(values.getAsString(key)))
						values.remove(key);
				context.getContentResolver().insert(Uri.parse(SMS_URI_ALL), values);
	  	  		// The count grows only when insert returns without throwing.
	  	  		sum++;
	  	  		}catch(Exception e){
	  	  			e.printStackTrace();
	  	  		}
	  	  	}
	  	  	br.close();
	  	  	in.close();
		} catch (FileNotFoundException e) {	
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return sum;
	}	
}
