// Stand-in for the app's backend: the .NET-style SOAP 1.1 web service (http://tempuri.org/) and the Kml_Files host.
package backend;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

/**
 * Answers every operation the app's utility class calls, with state in memory seeded from a data
 * folder (members/*.properties, maps.tsv, shop.tsv, chd.tsv, pois.tsv, settings.properties,
 * texts.properties, Kml_Files/). POSTs to any path are SOAP calls; GET /Kml_Files/name serves a
 * map file, over HTTP and HTTPS. Its port is an HTTP proxy (the JVM's http(s).proxyHost/proxyPort):
 * plain requests come in absolute form and only the path counts; CONNECT tunnels reach the HTTPS side,
 * whose certificate, made at start, names the app's hosts.
 */
public class BackendServer {
	static final String NS = "http://tempuri.org/";
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	/** The app's utility.getKey(); AES key = its UTF-8 bytes zero-padded to 16. */
	static final String KEY = "YOUR_KEY_HERE";
	/** GetPOIs finds POIs within this distance of the given position. */
	static final double POI_RADIUS_KM = 50;
	/** The member fields GetMembershipInfo returns, in order (MobilePIN is MobileNum in UpdateUserProfile). */
	static final String[] PROFILE = { "UserId", "UserName", "MobilePIN", "MembershipNumber", "EmailId", "FirstName",
			"MiddleName", "LastName", "City", "StateId", "StateName", "Hometown", "Present_location", "Profession",
			"Hobby1", "Hobby2", "VehicleBrand1", "VehicleBrand2", "VehicleBrand3", "FacebookId", "WhatsAppNum",
			"EmergencyContactNum", "AlternateEmailId", "DOB", "Gender", "Salutation", "GoogleId", "TwitterId",
			"BloodGroup", "VehicleNo1", "VehicleNo2", "VehicleNo3", "EmergencyContactNumRelation",
			"EmergencyContactNumName", "DOA", "Vehicle1PUCExpiryDate", "Vehicle2PUCExpiryDate",
			"Vehicle1InsuranceExpiryDate", "Vehicle2InsuranceExpiryDate", "UserPhoto", "IsClub12User" };
	/** Fields UpdateUserProfile leaves alone. */
	static final List<String> FIXED = Arrays.asList("UserId", "UserName", "MembershipNumber", "EmailId", "UserPhoto");
	/** The hosts the app's URLs name: the HTTPS side's certificate covers them. */
	static final String[] HOSTS = { "stg-api.example", "maps.example", "kml-host.example", "kml-staging.example" };
	static final String STORE_PASSWORD = "backend";

	private final HttpServer server;
	private final HttpsServer tlsServer;
	private final ServerSocket proxy;
	private final File keyStoreFile;
	private final KeyStore keyStore;
	private final ExecutorService executor;
	private final File dataDir;

	// state, guarded by this
	private Map<String, Map<String, String>> members; // lower-case e-mail -> profile fields and Password, Active, ...
	private Map<String, String> tokens; // token -> lower-case e-mail
	private List<Map<String, String>> maps, shop, hotels, pois, mapRequests;
	private Properties settings, texts;
	private Map<String, Integer> hits;
	private Map<String, Boolean> chunked; // Kml_Files name -> whether its transfer breaks off halfway
	private Map<String, List<Map<String, String>>> calls;
	private List<String> plainRequests;

	private BackendServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		reset();
		keyStoreFile = newKeyStoreFile();
		try (InputStream in = Files.newInputStream(keyStoreFile.toPath())) {
			keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(in, STORE_PASSWORD.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, STORE_PASSWORD.toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		executor = Executors.newCachedThreadPool();
		for (HttpServer s : new HttpServer[] { server, tlsServer }) {
			s.setExecutor(executor);
			s.createContext("/", this::handle);
			s.start();
		}
		proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		executor.execute(this::acceptProxy);
	}

	public static BackendServer start(int port, File dataDir) {
		try {
			return new BackendServer(port, dataDir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The proxy port, for http.proxyPort and https.proxyPort. */
	public int port() {
		return proxy.getLocalPort();
	}

	/** The PKCS12 key store (password STORE_PASSWORD) whose certificate a client is to trust. */
	public File keyStoreFile() {
		return keyStoreFile;
	}

	/** A client's TLS context that trusts the stand-in's certificate. */
	public SSLContext clientContext() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, tmf.getTrustManagers(), null);
			return context;
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		try {
			proxy.close();
		} catch (IOException e) {
			// already closed
		}
		server.stop(0);
		tlsServer.stop(0);
		executor.shutdownNow();
	}

	/** Drops all changes and recorded calls: the state is read again from the data folder. */
	public synchronized void reset() {
		try {
			members = new LinkedHashMap<>();
			tokens = new HashMap<>();
			File[] files = new File(dataDir, "members").listFiles((d, n) -> n.endsWith(".properties"));
			Arrays.sort(files);
			for (File f : files) {
				Map<String, String> m = new LinkedHashMap<>();
				for (String field : PROFILE)
					m.put(field, "");
				Properties p = properties(f);
				for (String name : p.stringPropertyNames())
					m.put(name, p.getProperty(name));
				String key = m.get("EmailId").toLowerCase();
				members.put(key, m);
				if (m.containsKey("Token"))
					tokens.put(m.get("Token"), key);
			}
			maps = table("maps.tsv");
			shop = table("shop.tsv");
			hotels = table("chd.tsv");
			pois = table("pois.tsv");
			settings = properties(new File(dataDir, "settings.properties"));
			texts = properties(new File(dataDir, "texts.properties"));
			mapRequests = new ArrayList<>();
			hits = new HashMap<>();
			chunked = new HashMap<>();
			calls = new HashMap<>();
			plainRequests = new ArrayList<>();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The paths asked for over plain HTTP, not HTTPS, since the last reset. */
	public synchronized List<String> plainRequests() {
		return new ArrayList<>(plainRequests);
	}

	/** The parameters (leaf element name -> text, nil ones left out) of each call of operation since the last reset. */
	public synchronized List<Map<String, String>> calls(String operation) {
		return new ArrayList<>(calls.getOrDefault(operation, Collections.emptyList()));
	}

	/**
	 * Until the next reset, serves Kml_Files/name chunked (without a Content-Length) and, if cut, breaks the
	 * transfer off halfway; null serves it whole again.
	 */
	public synchronized void chunked(String name, Boolean cut) {
		chunked.put(name, cut);
	}

	public static void main(String[] args) throws Exception {
		BackendServer s = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println(s.port());
		System.out.println(s.keyStoreFile());
		Thread.currentThread().join();
	}

	// ---- data files

	private static Properties properties(File f) throws IOException {
		Properties p = new Properties();
		try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		return p;
	}

	/** Tab-separated rows under a header row; lines starting with # are skipped. */
	private List<Map<String, String>> table(String name) throws IOException {
		List<Map<String, String>> rows = new ArrayList<>();
		String[] header = null;
		for (String line : Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] cells = line.split("\t", -1);
			if (header == null) {
				header = cells;
				continue;
			}
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < header.length; i++)
				row.put(header[i], i < cells.length ? cells[i] : "");
			rows.add(row);
		}
		return rows;
	}

	/** A new key pair and self-signed certificate for HOSTS, made by the JDK's keytool. */
	private static File newKeyStoreFile() throws IOException {
		File f = File.createTempFile("backend", ".p12");
		f.delete();
		f.deleteOnExit();
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
				"-keystore", f.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD, "-alias", "backend",
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=" + HOSTS[0],
				"-ext", "SAN=dns:" + String.join(",dns:", HOSTS)).redirectErrorStream(true).start();
		String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		try {
			if (keytool.waitFor() != 0)
				throw new IOException("keytool failed: " + output);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		return f;
	}

	// ---- proxy

	private void acceptProxy() {
		while (!proxy.isClosed()) {
			try {
				Socket client = proxy.accept();
				executor.execute(() -> relay(client));
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/** A CONNECT request is tunnelled to the HTTPS side; any other request goes to the HTTP side as it came. */
	private void relay(Socket client) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			String first = line(in);
			boolean connect = first.startsWith("CONNECT ");
			while (connect && !line(in).trim().isEmpty())
				; // the CONNECT request's headers
			try (Socket target = new Socket(InetAddress.getLoopbackAddress(), (connect ? tlsServer : server).getAddress().getPort())) {
				if (connect)
					c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				else
					target.getOutputStream().write((first + "\n").getBytes(StandardCharsets.ISO_8859_1));
				executor.execute(() -> pipe(in, target));
				pipe(target.getInputStream(), c);
			}
		} catch (IOException e) {
			// a side closed
		}
	}

	/** One line of a request head, read byte by byte so that nothing after it is taken. */
	private static String line(InputStream in) throws IOException {
		StringBuilder s = new StringBuilder();
		for (int b; (b = in.read()) >= 0 && b != '\n';)
			s.append((char) b);
		return s.toString();
	}

	private static void pipe(InputStream from, Socket to) {
		try {
			from.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// a side closed
		}
	}

	// ---- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (!(ex instanceof HttpsExchange))
				synchronized (this) {
					plainRequests.add(path);
				}
			if (path.startsWith("/Kml_Files/") && "GET".equals(ex.getRequestMethod()))
				kmlFile(ex, path.substring("/Kml_Files/".length()));
			else if ("POST".equals(ex.getRequestMethod()))
				soap(ex);
			else
				send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			send(ex, 500, "text/xml; charset=utf-8", fault("soap:Server", String.valueOf(e)));
		} finally {
			ex.close();
		}
	}

	private void kmlFile(HttpExchange ex, String name) throws IOException {
		File f = new File(new File(dataDir, "Kml_Files"), name);
		if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) {
			send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] body = Files.readAllBytes(f.toPath());
		Boolean cut;
		synchronized (this) {
			cut = chunked.get(name);
		}
		if (cut == null) {
			send(ex, 200, "application/vnd.google-earth.kml+xml", body);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/vnd.google-earth.kml+xml");
		ex.sendResponseHeaders(200, 0);
		ex.getResponseBody().write(body, 0, cut ? body.length / 2 : body.length);
		if (cut) {
			// the half goes out as a chunk; closing then fails, so the connection drops without the last chunk
			ex.getResponseBody().flush();
			ex.setStreams(null, new FilterOutputStream(ex.getResponseBody()) {
				@Override
				public void close() throws IOException {
					throw new IOException("transfer cut");
				}
			});
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	private void soap(HttpExchange ex) throws IOException {
		byte[] request = ex.getRequestBody().readAllBytes();
		Element op;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
			op = child(child(envelope, "Body"), null);
		} catch (Exception e) {
			op = null;
		}
		if (op == null) {
			send(ex, 500, "text/xml; charset=utf-8", fault("soap:Client", "The request is not a SOAP envelope with an operation."));
			return;
		}
		String name = op.getLocalName();
		Map<String, String> params = new LinkedHashMap<>();
		flatten(op, params);
		String result;
		synchronized (this) {
			calls.computeIfAbsent(name, k -> new ArrayList<>()).add(Collections.unmodifiableMap(params));
			result = answer(name, params);
		}
		if (result == null) {
			send(ex, 500, "text/xml; charset=utf-8", fault("soap:Client", "Unknown operation: " + name));
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><"
				+ name + "Response xmlns=\"" + NS + "\"><" + name + "Result>" + result + "</" + name + "Result></" + name
				+ "Response></soap:Body></soap:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] fault(String code, String text) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><soap:Fault><faultcode>"
				+ code + "</faultcode><faultstring>" + esc(text) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>")
				.getBytes(StandardCharsets.UTF_8);
	}

	/** First child element with that local name (any when null), or null. */
	private static Element child(Element parent, String localName) {
		if (parent == null)
			return null;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		}
		return null;
	}

	private static void flatten(Element e, Map<String, String> out) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element c = (Element) n;
			if (child(c, null) != null)
				flatten(c, out);
			else if (!"true".equals(c.getAttributeNS(XSI, "nil")))
				out.put(c.getLocalName(), c.getTextContent());
		}
	}

	// ---- XML of results

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** One element per field, named as the field, holding its text. */
	private static String fields(Map<String, String> row, String... fields) {
		StringBuilder sb = new StringBuilder();
		for (String f : fields)
			sb.append('<').append(f).append('>').append(esc(row.get(f))).append("</").append(f).append('>');
		return sb.toString();
	}

	private static String object(String tag, Map<String, String> row, String... fields) {
		return "<" + tag + ">" + fields(row, fields) + "</" + tag + ">";
	}

	// ---- operations

	private String answer(String op, Map<String, String> p) {
		switch (op) {
		case "ValidateUser":
			return esc(validateUser(p));
		case "RegisterNewUserName":
			return register(p);
		case "ResetPassword":
			return resetPassword(p);
		case "ChangePassword":
			return changePassword(p);
		case "GetUserMaps":
			return userMaps(p);
		case "GetGeneralSettings":
			return activeMember(p.get("token")) == null ? ""
					: object("GeneralSettings", map(settings), "SosNumber", "HighwyAstNumber", "CentralHelpDeskNumber");
		case "GetMembershipInfo": {
			Map<String, String> m = activeMember(p.get("token"));
			return m == null ? "" : fields(m, PROFILE);
		}
		case "UpdateUserProfile":
			return esc(updateProfile(p));
		case "RequestMap":
			return requestMap(p);
		case "GetChekinDetails":
			return checkin(p);
		case "GetUserLastLocation":
			return lastLocations(p);
		case "UserHVkRadarStatus":
			return esc(radarStatus(p));
		case "GetCHD":
			return activeMember(p.get("token")) == null ? "" : rows("CHD", hotels, "HotelName", "LatLong", "DummyLatLong");
		case "AddPOI":
			return esc(addPoi(p));
		case "GetPOIs":
			return findPois(p);
		case "GetVehicleInfo":
			return vehicleInfo(p);
		case "RegisterDeviceId":
			return setField(p, "DeviceId", p.get("deviceID"));
		case "SetUserPhoto":
			return setField(p, "UserPhoto", p.get("photo"));
		case "UpdateNotificationStatus":
			return setField(p, "NotificationDeviceId", p.get("deviceId"));
		case "GetAutoCheckinStatus":
			return memberText(p, "AutoCheckin");
		case "GetCouponCode":
			return text(p, "CouponCode");
		case "GetClub12Content":
			return text(p, "Club12Content");
		case "LoadUserGuide":
			return esc(texts.getProperty("UserGuide", ""));
		case "GetAndroidShopMenu":
			return activeMember(p.get("token")) == null ? "" : rows("ShopMenu", shop, "name", "visibility", "clickable", "url");
		case "GetHotelHitCount":
		case "DriveHitCount":
			return hitCount(op, p);
		default:
			return null;
		}
	}

	private static Map<String, String> map(Properties p) {
		Map<String, String> m = new HashMap<>();
		for (String name : p.stringPropertyNames())
			m.put(name, p.getProperty(name));
		return m;
	}

	private static String rows(String tag, List<Map<String, String>> rows, String... fields) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> row : rows)
			sb.append(object(tag, row, fields));
		return sb.toString();
	}

	private Map<String, String> member(String token) {
		String key = token == null ? null : tokens.get(token.trim());
		return key == null ? null : members.get(key);
	}

	private static boolean active(Map<String, String> m) {
		return !"false".equalsIgnoreCase(m.get("Active"));
	}

	private Map<String, String> activeMember(String token) {
		Map<String, String> m = member(token);
		return m != null && active(m) ? m : null;
	}

	/** "0" for an unknown token, "102" for a deactivated member, else null. */
	private static String refusal(Map<String, String> m) {
		return m == null ? "0" : active(m) ? null : "102";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String fullName(Map<String, String> m) {
		return (m.get("FirstName") + " " + m.get("LastName")).trim();
	}

	/** "lat,lng" from "lat,lng", "lat:lng" or "lat;lng", or null. */
	private static String latLng(String s) {
		if (s == null)
			return null;
		String[] parts = s.trim().split("[,:;]");
		if (parts.length != 2)
			return null;
		try {
			double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
			return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? parts[0].trim() + "," + parts[1].trim() : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static double km(String a, String b) {
		String[] x = a.split(","), y = b.split(",");
		double lat1 = Math.toRadians(Double.parseDouble(x[0])), lat2 = Math.toRadians(Double.parseDouble(y[0]));
		double dLat = lat2 - lat1, dLng = Math.toRadians(Double.parseDouble(y[1]) - Double.parseDouble(x[1]));
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	private static String decrypt(String base64, String iv) {
		try {
			byte[] key = new byte[16];
			byte[] k = KEY.getBytes(StandardCharsets.UTF_8);
			System.arraycopy(k, 0, key, 0, Math.min(k.length, key.length));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** A new token (a UUID) for the right e-mail and password; "102" for a deactivated member, else "0". */
	private String validateUser(Map<String, String> p) {
		String email = decrypt(p.get("email"), p.get("cb")), password = decrypt(p.get("password"), p.get("cb"));
		if (email == null || password == null)
			return "0";
		String key = email.trim().toLowerCase();
		Map<String, String> m = members.get(key);
		if (m == null || !password.equals(m.get("Password")))
			return "0";
		if (!active(m))
			return "102";
		String token = UUID.randomUUID().toString();
		tokens.put(token, key);
		return token;
	}

	/** 101 registered, 102 e-mail taken, 104 invalid e-mail, 106 no password. */
	private String register(Map<String, String> p) {
		String email = p.getOrDefault("email", "").trim();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return "104";
		if (members.containsKey(email.toLowerCase()))
			return "102";
		if (p.getOrDefault("password", "").isEmpty())
			return "106";
		int id = 1000;
		for (Map<String, String> other : members.values())
			id = Math.max(id, Integer.parseInt(other.get("UserId")));
		Map<String, String> m = new LinkedHashMap<>();
		for (String field : PROFILE)
			m.put(field, "");
		m.put("UserId", String.valueOf(id + 1));
		m.put("MembershipNumber", "RTM" + (id + 1));
		m.put("EmailId", email);
		m.put("Password", p.get("password"));
		m.put("MobilePIN", p.getOrDefault("MobilePIN", ""));
		m.put("FirstName", p.getOrDefault("Fname", ""));
		m.put("LastName", p.getOrDefault("Lname", ""));
		m.put("UserName", fullName(m));
		m.put("IsClub12User", "false");
		m.put("Active", "true");
		members.put(email.toLowerCase(), m);
		return "101";
	}

	/** 101 reset mail sent, 103 deactivated, 420 unknown e-mail. */
	private String resetPassword(Map<String, String> p) {
		Map<String, String> m = members.get(p.getOrDefault("email", "").trim().toLowerCase());
		if (m == null)
			return "420";
		if (!active(m))
			return "103";
		m.put("PasswordResetRequested", now());
		return "101";
	}

	/** 101 changed, 102 wrong token, e-mail or current password, 103 deactivated. */
	private String changePassword(Map<String, String> p) {
		Map<String, String> m = member(p.get("token"));
		if (m == null || !m.get("EmailId").equalsIgnoreCase(p.getOrDefault("email", "").trim()))
			return "102";
		if (!active(m))
			return "103";
		String newPassword = p.getOrDefault("newPassword", "");
		if (!m.get("Password").equals(p.get("currentPassword")) || newPassword.isEmpty())
			return "102";
		m.put("Password", newPassword);
		return "101";
	}

	private String userMaps(Map<String, String> p) {
		Map<String, String> m = activeMember(p.get("token"));
		if (m == null)
			return "";
		List<String> ids = Arrays.asList(m.getOrDefault("Maps", "").split("\\s*,\\s*"));
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> map : maps) {
			if (ids.contains(map.get("MapId")))
				sb.append(object("MapInfo", map, map.keySet().toArray(new String[0])));
		}
		return sb.toString();
	}

	/** Sets every profile field sent (not nil); MobileNum is MobilePIN. */
	private String updateProfile(Map<String, String> p) {
		Map<String, String> m = member(p.get("token"));
		String refused = refusal(m);
		if (refused != null)
			return refused;
		for (Map.Entry<String, String> e : p.entrySet()) {
			String field = "MobileNum".equals(e.getKey()) ? "MobilePIN" : e.getKey();
			if (!Arrays.asList(PROFILE).contains(field) || FIXED.contains(field))
				continue;
			m.put(field, e.getValue());
		}
		return "Profile updated successfully.";
	}

	private String requestMap(Map<String, String> p) {
		Map<String, String> m = member(p.get("token"));
		String refused = refusal(m);
		if (refused != null)
			return refused;
		Map<String, String> request = new LinkedHashMap<>(p);
		request.remove("token");
		request.put("EmailId", m.get("EmailId"));
		mapRequests.add(request);
		return "1";
	}

	/** A check-in (token, latlong, poi, ...) sets the member's last location. */
	private String checkin(Map<String, String> p) {
		Map<String, String> m = member(p.get("token"));
		String refused = refusal(m);
		if (refused != null)
			return refused;
		String position = latLng(p.get("latlong"));
		if (position == null)
			return "0";
		m.put("LastLatLong", position);
		m.put("LastLocation", p.get("poi") == null ? "" : p.get("poi"));
		m.put("LastDateTime", p.get("intime") == null || p.get("intime").isEmpty() ? now() : p.get("intime"));
		return "1";
	}

	/** Every active member with a known position whose radar is not off. */
	private String lastLocations(Map<String, String> p) {
		if (activeMember(p.get("token")) == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> m : members.values()) {
			if (!active(m) || m.getOrDefault("LastLatLong", "").isEmpty() || "NO".equalsIgnoreCase(m.get("RadarStatus")))
				continue;
			Map<String, String> row = new HashMap<>();
			row.put("EmailId", m.get("EmailId"));
			row.put("FullName", fullName(m));
			row.put("LatLong", m.get("LastLatLong"));
			row.put("Location", m.getOrDefault("LastLocation", ""));
			row.put("DateTime", m.getOrDefault("LastDateTime", ""));
			row.put("ContactNumber", m.get("MobilePIN"));
			row.put("IsClub12Member", m.get("IsClub12User"));
			sb.append(object("UserLastLocation", row, "EmailId", "FullName", "LatLong", "Location", "DateTime", "ContactNumber", "IsClub12Member"));
		}
		return sb.toString();
	}

	/** Stores the status (YES shows the member on the radar at the position sent, NO hides them) and echoes it. */
	private String radarStatus(Map<String, String> p) {
		Map<String, String> m = member(p.get("token"));
		String refused = refusal(m);
		if (refused != null)
			return refused;
		String status = p.getOrDefault("status", "").trim().toUpperCase();
		m.put("RadarStatus", status);
		m.put("BatteryStatus", p.getOrDefault("batteryStatus", ""));
		String position = latLng(p.get("latLong"));
		if (status.equals("YES") && position != null) {
			m.put("LastLatLong", position);
			m.put("LastLocation", "");
			m.put("LastDateTime", now());
		}
		return status;
	}

	private String addPoi(Map<String, String> p) {
		Map<String, String> m = member(p.get("token"));
		String refused = refusal(m);
		if (refused != null)
			return refused;
		String position = latLng(p.get("latLong"));
		if (position == null)
			return "Your location is not known yet. Please try again.";
		if (p.getOrDefault("poiType", "").trim().isEmpty())
			return "Please select a POI type.";
		Map<String, String> poi = new LinkedHashMap<>();
		poi.put("POI", p.get("poiType").trim());
		poi.put("LatLong", position);
		poi.put("Location", p.getOrDefault("description", ""));
		poi.put("Remarks", "");
		poi.put("AddedBy", fullName(m));
		pois.add(poi);
		return "1";
	}

	/** POIs of the type asked (any case; "all": every type) within POI_RADIUS_KM of the position sent. */
	private String findPois(Map<String, String> p) {
		if (activeMember(p.get("token")) == null)
			return "";
		String type = p.getOrDefault("poiType", "").trim(), center = latLng(p.get("latLong"));
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> poi : pois) {
			if ((type.equalsIgnoreCase("all") || poi.get("POI").equalsIgnoreCase(type)) && (center == null || km(center, poi.get("LatLong")) <= POI_RADIUS_KM))
				sb.append(object("POI", poi, "POI", "LatLong", "Location", "Remarks", "AddedBy"));
		}
		return sb.toString();
	}

	/** Active members with that vehicle number (case, spaces and dashes ignored). */
	private String vehicleInfo(Map<String, String> p) {
		String wanted = p.getOrDefault("VehicleNo", "").replaceAll("[\\s-]", "").toUpperCase();
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> m : members.values()) {
			if (wanted.isEmpty() || !active(m))
				continue;
			for (String f : new String[] { "VehicleNo1", "VehicleNo2", "VehicleNo3" }) {
				if (m.get(f).replaceAll("[\\s-]", "").toUpperCase().equals(wanted)) {
					sb.append(object("VehicleInfo", m, "EmailId", "UserName", "MobilePIN", "City", "VehicleNo1",
							"VehicleBrand1", "VehicleNo2", "VehicleBrand2", "UserPhoto"));
					break;
				}
			}
		}
		return sb.toString();
	}

	private String setField(Map<String, String> p, String field, String value) {
		Map<String, String> m = member(p.get("token"));
		String refused = refusal(m);
		if (refused != null)
			return refused;
		m.put(field, value == null ? "" : value);
		return "1";
	}

	private String memberText(Map<String, String> p, String field) {
		Map<String, String> m = member(p.get("token"));
		String refused = refusal(m);
		return esc(refused != null ? refused : m.getOrDefault(field, "0"));
	}

	private String text(Map<String, String> p, String name) {
		String refused = refusal(member(p.get("token")));
		return esc(refused != null ? refused : texts.getProperty(name, "0"));
	}

	/** Counts the hit and answers the new total of that operation. */
	private String hitCount(String op, Map<String, String> p) {
		String refused = refusal(member(p.get("token")));
		if (refused != null)
			return refused;
		return String.valueOf(hits.merge(op, 1, Integer::sum));
	}
}
