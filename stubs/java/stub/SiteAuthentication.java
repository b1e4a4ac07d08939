package stub;

import com.belrovel.intergrated.login.otp.Authentication;
import com.belrovel.intergrated.login.otp.OtpConstants;

import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the deploying site's Authentication (web.xml: loginCheckClass). Login type and members
 * use come from the settings login.type (1-6) and members.use (0/1); the users from site-users.properties.
 */
public class SiteAuthentication implements Authentication {

	private static final Properties users = new Properties();

	static {
		try (InputStream in = SiteAuthentication.class.getResourceAsStream("/site-users.properties")) {
			users.load(in);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void init() {
		OtpConstants.RELAY_SERVER_IP = System.getProperty("relay.host", "localhost");
		OtpConstants.RELAY_SERVER_PORT = System.getProperty("relay.port", "8090");
		OtpConstants.OTP_SUB_CUSTOM_CODE = "SITE01";
		OtpConstants.SERVICE_NAME = "SecurityLogin";
		OtpConstants.SESSION_TERM = 180;
	}

	private static String[] user(String id) {
		String user = id == null ? null : users.getProperty(id);
		return user == null ? null : user.split(",");
	}

	@Override
	public boolean hasMobile(String mobile) {
		for (String id : users.stringPropertyNames()) {
			if (user(id)[1].equals(mobile.replace("-", ""))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean hasId(String id) {
		return user(id) != null;
	}

	@Override
	public boolean checkPasswordByID(String id, String password) {
		return hasId(id) && user(id)[0].equals(password);
	}

	@Override
	public int getLoginType() {
		return Integer.getInteger("login.type", LOGIN_TYPE_ID_OTP);
	}

	@Override
	public int getMembersUseYN() {
		return Integer.getInteger("members.use", MEMBERS_USE_N);
	}
}
