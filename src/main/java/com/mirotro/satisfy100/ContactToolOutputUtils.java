/*
 * Exports every phone-number row, ordered by contact id, to a timestamped UTF-8 file in the backup
 * folder, with one line per contact. Returns the file path, or null if the query or the write
 * fails.
 */
package com.mirotro.satisfy100;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 导出联系人：每个联系人一行，姓名|号码|号码...
 */
public class ContactToolOutputUtils {

	public static String outputContacts(Context context, boolean isfar) {
		Cursor cur = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null,
				Phone.CONTACT_ID);
		if (cur == null) {
			return null;
		}
		String path = ContactContant.BACK_PATH + "我的联系人" + Stdlib.gettime() + ".txt";
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
			long lastId = -1;
			while (cur.moveToNext()) {
				long id = cur.getLong(0);
				// Rows come grouped by contact id, so a new id starts a new line with the name.
				// For ids 5, 5, 7 with numbers a, b, c, the output is "N5|a|b\nN7|c\n".
				if (id != lastId) {
					if (lastId != -1) {
						writer.write("\n");
					}
					writer.write(cur.getString(1));
					lastId = id;
				}
				writer.write("|" + cur.getString(2));
			}
			// The last line is closed only if at least one row was written, so an empty result
			// leaves an empty file.
			if (lastId != -1) {
				writer.write("\n");
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			cur.close();
		}
		return path;
	}
}
