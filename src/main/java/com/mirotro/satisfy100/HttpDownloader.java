/*
 * Downloads a URL into a file under the backup folder. Returns true only when the server answers
 * 200 and the whole body has been copied.
 */
package com.mirotro.satisfy100;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到备份目录
 */
public class HttpDownloader {

	public boolean downFile(String urlStr, String dir, String fileName) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
			// Any status other than 200, including redirects, returns false before any file is
			// created.
			if (conn.getResponseCode() != 200) {
				return false;
			}
			InputStream in = conn.getInputStream();
			// dir and fileName are joined exactly as given, so dir must end in a slash or be
			// empty.
			OutputStream out = new FileOutputStream(ContactContant.BACK_PATH + dir + fileName);
			try {
				byte[] buffer = new byte[4096];
				int length;
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
