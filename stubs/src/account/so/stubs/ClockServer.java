/*
 * Stand-in for the clock server the app talks to (update check, feedback, downloads, brand page),
 * which cannot be had here. A small HTTP/1.1 server on 127.0.0.1 that works from a data folder:
 *   GET  .../Update.aspx or .../update.aspx?vernum=N&...  the descriptor update.xml of the folder
 *        when N is lower than its <ver>, otherwise "NOUPDATE" (the app takes that as no news);
 *   POST .../Advice.aspx?info=..&imei=..&phone=..  appends the feedback to advice.txt, answers OK;
 *   GET  any other path: that file of the folder (downloads, icons, brand page), 404 when absent.
 * Each reply leaves in one write, headers and body together: the app's HttpClient reads only the
 * bytes already there when the headers arrive (com.sun.net.httpserver sends them apart).
 * Run: java account.so.stubs.ClockServer <data folder> [port]   (port 0 or none: a free one)
 */
package account.so.stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ClockServer implements Runnable {
	private final File dir;
	private final ServerSocket socket;

	public ClockServer(File dataDir, int port) throws IOException {
		dir = dataDir.getCanonicalFile();
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(this, "ClockServer").start();
	}

	/** http://127.0.0.1:port/ */
	public String baseUrl() {
		return "http://127.0.0.1:" + socket.getLocalPort() + "/";
	}

	public void stop() throws IOException {
		socket.close();
	}

	public void run() {
		while (!socket.isClosed()) {
			try (Socket s = socket.accept()) {
				serve(s);
			} catch (IOException | RuntimeException e) {
				// closed, or a broken request: go on with the next one
			}
		}
	}

	private void serve(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
		String[] request = readLine(in).split(" "); // METHOD target HTTP/1.x
		int length = 0;
		for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
			if (h.toLowerCase().startsWith("content-length:")) {
				length = Integer.parseInt(h.substring(15).trim());
			}
		}
		byte[] body = new byte[length];
		in.readFully(body);
		URI uri = URI.create(request[1]);
		String path = uri.getPath();
		String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
		Map<String, String> query = parseQuery(uri.getRawQuery());
		byte[] reply;
		int code = 200;
		if (name.equals("update.aspx")) {
			File descriptor = new File(dir, "update.xml");
			String xml = descriptor.isFile() ? new String(Files.readAllBytes(descriptor.toPath()), StandardCharsets.UTF_8) : "";
			Matcher ver = Pattern.compile("<ver>\\s*(\\d+)\\s*</ver>").matcher(xml);
			boolean newer = ver.find() && parseInt(query.get("vernum")) < Integer.parseInt(ver.group(1));
			reply = (newer ? xml : "NOUPDATE").getBytes(StandardCharsets.UTF_8);
		} else if (name.equals("advice.aspx") && request[0].equals("POST")) {
			String line = "imei=" + query.get("imei") + "\tphone=" + query.get("phone") + "\tinfo=" + query.get("info")
					+ "\tbody=" + new String(body, StandardCharsets.UTF_8).replace('\n', ' ') + "\n";
			Files.write(new File(dir, "advice.txt").toPath(), line.getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			reply = "OK".getBytes(StandardCharsets.UTF_8);
		} else {
			File file = new File(dir, path).getCanonicalFile();
			if (file.toPath().startsWith(dir.toPath()) && file.isFile()) {
				reply = Files.readAllBytes(file.toPath());
			} else {
				code = 404;
				reply = "not found".getBytes(StandardCharsets.UTF_8);
			}
		}
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		all.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Length: " + reply.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		all.write(reply);
		OutputStream out = s.getOutputStream();
		out.write(all.toByteArray());
		out.flush();
	}

	private static String readLine(DataInputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) {
				throw new IOException("connection closed");
			}
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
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
