// Stand-in for the app's outside servers: the city web service (CitizenApp.asmx, under its three host names),
// openweathermap (weather, daily forecast, icon images), Google's geocode JSON API and the SMS gateway.
// The app reaches it through the JVM proxy settings (http.proxyHost/http.proxyPort), so it routes by path only.
// The app's https URLs go through the https proxy settings to a CONNECT tunnel in front of the same handler over TLS,
// with a key pair that keytool makes once per JVM for the host names the app calls over https.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Loads department, problem, ward, area and city rows from CSV resources beside the class, then
 * serves every request on both a plain HTTP server and an HTTPS server through one handle method,
 * which merges query and form parameters and dispatches on the path. CitizenApp actions read and
 * write the public maps and lists of users, PINs, complaints, images, opinions, feedback and SMS
 * messages, which a caller can inspect; user ids start at 1 and tokens at 100001. Replies are
 * built as nested maps and lists and written as JSON with non-ASCII characters escaped; unknown
 * paths or actions give 404 and any exception gives 500 with its text. An instance comes only from
 * start, which starts both servers and a daemon thread accepting tunnel connections until stop
 * closes that socket.
 */
public class StandInServer {

	/** Tables the Synchronization action reports, as MainDashFragment looks for them */
	public static final String[] SYNC_TABLES = { "Problems", "words", "Preferences" };
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String ASMX = "/MobileLive/Webservice/CitizenApp.asmx/";

	/** Users by MobileSetup_ID: the fields InsertUserDetail/UpdateUserDetail sent, plus MobileSetup_ID */
	public final Map<Integer, Map<String, String>> users = new ConcurrentSkipListMap<Integer, Map<String, String>>();
	/** PIN made for each MobileSetup_ID */
	public final Map<Integer, String> pins = new ConcurrentHashMap<Integer, String>();
	/** Complaints by token: the RegisterComplaint fields plus Token_No, Token_StartDate, Token_EndDate, ContD_Description */
	public final Map<Integer, Map<String, String>> complaints = new ConcurrentSkipListMap<Integer, Map<String, String>>();
	/** Images per token: Image (base64 as sent), Latitude, Longitude */
	public final Map<Integer, List<Map<String, String>>> images = new ConcurrentHashMap<Integer, List<Map<String, String>>>();
	public final List<Map<String, String>> opinions = new CopyOnWriteArrayList<Map<String, String>>();
	public final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<Map<String, String>>();
	/** SMS gateway messages: MobileNo, Message */
	public final List<Map<String, String>> smsMessages = new CopyOnWriteArrayList<Map<String, String>>();

	private final Map<String, Long> tableChanged = new ConcurrentHashMap<String, Long>();
	private final Map<String, String> deptNames = new LinkedHashMap<String, String>();
	private final List<String[]> problems, wards, areas, cities;
	private final AtomicInteger nextUserId = new AtomicInteger(1);
	private final AtomicInteger nextToken = new AtomicInteger(100001);
	private final SecureRandom random = new SecureRandom();
	private final HttpServer server;
	private final HttpsServer tlsServer;
	private final ServerSocket tunnel;
	private static final String TLS_HOSTS = "dns:www.citizen-services.example,dns:www.civic-services.example,"
			+ "dns:www.civic-portal.example,dns:maps.googleapis.com,dns:sms-gateway.example";
	private static final char[] STORE_PASS = "standin".toCharArray();
	private static SSLContext ssl;

	private StandInServer(int port) throws Exception {
		for (String[] d : load("departments.csv"))
			deptNames.put(d[0], d[1]);
		problems = load("problems.csv");
		wards = load("wards.csv");
		areas = load("areas.csv");
		cities = load("cities.csv");
		long now = System.currentTimeMillis();
		for (String t : SYNC_TABLES)
			tableChanged.put(t, now);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		tlsServer.createContext("/", this::handle);
		tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	/** Starts a server on 127.0.0.1 at the port (0 = any free port), and its https tunnel on a free port */
	public static StandInServer start(int port) throws Exception {
		StandInServer s = new StandInServer(port);
		s.server.start();
		s.tlsServer.start();
		Thread accept = new Thread(() -> {
			while (!s.tunnel.isClosed()) {
				try {
					s.connect(s.tunnel.accept());
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Port of the CONNECT tunnel, for https.proxyPort */
	public int tunnelPort() {
		return tunnel.getLocalPort();
	}

	/** TLS context of the stand-in; its trust managers trust the stand-in's own certificate only */
	public static synchronized SSLContext sslContext() throws Exception {
		if (ssl == null) {
			File store = File.createTempFile("standin", ".p12");
			store.delete();
			store.deleteOnExit();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=standin",
					"-ext", "SAN=" + TLS_HOSTS, "-storetype", "PKCS12", "-keystore", store.getPath(),
					"-storepass", new String(STORE_PASS)).inheritIO().start();
			if (keytool.waitFor() != 0)
				throw new IOException("keytool failed");
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keys.load(in, STORE_PASS);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, STORE_PASS);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keys);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			ssl = context;
		}
		return ssl;
	}

	public void stop() {
		server.stop(0);
		tlsServer.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Answers a proxy CONNECT with 200 and joins the client to the TLS server */
	private void connect(Socket client) {
		try {
			InputStream in = client.getInputStream();
			// the request head ends with an empty line
			for (int ends = 0, c; ends < 4 && (c = in.read()) != -1;)
				ends = c == '\r' || c == '\n' ? ends + 1 : 0;
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Socket tls = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort());
			pipe(in, tls.getOutputStream(), tls);
			pipe(tls.getInputStream(), client.getOutputStream(), client);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Copies one direction of a tunnel on its own thread; the end of the stream closes the other side */
	private static void pipe(InputStream from, OutputStream to, Socket other) {
		Thread copy = new Thread(() -> {
			try {
				from.transferTo(to);
			} catch (IOException e) {
				// the other direction closed the sockets
			}
			try {
				other.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		copy.setDaemon(true);
		copy.start();
	}

	/** Marks a Synchronization table (Problems, words, Preferences) as changed now */
	public void markTableChanged(String table) {
		tableChanged.put(table, System.currentTimeMillis());
	}

	public static void main(String[] args) throws Exception {
		StandInServer s = start(Integer.parseInt(args[0]));
		System.out.println("Stand-in server on 127.0.0.1:" + s.port() + ", https tunnel on 127.0.0.1:" + s.tunnelPort());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			if (path.startsWith(ASMX)) {
				Map<String, Object> reply = citizenApp(path.substring(ASMX.length()), p);
				if (reply == null)
					send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				else
					sendJson(ex, 200, reply);
			} else if (path.equals("/data/2.5/weather")) {
				// The city is matched only on the part of q before the first comma, so any country
				// code after it is ignored. Unlike openweathermap, whose reply also carries
				// weather, wind, sys and other blocks, this reply holds only cod, name, coord and
				// main.temp.
				String[] c = city(p.get("q"));
				if (c == null)
					sendJson(ex, 404, obj("cod", "404", "message", "city not found"));
				else
					sendJson(ex, 200, obj("cod", 200, "name", c[0], "coord", obj("lat", Double.parseDouble(c[2]), "lon", Double.parseDouble(c[3])),
							"main", obj("temp", Double.parseDouble(c[4]))));
			} else if (path.equals("/data/2.5/forecast/daily")) {
				String[] c = city(p.get("q"));
				if (c == null)
					sendJson(ex, 404, obj("cod", "404", "message", "city not found"));
				else
					sendJson(ex, 200, forecast(c, p.containsKey("cnt") ? Integer.parseInt(p.get("cnt")) : 1));
			} else if (path.startsWith("/img/w/") && path.endsWith(".png")) {
				// Instead of the weather picture openweathermap serves for the code, this answers
				// with a square filled with one colour, made darker for night codes.
				Color colour = iconColour(path.substring(7, path.length() - 4));
				if (colour == null)
					send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, "image/png", png(colour));
			} else if (path.equals("/maps/api/geocode/json")) {
				// Unlike Google's geocoding service, which describes the actual place and may give
				// several results, this returns one result naming the nearest listed city, with
				// India as the country for every point. Its location echoes the queried point, and
				// no API key is checked.
				String[] ll = p.get("latlng").split(",");
				sendJson(ex, 200, geocode(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())));
			} else if (path.equals("/httpmsgid/SMSSenders.aspx")) {
				smsMessages.add(obj2("MobileNo", p.get("MobileNo"), "Message", p.get("Message")));
				System.out.println("SMS to " + p.get("MobileNo") + ": " + p.get("Message"));
				send(ex, 200, "text/plain", ("MsgID=" + smsMessages.size()).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Answer of one CitizenApp.asmx action, null for an unknown action */
	private Map<String, Object> citizenApp(String action, Map<String, String> p) throws Exception {
		switch (action) {
		case "InsertUserDetail": {
			int id = nextUserId.getAndIncrement();
			Map<String, String> user = new ConcurrentHashMap<String, String>(p);
			user.put("MobileSetup_ID", "" + id);
			users.put(id, user);
			String pin = String.format("%04d", random.nextInt(10000));
			pins.put(id, pin);
			System.out.println("SMS to " + p.get("MobileNo") + ": your CCRS verification PIN is " + pin);
			return reply(1, id);
		}
		case "VerifyUserPIN": {
			int id = number(p.get("MobileSetup_ID"));
			String pin = pins.get(id);
			if (pin != null && pin.equals(p.get("MobileSetup_PIN")))
				return reply(1, list(obj("MobileSetup_ID", id)));
			return reply(0, "Invalid PIN");
		}
		case "UpdateUserDetail": {
			int id = number(p.get("MobileSetup_ID"));
			Map<String, String> user = users.get(id);
			if (user == null)
				return reply(0, "User not found");
			user.putAll(p);
			return reply(1, id);
		}
		case "GetSearchAreaDetail": {
			String text = p.containsKey("AreaName") ? p.get("AreaName").toLowerCase(Locale.ROOT) : "";
			int wardId = number(p.get("WardID"));
			List<Object> found = new ArrayList<Object>();
			for (String[] a : areas) {
				String[] w = row(wards, a[2]);
				if (a[1].toLowerCase(Locale.ROOT).contains(text) && (wardId <= 0 || a[2].equals("" + wardId)))
					found.add(obj("Area_ID", a[0], "Area_Name", a[1], "Ward_ID", w[0], "Ward_Name", w[1], "Zone_ID", w[2], "Zone_Name", w[3]));
			}
			return found.isEmpty() ? reply(0, "No record found") : reply(1, found);
		}
		case "RegisterComplaint": {
			if (row(problems, p.get("ProblemID")) == null)
				return reply(0, "Invalid problem");
			int token = nextToken.getAndIncrement();
			Map<String, String> c = new ConcurrentHashMap<String, String>(p);
			c.put("Token_No", "" + token);
			c.put("Token_StartDate", new SimpleDateFormat(DATE_FORMAT).format(new Date()));
			c.put("Token_EndDate", "");
			c.put("ContD_Description", "Open");
			complaints.put(token, c);
			return reply(1, "" + token);
		}
		case "InsertImageforToken": {
			int token = number(p.get("TokenNo"));
			if (!complaints.containsKey(token))
				return reply(0, "Invalid token");
			images.computeIfAbsent(token, k -> new CopyOnWriteArrayList<Map<String, String>>())
					.add(obj2("Image", p.get("Image"), "Latitude", p.get("Latitude"), "Longitude", p.get("Longitude")));
			return reply(1, "Image saved");
		}
		case "GetCurrentStatusForMobileApp": {
			List<Object> found = new ArrayList<Object>();
			for (Map<String, String> c : complaints.values()) {
				if (!Objects.equals(c.get("ComplainantMobile"), p.get("MobileNo")))
					continue;
				String[] pr = row(problems, c.get("ProblemID"));
				found.add(obj("Token_No", c.get("Token_No"), "Token_LocationAddr", c.get("LocationAddr"), "Token_EndDate", c.get("Token_EndDate"),
						"ContD_Description", c.get("ContD_Description"), "Dept_Name", deptNames.get(pr[1]), "PrblCatg_Name", pr[3],
						"Problem_Description", pr[4]));
			}
			return found.isEmpty() ? reply(0, "No record found") : reply(1, found);
		}
		case "CitizenOpinion":
			opinions.add(new LinkedHashMap<String, String>(p));
			return reply(1, "Saved");
		case "InsertFeedback":
			feedbacks.add(new LinkedHashMap<String, String>(p));
			return reply(1, "Saved");
		case "GetProblems":
		case "GetDepartmentWiseProblem": {
			List<Object> found = new ArrayList<Object>();
			for (String[] r : problems)
				if (action.equals("GetProblems") || r[1].equals(p.get("DeptID")))
					found.add(obj("Problem_ID", r[0], "Problem_Description", r[4], "Problem_DescriptionGujarati", r[5], "PrblCatg_ID", r[2],
							"PrblCatg_Name", r[3], "Dept_ID", r[1], "Dept_Name", deptNames.get(r[1])));
			return found.isEmpty() ? reply(0, "No record found") : reply(1, found);
		}
		case "GetWard": {
			List<Object> found = new ArrayList<Object>();
			for (String[] w : wards)
				found.add(obj("OrgLocn_ID", w[0], "OrgLocn_Name", w[1], "OrgLocn_ReportTo_OrgLocnID", w[2], "Zone", w[3]));
			return reply(1, found);
		}
		case "Synchronization": {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
			long since = sdf.parse(p.get("Date")).getTime();
			List<Object> changed = new ArrayList<Object>();
			for (String t : SYNC_TABLES)
				if (tableChanged.get(t) > since)
					changed.add(obj("Sch_Tablename", t));
			return obj("Code", 1, "CurrentDate", sdf.format(new Date()), "Head", changed);
		}
		default:
			return null;
		}
	}

	private Map<String, Object> forecast(String[] c, int cnt) {
		String[] icons = c[5].split(" ");
		long day = System.currentTimeMillis() / 1000;
		List<Object> days = new ArrayList<Object>();
		// Each day repeats the city's single temperature and takes its icon from the city's
		// space-separated list in turn. For example, with icons "01d 10d" and cnt 3, the days get
		// 01d, 10d, 01d. openweathermap instead gives separate min, max, night and other
		// temperatures for each day.
		for (int i = 0; i < cnt; i++)
			days.add(obj("dt", day + i * 86400L, "temp", obj("day", Double.parseDouble(c[4])), "weather", list(obj("icon", icons[i % icons.length]))));
		return obj("cod", 200, "city", obj("name", c[0]), "cnt", cnt, "list", days);
	}

	/** Reverse geocode: the known city nearest the point */
	private Map<String, Object> geocode(double lat, double lng) {
		String[] best = null;
		double bestDist = Double.MAX_VALUE;
		for (String[] c : cities) {
			double dLat = Double.parseDouble(c[2]) - lat;
			double dLng = (Double.parseDouble(c[3]) - lng) * Math.cos(Math.toRadians(lat));
			double dist = dLat * dLat + dLng * dLng;
			if (dist < bestDist) {
				bestDist = dist;
				best = c;
			}
		}
		List<Object> components = list(obj("long_name", best[0], "short_name", best[0], "types", list("locality", "political")),
				obj("long_name", best[1], "short_name", best[1], "types", list("administrative_area_level_1", "political")),
				obj("long_name", "India", "short_name", "IN", "types", list("country", "political")));
		return obj("status", "OK", "results", list(obj("address_components", components, "formatted_address", best[0] + ", " + best[1] + ", India",
				"geometry", obj("location", obj("lat", lat, "lng", lng)))));
	}

	/** City row whose name is the first comma-separated part of q, or null */
	private String[] city(String q) {
		String name = q == null ? "" : q.split(",")[0].trim();
		for (String[] c : cities)
			if (c[0].equalsIgnoreCase(name))
				return c;
		return null;
	}

	/** Colour of an openweathermap icon code (e.g. 01d, 10n), darker at night, or null for an unknown code */
	private static Color iconColour(String icon) {
		if (!icon.matches("\\d\\d[dn]"))
			return null;
		Color c;
		switch (icon.substring(0, 2)) {
		case "01": c = new Color(255, 200, 0); break;
		case "02": c = new Color(250, 220, 120); break;
		case "03": c = new Color(200, 200, 200); break;
		case "04": c = new Color(140, 140, 150); break;
		case "09": c = new Color(90, 140, 220); break;
		case "10": c = new Color(50, 100, 200); break;
		case "11": c = new Color(90, 60, 140); break;
		case "13": c = new Color(240, 245, 255); break;
		case "50": c = new Color(180, 185, 190); break;
		default: return null;
		}
		return icon.endsWith("n") ? c.darker() : c;
	}

	private static byte[] png(Color colour) throws IOException {
		BufferedImage img = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 50; y++)
			for (int x = 0; x < 50; x++)
				img.setRGB(x, y, colour.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Query and form body parameters, decoded as UTF-8 */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : new String[] { ex.getRequestURI().getRawQuery(), body }) {
			if (part == null || part.isEmpty())
				continue;
			for (String pair : part.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	private static List<String[]> load(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(StandInServer.class.getResourceAsStream(name), StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;)
				if (!line.isEmpty() && !line.startsWith("#"))
					rows.add(line.split(",", -1));
		}
		return rows;
	}

	/** Row whose first column is the id, or null */
	private static String[] row(List<String[]> rows, String id) {
		for (String[] r : rows)
			if (r[0].equals(id))
				return r;
		return null;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private static Map<String, Object> reply(int code, Object head) {
		return obj("Code", code, "Head", head);
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, String> obj2(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return m;
	}

	private static List<Object> list(Object... items) {
		List<Object> l = new ArrayList<Object>();
		for (Object o : items)
			l.add(o);
		return l;
	}

	/** JSON text; characters outside printable ASCII are written as \\u escapes */
	private static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		if (o instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (sb.length() > 1)
					sb.append(',');
				sb.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			for (Object item : (List<?>) o) {
				if (sb.length() > 1)
					sb.append(',');
				sb.append(json(item));
			}
			sb.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else if (o == null) {
			sb.append("null");
		} else {
			sb.append('"');
			for (char ch : o.toString().toCharArray()) {
				if (ch == '"' || ch == '\\')
					sb.append('\\').append(ch);
				else if (ch < 0x20 || ch > 0x7e)
					sb.append(String.format("\\u%04x", (int) ch));
				else
					sb.append(ch);
			}
			sb.append('"');
		}
		return sb.toString();
	}

	private static void sendJson(HttpExchange ex, int status, Map<String, Object> body) throws IOException {
		send(ex, status, "application/json; charset=utf-8", json(body).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
