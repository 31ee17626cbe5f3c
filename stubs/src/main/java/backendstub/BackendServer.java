package backendstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server: the REST service under /service/..., the OSS object store
 * under /oss/..., the SMS code hook /stub/sms/send and the download files under /files/..., on
 * 127.0.0.1 at the port of baseUrl in src/main/res/raw/environment_config. Data lives in memory
 * ({@link Store}), loaded from stubs/backend/seed.json. Each area registers its routes from its own
 * file (AccountApi, ProfileApi, HomeApi, ContentApi, RankApi, PkApi, RewardsApi, MiscApi).
 */
public class BackendServer {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String CONFIG = "src/main/res/raw/environment_config";
	static final String SEED = "stubs/backend/seed.json";

	private static BackendServer running;

	final String baseUrl;
	final Store store;
	final OssStore oss = new OssStore();
	private final HttpServer http;
	private final Map<String, Handler> routes = new HashMap<>();
	/** Routes answered without a logged-in caller; all others answer 401 without one. */
	private final Set<String> open = new HashSet<>();

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** An answer other than success: code goes to the body, and to the HTTP status when 400..599. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	public static synchronized BackendServer start() {
		if (running == null) {
			try {
				running = new BackendServer();
			} catch (IOException e) {
				throw new IllegalStateException("backend stand-in could not start", e);
			}
		}
		return running;
	}

	public static void main(String[] a) throws InterruptedException {
		BackendServer s = start();
		System.out.println("Backend stand-in listening on " + s.baseUrl);
		Thread.currentThread().join();
	}

	private BackendServer() throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(CONFIG)) {
			p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		baseUrl = p.getProperty("baseUrl").trim();
		store = new Store(baseUrl);
		reset();
		AccountApi.register(this);
		ProfileApi.register(this);
		HomeApi.register(this);
		ContentApi.register(this);
		RankApi.register(this);
		PkApi.register(this);
		RewardsApi.register(this);
		MiscApi.register(this);
		URI uri = URI.create(baseUrl);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stub");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	/** Reloads the seed: every change made since start is gone. */
	public void reset() {
		synchronized (store) {
			store.load(SEED);
			oss.clear();
			for (String key : store.imageKeys()) {
				oss.putGenerated(key);
			}
		}
	}

	/** The in-memory data (users, contents, comments, follows, hits, PK tasks...). */
	public Store store() {
		return store;
	}

	/** The OSS objects (bucket/key → bytes). */
	public OssStore oss() {
		return oss;
	}

	/** The last code "sent" to that phone, or null. */
	public String smsCode(String phone) {
		synchronized (store) {
			return store.smsCodes.get(phone);
		}
	}

	public String baseUrl() {
		return baseUrl;
	}

	void get(String path, Handler h) {
		routes.put("GET " + path, h);
	}

	void post(String path, Handler h) {
		routes.put("POST " + path, h);
	}

	void openGet(String path, Handler h) {
		get(path, h);
		open.add("GET " + path);
	}

	void openPost(String path, Handler h) {
		post(path, h);
		open.add("POST " + path);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.startsWith("/oss/")) {
				oss.serve(ex);
				return;
			}
			if (path.startsWith("/files/") && ex.getRequestMethod().equals("GET")) {
				byte[] file;
				synchronized (store) {
					file = store.files.get(path.substring("/files/".length()));
				}
				send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file,
						path.endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream");
				return;
			}
			Req r = null;
			int status = 200;
			String body;
			synchronized (store) {
				try {
					r = new Req(ex);
					r.caller = store.byToken(ex.getRequestHeaders().getFirst("X-scctoken"));
					String route = ex.getRequestMethod() + " " + path;
					Handler h = routes.get(route);
					if (h == null) {
						throw new Fail(404, "接口不存在");
					}
					if (!open.contains(route)) {
						r.user();
					}
					body = GSON.toJson(h.handle(r));
				} catch (Fail f) {
					status = f.code >= 400 && f.code <= 599 ? f.code : 400;
					body = error(f.code, f.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					status = 500;
					body = error(500, "服务器繁忙，请稍后再试");
				}
				if (r != null && r.caller != null && "T".equals(r.caller.role)) {
					ex.getResponseHeaders().set("X-sccapplystate", r.caller.applyState);
				}
			}
			send(ex, status, body.getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
		} finally {
			ex.close();
		}
	}

	private static String error(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", String.valueOf(code));
		o.addProperty("defaultMessage", message);
		return o.toString();
	}

	static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** One request: query (values not encoded by the app, decoded leniently), JSON body, caller. */
	static class Req {
		final Map<String, String> query = new HashMap<>();
		final JsonElement body;
		/** The user of the X-scctoken header; handlers that log someone in set it. */
		Store.User caller;

		Req(HttpExchange ex) throws IOException {
			String raw = ex.getRequestURI().getRawQuery();
			if (raw != null) {
				for (String pair : raw.split("&")) {
					int eq = pair.indexOf('=');
					String k = eq < 0 ? pair : pair.substring(0, eq);
					String v = eq < 0 ? "" : pair.substring(eq + 1);
					try {
						v = URLDecoder.decode(v, "UTF-8");
					} catch (IllegalArgumentException e) {
						// left as sent
					}
					query.put(k, v);
				}
			}
			String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			JsonElement b = JsonNull.INSTANCE;
			if (!text.isEmpty()) {
				try {
					b = JsonParser.parseString(text);
				} catch (RuntimeException e) {
					throw new Fail(400, "请求格式错误");
				}
			}
			body = b;
		}

		/** Query value; "", "null" and "0" count as absent. */
		String q(String k) {
			return absent(query.get(k));
		}

		int page() {
			String p = q("page");
			try {
				return p == null ? 1 : Math.max(1, Integer.parseInt(p));
			} catch (NumberFormatException e) {
				return 1;
			}
		}

		/** Body member as text; absent, JSON null, "" and "null" give null. */
		String b(String k) {
			if (!body.isJsonObject()) {
				return null;
			}
			JsonElement e = body.getAsJsonObject().get(k);
			if (e == null || e.isJsonNull()) {
				return null;
			}
			String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
			return s.isEmpty() || s.equals("null") ? null : s;
		}

		boolean has(String k) {
			return body.isJsonObject() && body.getAsJsonObject().has(k);
		}

		/** Body member that must be present. */
		String need(String k, String message) {
			String v = b(k);
			if (v == null) {
				throw new Fail(400, message);
			}
			return v;
		}

		Store.User user() {
			if (caller == null) {
				throw new Fail(401, "您还没有登录");
			}
			return caller;
		}

		static String absent(String v) {
			return v == null || v.isEmpty() || v.equals("null") || v.equals("0") ? null : v;
		}
	}
}
