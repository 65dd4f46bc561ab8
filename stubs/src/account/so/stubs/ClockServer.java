/*
 * Stand-in for the clock server the app talks to (update check, feedback, downloads, brand page),
 * which cannot be had here. Runs on 127.0.0.1 on the JDK's com.sun.net.httpserver and works from
 * a data folder:
 *   GET  .../Update.aspx or .../update.aspx?vernum=N&...  the descriptor update.xml of the folder
 *        when N is lower than its <ver>, otherwise "NOUPDATE" (the app takes that as no news);
 *   POST .../Advice.aspx?info=..&imei=..&phone=..  appends the feedback to advice.txt, answers OK;
 *   GET  any other path: that file of the folder (downloads, icons, brand page), 404 when absent.
 * Run: java account.so.stubs.ClockServer <data folder> [port]   (port 0 or none: a free one)
 */
package account.so.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ClockServer {
	private final File dir;
	private final HttpServer server;

	public ClockServer(File dataDir, int port) throws IOException {
		dir = dataDir;
		// headers and body leave without waiting for an ACK: the app reads only what is already there
		System.setProperty("sun.net.httpserver.nodelay", "true");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** http://127.0.0.1:port/ */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
			Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
			if (name.equals("update.aspx")) {
				File descriptor = new File(dir, "update.xml");
				String xml = descriptor.isFile() ? new String(Files.readAllBytes(descriptor.toPath()), StandardCharsets.UTF_8) : "";
				Matcher ver = Pattern.compile("<ver>\\s*(\\d+)\\s*</ver>").matcher(xml);
				boolean newer = ver.find() && parseInt(query.get("vernum")) < Integer.parseInt(ver.group(1));
				reply(ex, 200, (newer ? xml : "NOUPDATE").getBytes(StandardCharsets.UTF_8));
			} else if (name.equals("advice.aspx") && ex.getRequestMethod().equals("POST")) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String line = "imei=" + query.get("imei") + "\tphone=" + query.get("phone") + "\tinfo=" + query.get("info")
						+ "\tbody=" + body.replace('\n', ' ') + "\n";
				synchronized (this) {
					Files.write(new File(dir, "advice.txt").toPath(), line.getBytes(StandardCharsets.UTF_8),
							StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				}
				reply(ex, 200, "OK".getBytes(StandardCharsets.UTF_8));
			} else {
				File file = new File(dir, path).getCanonicalFile();
				boolean inside = file.toPath().startsWith(dir.getCanonicalFile().toPath());
				if (inside && file.isFile()) {
					reply(ex, 200, Files.readAllBytes(file.toPath()));
				} else {
					reply(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
				}
			}
		} finally {
			ex.close();
		}
	}

	private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static void main(String[] args) throws IOException {
		ClockServer s = new ClockServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println(s.baseUrl());
	}
}
