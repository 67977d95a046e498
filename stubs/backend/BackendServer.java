/*
 * Stands in for the contest server that the app's BackendCallback talks to (backend.example) and for
 * the crypto sample page that SSLSample posts to (staging.example/starhubit/crypto/mcrypt.php).
 * It speaks the app's own protocol: the request's "q" field and every reply are "len|json", NUL-padded,
 * AES/ECB/NoPadding with the app's key, Base64 (the app's own Crypto does the framing). It keeps
 * registered users, their clue statuses, the first solver of each clue, redemptions and tap-frenzy
 * points in memory; the initial clue statuses, the feed, the frequency table and the poodle positions
 * come from one data file.
 *
 * Usage: java backend.BackendServer <data.json> <keystore.p12>   (PKCS12, password "changeit")
 * Listens on 127.0.0.1:443 (HTTPS) and 127.0.0.1:80 (HTTP); both answer every path.
 */
package backend;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.syvivan.hubitdata.network.Crypto;

import net.iharder.Base64;

public class BackendServer implements HttpHandler {
	private static final char[] PASSWORD = "changeit".toCharArray();

	private final Gson gson = new Gson();
	private final JsonObject data;
	private final Map<Integer, JsonArray> clues = new HashMap<Integer, JsonArray>();	// user -> 18 clue statuses
	private final Map<Integer, Integer> firstSolver = new HashMap<Integer, Integer>();	// clue -> user
	private final Set<String> redemptions = new HashSet<String>();						// "user|cat"
	private final Map<Integer, Integer> tapPoints = new HashMap<Integer, Integer>();	// user -> points
	private int lastUserId = 0;
	private int trackerStep = 0;

	public BackendServer(JsonObject data) {
		this.data = data;
	}

	public static void main(String[] args) throws Exception {
		BackendServer backend = new BackendServer(JsonParser.parseString(
				new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8")).getAsJsonObject());

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new FileInputStream(args[1]), PASSWORD);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		try {
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			https.createContext("/", backend);
			http.createContext("/", backend);
			https.start();
			http.start();
		} catch (IOException e) {
			System.err.println("BackendServer: cannot listen on 127.0.0.1:443 and :80: " + e);
			System.exit(1);
		}
		System.out.println("BackendServer: listening on https://127.0.0.1:443 and http://127.0.0.1:80");
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		String reply = "";
		try {
			Map<String, String> form = form(exchange);
			String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
			if (route.equals("POST /starhubit/crypto/mcrypt.php")) {
				// The sample's field is a bare AES block, not "len|text": answer its plain decryption
				// with the app's key, NUL padding removed.
				Field key = Crypto.class.getDeclaredField("AES_V1_KEY");
				key.setAccessible(true);
				Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(((String) key.get(null)).getBytes(), "AES"));
				reply = new String(cipher.doFinal(Base64.decode(form.get("encrypted"))), "ISO-8859-1").replace("\0", "");
			} else {
				JsonElement answer = answer(route, form.containsKey("q") ? query(form.get("q")) : null);
				if (answer == null) {
					code = 404;
				} else {
					reply = Crypto.encryptString(ascii(gson.toJson(answer)), true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
		}
		byte[] bytes = reply.getBytes("UTF-8");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// The reply to one call, or null for an unknown path
	private JsonElement answer(String route, JsonObject q) {
		JsonObject reply = new JsonObject();
		if (route.equals("GET /freq")) {
			return data.get("freq");
		} else if (route.equals("GET /clues/status")) {
			return data.get("clues");
		} else if (route.equals("POST /clues/status")) {
			return clues(userOf(q));
		} else if (route.equals("GET /clues/feed")) {
			return data.get("feed");
		} else if (route.equals("GET /tracker/read")) {
			JsonArray tracker = data.getAsJsonArray("tracker");
			return tracker.get(trackerStep++ % tracker.size());
		} else if (route.equals("POST /game/register")) {
			do {
				lastUserId++;
			} while (clues.containsKey(lastUserId));
			clues(lastUserId);
			reply.addProperty("success", true);
			reply.addProperty("duplicate", false);
			reply.addProperty("error", "");
			reply.addProperty("id", lastUserId);
		} else if (route.equals("POST /clues/claim")) {
			int user = userOf(q);
			int clue = Integer.parseInt(q.get("clue").getAsString());
			JsonObject status = clue >= 1 && clue <= 18 ? clues(user).get(clue - 1).getAsJsonObject() : null;
			if (status == null || (status.get("status").getAsInt() != 2 && status.get("status").getAsInt() != 3)) {
				reply.addProperty("success", false);
				reply.addProperty("error", "Clue not open");
			} else {
				boolean first = !firstSolver.containsKey(clue);
				if (first) {
					firstSolver.put(clue, user);
				}
				status.addProperty("status", first ? 4 : 5);
				reply.addProperty("success", first);
				reply.addProperty("error", "");
			}
		} else if (route.equals("POST /prizes/redeem")) {
			int user = userOf(q);
			String cat = q.get("cat").getAsString();
			boolean added = redemptions.add(user + "|" + cat);
			reply.addProperty("success", added);
			reply.addProperty("duplicate", !added);
			reply.addProperty("code", added ? cat.toUpperCase().replace(',', '-') + "-" + user : "");
			reply.addProperty("error", added ? "" : "Already redeemed");
		} else if (route.equals("POST /prizes/taptap")) {
			int user = userOf(q);
			int points = Integer.parseInt(q.get("points").getAsString());
			tapPoints.put(user, (tapPoints.containsKey(user) ? tapPoints.get(user) : 0) + points);
			reply.addProperty("success", true);
		} else {
			return null;
		}
		return reply;
	}

	// A user's clue statuses; an id seen for the first time starts with the data file's statuses
	private JsonArray clues(int user) {
		if (!clues.containsKey(user)) {
			clues.put(user, data.getAsJsonArray("clues").deepCopy());
		}
		return clues.get(user);
	}

	private static int userOf(JsonObject q) {
		return Integer.parseInt(q.get("user").getAsString());
	}

	// The request's q: encrypted as the app sends it, or its plaintext fallback (a json object)
	private static JsonObject query(String q) throws Exception {
		return JsonParser.parseString(q.startsWith("{") ? q : Crypto.decryptString(q, true)).getAsJsonObject();
	}

	// The form fields of the body; a field missing there is taken from the request header of that name
	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		for (String field : body.split("&")) {
			int eq = field.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(field.substring(0, eq), "UTF-8"), URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
			}
		}
		for (String name : new String[] { "q", "encrypted" }) {
			if (!form.containsKey(name) && exchange.getRequestHeaders().getFirst(name) != null) {
				form.put(name, exchange.getRequestHeaders().getFirst(name));
			}
		}
		return form;
	}

	// Escape non-ASCII characters (backslash-u and four hex digits) so that chars equal bytes in the framing
	private static String ascii(String json) {
		StringBuilder out = new StringBuilder();
		for (char c : json.toCharArray()) {
			out.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return out.toString();
	}
}
