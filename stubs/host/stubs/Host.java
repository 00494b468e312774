/*
 * Plays the phone's and the network's part for the tests and the start (Robolectric is the host):
 * runs the server stand-in (AppServer, with AdPage) once per JVM and points the app.server setting
 * at it, sets the phone's clock to the real time and its internal storage to this machine's disk,
 * registers PhoneProviders under the phone's provider authorities, and mounts an empty SD
 * card (one folder for the JVM, as the app keeps its backup path once it has read it).
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

public class Host {
	public static AppServer server;
	private static Path sdcard;

	public static synchronized void setUp() throws IOException {
		if (server == null) {
			server = new AppServer();
			System.setProperty("app.server", "127.0.0.1:" + server.start(0));
			sdcard = Files.createTempDirectory("sdcard");
		}
		File folder = new File(sdcard.toFile(), "s100_backup");
		File[] backups = folder.listFiles();
		for (File file : backups == null ? new File[0] : backups) {
			file.delete();
		}
		folder.delete();
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		File disk = new File("/");
		ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
				(int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
		for (String authority : new String[] { "call_log", "sms", "com.android.contacts" }) {
			Robolectric.setupContentProvider(PhoneProviders.class, authority);
		}
		ShadowEnvironment.setExternalStorageDirectory(sdcard);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the main thread's messages until done holds, for at most ten seconds. */
	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}
}
