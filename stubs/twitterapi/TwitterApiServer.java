// Stand-in for Twitter's API server, which tests may not reach (see README). twitter4j is pointed
// at it through its own settings (system properties twitter4j.restBaseURL, twitter4j.oauth.*URL).
package twitterapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * OAuth 1.0a sign-in (request token, authorize, access token) and posting a status, on a free
 * loopback port. It keeps the posted texts and images.
 */
public class TwitterApiServer {
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	public final List<String> statuses = new CopyOnWriteArrayList<String>();
	public final List<byte[]> images = new CopyOnWriteArrayList<byte[]>();

	private final HttpServer server;
	private final AtomicLong ids = new AtomicLong();
	private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	private final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();

	public TwitterApiServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base address, such as http://127.0.0.1:port/ */
	public String url() {
		InetSocketAddress address = server.getAddress();
		return "http://" + address.getHostString() + ":" + address.getPort() + "/";
	}

	/** Points twitter4j, through its system properties, at this server. */
	public void pointTwitter4j() {
		System.setProperty("twitter4j.restBaseURL", url() + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", url() + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", url() + "oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", url() + "oauth/access_token");
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> oauth = oauthParams(exchange.getRequestHeaders().getFirst("Authorization"));
		byte[] body = exchange.getRequestBody().readAllBytes();
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		boolean multipart = contentType != null && contentType.startsWith("multipart/form-data");
		// twitter4j sends oauth_callback and oauth_verifier in the form, the rest in the header.
		Map<String, String> form = multipart ? new HashMap<String, String>() : query(new String(body, StandardCharsets.UTF_8));
		oauth.forEach(form::putIfAbsent);
		String token = oauth.get("oauth_token");
		if (path.equals("/oauth/request_token") && form.containsKey("oauth_callback")) {
			String requestToken = "request" + ids.incrementAndGet();
			callbacks.put(requestToken, form.get("oauth_callback"));
			reply(exchange, 200, "oauth_token=" + requestToken + "&oauth_token_secret=secret" + requestToken
					+ "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize")) {
			String requestToken = query(exchange.getRequestURI().getRawQuery()).get("oauth_token");
			String callback = requestToken == null ? null : callbacks.get(requestToken);
			if (callback == null) {
				reply(exchange, 404, "unknown request token");
				return;
			}
			String verifier = "verifier" + ids.incrementAndGet();
			verifiers.put(requestToken, verifier);
			// The server redirects at once with a verifier and shows no page. Twitter's authorize
			// page first asks the user to sign in and approve.
			exchange.getResponseHeaders().set("Location",
					callback + "?oauth_token=" + requestToken + "&oauth_verifier=" + verifier);
			reply(exchange, 302, "");
		} else if (path.equals("/oauth/access_token")) {
			String verifier = form.get("oauth_verifier");
			if (token == null || verifier == null || !verifier.equals(verifiers.remove(token))) {
				reply(exchange, 401, "invalid request token or verifier");
				return;
			}
			callbacks.remove(token);
			long id = ids.incrementAndGet();
			reply(exchange, 200, "oauth_token=access" + id + "&oauth_token_secret=secret" + id
					+ "&user_id=" + id + "&screen_name=user" + id);
		} else if (path.equals("/1.1/statuses/update.json") || path.equals("/1.1/statuses/update_with_media.json")) {
			// Any oauth_token in the header is accepted here, and no signature is checked.
			// Twitter's API checks the OAuth signature and token and answers 401 when they are
			// wrong.
			if (token == null) {
				reply(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
				return;
			}
			String text = multipart ? multipart(contentType, body) : form.get("status");
			statuses.add(text);
			long id = ids.incrementAndGet();
			// created_at is a fixed value and the user is always id 1. Twitter returns the tweet's
			// actual time and the signed-in account instead.
			String date = "\"created_at\":\"Fri Dec 18 00:00:00 +0000 2026\"";
			reply(exchange, 200, "{\"id\":" + id + ",\"id_str\":\"" + id + "\"," + date + ",\"text\":\""
					+ text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
					+ "\",\"user\":{\"id\":1,\"id_str\":\"1\",\"screen_name\":\"user\",\"name\":\"user\"," + date + "}}");
		} else {
			reply(exchange, 404, "not found");
		}
	}

	/** Keeps the media part's bytes and returns the status part's text. */
	private String multipart(String contentType, byte[] body) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		String text = null;
		// ISO-8859-1 keeps one char per byte, so the image's bytes come back unchanged.
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int start = part.indexOf("\r\n\r\n");
			if (start < 0 || part.length() < start + 6) {
				continue;
			}
			byte[] value = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			String headers = part.substring(0, start);
			if (headers.contains("name=\"status\"")) {
				text = new String(value, StandardCharsets.UTF_8);
			} else if (headers.contains("name=\"media")) {
				images.add(value);
			}
		}
		return text;
	}

	private static Map<String, String> oauthParams(String header) {
		Map<String, String> params = new HashMap<String, String>();
		if (header != null) {
			Matcher matcher = OAUTH_PARAM.matcher(header);
			while (matcher.find()) {
				params.put(matcher.group(1), URLDecoder.decode(matcher.group(2), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static Map<String, String> query(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
