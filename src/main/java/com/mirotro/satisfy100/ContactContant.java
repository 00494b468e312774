/*
 * Holds the backup folder on external storage, which ends in a slash so that file names can be
 * appended directly, and the fixed sms and call-log paths under it.
 */
package com.mirotro.satisfy100;

import android.os.Environment;

public class ContactContant {
	// 备份目录
	public static final String BACK_PATH = Environment.getExternalStorageDirectory() + "/s100_backup/";
	public static final String OUTPUT_SMS_PATH = BACK_PATH + "sms.txt";
	public static final String OUTPUT_CALLLOG_PATH = BACK_PATH + "calllog.txt";
}
