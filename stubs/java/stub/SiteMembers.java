package stub;

import com.belrovel.intergrated.login.otp.Authentication;
import com.belrovel.intergrated.login.otp.MembersInterface;
import com.belrovel.intergrated.login.otp.OtpConstants;
import com.belrovel.sync.Sync;
import com.belrovel.sync.ssl.SSLConnection;
import com.belrovel.sync.url.MemberData;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

/**
 * Stand-in for the deploying site's MembersInterface (web.xml: membersCheckClass): goes through the
 * project's MemberData and hands on the Members replies ("result", "data"; "data.memberinfo" for the
 * mobile OTP, as LoginServlet reads it). The checks that have no session (mobile OTP, OTP by id)
 * post the Members checkLogin through the project's SSLConnection.
 */
public class SiteMembers implements MembersInterface {

	static JSONObject reply(String reply) {
		return new JSONObject(reply == null ? "{\"result\":false}" : reply);
	}

	static JSONObject checkLogin(int loginType, String name, String value, String otp) {
		String params = "login_type=" + loginType + "&" + name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8)
				+ "&otp=" + URLEncoder.encode(otp, StandardCharsets.UTF_8) + "&module_cd=" + Sync.moduleid;
		return reply(new SSLConnection().send("https://" + Sync.membersip + ":" + Sync.membersport + "/rest/members/client/checkLogin", "POST", params));
	}

	@Override
	public JSONObject checkPasswordByID(String id, String password) {
		return reply(MemberData.checkPassword(id, password));
	}

	@Override
	public JSONObject checkIdOtp(String id, String otp, HttpServletRequest request) {
		return reply(MemberData.login(Authentication.LOGIN_TYPE_ID_OTP, id, null, null, otp, "ko", Sync.AUTH_NORMAL, request.getSession()));
	}

	@Override
	public JSONObject checkMobileOtp(String mobile, String otp) {
		JSONObject reply = checkLogin(Authentication.LOGIN_TYPE_MOBILE_OTP, "mobile", mobile, otp);
		return new JSONObject().put("result", reply.optBoolean("result")).put("data", new JSONObject().put("memberinfo", reply.optJSONObject("data", new JSONObject())));
	}

	@Override
	public JSONObject checkAutoOtp(String sessionId) {
		return reply(MemberData.getAutoCheck(sessionId));
	}

	@Override
	public JSONObject checkOtpByID(String id, int type, String token, boolean gid) {
		return checkLogin(Authentication.LOGIN_TYPE_ID_OTP, "id", id, token);
	}

	@Override
	public JSONObject getServiceOtp(String id, String sessionId, String clientIP, int type) {
		return reply(MemberData.getROTP(Authentication.LOGIN_TYPE_ID_OTP, id, null, null, OtpConstants.SERVICE_NAME, 0, OtpConstants.SESSION_TERM, clientIP, "localhost", sessionId));
	}

	@Override
	public JSONObject stopOtp(String id, String sessionId) {
		return reply(MemberData.OTPInit(sessionId, id, 1));
	}
}
