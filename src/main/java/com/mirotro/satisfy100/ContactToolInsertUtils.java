/*
 * Restores contacts from a backup text file with one contact per line, written as
 * name|number|number. Each new contact gets one raw contact, one name row and one phone row per
 * number. isExist queries the contacts Data table by display name so that names already on the
 * phone are skipped. insertData writes each row against the new raw contact id.
 */
package com.mirotro.satisfy100;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 从备份文件导入联系人，已有同名联系人的跳过
 */
public class ContactToolInsertUtils {

	/**
	 * Returns how many contacts were created, or -1 if the file can't be opened or read. For
	 * example, the line "A|111|222" creates one contact with two numbers and adds 1 to the count.
	 */
	public static int insertIntoContact(Context context, String path, String charset) {
		int sum = 0;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path), charset));
			String line;
			while ((line = br.readLine()) != null) {
				String[] cuts = line.split("\\|");
				// Lines with an empty name, such as "|111", are skipped without being counted, and
				// so are names that already exist.
				if (cuts[0].length() == 0 || isExist(context, cuts[0])) {
					continue;
				}
				Uri rawUri = context.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues());
				// The new raw contact's id is the last path segment of the URI that the insert
				// returns.
				long rawId = Long.parseLong(rawUri.getLastPathSegment());
				insertData(context, rawId, StructuredName.CONTENT_ITEM_TYPE, cuts[0]);
				for (int i = 1; i < cuts.length; i++) {
					insertData(context, rawId, Phone.CONTENT_ITEM_TYPE, cuts[i]);
				}
				sum++;
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return sum;
	}

	static boolean isExist(Context context, String name) {
		Cursor cur = context.getContentResolver().query(Data.CONTENT_URI, new String[] { Data._ID },
				Data.MIMETYPE + "=? AND " + StructuredName.DISPLAY_NAME + "=?",
				new String[] { StructuredName.CONTENT_ITEM_TYPE, name }, null);
		if (cur == null) {
			return false;
		}
		boolean exist = cur.moveToFirst();
		cur.close();
		return exist;
	}

	static void insertData(Context context, long rawId, String mimetype, String value) {
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawId);
		values.put(Data.MIMETYPE, mimetype);
		values.put(Data.DATA1, value);
		context.getContentResolver().insert(Data.CONTENT_URI, values);
	}
}
