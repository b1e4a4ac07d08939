package stub;

import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the OTP relay server (a sign-in service, not rebuilt): serves the endpoints that
 * RelayServerComunication calls, on https://localhost:${relay.port} (8090 unless set), with the Members
 * stand-in's certificate for localhost (${members.keystore}, see MembersServerStub).
 * The user is one key: private_id, else tel1+tel2+tel3, else serial.
 */
public class RelayServerStub extends StubServer {

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("relay.port", 8090);
		new RelayServerStub().start(MembersServerStub.httpsServer(port, System.getProperty("members.keystore", "target/members-stub.jks")));
		System.out.println("OTP relay stand-in on https://localhost:" + port);
	}

	static String key(Map<String, String> params) {
		String tel = params.getOrDefault("tel1", "") + params.getOrDefault("tel2", "") + params.getOrDefault("tel3", "");
		String id = params.getOrDefault("private_id", "");
		return !id.isEmpty() ? id : !tel.isEmpty() ? tel : params.getOrDefault("serial", "");
	}

	@Override
	protected JSONObject answer(String path, Map<String, String> params) {
		String key = key(params);
		String sessionId = params.getOrDefault("sessionid", "");
		switch (path) {
		case "/rest/client/check/getRotpWihtMsg":
			otp.issue(key, sessionId);
			return new JSONObject().put("RESULT", true).put("MESSAGE", "OTP sent").put("DATA", new JSONObject().put("private_id", key));
		case "/rest/client/check/check":
			if (otp.check(key, params.getOrDefault("otp_token", ""), "Y".equals(params.get("session")))) {
				return new JSONObject().put("RESULT", true).put("MESSAGE", "OK").put("DATA", new JSONObject().put("private_id", key));
			}
			return new JSONObject().put("RESULT", false).put("MESSAGE", "OTP mismatch");
		case "/otp/mobileAction":
			return autoState(sessionId);
		case "/rest/client/check/release":
			otp.release(sessionId);
			return new JSONObject().put("RESULT", true).put("MESSAGE", "released");
		default:
			return null;
		}
	}
}
