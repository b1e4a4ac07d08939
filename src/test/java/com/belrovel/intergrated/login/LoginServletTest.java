/*
 * JUnit tests that drive the app's /login routes over HTTP and assert on the code or result field
 * of each JSON reply. Each test picks the login mode through the login.type system property and
 * sets it before the requests that depend on it. The members.use property decides whether the
 * relay stub or the Members stub answers. phone stands in for the user's device by calling the
 * chosen stub's /phone/approve.
 */
package com.belrovel.intergrated.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.belrovel.WebApp;
import com.belrovel.intergrated.login.otp.Authentication;
import com.belrovel.intergrated.login.util.LoginUserInterface;

import java.net.CookieManager;
import java.net.http.HttpClient;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** LoginServlet's routes with useMembers 0, through the relay stand-in */
public class LoginServletTest {

	CookieManager cookies;
	HttpClient client;

	/**
	 * Starts the shared app; WebApp.start returns at once if it is already running.
	 */
	@BeforeClass
	public static void startWebApp() throws Exception {
		WebApp.start();
	}

	@Before
	public void relay() {
		// Resets to the relay before every test because some tests switch to 1. login.type is not
		// reset and carries over unless a test sets it.
		System.setProperty("members.use", "0");
		cookies = new CookieManager();
		// A new CookieManager per test gives each test a fresh session.
		client = HttpClient.newBuilder().cookieHandler(cookies).build();
	}

	String code(String path, String... namesAndValues) throws Exception {
		// A reply that is not JSON makes the JSONObject constructor throw.
		return new JSONObject(WebApp.route(client, path, namesAndValues)).getString("code");
	}

	/** the user's phone, at the relay or the Members stand-in: approves the pending OTP and shows it */
	static String phone(String user) throws Exception {
		// relay() sets members.use before each test, so getInteger finds it here. A value of 1
		// picks the Members stub port; anything else picks the relay stub port.
		int port = Integer.getInteger("members.use") == 1 ? WebApp.membersPort : WebApp.relayPort;
		// Uses a separate client with its own cookies, since the phone is not part of the browser
		// session.
		return new JSONObject(WebApp.post(WebApp.client(), "https://localhost:" + port + "/phone/approve", "user", user)).getString("otp");
	}

	@Test
	public void serviceOtpThenOtpCheck() throws Exception {
		System.setProperty("login.type", "2");
		JSONObject issued = new JSONObject(WebApp.route(client, "/login/serviceOtp", "id", "hong"));
		assertTrue(issued.getBoolean("result"));
		String otp = phone("hong");
		// A wrong OTP first: "111111" is used if the real one happens to be "000000", so the guess
		// always differs. The expected reply is 600.
		assertEquals("600", code("/login/otpCheck", "id", "hong", "otp", otp.equals("000000") ? "111111" : "000000"));
		assertEquals("200", code("/login/otpCheck", "id", "hong", "otp", otp));
		// Reusing the OTP that just succeeded gives 600 again, so an OTP is spent on its first
		// successful use.
		assertEquals("600", code("/login/otpCheck", "id", "hong", "otp", otp));
	}

	@Test
	public void passwordChecksOfEachLoginType() throws Exception {
		// No login.type is set before these two checks. The log_idpw logCheck value requests an
		// id/password check directly.
		assertEquals("200", code("/login/otpCheck", "logCheck", "log_idpw", "id", "kim", "password", "kim5678"));
		assertEquals("600", code("/login/otpCheck", "logCheck", "log_idpw", "id", "kim", "password", "wrong"));
		// Both types 1 and 6 accept a correct password and reject a wrong one.
		for (String type : new String[] { "1", "6" }) {
			System.setProperty("login.type", type);
			assertEquals("200", code("/login/otpCheck", "id", "hong", "password", "hong1234"));
			assertEquals("600", code("/login/otpCheck", "id", "hong", "password", "wrong"));
		}
		System.setProperty("login.type", "5");
		// Under type 5, a check with neither password nor otp answers a plain-text "error : " body
		// instead of JSON, so route is used here, not code.
		assertTrue(WebApp.route(client, "/login/otpCheck", "id", "hong").startsWith("error : "));
	}

	@Test
	public void mobileOtpChecksTheNumberItWasIssuedTo() throws Exception {
		System.setProperty("login.type", "3");
		WebApp.route(client, "/login/serviceOtp", "id", "01098765432");
		// The OTP is issued to the digits-only number but checked with the dashed form of the same
		// number, and the check still passes.
		assertEquals("200", code("/login/otpCheck", "id", "010-9876-5432", "otp", phone("01098765432")));
	}

	@Test
	public void twoStepLoginNeedsItsStep() throws Exception {
		System.setProperty("login.type", "4");
		// Under type 4, step 1 checks the password and step 2 checks the OTP issued by serviceOtp.
		assertEquals("200", code("/login/otpCheck", "id", "hong", "password", "hong1234", "step", "1"));
		assertEquals("600", code("/login/otpCheck", "id", "hong", "password", "bad", "step", "1"));
		WebApp.route(client, "/login/serviceOtp", "id", "hong");
		assertEquals("200", code("/login/otpCheck", "id", "hong", "otp", phone("hong"), "step", "2"));
		// A password check without a step parameter gives 700 under type 4.
		assertEquals("700", code("/login/otpCheck", "id", "hong", "password", "hong1234"));
	}

	@Test
	public void autoLoginWaitsForThePhone() throws Exception {
		System.setProperty("login.type", "5");
		// Runs the same sequence against the relay stub (0) and the Members stub (1).
		for (String members : new String[] { "0", "1" }) {
			System.setProperty("members.use", members);
			// Before any OTP is issued, autoLogin gives 900. After serviceOtp it gives 901 until
			// the phone approves, then 200 with the user data.
			assertEquals("900", code("/login/autoLogin", "id", "kim"));
			WebApp.route(client, "/login/serviceOtp", "id", "kim");
			assertEquals("901", code("/login/autoLogin", "id", "kim"));
			phone("kim");
			JSONObject login = new JSONObject(WebApp.route(client, "/login/autoLogin", "id", "kim"));
			assertEquals("200", login.getString("code"));
			// The user id is under private_id in the relay reply and under id in the Members
			// reply.
			assertEquals("kim", login.getJSONObject("data").getString(members.equals("0") ? "private_id" : "id"));
		}
	}

	@Test
	public void autoStopReleasesTheOtpAndRenewsTheSession() throws Exception {
		WebApp.route(client, "/login/serviceOtp", "id", "hong");
		// The cookie list is kept as a string so it can be compared after autoStop.
		String session = cookies.getCookieStore().getCookies().toString();
		assertTrue(new JSONObject(WebApp.route(client, "/login/autoStop", "id", "hong")).getBoolean("result"));
		assertNotEquals(session, cookies.getCookieStore().getCookies().toString());
		// After autoStop there is no pending OTP, so autoLogin is back at 900.
		assertEquals("900", code("/login/autoLogin", "id", "hong"));
	}

	@Test
	public void unknownRouteGivesTheDefaultError() throws Exception {
		// A path that matches no route gives code 500.
		assertEquals("500", code("/login/other"));
	}

	@Test
	public void loginUserInterfaceHtmlOfEachType() {
		// Calls LoginUserInterface directly, with no HTTP, checking that each type's HTML carries
		// its own inputs.
		assertTrue(LoginUserInterface.getFirstStepUserInputBoxsHtml(Authentication.LOGIN_TYPE_ID_PW).contains("name='password'"));
		assertTrue(LoginUserInterface.getFirstStepUserInputBoxsHtml(Authentication.LOGIN_TYPE_MOBILE_OTP).contains("placeholder='MOBILE'"));
		assertTrue(LoginUserInterface.getFirstStepUserInputBoxsHtml(Authentication.LOGIN_TYPE_ID_PW_OTP).contains("name='otp' placeholder='OTP' disabled"));
		assertTrue(LoginUserInterface.getFirstStepUserInputBoxsHtml(Authentication.LOGIN_TYPE_AUTO_ID_PW_OTP).contains("progressTimer"));
		// The id/password type has no radio buttons and gives an empty string.
		assertEquals("", LoginUserInterface.getRadioButtonHtml(Authentication.LOGIN_TYPE_ID_PW));
		assertTrue(LoginUserInterface.getRadioButtonHtml(Authentication.LOGIN_TYPE_ID_OTP).contains("value='id_otp'"));
		assertTrue(LoginUserInterface.getRadioButtonHtml(Authentication.LOGIN_TYPE_AUTO_ID_OTP).contains("value='log_auto'"));
		assertTrue(LoginUserInterface.getRadioButtonHtml(Authentication.LOGIN_TYPE_AUTO_ID_PW_OTP).contains("value='auto_two_step'"));
		// An unknown type number such as 9 gives empty HTML.
		assertEquals("", LoginUserInterface.getFirstStepUserInputBoxsHtml(9));
	}

	@Test
	public void routesThroughMembers() throws Exception {
		System.setProperty("members.use", "1");
		System.setProperty("login.type", "1");
		assertEquals("200", code("/login/otpCheck", "id", "kim", "password", "kim5678"));
		assertEquals("600", code("/login/otpCheck", "id", "kim", "password", "wrong"));
		System.setProperty("login.type", "3");
		WebApp.route(client, "/login/serviceOtp", "id", "01098765432");
		// The OTP was issued to the mobile number, but approval is requested under the account id.
		// The reply's data.id names that account.
		JSONObject mobile = new JSONObject(WebApp.route(client, "/login/otpCheck", "id", "010-9876-5432", "otp", phone("kim")));
		assertEquals("kim", mobile.getJSONObject("data").getString("id"));

		// The log is cleared so that it holds only the entries from the flow below.
		WebApp.members.loginLog.clear();
		System.setProperty("login.type", "2");
		assertTrue(new JSONObject(WebApp.route(client, "/login/serviceOtp", "id", "hong")).getBoolean("result"));
		assertEquals("600", code("/login/otpCheck", "id", "hong", "otp", "x"));
		assertEquals("200", code("/login/otpCheck", "id", "hong", "otp", phone("hong")));
		// Only the successful OTP check adds a log entry; the wrong OTP before it adds none.
		assertEquals(List.of("IN SEC hong"), WebApp.members.loginLog);
		assertTrue(new JSONObject(WebApp.route(client, "/login/autoStop", "id", "hong")).getBoolean("result"));
		// autoStop appends the matching logout entry after the login entry.
		assertEquals(List.of("IN SEC hong", "OUT SEC hong"), WebApp.members.loginLog);
	}
}
