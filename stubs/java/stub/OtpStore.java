package stub;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in part: the one-time passwords of the OTP relay and Members stand-ins.
 * Issues a fresh OTP for a user key and a session, prints it (it stands for the user's phone),
 * checks it once, and plays the phone approving it for the automatic login.
 */
public class OtpStore {

	static class Otp {
		String key;
		String sessionId;
		String token;
		boolean approved;
	}

	private final Map<String, Otp> byKey = new HashMap<String, Otp>();
	private final Map<String, Otp> bySession = new HashMap<String, Otp>();
	private final SecureRandom random = new SecureRandom();

	public synchronized String issue(String key, String sessionId) {
		release(sessionId);
		Otp otp = new Otp();
		otp.key = key;
		otp.sessionId = sessionId;
		otp.token = String.format("%06d", random.nextInt(1000000));
		byKey.put(key, otp);
		bySession.put(sessionId, otp);
		System.out.println("[phone of " + key + "] OTP " + otp.token + " for session " + sessionId);
		return otp.token;
	}

	/** the OTP issued to the key, used once; approvedOnly: only after the phone approved it */
	public synchronized boolean check(String key, String token, boolean approvedOnly) {
		Otp otp = byKey.get(key);
		if (otp == null || !otp.token.equals(token) || (approvedOnly && !otp.approved)) {
			return false;
		}
		byKey.remove(key);
		return true;
	}

	/** ERROR without an OTP for the session, WAIT until it is approved, then the token */
	public synchronized String autoState(String sessionId) {
		Otp otp = bySession.get(sessionId);
		if (otp == null) {
			return "ERROR";
		}
		return otp.approved ? otp.token : "WAIT";
	}

	/** the phone of the user approves its pending OTP; answers the token, or null */
	public synchronized String approve(String key) {
		Otp otp = byKey.get(key);
		if (otp == null) {
			return null;
		}
		otp.approved = true;
		return otp.token;
	}

	public synchronized void release(String sessionId) {
		Otp otp = bySession.remove(sessionId);
		if (otp != null) {
			byKey.remove(otp.key, otp);
		}
	}
}
