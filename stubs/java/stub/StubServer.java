package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in part: the HTTP side shared by the relay and Members stand-ins. Reads the query and the
 * form body, answers JSON, and serves /phone/approve?user=..., the user's phone approving its OTP.
 */
public abstract class StubServer implements HttpHandler {

	protected final OtpStore otp = new OtpStore();
	private HttpServer server;

	/** the answer to a path, or null for an unknown path */
	protected abstract JSONObject answer(String path, Map<String, String> params) throws Exception;

	public void start(HttpServer server) {
		this.server = server;
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		JSONObject answer;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
			params.putAll(params(body));
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/phone/approve")) {
				String token = otp.approve(params.getOrDefault("user", ""));
				answer = new JSONObject().put("RESULT", token != null).put("otp", token == null ? "" : token);
			} else {
				answer = answer(path, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
			answer = null;
		}
		byte[] bytes = (answer == null ? "" : answer.toString()).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** the automatic login's state of a session: ERROR, WAIT, or the approved token in data */
	protected JSONObject autoState(String sessionId) {
		String state = otp.autoState(sessionId);
		if (state.equals("ERROR") || state.equals("WAIT")) {
			return new JSONObject().put("type", state);
		}
		return new JSONObject().put("type", "OK").put("data", state);
	}

	static Map<String, String> params(String form) {
		Map<String, String> params = new HashMap<String, String>();
		if (form == null) {
			return params;
		}
		for (String pair : form.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}
}
