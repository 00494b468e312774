/*
 * Tests the phone tab. It needs mounted external storage and shows the phone's model, RAM and
 * storage. Contacts, messages and call logs back up to timestamped files and to the server, and
 * restore from either. The menu deletes chosen local backups, all local backups, chosen remote
 * records or all remote records. Empty tables and backups that can't be read or written give
 * failure toasts. The helpers fill the Robolectric providers with two items of each kind, count
 * rows, and run a backup, wipe and two restores, so that the second restore is shown to add
 * nothing.
 */
package com.mirotro.satisfy100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;

public class MyPhoneTest extends AppTestBase {
	/**
	 * Provider URIs that the tests read and write directly, in their string forms.
	 */
	static final Uri SMS = Uri.parse("content://sms/");
	static final Uri CALLS = Uri.parse("content://call_log/calls");
	static final Uri RAW_CONTACTS = Uri.parse("content://com.android.contacts/raw_contacts");
	static final Uri DATA = Uri.parse("content://com.android.contacts/data");

	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * pairs alternates column names and values, and every value is stored as a string, so ("read",
	 * 1) stores "1".
	 */
	static void insert(Uri uri, Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		resolver().insert(uri, values);
	}

	/** A phone with two contacts, two messages and two calls. */
	static void fillPhone() {
		for (int i = 1; i <= 2; i++) {
			insert(RAW_CONTACTS);
			// Assumes that raw contact i gets id i, so each name row and phone row attaches to the
			// raw contact just inserted.
			insert(DATA, "raw_contact_id", i, "mimetype", "vnd.android.cursor.item/name", "data1", "联系人" + i);
			insert(DATA, "raw_contact_id", i, "mimetype", "vnd.android.cursor.item/phone_v2", "data1", "1390000000" + i);
			insert(SMS, "address", "1380000000" + i, "date", 1700000000000L + i, "type", 1, "body", "短信" + i, "read", 1);
			insert(CALLS, "type", 1, "name", "联系人" + i, "date", 1700000000000L + i, "number", "1390000000" + i, "duration", 60);
		}
	}

	/**
	 * Counts every row of a table, used to check that a restore puts back exactly as many rows as
	 * there were.
	 */
	static int count(Uri uri) {
		Cursor cursor = resolver().query(uri, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	static MyPhoneActivity phone() throws Exception {
		// Logs in and creates the backup folder before opening the tab.
		login("13900000001", "123456");
		new File(ContactContant.BACK_PATH).mkdirs();
		return start(MyPhoneActivity.class);
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static File[] backups(String kind) {
		// Backup file names start with their kind, such as 我的联系人, so this lists the files of one
		// kind.
		return new File(ContactContant.BACK_PATH).listFiles((dir, name) -> name.startsWith(kind));
	}

	@Test
	public void reachingTheTabNeedsAnSdCardAndShowsThePhone() throws Exception {
		fillPhone();
		Intent main = login("13900000001", "123456");
		// With the card removed, tapping the phone tab and opening main with GoActivity 我的手机 both
		// stay on home and show the SD card toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity tabs = start(MainActivity.class, main);
		tabs.findViewById(R.id.main3_myphone).performClick();
		assertEquals("MyHomeActivity", tabs.getTabHost().getCurrentTabTag());
		expectToast("请插入SD卡！");
		main.putExtra("GoActivity", "我的手机");
		assertEquals("MyHomeActivity", start(MainActivity.class, main).getTabHost().getCurrentTabTag());
		assertEquals("请插入SD卡！", toast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tabs.findViewById(R.id.main3_myphone).performClick();
		assertEquals("MyPhoneActivity", tabs.getTabHost().getCurrentTabTag());
		start(MyPhoneActivity.class).findViewById(R.id.tv_sdcontact).performClick();
		expectToast("SD卡备份通讯录完成!");
		assertEquals(1, backups("我的联系人").length);
		Host.setUp();
		// Once the card is mounted, GoActivity 我的手机 selects the phone tab, and the backup folder
		// exists.
		assertEquals("MyPhoneActivity", start(MainActivity.class, main).getTabHost().getCurrentTabTag());
		assertTrue(new File(ContactContant.BACK_PATH).isDirectory());
		String info = ((TextView) start(MyPhoneActivity.class).findViewById(R.id.phone_info)).getText().toString();
		// The info text needs a RAM figure in kB and a nonzero internal storage size in MB, for
		// example "RAM：2048 kB  内部存储：512 MB".
		assertTrue(info, info.matches("您的手机型号：" + Build.MODEL + "\nRAM：\\d+ kB  内部存储：[1-9]\\d* MB"));
	}

	/** Backs one kind up to the SD card, wipes it from the phone, restores it, and restores again. */
	static void sdRoundTrip(MyPhoneActivity phone, int backup, String backedUp, String kind, Uri table, int restore,
			String restored, String restoredNone) throws Exception {
		// The row count before the round trip; both restores must end with this count.
		int rows = count(table);
		phone.findViewById(backup).performClick();
		expectToast(backedUp);
		assertEquals(1, backups(kind).length);
		// Wipes the table so that the first restore has to add every row back.
		resolver().delete(table, null, null);

		phone.findViewById(restore).performClick();
		// The restore dialog opens with its first backup already checked.
		assertEquals(0, dialog().getListView().getCheckedItemPosition());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		expectToast(restored);
		assertEquals(rows, count(table));

		// A second restore from the same file must leave the count unchanged and report zero rows
		// restored.
		phone.findViewById(restore).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		expectToast(restoredNone);
		assertEquals(rows, count(table));
	}

	@Test
	public void backsUpAndRestoresEachKindOnTheSdCard() throws Exception {
		fillPhone();
		MyPhoneActivity phone = phone();
		sdRoundTrip(phone, R.id.tv_sdcontact, "SD卡备份通讯录完成!", "我的联系人", DATA, R.id.tv_sdcontactrestore,
				"成功还原通讯录2条。", "成功还原通讯录0条。");
		sdRoundTrip(phone, R.id.tv_sdsms, "SD卡备份短信成功!", "我的短信", SMS, R.id.tv_sdsmsrestore,
				"成功还原短信2条。", "成功还原短信0条。");
		sdRoundTrip(phone, R.id.tv_sdcalllog, "SD卡备份通话记录成功!", "我的通话记录", CALLS, R.id.tv_sdcalllogrestore,
				"成功导入2条通话记录。", "成功导入0条通话记录。");
	}

	/**
	 * Fails if any log line contains the text, which keeps message bodies and the sernum out of
	 * the log.
	 */
	static void assertNotLogged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains(text));
		}
	}

	@Test
	public void smsKeepsBodiesWithBreaksAndBarsLeavesEmptyFieldsEmptyAndStaysOutOfTheLog() throws Exception {
		// The body holds a line break and a bar, and both must survive a line-based, |-separated
		// backup without splitting the record.
		insert(SMS, "address", "13800000001", "date", 1700000000001L, "type", 1, "body", "第一行\n第二行|完", "read", 1);
		MyPhoneActivity phone = phone();
		sdRoundTrip(phone, R.id.tv_sdsms, "SD卡备份短信成功!", "我的短信", SMS, R.id.tv_sdsmsrestore,
				"成功还原短信1条。", "成功还原短信0条。");
		Cursor sms = resolver().query(SMS, new String[] { "body", "person" }, null, null, null);
		sms.moveToFirst();
		assertEquals("第一行\n第二行|完", sms.getString(0));
		// The person field was never set, so the restore must leave it null.
		assertNull(sms.getString(1));
		sms.close();
		assertNotLogged("第二行");
	}

	static void farRoundTrip(MyPhoneActivity phone, int backup, String uploaded, Uri table, int restore, String restored)
			throws Exception {
		int rows = count(table);
		phone.findViewById(backup).performClick();
		expectToast(uploaded);
		// Deletes every local file so that the restore can only come from the server.
		for (File file : new File(ContactContant.BACK_PATH).listFiles()) {
			file.delete();
		}
		resolver().delete(table, null, null);

		phone.findViewById(restore).performClick();
		// The remote restore dialog appears only after the server's list arrives, so the test
		// waits until it shows.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		expectToast(restored);
		assertEquals(rows, count(table));
		// Clears the dialogs so that the next round waits for its own dialog.
		ShadowDialog.reset();
	}

	@Test
	public void backsUpAndRestoresEachKindOnTheServer() throws Exception {
		fillPhone();
		MyPhoneActivity phone = phone();
		farRoundTrip(phone, R.id.tv_farcontact, "上传联系人成功!", DATA, R.id.tv_farcontactrestore, "成功还原通讯录2条。");
		farRoundTrip(phone, R.id.tv_farsms, "上传短信成功!", SMS, R.id.tv_farsmsrestore, "成功还原短信2条。");
		farRoundTrip(phone, R.id.tv_farcalllog, "上传通话记录成功!", CALLS, R.id.tv_farcalllogrestore, "成功导入2条通话记录。");
		// The serial number must not appear in the log as a request parameter.
		assertNotLogged("sernum=");
	}

	/**
	 * Clicks the item at a position in a multiple-choice dialog, building the item's view as the
	 * list would.
	 */
	static void check(AlertDialog dialog, int position) {
		ListView list = dialog.getListView();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void menuManagesAndClearsLocalAndRemoteBackups() throws Exception {
		fillPhone();
		MyPhoneActivity phone = phone();
		// Makes two local and two remote backups; the toast pattern matches messages ending in
		// both 成功! and 完成!.
		for (int id : new int[] { R.id.tv_sdsms, R.id.tv_sdcalllog, R.id.tv_farsms, R.id.tv_farcalllog }) {
			phone.findViewById(id).performClick();
			Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches(".*(成功|完成)!"));
			ShadowToast.reset();
			Thread.sleep(1000); // one backup a second: their names carry the time
		}
		File[] local = new File(ContactContant.BACK_PATH).listFiles();
		assertEquals(4, local.length);

		// Menu item 1 deletes the checked local backups, so checking the first of four leaves
		// three.
		shadowOf(phone).clickMenuItem(1);
		check(dialog(), 0);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		expectToast("删除1个备份！");
		assertEquals(3, new File(ContactContant.BACK_PATH).listFiles().length);

		// Menu item 2 deletes all remaining local backups.
		shadowOf(phone).clickMenuItem(2);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		expectToast("删除3个备份！");
		assertEquals(0, new File(ContactContant.BACK_PATH).listFiles().length);

		shadowOf(phone).clickMenuItem(3);
		// The remote list shows two records, and deleting the second leaves only the call-log
		// record.
		Host.waitFor(() -> dialog() != null && dialog().getListView() != null && dialog().getListView().getCount() == 2);
		check(dialog(), 1);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		expectToast("删除1条备份记录！");
		ShadowDialog.reset();
		shadowOf(phone).clickMenuItem(3);
		Host.waitFor(() -> dialog() != null);
		assertEquals(1, dialog().getListView().getCount());
		assertTrue(dialog().getListView().getAdapter().getItem(0).toString().startsWith("我的通话记录"));

		// Menu item 4 clears every remote record, after which a remote restore reports that there
		// are none.
		shadowOf(phone).clickMenuItem(4);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		expectToast("清除成功！");
		phone.findViewById(R.id.tv_farsmsrestore).performClick();
		expectToast("没有远程备份记录！");
	}

	@Test
	public void reportsAnEmptyBoxAndBackupsThatCantBeReadOrWritten() throws Exception {
		MyPhoneActivity phone = phone();
		// With no messages or calls on the phone, each backup is refused as empty.
		phone.findViewById(R.id.tv_sdsms).performClick();
		expectToast("短信记录为空!");
		phone.findViewById(R.id.tv_sdcalllog).performClick();
		expectToast("通话记录为空!");

		// A directory named like a backup can't be read as a file, so each restore from it fails.
		new File(ContactContant.BACK_PATH, "我的联系人坏.txt").mkdir();
		phone.findViewById(R.id.tv_sdcontactrestore).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		expectToast("SD卡还原通讯录失败!");
		new File(ContactContant.BACK_PATH, "我的短信坏.txt").mkdir();
		phone.findViewById(R.id.tv_sdsmsrestore).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		expectToast("SD卡还原短信失败!");
		new File(ContactContant.BACK_PATH, "我的通话记录坏.txt").mkdir();
		phone.findViewById(R.id.tv_sdcalllogrestore).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		expectToast("SD卡还原通话记录失败!");

		fillPhone();
		for (File file : new File(ContactContant.BACK_PATH).listFiles()) {
			file.delete();
		}
		// Deleting the emptied backup folder leaves nowhere to write, so even non-empty backups
		// fail.
		new File(ContactContant.BACK_PATH).delete();
		phone.findViewById(R.id.tv_sdcontact).performClick();
		expectToast("SD卡备份通讯录失败!");
		phone.findViewById(R.id.tv_sdsms).performClick();
		expectToast("SD卡备份短信失败!");
	}
}
