// Stand-in for the school's OA server (mobileOaWeb): a JDK HttpServer on 127.0.0.1 that the app reaches through
// the proxy settings http.proxyHost/http.proxyPort. It answers both hosts the app names, routed by path.
// API for the route files (<Area>Routes.register()):
//   route("servlet/dbsy", r -> reply)  reply is a String (sent as UTF-8 text), a byte[] (a file) or null (404)
//   r.fields()  the Des3-decoded "param" split on '#';  r.param() the decoded text;  r.get("username") a plain value
//   enc(text)   Des3-encodes a reply;  table("users") the rows (String[]) of a table of the data files, in memory
// Data: stubs/data/*.txt, a line "[table]" starts a table, each following line is a row, fields separated by a TAB.
package com.oa.stubs;

import com.oa.util.Des3;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OaServer {
	public interface Route {
		Object handle(Request r) throws Exception;
	}

	public static final class Request {
		public final String path;
		private final Map<String, String> query = new HashMap<>();

		Request(String path, String rawQuery) {
			this.path = path;
			if (rawQuery != null) {
				for (String kv : rawQuery.split("&")) {
					int i = kv.indexOf('=');
					String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
					if (v.contains("%")) {
						v = URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8);
					}
					query.put(k, v);
				}
			}
		}

		/** A plain query value, or "" */
		public String get(String name) {
			return query.getOrDefault(name, "");
		}

		/** The Des3-decoded value of a query parameter (default "param") */
		public String decoded(String name) throws Exception {
			return Des3.decode(get(name));
		}

		public String param() throws Exception {
			return decoded("param");
		}

		public String[] fields() throws Exception {
			return param().split("#", -1);
		}
	}

	private static final Map<String, Route> routes = new ConcurrentHashMap<>();
	private static final Map<String, List<String[]>> tables = new ConcurrentHashMap<>();
	private static HttpServer server;

	public static void route(String name, Route r) {
		routes.put(name, r);
	}

	public static String enc(String text) throws Exception {
		return Des3.encode(text);
	}

	/** The rows of a table; the list may be changed (state lives in memory until reset) */
	public static List<String[]> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The first row of a table whose field i equals value, or null */
	public static String[] find(String table, int i, String value) {
		for (String[] row : table(table)) {
			if (row.length > i && row[i].equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** Starts the server once (port: http.proxyPort, else 3452) and loads the data */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		reset();
		LoginRoutes.register();
		DbsyRoutes.register();
		NoticeRoutes.register();
		NewsRoutes.register();
		CalendarRoutes.register();
		QueryRoutes.register();
		int port = Integer.parseInt(System.getProperty("http.proxyPort", "3452"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", OaServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Reloads every table from stubs/data */
	public static synchronized void reset() throws IOException {
		tables.clear();
		File[] files = new File(dataDir()).listFiles((d, n) -> n.endsWith(".txt"));
		for (File f : files) {
			List<String[]> current = null;
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				if (line.startsWith("[") && line.endsWith("]")) {
					current = table(line.substring(1, line.length() - 1));
				} else if (current != null && !line.isEmpty() && !line.startsWith(";")) {
					current.add(line.split("\t", -1));
				}
			}
		}
	}

	static String dataDir() {
		return System.getProperty("oa.data", "stubs/data");
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int i = path.indexOf("/mobileOaWeb/");
		String name = i < 0 ? path : path.substring(i + "/mobileOaWeb/".length());
		Route r = routes.get(name);
		Object reply = null;
		int status = 200;
		try {
			reply = r == null ? null : r.handle(new Request(name, ex.getRequestURI().getRawQuery()));
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
		}
		if (reply == null && status == 200) {
			status = 404;
		}
		byte[] body = reply instanceof byte[] ? (byte[]) reply
				: String.valueOf(reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
		String type = reply instanceof byte[] ? "application/octet-stream"
				: body.length > 0 && body[0] == '<' ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8";
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
