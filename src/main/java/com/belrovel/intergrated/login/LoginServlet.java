/*
 * Routes login requests by matching fragments of the request URI to one of four handlers: password
 * or OTP checks, issuing an OTP, polling for an automatic mobile-OTP login, and stopping that
 * login. `init` reads two class names from the servlet config and instantiates them by reflection
 * as the `Authentication` and `MembersInterface` back ends. When the members flag equals
 * `MEMBERS_USE_Y`, each handler calls the `MembersInterface` object. Otherwise the handlers call
 * static `RelayServerComunication` methods and parse the JSON strings they return. Replies are
 * JSON text, lowercased except for success bodies that carry member data.
 */
package com.belrovel.intergrated.login;

import com.belrovel.intergrated.login.otp.Authentication;
import com.belrovel.intergrated.login.otp.MembersInterface;
import com.belrovel.intergrated.login.otp.RelayServerComunication;
import com.belrovel.intergrated.login.util.ResponseJsonBody;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servlet implementation class LoginServlet
 */
public class LoginServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * Overwritten from `authentication` at the start of every `doPost`, so the value read at init
	 * lasts only until the first request.
	 */
	public int loginType;
	public static int useMembers;
	private static String loginClassName;
	private static String memebersAuthClassName;
	/**
	 * Comma-split route fragments. Entries 0 to 3 select the OTP-check, OTP-issue, auto-login and
	 * auto-stop handlers, in that order. With fewer than four entries, a URI that matches none of
	 * the earlier fragments raises `ArrayIndexOutOfBoundsException` in `doPost`.
	 */
	public static String[] initParams;
	private static String serviceName;
	Class<Authentication> authClass;
	Class<MembersInterface> membersAuthClass;
	Authentication authentication;
	MembersInterface membersAuthentication;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		try {
			loginClassName = getServletConfig().getInitParameter("loginCheckClass");
			memebersAuthClassName = getServletConfig().getInitParameter("membersCheckClass");
			// A missing `initParams` parameter makes `split` throw `NullPointerException`. The
			// outer catch rethrows it as `ServletException`, so the servlet does not start.
			initParams = getServletConfig().getInitParameter("initParams").split(",");

			// A failure here is only printed and `membersAuthentication` stays null. Later
			// `MEMBERS_USE_Y` paths then throw inside the handlers, and most of them catch the
			// exception and return an error or fail message.
			try {
				membersAuthClass = (Class<MembersInterface>) Class.forName(memebersAuthClassName);
				membersAuthentication = membersAuthClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Unlike the members class, this one is required. If loading it fails,
			// `authentication` stays null, the next line throws, and `init` ends in
			// `ServletException`.
			try {
				authClass = (Class<Authentication>) Class.forName(loginClassName);
				authentication = authClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loginType = authentication.getLoginType();
			useMembers = authentication.getMembersUseYN();
			authentication.init();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Login type and members flag are re-read, and `init()` is called again, on every request,
		// so whatever these methods return now takes effect without a restart.
		loginType = authentication.getLoginType();
		useMembers = authentication.getMembersUseYN();
		authentication.init();

		String uri = request.getRequestURI();
		String resultMsg = "";
		System.out.println("URI : " + uri);
		// `> 0` skips a match at index 0, and the first matching fragment wins. For example, with
		// fragment 0 "login" and fragment 2 "autologin", a URI containing "autologin" also
		// contains "login" and is handled as an OTP check.
		if (uri.indexOf(initParams[0]) > 0) { 
			// otp 인증 
			resultMsg = otpAthentication(request);
		} else if (uri.indexOf(initParams[1]) > 0) { 
			//OTP 생성
			resultMsg = getServiceOtp(request);
		} else if (uri.indexOf(initParams[2]) > 0) { 
			//자동로그인
			resultMsg = autoAthentication(request);		
		} else if (uri.indexOf(initParams[3]) > 0) {
			//자동로그인 종료
			resultMsg = autoStop(request);
		} else {
			// 정의되지 않은 URI는 기본 오류 메시지 반환
			resultMsg = ResponseJsonBody.getDefaultErrorMessage();
		}

		// Set after the handler returns; the plain-text "ERROR : ..." strings from
		// `otpAthentication` are also sent under this JSON type.
		response.setContentType("application/json");
		response.getWriter().write(resultMsg);
	}

	/**
	 * GET requests go through the same routing as POST.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}

	/**
	 * A `logCheck` of "log_idpw" runs only the `Authentication` password check, whatever the login
	 * type or members flag. Otherwise the members flag picks the back end and `loginType` picks
	 * the check. If the flag is neither `MEMBERS_USE_Y` nor `MEMBERS_USE_N`, the result stays ""
	 * and an empty body is returned.
	 */
	private String otpAthentication(HttpServletRequest request) {
		// ID, Password OTP 인증
		String resultMsg = "";
		String id = request.getParameter("id"); // 사용자 입력 ID
		String password = request.getParameter("password"); // 사용자 입력 PW
		String otp = request.getParameter("otp"); // 사용자 입력 OPT value or
													// Mobile 일때 전송된 데이터
		String step = request.getParameter("step"); // option : 1단계만, 2단계 각각
													// 진행시
		String inputType = request.getParameter("logCheck"); // 검증 단계
		JSONObject obj = null;
		System.out.println("id : " + id + "  password : ****" + "  otp : " + otp + "  step : " + step
				+ "   loginCheck : " + inputType);
		try {
			// Constant-first `equals`, so a missing `logCheck` parameter (null) falls through to
			// the `else` branch.
			if ("log_idpw".equals(inputType)) {
				if (authentication.checkPasswordByID(id, password)) {
					resultMsg = ResponseJsonBody.getDefaultLoginSuccessMessage();
				} else {
					resultMsg = ResponseJsonBody.getDefaultLoginFailMessage();
				}
			} else {
				// The members back end returns `JSONObject` results keyed "result" in lowercase.
				// The relay branch below parses strings keyed "RESULT".
				if (useMembers == Authentication.MEMBERS_USE_Y) {
					switch (loginType) {
					case Authentication.LOGIN_TYPE_ID_PW: // 암호 비교
						obj = membersAuthentication.checkPasswordByID(id, password);
						if (obj.getBoolean("result")) {
							resultMsg = ResponseJsonBody.getDefaultLoginSuccessMessage();
						} else {
							resultMsg = ResponseJsonBody.getDefaultLoginFailMessage();
						}
						break;

					case Authentication.LOGIN_TYPE_ID_OTP: // id otp

						obj = membersAuthentication.checkIdOtp(id, otp, request); // id, otp 검증
						if (obj.getBoolean("result")) {
							resultMsg = ResponseJsonBody.getDefaultLoginSuccessMessage();
						} else {
							resultMsg = ResponseJsonBody.getDefaultLoginFailMessage();
						}
						break;

					case Authentication.LOGIN_TYPE_MOBILE_OTP: // mobileOTP

						JSONObject json = membersAuthentication.checkMobileOtp(id, otp);
						System.out.println("====>MOBILE OTP : " + json.toString());
						if (json.getBoolean("result")) {
							JSONObject memberData = json.getJSONObject("data").getJSONObject("memberinfo");
							// Returns early so the member data skips the `toLowerCase` at the end
							// of the method; every other outcome here is lowercased.
							return ResponseJsonBody.getSuccessMessage(ResponseJsonBody.OK_HTTP_STATUS_COEE, "ok", memberData); // 회원 정보는 소문자로 바꾸지 않는다

						} else {
							resultMsg = ResponseJsonBody.getDefaultLoginFailMessage();
						}

						break;

					case Authentication.LOGIN_TYPE_ID_PW_OTP: // 비밀번호 입력 후 OTP

						// `step` must be exactly "1" (ID and password) or "2" (ID and OTP). Any
						// other value, including none, yields the parameter error.
						if ("1".equals(step)) { // 1. 사용자 아이디, 패스워드 검증
							obj = membersAuthentication.checkPasswordByID(id, password);
							if (obj.getBoolean("result")) {
								resultMsg = ResponseJsonBody.getDefaultLoginSuccessMessage();
							} else {
								resultMsg = ResponseJsonBody.getDefaultLoginFailMessage();
							}
						} else if ("2".equals(step)) {
							// 2. 사용자 아이디, otp 검증
							obj = membersAuthentication.checkIdOtp(id, otp, request);
							if (obj.getBoolean("result")) {
								resultMsg = ResponseJsonBody.getDefaultLoginSuccessMessage();
							} else {
								resultMsg = ResponseJsonBody.getDefaultLoginFailMessage();
							}
						} else {
							// 파라메터 에러 (1단계, 2단계 step이 명시되지 않음.)
							resultMsg = ResponseJsonBody.getErrorMessage(ResponseJsonBody.HTTP_PARAMETER_ERROR_CODE, ResponseJsonBody.HTTP_PARAMETER_ERROR_MSG);
						}
						break;
					case Authentication.LOGIN_TYPE_AUTO_ID_OTP: // 자동로그인
						// The plain auto-login type is refused on this route; its login goes
						// through the auto-login fragment instead.
						resultMsg = "ERROR : 현재 시스템 설정 - 자동로그인  from 전송 url을 확인하시오.";
						break;
					case Authentication.LOGIN_TYPE_AUTO_ID_PW_OTP:
						// For this type the route checks only the password; the OTP part is
						// finished through the auto-login route.
						obj = membersAuthentication.checkPasswordByID(id, password);
						if (obj.getBoolean("result")) {
							resultMsg = ResponseJsonBody.getDefaultLoginSuccessMessage();
						} else {
							resultMsg = ResponseJsonBody.getDefaultLoginFailMessage();
						}
						break;
					default:
						resultMsg = "ERROR : login Type error";
						break;
					}
				} else if (useMembers == Authentication.MEMBERS_USE_N) {
					System.out.println("Login Servlet login Type : " + loginType);
					switch (loginType) {
					case Authentication.LOGIN_TYPE_ID_PW: // 암호 비교
						if (authentication.checkPasswordByID(id, password)) {
							resultMsg = ResponseJsonBody.getDefaultLoginSuccessMessage();
						} else {
							resultMsg = ResponseJsonBody.getDefaultLoginFailMessage();
						}
						break;
					case Authentication.LOGIN_TYPE_ID_OTP: // id otp
						// The relay returns a JSON string that is parsed here. The auto-login
						// handler calls the same method with its last argument `true` instead of
						// `false`.
						obj = new JSONObject(RelayServerComunication.checkOtpByID(id, 1, otp, false));
						System.out.println("json : " + obj.toString());
						if (obj.getBoolean("RESULT")) {
							resultMsg = ResponseJsonBody.getDefaultLoginSuccessMessage();
						} else {
							resultMsg = ResponseJsonBody.getDefaultLoginFailMessage();
						}
						break;
					case Authentication.LOGIN_TYPE_MOBILE_OTP: // mobileOTP
						obj = new JSONObject(RelayServerComunication.checkOtpByMobile(id, 1, otp, false));
						if (obj.getBoolean("RESULT")) {
							resultMsg = ResponseJsonBody.getDefaultLoginSuccessMessage();
						} else {
							resultMsg = ResponseJsonBody.getDefaultLoginFailMessage();
						}
						break;
					case Authentication.LOGIN_TYPE_ID_PW_OTP: // 비밀번호 입력 후 OTP
						if ("1".equals(step)) { // 1. 사용자 아이디, 패스워드 검증
							if (authentication.checkPasswordByID(id, password)) {
								resultMsg = ResponseJsonBody.getDefaultLoginSuccessMessage();
							} else {
								resultMsg = ResponseJsonBody.getDefaultLoginFailMessage();
							}
						} else if ("2".equals(step)) {
							// 2. 사용자 아이디, otp 검증
							obj = new JSONObject(RelayServerComunication.checkOtpByID(id, 1, otp, false));
							if (obj.getBoolean("RESULT")) {
								resultMsg = ResponseJsonBody.getDefaultLoginSuccessMessage();
							} else {
								resultMsg = ResponseJsonBody.getDefaultLoginFailMessage();
							}
						} else {
							// 파라메터 에러 (1단계, 2단계 step이 명시되지 않음.)
							resultMsg = ResponseJsonBody.getErrorMessage(ResponseJsonBody.HTTP_PARAMETER_ERROR_CODE, ResponseJsonBody.HTTP_PARAMETER_ERROR_MSG);
						}
						break;
					case Authentication.LOGIN_TYPE_AUTO_ID_OTP: // 자동로그인
						resultMsg = "ERROR : 현재 시스템 설정 - 자동로그인  from 전송 url을 확인하시오.";
						break;
					case Authentication.LOGIN_TYPE_AUTO_ID_PW_OTP:
						if (authentication.checkPasswordByID(id, password)) {
							resultMsg = ResponseJsonBody.getDefaultLoginSuccessMessage();
						} else {
							resultMsg = ResponseJsonBody.getDefaultLoginFailMessage();
						}
						break;
					default:
						resultMsg = "ERROR : login Type error";
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultMsg = ResponseJsonBody.getDefaultLoginFailMessage();
		}
		System.out.println("resultMsg : " + resultMsg);
		// Lowercases the whole JSON text, keys and message values alike.
		return resultMsg.toLowerCase();
	}

	/**
	 * Sends the ID, session ID, client address and a fixed type of 1 to the chosen back end.
	 * `getSession()` creates a session if none exists, so an ID is always available. Any exception
	 * yields the default error message instead of an OTP reply.
	 */
	private String getServiceOtp(HttpServletRequest request) {
		// OTP 생성 부분
		System.out.println("Method getServiceOtp()==> sessionID : " + request.getSession().getId());
		System.out.println();
		String id = request.getParameter("id");
		// This session ID is the key the auto-login handler later polls with, and the one the stop
		// handler discards.
		String sessionId = request.getSession().getId();
		String clientIP = request.getRemoteAddr();
		int type = 1;
		JSONObject obj = null;
		try {
			if (useMembers == Authentication.MEMBERS_USE_Y) {
				obj = membersAuthentication.getServiceOtp(id, sessionId, clientIP, type);
			} else {
				obj = new JSONObject(RelayServerComunication.getServiceOtp(id, sessionId, clientIP, type));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ResponseJsonBody.getDefaultErrorMessage();
		}
		return obj.toString().toLowerCase();
	}

	/**
	 * Polls by session ID. "WAIT" and "ERROR" map to their error codes. Any other type means
	 * "data" holds an OTP, which is then checked against the submitted ID. A reply without a
	 * "type" key throws `JSONException`, and the catch turns it into the default error.
	 */
	private String autoAthentication(HttpServletRequest request) {
		// Mobile OTP 자동로그인
		String id = request.getParameter("id");
		JSONObject obj = null;
		String result = "";
		try {
			if (useMembers == Authentication.MEMBERS_USE_Y) {
				obj = membersAuthentication.checkAutoOtp(request.getSession().getId());

				if (obj.get("type").equals("WAIT")) {
					result = ResponseJsonBody.getErrorMessage(ResponseJsonBody.OTP_ERROR_WAIT_MOBILE_ACTION_CODE, ResponseJsonBody.OTP_ERROR_WAIT_MOBILE_ACTION_MSG);
				} else if (obj.get("type").equals("ERROR")) {
					result = ResponseJsonBody.getErrorMessage(ResponseJsonBody.OTP_ERROR_FIRST_SUBMIT_ID_CODE, ResponseJsonBody.OTP_ERROR_FIRST_SUBMIT_ID_MSG);
				} else {
					// The "data" value is converted to a string and passed as the OTP.
					obj = membersAuthentication.checkIdOtp(id, obj.get("data").toString(), request);
					if (obj.getBoolean("result")) {
						// Early return keeps the member data's case; the error results fall
						// through to the lowercasing at the end.
						return ResponseJsonBody.getSuccessMessage(ResponseJsonBody.OTP_AUTO_LOGIN_OK_CODE, "login success",
								obj.getJSONObject("data")); // 회원 정보는 소문자로 바꾸지 않는다

					} else {
						result = ResponseJsonBody.getDefaultErrorMessage();
					}
				}
			} else {
				obj = new JSONObject(RelayServerComunication.checkAutoOtp(request.getSession().getId()));

				if (obj.get("type").equals("WAIT")) {
					result = ResponseJsonBody.getErrorMessage(ResponseJsonBody.OTP_ERROR_WAIT_MOBILE_ACTION_CODE, ResponseJsonBody.OTP_ERROR_WAIT_MOBILE_ACTION_MSG);
				} else if (obj.get("type").equals("ERROR")) {
					result = ResponseJsonBody.getErrorMessage(ResponseJsonBody.OTP_ERROR_FIRST_SUBMIT_ID_CODE, ResponseJsonBody.OTP_ERROR_FIRST_SUBMIT_ID_MSG);
				} else {
					// The final `true` is what separates this relay check from the manual ID-OTP
					// check, which passes `false`.
					obj = new JSONObject(RelayServerComunication.checkOtpByID(id, 1, obj.get("data").toString(), true));

					if (obj.getBoolean("RESULT")) {
						// The relay reply is read with uppercase "RESULT" and "DATA" keys, unlike
						// the members branch.
						return ResponseJsonBody.getSuccessMessage(ResponseJsonBody.OTP_AUTO_LOGIN_OK_CODE, "login success",
								obj.getJSONObject("DATA")); // 사용자 정보는 소문자로 바꾸지 않는다
					} else {
						result = ResponseJsonBody.getDefaultErrorMessage();
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			result = ResponseJsonBody.getDefaultErrorMessage();
		}

		return result.toLowerCase();
	}

	/**
	 * Catches only `JSONException`; any other exception, such as a null members back end, goes up
	 * through `doPost` to the container.
	 */
	private String autoStop(HttpServletRequest request) {
		// Mobile OTP 종료
		String id = request.getParameter("id");
		JSONObject obj = null;
		try {
			if (useMembers == Authentication.MEMBERS_USE_Y) {
				obj = membersAuthentication.stopOtp(id, request.getSession().getId());
			} else {
				obj = new JSONObject(RelayServerComunication.stopOtp(id, request.getSession().getId()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			obj = new JSONObject(ResponseJsonBody.getDefaultErrorMessage());
		}
		// Runs even when the stop call failed with `JSONException`, so the old session is always
		// dropped once this point is reached.
		request.getSession().invalidate(); // OTP 중지시 세션 자동 종료
		// Starts a fresh session, so a following OTP request is registered under a new session ID.
		request.getSession(true);
		return obj.toString().toLowerCase();
	}
}
