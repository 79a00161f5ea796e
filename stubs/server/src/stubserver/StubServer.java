// Part of the replacement of the app's web service, which can't be had here (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stands in for the app's web service (the NetConstant URLs, /WebService1/*.asmx/*): answers bare JSON
 * {"state":"true"|"false","result":...} from state kept in memory and loaded from stubs/server/seed.json, and serves
 * pictures and audio under /Attach/Images/ and /Attach/Media/ from a temp dir.
 * Routes: Users (user, SMS, friends), Topics (topics, praise, gifts, talks), Services (styles, applications, order-taking
 * settings, orders), Misc (money, bank/Alipay, identity check, notices, cities, feedback, complaints, appeals, messages,
 * pushes, day sign-in, server date) and these admin routes (same envelope, GET or POST):
 *   /admin/approveApply  guid (application Guid) or userGuid + styleId, pass "1" | "0", reason
 *   /admin/approveUser   userGuid, pass "1" | "0", reason        (identity check)
 *   /admin/topup         userGuid, money
 *   /admin/answerAppeal  orderGuid, text, state ("" keep under appeal | "4" complete and pay the provider | "5" refund)
 *   /admin/warn          userGuid, title, text                   (a "违规警告" push)
 * state() is the whole store (one JSONObject of collections); lock it (synchronized) when touching it while running.
 */
public class StubServer {
	static final String SEED = "stubs/server/seed.json";
	final JSONObject db;
	final Path files;
	final Map<String, Base.H> routes = new HashMap<>();
	/** For tests: the next call of such a route (by its last path part) gets this body instead ("" an empty body, null an HTTP 500). */
	private final Map<String, String> once = new HashMap<>();
	private final HttpServer http;
	private final ExecutorService pool;

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server at " + s.rootUrl());
	}

	private StubServer(int port) throws IOException {
		Path seed = Paths.get(System.getProperty("ssp.seed", SEED));
		db = JSON.parseObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8), Feature.OrderedField);
		files = Files.createTempDirectory("stubserver");
		for (Map.Entry<String, Object> e : db.getJSONObject("pictures").entrySet()) {
			Path f = files.resolve("Images").resolve(e.getKey());
			Files.createDirectories(f.getParent());
			Files.write(f, png(Integer.parseInt(((String) e.getValue()).substring(1), 16)));
		}
		new Users(this);
		new Topics(this);
		Services sv = new Services(this);
		new Misc(this, sv);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ex.close();
			}
		});
		http.start();
	}

	public String rootUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public JSONObject state() {
		return db;
	}

	/** For tests: the next call of this route (its last path part, e.g. "SendSMS") gets this body, or an HTTP 500 for null. */
	public void answerOnce(String route, String body) {
		synchronized (db) {
			once.put(route, body);
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		try {
			Files.walk(files).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		} catch (IOException ignored) {
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/Attach/Images/") || path.startsWith("/Attach/Media/")) {
			serve(ex, path.substring(8));
			return;
		}
		Base.H h = routes.get(path);
		if (h == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		try (InputStream in = ex.getRequestBody()) {
			form(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
		}
		Object out;
		String raw = null;
		synchronized (db) {
			String route = path.substring(path.lastIndexOf('/') + 1);
			if (once.containsKey(route)) {
				out = raw = once.remove(route);
				if (raw == null) {
					ex.sendResponseHeaders(500, -1);
					return;
				}
			} else try {
				out = h.run(new Base.Q(p));
			} catch (Base.No n) {
				out = Base.fail(n.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				out = Base.fail("服务器出错了");
			}
		}
		byte[] b = (raw != null ? raw : JSON.toJSONString(out)).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** Files with their Content-Type; a Range request (the media player's) gets that part with 206. */
	private void serve(HttpExchange ex, String rel) throws IOException {
		Path f = files.resolve(rel).normalize();
		if (!f.startsWith(files) || !Files.isRegularFile(f)) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		byte[] b = Files.readAllBytes(f);
		String n = f.toString();
		ex.getResponseHeaders().set("Content-Type", n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif"
				: n.endsWith(".mp3") ? "audio/mpeg" : "image/jpeg");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0, to = b.length - 1;
		if (range != null && range.startsWith("bytes=") && b.length > 0) {
			String[] r = range.substring(6).split("-", 2);
			if (r[0].isEmpty()) from = Math.max(0, b.length - Integer.parseInt(r[1]));
			else from = Integer.parseInt(r[0]);
			if (r.length > 1 && !r[1].isEmpty() && !r[0].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
		}
		ex.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
		ex.getResponseBody().write(b, from, to - from + 1);
	}

	/** A 48x48 PNG of one colour. */
	static byte[] png(int rgb) throws IOException {
		int w = 48;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < w; y++) {
				z.write(0);
				for (int x = 0; x < w; x++) z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
			}
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(o);
		d.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
		chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
		chunk(d, "IDAT", raw.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return o.toByteArray();
	}

	private static void chunk(DataOutputStream d, String type, byte[] b) throws IOException {
		CRC32 c = new CRC32();
		c.update(type.getBytes(StandardCharsets.US_ASCII));
		c.update(b);
		d.writeInt(b.length);
		d.writeBytes(type);
		d.write(b);
		d.writeInt((int) c.getValue());
	}
}
