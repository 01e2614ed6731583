/*
 * Stand-in for the servers the app and the share SDK stand-in call, which can't be had here:
 * the magazine's web servers (feeds /newphone/*, the pages of their url/contenturl), the shop API
 * (/index.php?app=shopping: catalogs and paged goods), the feedback endpoint (app=phonezixun&act=feedback),
 * the image hosts (/img/<name>.png), the short-url service (https://api.weibo.com/2/short_url/shorten.json)
 * and the share service (api.share-service.example / log.share-service.example) as stubs/umeng's NetClient
 * calls it: the request classes' paths and params, replies {"st": code, "data": {...}}.
 * Every answer is computed from the request and the data files in stubs/server/data (tab-separated tables
 * with a header line, and PNG images). stubs/hosts points the host names at the loopback.
 * Run from the project root: java stubs/server/StandInServer.java (listens on 80 and 443; runs are root).
 */
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
	static final Path DATA = Path.of("stubs/server/data");
	static final Path OUT = Path.of("target/stub-server");
	static final Path KEYSTORE = Path.of("target/stub-server.jks");

	/** Share service state: entity keys given by /bar/get/, and uid -> (platform -> usid). */
	static final Set<String> entities = new HashSet<>();
	static final Map<String, Map<String, String>> accounts = new HashMap<>();

	record Reply(int status, String type, byte[] body) {}

	public static void main(String[] args) throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		HttpServer http;
		HttpsServer https;
		try {
			http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
			https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		} catch (BindException e) {
			System.out.println("StandInServer: port 80 or 443 in use (" + e.getMessage() + "), another copy is serving");
			return;
		}
		if (!Files.exists(KEYSTORE)) {
			Files.createDirectories(KEYSTORE.getParent());
			// Unlike the real host's certificate, which a public certificate authority signs,
			// keytool makes this one self-signed. A TLS client that checks certificates accepts it
			// only if it trusts this key.
			new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
					"-keyalg", "RSA", "-alias", "stub", "-dname", "CN=api.weibo.com", "-ext", "SAN=dns:api.weibo.com",
					"-validity", "3650", "-storepass", "changeit", "-keypass", "changeit", "-keystore", KEYSTORE.toString())
					.inheritIO().start().waitFor();
		}
		KeyStore keyStore = KeyStore.getInstance("JKS");
		keyStore.load(Files.newInputStream(KEYSTORE), "changeit".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : List.of(http, https)) {
			server.createContext("/", StandInServer::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		System.out.println("StandInServer: serving on " + loopback.getHostAddress() + ":80 and :443");
	}

	static void handle(HttpExchange exchange) throws IOException {
		String host = Objects.requireNonNullElse(exchange.getRequestHeaders().getFirst("Host"), "").replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
		params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
		Reply reply;
		try {
			reply = route(host, path, params);
		} catch (Exception e) {
			reply = textReply(500, e.toString());
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type());
		exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
		exchange.getResponseBody().write(reply.body());
		exchange.close();
		System.out.println(reply.status() + " " + exchange.getRequestMethod() + " " + host + exchange.getRequestURI());
	}

	static Reply route(String host, String path, Map<String, String> params) throws IOException {
		if (host.endsWith("share-service.example")) return jsonReply(share(path, params));
		String act = params.getOrDefault("act", "");
		switch (path) {
			case "/newphone/newvision": return jsonReply(table("headlines"));
			case "/newphone/newnews": return jsonReply(table("news"));
			case "/newphone/newdesigner": return jsonReply(table("designers"));
			case "/2/short_url/shorten.json": return shorten(params.get("url_long"));
			case "/index.php":
				if (act.equals("phone_getgcategory")) return jsonReply(table("catalogs"));
				if (act.matches("newgoods|ranking|groupidea")) return jsonReply(goods(act, params));
				if (act.equals("phone_getgcategorygoods")) return jsonReply(goods("cate" + params.get("cateid"), params));
				if (act.equals("feedback")) return feedback(params);
		}
		if (path.matches("/img/[\\w-]+\\.png") && Files.exists(DATA.resolve(path.substring(1))))
			return new Reply(200, "image/png", Files.readAllBytes(DATA.resolve(path.substring(1))));
		if (path.startsWith("/page/")) {
			String title = path.substring("/page/".length()).replace('/', ' ');
			return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
					+ "</title></head><body><h1>" + title + "</h1><p>" + host + path + "</p></body></html>").getBytes(UTF_8));
		}
		return textReply(404, "not found: " + path);
	}

	/** The goods of one list (a goods tab or "cate<id>"): status=up the first 5, status=down the pagenum after goods_id. */
	static List<Map<String, String>> goods(String list, Map<String, String> params) throws IOException {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> row : table("goods")) {
			if (List.of(row.remove("lists").split(" ")).contains(list)) rows.add(row);
		}
		rows.forEach(row -> row.put("count", String.valueOf(rows.size())));
		int from = 0;
		int size = 5;
		if ("down".equals(params.get("status"))) {
			from = rows.size();
			for (int i = 0; i < rows.size(); i++) {
				if (rows.get(i).get("goodsid").equals(params.get("goods_id"))) from = i + 1;
			}
			size = Integer.parseInt(params.get("pagenum"));
		}
		return rows.subList(from, Math.min(from + size, rows.size()));
	}

	static Reply feedback(Map<String, String> params) throws IOException {
		Map<String, String> line = new LinkedHashMap<>();
		for (String key : List.of("application", "store_id", "msg", "contact", "detail")) line.put(key, params.getOrDefault(key, ""));
		append("feedback.jsonl", line);
		return textReply(200, "ok");
	}

	/**
	 * Unlike Weibo's shorten endpoint, which needs an access token or app key, this one asks for
	 * neither. The short code is the long URL's hashCode read as unsigned and written in base 36,
	 * so equal long URLs always give the same short URL.
	 */
	static Reply shorten(String longUrl) {
		if (longUrl == null) return textReply(400, "url_long missing");
		String shortUrl = "http://t.cn/" + Long.toString(Integer.toUnsignedLong(longUrl.hashCode()), 36);
		return jsonReply(Map.of("urls", List.of(map("url_short", shortUrl, "url_long", longUrl, "type", 0, "result", true))));
	}

	/** The share service: answers the request paths of the share SDK's request classes from the state kept here. */
	static synchronized Map<String, Object> share(String path, Map<String, String> params) throws IOException {
		String[] parts = path.split("/");
		String last = parts[parts.length - 1];
		if (path.startsWith("/bar/get/")) {
			String entityKey = "ek" + Integer.toHexString(params.get("dc").hashCode());
			entities.add(entityKey);
			return map("st", 200, "data", map("ek", entityKey, "sid", UUID.randomUUID().toString()));
		}
		if (path.startsWith("/share/add/")) {
			if (!entities.contains(last)) return map("st", -104);
			String pic = params.get("pic");
			append("shares.jsonl", map("platform", params.get("to"), "text", params.get("content"), "usid", params.get("usid"),
					"imageBytes", pic == null ? 0 : Base64.getDecoder().decode(pic).length, "ek", last));
			return map("st", 200, "data", map());
		}
		if (path.startsWith("/share/auth/report/")) {
			accounts.computeIfAbsent(params.get("uid"), uid -> new LinkedHashMap<>()).put(params.get("to"), params.get("usid"));
			return map("st", 200, "data", map());
		}
		if (path.startsWith("/share/auth_delete/")) {
			Map<String, String> platforms = accounts.getOrDefault(params.get("uid"), new HashMap<>());
			return platforms.remove(params.get("via")) != null ? map("st", 200, "data", map()) : map("st", 404);
		}
		if (path.startsWith("/user/profile/get/")) {
			List<Object> list = new ArrayList<>();
			accounts.getOrDefault(last, Map.of()).forEach((platform, usid) -> list.add(map("platform", platform, "usid", usid)));
			String defaultPlatform = accounts.getOrDefault(last, Map.of()).keySet().stream().findFirst().orElse("");
			return map("st", 200, "data", map("uid", last, "accounts", list, "default", defaultPlatform));
		}
		return map("st", 200);
	}

	/** Rows of stubs/server/data/<name>.tsv: a header line of field names, then one tab-separated row a line. */
	static List<Map<String, String>> table(String name) throws IOException {
		List<String> lines = Files.readAllLines(DATA.resolve(name + ".tsv"), UTF_8);
		String[] fields = lines.get(0).split("\t");
		List<Map<String, String>> rows = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			String[] cells = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < fields.length; i++) row.put(fields[i], cells[i]);
			rows.add(row);
		}
		return rows;
	}

	static Map<String, String> form(String text) {
		Map<String, String> params = new LinkedHashMap<>();
		if (text == null || text.isEmpty()) return params;
		for (String pair : text.split("&")) {
			int equals = pair.indexOf('=');
			params.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), UTF_8),
					equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), UTF_8));
		}
		return params;
	}

	static synchronized void append(String file, Object line) throws IOException {
		Files.createDirectories(OUT);
		Files.writeString(OUT.resolve(file), json(line) + "\n", UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	static Reply jsonReply(Object value) {
		return new Reply(200, "application/json; charset=utf-8", json(value).getBytes(UTF_8));
	}

	static Reply textReply(int status, String text) {
		return new Reply(status, "text/plain; charset=utf-8", text.getBytes(UTF_8));
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	static String json(Object value) {
		if (value instanceof Map<?, ?> map) {
			StringJoiner joiner = new StringJoiner(",", "{", "}");
			map.forEach((key, item) -> joiner.add(json(key) + ":" + json(item)));
			return joiner.toString();
		}
		if (value instanceof Collection<?> items) {
			StringJoiner joiner = new StringJoiner(",", "[", "]");
			items.forEach(item -> joiner.add(json(item)));
			return joiner.toString();
		}
		if (!(value instanceof String text)) return String.valueOf(value);
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			quoted.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return quoted.append('"').toString();
	}
}
