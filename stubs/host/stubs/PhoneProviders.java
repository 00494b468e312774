/*
 * Stand-in for the phone's own content providers (call log, SMS, contacts), which Robolectric
 * doesn't have: SQLite behind a ContentProvider, a table for each path that the app uses
 * (content://call_log/calls, content://sms/, content://com.android.contacts/raw_contacts, /data,
 * and /data/phones, a view of the phone numbers with their contact's name), with the columns the
 * app queries. Host registers it under the authorities call_log, sms and com.android.contacts.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

public class PhoneProviders extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, name TEXT, date INTEGER,"
				+ " number TEXT, duration TEXT, geocoded_location TEXT)");
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, person TEXT, date TEXT,"
				+ " protocol TEXT, read TEXT, status TEXT, type TEXT, reply_path_present TEXT, body TEXT, locked TEXT,"
				+ " error_code TEXT, seen TEXT)");
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, deleted INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
				+ " data1 TEXT)");
		db.execSQL("CREATE VIEW data_phones AS SELECT p._id, p.raw_contact_id AS contact_id, n.data1 AS display_name,"
				+ " p.data1 FROM data p LEFT JOIN data n ON n.raw_contact_id = p.raw_contact_id"
				+ " AND n.mimetype = 'vnd.android.cursor.item/name' WHERE p.mimetype = 'vnd.android.cursor.item/phone_v2'");
		return true;
	}

	/** content://sms/ is the table sms; other paths name their table, data/phones is data_phones. */
	private static String table(Uri uri) {
		return uri.getPathSegments().isEmpty() ? uri.getAuthority() : TextUtils.join("_", uri.getPathSegments());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), "_id", values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes rows outright, where the phone's contacts provider only marks a raw contact
		// deleted=1.
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Null for every URI; the phone's providers give a MIME type.
		return null;
	}
}
