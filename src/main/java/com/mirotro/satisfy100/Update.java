/*
 * Builds the update package and version-file URLs from one base host that Stdlib.server may
 * redirect.
 */
package com.mirotro.satisfy100;

public class Update {
	private static final String BASE_URL = Stdlib.server("http://203.0.113.20/");
	public static final String APP_URL     = BASE_URL + "media/phonehelper.apk";
	public static final String VERSION_URL = BASE_URL + "media/phonehelper.version";
	public static final String APP_VERSION = "1";
	
}
