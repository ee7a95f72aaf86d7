package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's web service (GlobalConsts.BASEURL), whose host does not exist here: a plain
 * HTTP server on 127.0.0.1 answering Webservice/Publicwebservice.asmx/ and Merberwebservice.asmx/
 * methods, the WebAPP/Appweb.aspx pages, images and the update file, from an in-memory Store.
 * Start: StubServer s = StubServer.start(0); then set System property server.url to s.baseUrl().
 */
public class StubServer {
	private final HttpServer http;
	private volatile Store store;

	private StubServer(HttpServer http, Store store) {
		this.http = http;
		this.store = store;
	}

	public static StubServer start(int port) throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		StubServer s = new StubServer(http, new Store());
		http.createContext("/", s::handle);
		http.start();
		return s;
	}

	public int getPort() { return http.getAddress().getPort(); }
	public String baseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }
	public Store store() { return store; }
	/** Starts again from the seed, as a freshly started service. */
	public void reset() throws Exception { store = new Store(); }
	public void stop() { http.stop(0); }

	private void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		Map<String, String> p = new HashMap<>();
		form(p, x.getRequestURI().getRawQuery());
		form(p, new String(x.getRequestBody().readAllBytes(), UTF_8));
		// Image and file addresses in replies point back at the address the app called.
		String base = "http://" + x.getRequestHeaders().getFirst("Host") + "/";
		byte[] body;
		Store store = this.store;
		synchronized (store) {
			if (path.matches("/Webservice/(Public|Merber)webservice\\.asmx/\\w+")) {
				body = new Api(store, p, base).call(path.substring(path.lastIndexOf('/') + 1)).toString().getBytes(UTF_8);
			} else if (path.equals("/WebAPP/Appweb.aspx")) {
				body = page(p, base);
				type = "text/html; charset=utf-8";
			} else {
				body = file(path.substring(1));
				type = URLConnection.guessContentTypeFromName(path);
				if (type == null) type = "application/vnd.android.package-archive";
			}
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = x.getResponseBody()) {
			if (body != null) out.write(body);
		}
	}

	private static void form(Map<String, String> p, String s) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	/** WebShowActivity's pages: an article by infoid, or a menu page by MenuID. */
	private byte[] page(Map<String, String> p, String base) {
		JSONObject a = p.containsKey("infoid") ? Store.find(store.infos, "id", p.get("infoid"))
				: store.menus.optJSONObject(p.getOrDefault("MenuID", ""));
		if (a == null) return null;
		String t = a.optString("Infotitle"), img = a.optString("images");
		return ("<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h3>" + t + "</h3><p>"
				+ a.optString("InfoDate") + "</p>" + (img.isEmpty() ? "" : "<img width=\"100%\" src=\"" + base + img + "\">")
				+ "<div>" + a.optString("InfoContent") + "</div></body></html>").getBytes(UTF_8);
	}

	/** Uploaded order images, else the placeholder images and the update file from the classpath. */
	private byte[] file(String name) throws IOException {
		if (store.files.containsKey(name)) return store.files.get(name);
		if (!name.matches("(images|update)/[\\w.-]+")) return null;
		try (InputStream in = StubServer.class.getResourceAsStream("/" + name)) {
			return in == null ? null : in.readAllBytes();
		}
	}
}
