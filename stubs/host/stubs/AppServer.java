/*
 * Stand-in for the app's own server, which can't be had here: it answers every command and path
 * of shared/SERVER.md (the ad page is AdPage's) on the JDK's HTTP server, computing each answer
 * from server-data.txt beside it and from the request; uploaded files are stored per user in a
 * folder of its own. Tests and the start run it in-process on a free port (Host); run alone:
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.AppServer -Dexec.arguments=8080
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class AppServer {
	private final List<String[]> rows = new ArrayList<>();
	private final File store;
	public String version;

	public AppServer() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				AppServer.class.getResourceAsStream("server-data.txt"), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\\|"));
			}
		}
		version = rows("version", null).get(0)[1];
		store = Files.createTempDirectory("s100-store").toFile();
	}

	public static void main(String[] args) throws IOException {
		int port = new AppServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("app server stand-in on 127.0.0.1:" + port);
	}

	public int start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/my/xx", ex -> {
			Map<String, String> form = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			reply(ex, 200, command(form.get("cmd"), form.get("Mob")).getBytes(StandardCharsets.UTF_8));
		});
		http.createContext("/my/upload", this::upload);
		http.createContext("/my/download", ex -> {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			File file = userFile(q.get("mob"), q.get("selname"));
			reply(ex, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
		});
		http.createContext("/media/phonehelper.version", ex -> reply(ex, 200, ("\"" + version + "\"").getBytes()));
		http.createContext("/media/phonehelper.apk", ex -> reply(ex, 200, ("phonehelper " + version).getBytes()));
		AdPage.register(http);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return http.getAddress().getPort();
	}

	String command(String cmd, String mob) {
		String[] c = cmd.split("\\|", -1);
		switch (c[0]) {
		case "95":
			return login(c[1], c[3]);
		case "taocanchaxun":
			return expiring("plan", c[1]);
		case "jichutongxinchaxun":
			return expiring("basic", c[1]);
		case "zengzhichaxun":
			List<String> lines = new ArrayList<>();
			for (String[] r : rows("service", c[1])) {
				lines.add(lines.size() + 1 + "|" + String.join("|", Arrays.copyOfRange(r, 2, r.length)));
			}
			return String.join("\n", lines);
		case "huodongchaxun":
			return join(rows("activity", c[1]), 2, "|");
		case "vwangchaxun":
			return join(rows("vnet", c[1]), 2, "");
		case "guishudichaxun":
			String number = c.length > 2 ? c[2] : "";
			for (String[] r : rows("range", null)) {
				if (number.startsWith(r[1])) {
					return r[2] + "|" + r[1];
				}
			}
			return "SQL: no number range for " + number;
		case "taocanshengyu":
			List<String> usage = new ArrayList<>();
			for (String[] r : rows("usage", c[1])) {
				usage.add(String.join("|", Arrays.copyOfRange(r, 2, r.length)));
			}
			return String.join(";", usage);
		case "yuezhangdanchaxun":
			for (String[] r : rows("bill", c[1])) {
				YearMonth month = YearMonth.now(ZoneOffset.ofHours(8)).minusMonths(Integer.parseInt(r[2]));
				if (month.format(DateTimeFormatter.ofPattern("yyyyMM")).equals(c[2])) {
					return String.join("|", Arrays.copyOfRange(r, 3, r.length));
				}
			}
			return "本月无账单";
		case "getcontact":
		case "getsms":
		case "getcalllog":
			return backups(c[1], c[0].substring(3));
		case "getbackuplist":
			return backups(c[1], "");
		case "delitem":
			int deleted = 0;
			for (int i = 1; i < c.length; i++) {
				if (userFile(mob, c[i]).delete()) {
					deleted++;
				}
			}
			return deleted > 0 ? String.valueOf(deleted) : "";
		case "clearbackup":
			for (String name : backups(c[1], "").split("\\|")) {
				userFile(c[1], name).delete();
			}
			return backups(c[1], "").isEmpty() ? "clearbackup" : "";
		default:
			return "unknown command " + c[0];
		}
	}

	private String login(String mob, String password) {
		for (String[] a : rows("account", mob)) {
			if (a[2].equals(password)) {
				String sernum = String.valueOf(100000 + new Random().nextInt(900000));
				return String.join("|", "95", "2001", a[3], a[4], a[5], a[6], a[7], a[8], a[9], a[10], a[11],
						a[12], a[13], sernum, a[14], a[15], "0", a[16], a[17], "0", "0", "0", "0", a[18], a[19]);
			}
		}
		String[] failed = new String[25];
		Arrays.fill(failed, "0");
		failed[0] = "95";
		failed[1] = "2002";
		return String.join("|", failed);
	}

	private String expiring(String kind, String mob) {
		List<String> lines = new ArrayList<>();
		for (String[] r : rows(kind, mob)) {
			lines.add(r[2] + "|[" + r[3] + "]");
		}
		return String.join("\n", lines);
	}

	private String backups(String mob, String prefix) {
		String[] names = new File(store, mob).list();
		List<String> found = new ArrayList<>();
		for (String name : names == null ? new String[0] : names) {
			if (name.matches("(contact|sms|calllog).*") && name.startsWith(prefix)) {
				found.add(name);
			}
		}
		found.sort(null);
		return String.join("|", found);
	}

	/** Multipart upload whose file part is named "mob|name": stored as that user's name. */
	private void upload(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String boundary = ex.getRequestHeaders().getFirst("Content-Type").split("boundary=")[1];
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf("\r\n\r\n") + 4;
		int end = text.lastIndexOf("\r\n--" + boundary);
		String header = text.substring(0, start);
		String[] owner = header.substring(header.indexOf("filename=\"") + 10, header.indexOf("\"", header.indexOf("filename=\"") + 10)).split("\\|");
		File file = userFile(owner[0], owner[1]);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), Arrays.copyOfRange(body, start, end));
		reply(ex, 200, "ok".getBytes());
	}

	private File userFile(String mob, String name) {
		return new File(new File(store, new File(mob).getName()), new File(name).getName());
	}

	private List<String[]> rows(String kind, String mob) {
		List<String[]> found = new ArrayList<>();
		for (String[] r : rows) {
			if (r[0].equals(kind) && (mob == null || r[1].equals(mob))) {
				found.add(r);
			}
		}
		return found;
	}

	private static String join(List<String[]> rows, int field, String separator) {
		List<String> values = new ArrayList<>();
		for (String[] r : rows) {
			values.add(r[field]);
		}
		return String.join(separator, values);
	}

	static Map<String, String> query(String query) {
		Map<String, String> map = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return map;
	}

	static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.getResponseHeaders().putIfAbsent("Content-Type", List.of("text/plain; charset=UTF-8"));
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
