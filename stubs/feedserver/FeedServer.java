// Stand-in for the app's two feed servers, www.zodiac-feed.example and www.astro-portal.example,
// which can't be had here. A JDK HttpServer on localhost serves the readings of feed.txt beside
// this file with dates computed from today, keeps the accounts' coins in memory and counts banner
// views; an HttpsServer answers the same, with a key that keytool makes for the two hosts at the
// first start. start() points the JVM's HTTP proxy at the first and its HTTPS proxy at a tunnel to
// the second, and has HTTPS trust that key, so the app's own addresses reach them.
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class FeedServer {

	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.ENGLISH);

	private final Map<String, List<String>> data = new HashMap<>();
	private final Map<String, Integer> coins = new HashMap<>();
	private final Map<String, LocalDate> refilled = new HashMap<>();
	private final Map<String, Integer> views = new HashMap<>();
	private final List<String> requests = new ArrayList<>();
	private int opens = 0;
	private HttpServer server;
	private HttpsServer secure;
	private ServerSocket tunnel;
	private static SSLContext tls;

	/** Starts the servers on free ports of localhost and points the JVM's proxies at them. */
	public static FeedServer start() throws Exception {
		FeedServer feed = new FeedServer();
		feed.server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		feed.secure = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
		feed.secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
		feed.server.createContext("/", feed::handle);
		feed.secure.createContext("/", feed::handle);
		feed.server.start();
		feed.secure.start();
		feed.tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true) {
					Socket client = feed.tunnel.accept();
					new Thread(() -> feed.connect(client)).start();
				}
			} catch (IOException closed) {
			}
		}).start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(feed.server.getAddress().getPort()));
		System.setProperty("https.proxyHost", "localhost");
		System.setProperty("https.proxyPort", String.valueOf(feed.tunnel.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
		return feed;
	}

	/** A key for both hosts, made once, that the servers show and the clients trust. */
	private static synchronized SSLContext tls() throws Exception {
		if (tls == null) {
			File store = File.createTempFile("feedserver", ".p12");
			store.delete();
			store.deleteOnExit();
			new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
					store.getPath(), "-storepass", "feedserver", "-alias", "feed", "-keyalg", "EC",
					"-dname", "CN=www.zodiac-feed.example",
					"-ext", "SAN=dns:www.zodiac-feed.example,dns:www.astro-portal.example")
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
			KeyStore keys = KeyStore.getInstance(store, "feedserver".toCharArray());
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, "feedserver".toCharArray());
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(keys);
			tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		}
		return tls;
	}

	/** Answers a proxy CONNECT, then passes the bytes both ways between the client and the HTTPS server. */
	private void connect(Socket client) {
		try (client; Socket target = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			for (int seen = 0, c; seen != 0x0d0a0d0a && (c = in.read()) != -1;) {
				seen = seen << 8 | c;
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			new Thread(() -> {
				try {
					in.transferTo(target.getOutputStream());
				} catch (IOException closed) {
				}
			}).start();
			target.getInputStream().transferTo(client.getOutputStream());
		} catch (IOException closed) {
		}
	}

	/** Has both servers answer every request with this handler from now on. */
	public void answer(HttpHandler handler) {
		for (HttpServer each : new HttpServer[] { server, secure }) {
			each.removeContext("/");
			each.createContext("/", handler);
		}
	}

	FeedServer() throws IOException {
		InputStream in = FeedServer.class.getResourceAsStream("feed.txt");
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		List<String> block = null;
		for (String line; (line = reader.readLine()) != null;) {
			if (line.startsWith("[")) {
				block = new ArrayList<>();
				data.put(line.substring(1, line.length() - 1), block);
			} else if (block != null && !line.isEmpty()) {
				block.add(line);
			}
		}
		reader.close();
	}

	public void stop() throws IOException {
		server.stop(0);
		secure.stop(0);
		tunnel.close();
	}

	/** The scheme and path of each request so far, such as "https /horo_dailies/open_app.xml". */
	public synchronized List<String> requests() {
		return new ArrayList<>(requests);
	}

	/** How many views the banner with this id has counted. */
	public synchronized int views(String id) {
		return views.getOrDefault(id, 0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String where = URI.create(exchange.getRequestURI().toString()).getPath();
		requests.add((exchange instanceof HttpsExchange ? "https " : "http ") + where);
		String[] path = (where + "/-").substring(1).split("/");
		String section = path[0].replaceFirst("^horo_", "").replaceFirst("ies$", "y").replaceFirst("s$", "");
		String no = path.length > 3 ? path[2] : "";
		List<String> banners = data.get("banner");
		if (path.length == 4 && section.equals("banner") && path[1].equals("view") && no.matches("[1-9][0-9]*")
				&& Integer.parseInt(no) <= banners.size()) {
			views.merge(no, 1, Integer::sum);
			send(exchange, 200, "text/xml", xml("banner", element("views", "" + views(no))));
		} else if (path.length == 3 && section.equals("banner") && path[1].endsWith(".png")
				&& FeedServer.class.getResource(path[1]) != null) {
			send(exchange, 200, "application/octet-stream", FeedServer.class.getResourceAsStream(path[1]).readAllBytes());
		} else if (path.length == 3 && section.equals("daily") && path[1].equals("open_app.xml")) {
			send(exchange, 200, "text/xml", xml("open_app", openApp(form(exchange))));
		} else if (path.length <= 4 && path[1].equals("mobile") && data.containsKey((section + " " + no).trim())) {
			send(exchange, 200, "text/xml", xml(path[0], reading(section, no, data.get((section + " " + no).trim()))));
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private String reading(String section, String no, List<String> block) {
		LocalDate today = LocalDate.now();
		LocalDate monday = today.with(DayOfWeek.MONDAY);
		StringBuilder body = new StringBuilder();
		if (section.equals("daily")) {
			body.append(element("day", monday.plusDays(Integer.parseInt(no) - 1).format(DATE)));
		} else if (section.equals("weekly")) {
			body.append(element("month", monday.format(DATE) + " - " + monday.plusDays(6).format(DATE)));
		} else if (section.equals("monthly")) {
			body.append(element("month", today.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH))));
		}
		for (String line : block) {
			String[] parts = line.split("\\|", 2);
			if (section.equals("daily")) {
				body.append(element("daydetail", line));
			} else if (section.equals("weekly")) {
				body.append(element("monthhead", parts[0])).append(element("monthdetail", parts[1]));
			} else if (section.equals("monthly")) {
				body.append(element("monthdetail", line));
			} else if (section.equals("occasion")) {
				int month = Integer.parseInt(parts[0]);
				int year = today.getYear() + (month < today.getMonthValue() ? 1 : 0);
				body.append("<item>").append(element("horo_month", parts[0])).append(element("horo_year", "" + year))
						.append(element("detail", parts[1])).append("</item>");
			} else {
				body.append(element("detail", line + "\n"));
			}
		}
		return body.toString();
	}

	/** Refills the account once a day; every answer carries the next banner of the data in turn. */
	private String openApp(Map<String, String> form) {
		StringBuilder body = new StringBuilder();
		String account = form.get("value[account]");
		if (account != null && !account.isEmpty()) {
			int refill = 0;
			if (!LocalDate.now().equals(refilled.get(account))) {
				refill = Integer.parseInt(data.get("refill").get(0));
				refilled.put(account, LocalDate.now());
			}
			int total = coins.merge(account, refill, Integer::sum);
			body.append("<account>").append(element("refill_coin", "" + refill))
					.append(element("total_coin", "" + total))
					.append(element("fname", account.split("@")[0])).append("</account>");
		}
		List<String> banners = data.get("banner");
		int id = opens++ % banners.size() + 1;
		String[] banner = banners.get(id - 1).split("\\|");
		body.append("<banner>").append(element("id", "" + id)).append(element("url", banner[0]))
				.append(element("image", "http://www.zodiac-feed.example" + banner[1])).append("</banner>");
		return body.toString();
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static String element(String name, String text) {
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}

	private static byte[] xml(String root, String body) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + ">" + body + "</" + root + ">")
				.getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
