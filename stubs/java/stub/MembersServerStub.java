package stub;

import com.belrovel.sync.Sync;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the integrated Members server (membership and sign-in, not rebuilt): HTTPS on
 * localhost:${members.port} (8443), serving the endpoints that MemberData and SyncProc call over an
 * in-memory store seeded from members-data.json. Each change takes the next sync code.
 * At its start keytool makes a self-signed certificate for localhost in ${members.keystore}
 * (target/members-stub.jks) unless one is there; its callers trust that file (javax.net.ssl.trustStore).
 */
public class MembersServerStub extends StubServer {

	public static final String STORE_PASSWORD = "changeit";
	private static final String CLIENT = "/rest/members/client/";

	private final JSONObject store;
	private final JSONArray changes;
	/** the IN / OUT log of regModuleLoginInfo */
	public final List<String> loginLog = new CopyOnWriteArrayList<String>();

	public MembersServerStub() throws Exception {
		try (InputStream in = MembersServerStub.class.getResourceAsStream("/members-data.json")) {
			store = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		changes = store.getJSONArray("changes");
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("members.port", 8443);
		new MembersServerStub().start(httpsServer(port, System.getProperty("members.keystore", "target/members-stub.jks")));
		System.out.println("Members stand-in on https://localhost:" + port);
	}

	public static HttpsServer httpsServer(int port, String keystore) throws Exception {
		File file = new File(keystore);
		char[] password = STORE_PASSWORD.toCharArray();
		if (!file.exists()) {
			file.getAbsoluteFile().getParentFile().mkdirs();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "members", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
					"-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "JKS", "-keystore", keystore,
					"-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD).inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IllegalStateException("keytool failed");
			}
		}
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(file)) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		return server;
	}

	static JSONObject result(boolean result) {
		return new JSONObject().put("result", result);
	}

	/** the user by id, else by mobile number */
	JSONObject user(String id, String mobile) {
		for (Object each : store.getJSONArray("users")) {
			JSONObject user = (JSONObject) each;
			if (user.getString("id").equals(id) || (!mobile.isEmpty() && user.getString("mobile").equals(mobile.replace("-", "")))) {
				return user;
			}
		}
		return null;
	}

	static JSONObject withoutPw(JSONObject user) {
		JSONObject copy = new JSONObject(user.toString());
		copy.remove("pw");
		return copy;
	}

	String change(int type, int action, JSONObject json) {
		String code = String.valueOf(changes.length() + 1);
		changes.put(new JSONObject().put("sync_code", code).put("type", type).put("action", action).put("json", json));
		return code;
	}

	@Override
	protected JSONObject answer(String path, Map<String, String> p) throws Exception {
		String id = p.getOrDefault("id", "");
		String mobile = p.getOrDefault("mobile", "");
		JSONObject user = user(id, mobile.isEmpty() ? id : mobile);
		boolean pwOk = user != null && user.getString("pw").equals(p.get("pw"));
		if (path.startsWith(CLIENT + "addCorp/")) {
			JSONObject corp = new JSONObject().put("id", id).put("name", p.get("name")).put("ceo_nm", p.get("ceo_nm"))
					.put("email", p.get("email")).put("tel", p.get("tel")).put("fax", p.get("fax"));
			store.getJSONArray("corps").put(corp);
			return result(true).put("sync_code", change(Sync.TABLE_CORP, Sync.INSERT, corp));
		}
		switch (path) {
		case CLIENT + "checkLogin":
			if (p.containsKey("service_name")) {
				if (user != null) {
					otp.issue(user.getString("id"), p.getOrDefault("sessionID", ""));
				}
				return result(user != null).put("msg", user != null ? "OTP sent" : "unknown user");
			}
			String type = p.getOrDefault("login_type", "1");
			boolean ok = type.equals("2") || type.equals("3")
					? user != null && otp.check(user.getString("id"), p.getOrDefault("otp", ""), false) : pwOk;
			return ok ? result(true).put("data", withoutPw(user)) : result(false).put("msg", "login fail");
		case CLIENT + "checkPw":
			return result(pwOk);
		case CLIENT + "changePw":
		case CLIENT + "initPw":
			if (path.endsWith("initPw") ? user == null : !pwOk) {
				return result(false);
			}
			String pw = path.endsWith("initPw") ? "init" + (int) (Math.random() * 100000) : p.get("newpw");
			user.put("pw", pw);
			System.out.println("[mail to " + p.getOrDefault("default_email", id) + "] password of " + id + ": " + pw);
			return result(true).put("sync_code", change(Sync.TABLE_USER, Sync.UPDATE, withoutPw(user).put("using_module_prev", user.getString("using_module"))));
		case CLIENT + "checkSameId":
			return result(true).put("data", new JSONObject().put("exist", user != null));
		case CLIENT + "regApplicant":
			String module = "/" + p.getOrDefault("using_module", "") + "/";
			int action = user == null ? Sync.INSERT : Sync.UPDATE;
			if (user == null) {
				user = new JSONObject().put("id", id).put("pw", p.get("pw")).put("f_name", p.get("f_name")).put("l_name", p.get("l_name"))
						.put("mobile", p.getOrDefault("mobile_phone", "")).put("auth", 0).put("type", p.getOrDefault("type", "M"))
						.put("corp_id", p.get("corp_id")).put("using_module", "/");
				store.getJSONArray("users").put(user);
			}
			String prev = user.getString("using_module");
			user.put("using_module", prev.contains(module) ? prev : prev + module.substring(1));
			return result(true).put("sync_code", change(Sync.TABLE_USER, action, withoutPw(user).put("using_module_prev", action == Sync.INSERT ? "" : prev)));
		case CLIENT + "getCorpList":
			return result(true).put("data", store.getJSONArray("corps"));
		case CLIENT + "getMenu":
			return result(true).put("data", store.getJSONObject("menus").optJSONArray(p.getOrDefault("domain", "0"), new JSONArray()));
		case CLIENT + "getWords":
			return result(true).put("data", store.getJSONArray("words"));
		case CLIENT + "regModuleLoginInfo":
			loginLog.add(p.get("type") + " " + p.get("module_id") + " " + p.get("user_id"));
			System.out.println("[login log] " + loginLog.get(loginLog.size() - 1));
			return result(true);
		case CLIENT + "otpInit":
			otp.release(p.getOrDefault("sessionid", ""));
			return result(true);
		case CLIENT + "autocheck":
			return autoState(p.getOrDefault("sessionid", ""));
		case "/sync/simplePolicy.jsp":
			return result(true).put("data", store.getJSONArray("policies"));
		case "/sync/synceachdata.jsp":
			for (Object change : changes) {
				if (((JSONObject) change).getString("sync_code").equals(p.get("sync_code"))) {
					return new JSONObject().put("data", change);
				}
			}
			return null;
		case "/sync/syncdata.jsp":
			String[] tables = { "users", "corps", "orgnzt", "position", "role" };
			int table = Integer.parseInt(p.getOrDefault("type", "0"));
			JSONObject json = new JSONObject();
			for (int i = 0; i < tables.length; i++) {
				if (table == Sync.TABLE_ALL || table == i + 5) {
					json.put(tables[i], tables[i].equals("users") ? usersWithoutPw() : store.getJSONArray(tables[i]));
				}
			}
			return new JSONObject().put("data", new JSONObject().put("sync_code", String.valueOf(changes.length())).put("type", table).put("json", json));
		default:
			return null;
		}
	}

	JSONArray usersWithoutPw() {
		JSONArray users = new JSONArray();
		for (Object user : store.getJSONArray("users")) {
			users.put(withoutPw((JSONObject) user));
		}
		return users;
	}
}
