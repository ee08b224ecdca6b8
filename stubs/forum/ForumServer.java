// Stand-in for the forum server: answers the app's forum protocol from a small data file.
// Start: java stubs/forum/ForumServer.java PORT DATAFILE
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /forum, POST /signin (userName, password), GET /user and POST /signout; a session is its
 * cookie together with its token.
 */
public final class ForumServer implements HttpHandler {
	private final Properties data = new Properties();
	// Session cookie value to token and user name.
	private final Map<String, String[]> sessions = new ConcurrentHashMap<String, String[]>();
	private final SecureRandom random = new SecureRandom();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("Forum stand-in on http://127.0.0.1:" + args[0]);
	}

	public static HttpServer start(int port, String dataFile) throws IOException {
		ForumServer forum = new ForumServer();
		Reader reader = new FileReader(dataFile);
		forum.data.load(reader);
		reader.close();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", forum);
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String[] session = cookie == null ? null : sessions.get(cookie.replaceFirst("^session=", ""));
		if (session != null && !session[0].equals(exchange.getRequestHeaders().getFirst("Token"))) {
			session = null;
		}
		if (path.equals("/forum")) {
			reply(exchange, 200, "{\"guestMembersAllowed\":" + quote(data.getProperty("guestMembersAllowed")) + ",\"signUpAllowed\":"
					+ quote(data.getProperty("signUpAllowed")) + "}");
		} else if (path.equals("/signin")) {
			Map<String, String> form = form(exchange.getRequestBody());
			// user.NAME = PASSWORD ID [AVATAR_URL]
			String[] user = data.getProperty("user." + form.get("userName"), "").split(" ");
			if (user.length < 2 || !user[0].equals(form.get("password"))) {
				reply(exchange, 401, "{}");
				return;
			}
			String id = newSecret();
			String token = newSecret();
			sessions.put(id, new String[] { token, form.get("userName") });
			exchange.getResponseHeaders().add("Set-Cookie", "session=" + id + "; Path=/; HttpOnly");
			reply(exchange, 200, "{\"token\":" + quote(token) + "}");
		} else if (session == null) {
			reply(exchange, 401, "{}");
		} else if (path.equals("/user")) {
			String[] user = data.getProperty("user." + session[1]).split(" ");
			reply(exchange, 200, "{\"userId\":" + quote(user[1]) + ",\"userName\":" + quote(session[1]) + ",\"avatarUrl\":"
					+ quote(user.length > 2 ? user[2] : "") + "}");
		} else if (path.equals("/signout")) {
			sessions.remove(cookie.replaceFirst("^session=", ""));
			reply(exchange, 200, "{\"result\":true}");
		} else {
			reply(exchange, 404, "{}");
		}
	}

	private String newSecret() {
		return new BigInteger(128, random).toString(16);
	}

	private static Map<String, String> form(InputStream body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		Scanner scanner = new Scanner(body, "UTF-8").useDelimiter("\\A");
		for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
			String[] field = pair.split("=", 2);
			form.put(URLDecoder.decode(field[0], "UTF-8"), field.length > 1 ? URLDecoder.decode(field[1], "UTF-8") : "");
		}
		return form;
	}

	private static String quote(String value) {
		return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void reply(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes("UTF-8");
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
