// Replacement of the app's server for runs and tests on this machine: HTTP, routing, web pages,
// picture uploads and pictures, on 127.0.0.1 at a free port.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The app's JSON API under /app/V0.9/Api, its web pages under /app/V0.9, the picture store's
 * upload at /qiniu/upload and its pictures under /qn, and the data file's pictures under /img.
 */
public class StarServer {

	static final String ROOT = "/app/V0.9";
	static final String API = ROOT + "/Api";
	static final String PICTURES = "/qn";

	/** One JSON route: answers a request with an object that becomes the reply's JSON. */
	interface Route {
		Object run(Req q);
	}

	/** The parameters of one request, from its query and its form body. */
	static class Req {
		final Map<String, String> params;
		final Store st;

		Req(Map<String, String> params, Store st) {
			this.params = params;
			this.st = st;
		}

		/** The parameter, or "" when missing or sent as the text null. */
		String p(String name) {
			String v = params.get(name);
			return v == null || v.equals("null") ? "" : v.trim();
		}

		int num(String name, int fallback) {
			try {
				return Integer.parseInt(p(name));
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		Store.User user() {
			return st.user(p("userId"));
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final ExecutorService pool;
	private final String base;
	final Store store;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, byte[]> drawn = new HashMap<String, byte[]>();
	/** Requests answered, by API path; guarded by the store's lock. */
	private final Map<String, List<Map<String, String>>> received = new HashMap<String, List<Map<String, String>>>();

	private StarServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		store = new Store(base);
		AccountApi.register(routes);
		ContentApi.register(routes);
		ForumApi.register(routes);
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "star-server");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} catch (RuntimeException e) {
					e.printStackTrace();
					send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				} finally {
					ex.close();
				}
			}
		});
		http.start();
	}

	/** Starts a server on a free port of 127.0.0.1. */
	public static StarServer start() {
		try {
			return new StarServer();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** "http://127.0.0.1:PORT". */
	public String base() {
		return base;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The parameters of each request answered on the API path (e.g. "/me/postFeedback"), oldest first. */
	public List<Map<String, String>> received(String path) {
		synchronized (store) {
			List<Map<String, String>> list = received.get(path);
			return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
		}
	}

	/** The last SMS code made for the phone, or null. */
	public String lastSmsCode(String phone) {
		synchronized (store) {
			return store.lastCodes.get(phone);
		}
	}

	// ---- JSON helpers for the routes ----

	/** A map of alternating keys and values, in order. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(Object response) {
		return obj("statusCode", "200", "response", response);
	}

	static Map<String, Object> status(String code, String message) {
		return obj("statusCode", code, "message", message);
	}

	/** A list reply: {count, message, data} inside response. */
	static Map<String, Object> list(Object count, List<?> data) {
		return ok(obj("count", count, "message", "", "data", data));
	}

	// ---- dispatch ----

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = readAll(ex.getRequestBody());
		if (path.equals("/qiniu/upload")) {
			upload(ex, body);
			return;
		}
		if (path.startsWith(PICTURES + "/")) {
			byte[] bytes;
			synchronized (store) {
				bytes = store.uploads.get(path.substring(PICTURES.length() + 1));
			}
			if (bytes == null)
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, pictureType(bytes), bytes);
			return;
		}
		if (path.startsWith("/img/")) {
			send(ex, 200, "image/png", drawn(path.substring(5)));
			return;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), "UTF-8", params);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.toLowerCase().contains("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.ISO_8859_1), charset(type), params);
		}
		Req q = new Req(params, store);
		if (path.startsWith(API + "/") && !path.equals(API + "/discover/Detail")) {
			String sub = path.substring(API.length());
			Route route = routes.get(sub);
			if (route == null) {
				System.out.println("[StarServer] no route " + sub);
				sendJson(ex, 404, status("404", "no such path: " + sub));
				return;
			}
			Object reply;
			synchronized (store) {
				if (!sub.equals("/general/getToken") && !sub.equals("/me/getToken")
						&& !store.tokens.contains(q.p("token"))) {
					reply = status("400", "token无效");
				} else {
					reply = route.run(q);
				}
				if (!received.containsKey(sub))
					received.put(sub, new ArrayList<Map<String, String>>());
				received.get(sub).add(params);
			}
			sendJson(ex, 200, reply);
			return;
		}
		if (path.startsWith(ROOT + "/")) {
			String html;
			synchronized (store) {
				html = Pages.page(store, path.substring(ROOT.length()), q);
			}
			if (html == null)
				send(ex, 404, "text/html; charset=utf-8", Pages.missing().getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	/** The picture store's upload: raw bytes under ?key=&token=, the token from /me/getToken. */
	private void upload(HttpExchange ex, byte[] body) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), "UTF-8", params);
		String key = params.get("key");
		String token = params.get("token");
		synchronized (store) {
			if (token == null || !store.uploadTokens.contains(token)) {
				sendJson(ex, 401, obj("error", "invalid upload token"));
				return;
			}
			if (key == null || key.isEmpty() || body.length == 0) {
				sendJson(ex, 400, obj("error", "key and bytes required"));
				return;
			}
			store.uploads.put(key, body);
		}
		sendJson(ex, 200, obj("key", key, "hash", md5(body)));
	}

	private static void parseForm(String text, String charset, Map<String, String> into)
			throws UnsupportedEncodingException {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, charset), URLDecoder.decode(v, charset));
		}
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			Matcher m = Pattern.compile("charset=([^;\\s]+)", Pattern.CASE_INSENSITIVE).matcher(contentType);
			if (m.find())
				return m.group(1);
		}
		return "UTF-8";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void sendJson(HttpExchange ex, int code, Object reply) throws IOException {
		send(ex, code, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}

	private static String pictureType(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P')
			return "image/png";
		if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8)
			return "image/jpeg";
		return "application/octet-stream";
	}

	static String md5(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- pictures of the data file: NAME_WxH.png, one solid colour picked from NAME ----

	private byte[] drawn(String file) {
		synchronized (drawn) {
			byte[] png = drawn.get(file);
			if (png == null) {
				String name = file.endsWith(".png") ? file.substring(0, file.length() - 4) : file;
				int w = 200, h = 200;
				Matcher m = Pattern.compile("^(.*)_(\\d{1,4})x(\\d{1,4})$").matcher(name);
				if (m.matches()) {
					name = m.group(1);
					w = Math.max(1, Math.min(1080, Integer.parseInt(m.group(2))));
					h = Math.max(1, Math.min(1920, Integer.parseInt(m.group(3))));
				}
				png = solidPng(w, h, COLOURS[(name.hashCode() & 0x7fffffff) % COLOURS.length]);
				drawn.put(file, png);
			}
			return png;
		}
	}

	private static final int[] COLOURS = { 0xE57373, 0xF06292, 0xBA68C8, 0x9575CD, 0x7986CB, 0x64B5F6,
			0x4DD0E1, 0x4DB6AC, 0x81C784, 0xAED581, 0xFFD54F, 0xFFB74D, 0xFF8A65, 0xA1887F, 0x90A4AE };

	private static byte[] solidPng(int w, int h, int rgb) {
		byte[] row = new byte[1 + 3 * w];
		for (int x = 0; x < w; x++) {
			row[1 + 3 * x] = (byte) (rgb >> 16);
			row[2 + 3 * x] = (byte) (rgb >> 8);
			row[3 + 3 * x] = (byte) rgb;
		}
		Deflater deflater = new Deflater();
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++)
			raw.write(row, 0, row.length);
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			int n = deflater.deflate(buf);
			z.write(buf, 0, n);
		}
		deflater.end();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		byte[] ihdr = new byte[13];
		putInt(ihdr, 0, w);
		putInt(ihdr, 4, h);
		ihdr[8] = 8; // bit depth
		ihdr[9] = 2; // truecolour
		chunk(png, "IHDR", ihdr);
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] len = new byte[4];
		putInt(len, 0, data.length);
		out.write(len, 0, 4);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		byte[] c = new byte[4];
		putInt(c, 0, (int) crc.getValue());
		out.write(c, 0, 4);
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) (v >>> 24);
		b[at + 1] = (byte) (v >>> 16);
		b[at + 2] = (byte) (v >>> 8);
		b[at + 3] = (byte) v;
	}
}
