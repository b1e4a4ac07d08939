package com.belrovel.sync.url;

import com.belrovel.sync.SSOdataVO;
import com.belrovel.sync.Sync;
import com.belrovel.sync.ssl.SSLConnection;

import java.net.URLEncoder;

import javax.servlet.http.HttpSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Class Name : MemberData.java
 * Description : 회원관리 연동 내역 정리
 *
 */

public class MemberData {

	private static final String URL_LOGIN = "/rest/members/client/checkLogin";
	private static final String URL_CHANGEPW = "/rest/members/client/changePw";
	private static final String URL_INITPW = "/rest/members/client/initPw";
	private static final String URL_CHECKPW = "/rest/members/client/checkPw";
	private static final String URL_CHECKPWMD5 = "/rest/members/client/checkPwMD5";
	private static final String URL_MENU = "/rest/members/client/getMenu";
	private static final String URL_WORDS = "/rest/members/client/getWords";
	private static final String URL_REGAPPLICANT = "/rest/members/client/regApplicant";
	private static final String URL_CHECKSAMEID = "/rest/members/client/checkSameId";
	private static final String URL_GETCORPLIST = "/rest/members/client/getCorpList";
	private static final String URL_ADDCORP = "/rest/members/client/addCorp";
	private static final String URL_MODULELOGINLOG = "/rest/members/client/regModuleLoginInfo";
	private static final String URL_CHECKCORP = "/rest/members/client/checkCorp";
	private static final String URL_OTPINIT = "/rest/members/client/otpInit";
	
	private static final String URL_AUTOCHECK = "/rest/members/client/autocheck";
	
	/**
	 * Unlike the REST paths, this targets a JSP page on the same host and port; only
	 * getSimpleLPolicy uses it.
	 */
	private static final String URL_SIMPLEPOLICY = "/sync/simplePolicy.jsp";
	
	/**
	 * regModuleLoginInfo sends "IN" for IN and "OUT" otherwise; a null type also sends "OUT",
	 * because the check uses !=.
	 */
	public static enum LOGINTYPE {
		IN,
		OUT;		
	}
	
	/*************************************************************************
	 * Function name : regModuleLoginInfo
	 * 특정 모듈에서 [멤버스] 같이 사용하는 모듈의 로그인 및 로그 아웃 할 때 멤버스에 등록하기위한 API
	 * @param
	 * type : 로그인이면 IN, 로그 아웃이면 OUT ️️️(필수)
	 * module_id : 연동되는 시스템 코드 ️️️(필수)
	 * user_id : user_id ️️️(필수)
 	 * user_nm : 사용자 이름 ️️️(필수)
	 *************************************************************************/
	public static boolean regModuleLoginInfo(LOGINTYPE type, HttpSession session) {
		// Takes the members address from Sync's static fields.
		return regModuleLoginInfo(type, session, Sync.membersip, Sync.membersport);
	}
	public static boolean regModuleLoginInfo(LOGINTYPE type, HttpSession session, String membersip, String membersport) {
		
		try {
			// The session must hold an SSOdataVO under "SSODATA". A null session, a missing
			// attribute, or JSON lacking id, f_name or l_name throws inside the try and yields
			// false.
			SSOdataVO vo = (SSOdataVO)session.getAttribute("SSODATA");
			JSONObject json = new JSONObject(vo.getData());
			
			String id = json.getString("id");
			// The display name is f_name, one space, then l_name; "A" and "B" give "A B", which is
			// URL-encoded below.
			String name = json.getString("f_name") + " " + json.getString("l_name");
			
			String logintype = "IN";
			if(type != LOGINTYPE.IN) logintype = "OUT";
			
			// URLEncoder.encode(String) uses the platform default charset; module_id is appended
			// without encoding.
			String params = "type=" + logintype + "&module_id=" + Sync.moduleid + "&user_id=" + URLEncoder.encode(id) +"&user_nm=" + URLEncoder.encode(name);
			String result = new SSLConnection().send("https://" + membersip + ":"
					+ membersport + URL_MODULELOGINLOG, "POST", params);
			
			// Only a null response counts as failure. The body is not inspected, so any non-null
			// reply from the server returns true.
			if(result == null) {
				return false;
			}
			
			return true;
		} catch(Exception e) {
			return false;
		}
		
		
	}
	
	public static boolean regModuleLoginInfo(LOGINTYPE type, String userid, String usernm) {
		return regModuleLoginInfo(type, userid, usernm, Sync.membersip, Sync.membersport);
	}
	
	/**
	 * Same request as the session overload, but with a caller-given id and name. A null userid or
	 * usernm makes URLEncoder throw, which is caught and returns false.
	 */
	public static boolean regModuleLoginInfo(LOGINTYPE type, String userid, String usernm, String membersip, String membersport) {
		
		try {
			String logintype = "IN";
			if(type != LOGINTYPE.IN) logintype = "OUT";
			
			String params = "type=" + logintype + "&module_id=" + Sync.moduleid + "&user_id=" + URLEncoder.encode(userid) +"&user_nm=" + URLEncoder.encode(usernm);
			String result = new SSLConnection().send("https://" + membersip + ":"
					+ membersport + URL_MODULELOGINLOG, "POST", params);
			
			if(result == null) {
				return false;
			}
			
			return true;
		} catch(Exception e) {
			return false;
		}
	}
	
	/*************************************************************************
	 * Function name : login
	 * 사용자 인증 및 인증 후 반환값
	 * @param
	 * id : user_id ️️️(필수)
	 * password : 비밀번호 ️️️(필수)
 	 * mobile : 휴대폰 번호
	 *************************************************************************/
	public static String login(int login_type, String id, String password, String mobile, String otp, String lang, int auth, HttpSession session) {
		return login(login_type, id, password, mobile, otp, lang, auth, session, Sync.membersip, Sync.membersport);
	}
	
	public static String login(int login_type, String id, String password, String mobile, String otp, String lang, 
			int auth, HttpSession session, String membersip, String membersport) {
		
		// Null credentials are sent as empty values rather than left out, so all six fields are
		// always present.
		String params = "id=" + (id == null ? "" : URLEncoder.encode(id))
				+ "&pw=" + (password == null ? "" : URLEncoder.encode(password))
				+ "&mobile=" + (mobile == null ? "" : URLEncoder.encode(mobile))
				+ "&otp=" + (otp == null ? "" : URLEncoder.encode(otp))
				+ "&login_type=" + (login_type)
				+ "&module_cd=" + Sync.moduleid;
		
		String result =  new SSLConnection().send("https://" + membersip + ":"
				+ membersport + URL_LOGIN, "POST", params);
		
		// A null response from SSLConnection falls through and is returned as null.
		if(result != null) {
			try {
				JSONObject json = new JSONObject(result);
				// When result is false, the server response is returned as is and the session is
				// left untouched.
				if(json.getBoolean("result")) {
					// 서비스도메인 도메인 권한
					if((json.getJSONObject("data").getInt("auth") & auth) == auth) {
						//세션셋팅 ,세션유지시간, 언어셋팅
						SSOdataVO.set(session, auth, lang, json.getJSONObject("data").toString());
					} else {
						// A login rejected here gets this fixed JSON with code 8 and no session
						// data, even though the server accepted the credentials.
						return "{\"result\":false,\"msg\":\"NOT AUTHENTICATION\",\"code\":\"8\"}";
					}
				}
			} catch (JSONException e) {
				// A response that is not JSON, or lacks result, data or data.auth, is logged and
				// turned into null, the same value a failed connection gives.
				e.printStackTrace();
				return null;
			}
		}
		
		// On a passing login, the raw server response is returned after the session has been set.
		return result;
	}
	
	public static String getROTP(int login_type, String id, String pw, String mobile, String service_name, int servertype, int sessionterm, String userip, String serverip, String sessionid) {
		return getROTP(login_type, id, pw, mobile, service_name, servertype, sessionterm, userip, serverip, sessionid, Sync.membersip, Sync.membersport);
	}
	
	/**
	 * Posts to the same checkLogin path as login, but with session and server details. The raw
	 * response is returned without being read, and no session is touched.
	 */
	public static String getROTP(int login_type, String id, String pw, String mobile, String service_name, int servertype, int sessionterm, String userip, String serverip, String sessionid, String membersip, String membersport) {
		// sessionid, userip and serverip are appended without URL encoding, and a null
		// service_name throws NullPointerException from URLEncoder.
		String params = "login_type=" + login_type
				+ "&id=" + (id == null ? "" : URLEncoder.encode(id))
				+ "&pw=" + (pw == null ? "" : URLEncoder.encode(pw))
				+ "&mobile=" + (mobile == null ? "" : URLEncoder.encode(mobile))
				+ "&module_cd=" + Sync.moduleid
				+ "&sessionID=" + sessionid
				+ "&service_name=" + URLEncoder.encode(service_name)
				+ "&servertype=" + servertype
				+ "&sessionterm=" + sessionterm
				+ "&userip=" + userip
				+ "&serverip=" + serverip;
				
		
		String result =  new SSLConnection().send("https://" + membersip + ":"
				+ membersport + URL_LOGIN, "POST", params);
		
		return result;
	}
	
	
	/**
	 * 사용자 체크
	 * @param id
	 * @param pwd
	 * @return
	 */
	public static String checkPassword(String id, String pwd) {
		return checkPassword(id, pwd, Sync.membersip, Sync.membersport);
	}
	
	/**
	 * Neither value is null-checked, so a null id or pwd throws NullPointerException before any
	 * request is made.
	 */
	public static String checkPassword(String id, String pwd, String membersip, String memberport) {
		String params = "id=" + URLEncoder.encode(id)
				+ "&pw=" + URLEncoder.encode(pwd);
		
		return new SSLConnection().send("https://" + membersip + ":"
				+ memberport + URL_CHECKPW, "POST", params);
	}
	
	public static String changePassword(String id, String oldpwd, String newpwd) {
		return changePassword(id, oldpwd, newpwd, Sync.membersip, Sync.membersport);
	}
	
	/**
	 * As in checkPassword, all three values are encoded without null checks, so any null argument
	 * throws before sending.
	 */
	public static String changePassword(String id, String oldpwd, String newpwd, String membersip, String memberport) {
		String params = "id=" + URLEncoder.encode(id)
				+ "&pw=" + URLEncoder.encode(oldpwd)
				+ "&newpw=" + URLEncoder.encode(newpwd);
		
		return new SSLConnection().send("https://" + membersip + ":"
				+ memberport + URL_CHANGEPW, "POST", params);
	}
	
	
	public static String initPassword(String id, String email) {
		return initPassword(id, email, Sync.membersip, Sync.membersport);
	}

	/**
	 * A null id or email throws NullPointerException from URLEncoder before any request is made.
	 */
	public static String initPassword(String id, String email, String membersip, String memberport) {
		String params = "id=" + URLEncoder.encode(id)
				+ "&default_email=" + URLEncoder.encode(email);

		return new SSLConnection().send("https://" + membersip + ":"
				+ memberport + URL_INITPW, "POST", params);
	}
	
	public static String getMenu(int auth) {
		return getMenu(auth, Sync.membersip, Sync.membersport);
	}
	
	/**
	 * The auth value is sent as the domain field; it is an int, so it needs no encoding.
	 */
	public static String getMenu(int auth, String membersip, String memberport) {
		String params = "domain=" + auth;
		
		return new SSLConnection().send("https://" + membersip + ":"
				+ memberport + URL_MENU, "POST", params);
	}
	
	public static String getWords() {
		return getWords(Sync.membersip, Sync.membersport);
	}
	
	public static String getWords(String membersip, String memberport) {
		// No form fields are built; null is handed to SSLConnection.send as the parameter string.
		String params = null;
		
		return new SSLConnection().send("https://" + membersip + ":"
				+ memberport + URL_WORDS, "POST", params);
	}
	
	/**
	 * 회원가입
	 * @param type
	 * @param id
	 * @param password
	 * @param f_name
	 * @param l_name
	 * @param default_email
	 * @param tele_corp
	 * @param mobile
	 * @param tel
	 * @param memo
	 * @param corpid
	 * @param corp_orgnzt_nm
	 * @param corp_position_nm
	 * @return
	 */
	public static String regApplicant(String type, String id, String password, String f_name, String l_name,
			String default_email, String tele_corp, String mobile, String tel, String memo,
			String corpid, String corp_orgnzt_nm, String corp_position_nm) {
		return regApplicant(type, id, password, f_name, l_name, default_email, tele_corp,
				mobile, tel, memo, corpid, corp_orgnzt_nm, corp_position_nm, Sync.membersip, Sync.membersport);
	}
	
	public static String regApplicant(String type, String id, String password, String f_name, String l_name,
			String default_email, String tele_corp, String mobile, String tel, String memo,
			String corpid, String corp_orgnzt_nm, String corp_position_nm, String membersip, String memberport) {
		// Null fields become empty values, and the mobile argument goes out under the key
		// mobile_phone. The applicant is tagged with this module's id as using_module.
		String params = "id=" + (id == null ? "" : URLEncoder.encode(id))
				+ "&type=" + (type == null ? "" : URLEncoder.encode(type))
				+ "&pw=" + (password == null ? "" : URLEncoder.encode(password))
				+ "&f_name=" + (f_name == null ? "" : URLEncoder.encode(f_name))
				+ "&l_name=" + (l_name == null ? "" : URLEncoder.encode(l_name))
				+ "&default_email=" + (default_email == null ? "" : URLEncoder.encode(default_email))
				+ "&tele_corp=" + (tele_corp == null ? "" : URLEncoder.encode(tele_corp))
				+ "&mobile_phone=" + (mobile == null ? "" : URLEncoder.encode(mobile))
				+ "&tel=" + (tel == null ? "" : URLEncoder.encode(tel))
				+ "&memo=" + (memo == null ? "" : URLEncoder.encode(memo))
				+ "&corp_id=" + (corpid == null ? "" : URLEncoder.encode(corpid))
				+ "&corp_position_nm=" + (corp_position_nm == null ? "" : URLEncoder.encode(corp_position_nm))
				+ "&corp_orgnzt_nm=" + (corp_orgnzt_nm == null ? "" : URLEncoder.encode(corp_orgnzt_nm))
				+ "&using_module=" + Sync.moduleid;
		
		return new SSLConnection().send("https://" + membersip + ":"
				+ memberport + URL_REGAPPLICANT, "POST", params);
	}
	
	/**
	 * 계정 중복 체크
	 * @param id
	 * @return
	 */
	public static String checkSameId(String id) {
		return checkSameId(id, Sync.membersip, Sync.membersport);
	}
	
	public static String checkSameId(String id, String membersip, String memberport) {
		// A null id is sent as an empty value.
		String params = "id=" + (id == null ? "" : URLEncoder.encode(id));
		
		return new SSLConnection().send("https://" + membersip + ":"
				+ memberport + URL_CHECKSAMEID, "POST", params);
	}
	
	public static String getCorpList() {
		return getCorpList(Sync.membersip, Sync.membersport);
	}
	
	public static String getCorpList(String membersip, String memberport) {
		// Passes null as the parameter string, as getWords does.
		String params = null;
		
		return new SSLConnection().send("https://" + membersip + ":"
				+ memberport + URL_GETCORPLIST, "POST", params);
	}
	
	public static String addCorp(String id, String partnerName, String ceo, String email, String phone, String fax, String userid) {
		return addCorp(id, partnerName, ceo, email, phone, fax, userid, Sync.membersip, Sync.membersport);
	}
	
	public static String addCorp(String id, String partnerName, String ceo, String email, String phone, String fax, String userid, String membersip, String memberport) {
		// userid is not a form field: it is appended to the path after "/" without encoding. For
		// example, userid u1 posts to .../addCorp/u1, and a null userid gives .../addCorp/null.
		String params = "id=" + (id == null ? "" : URLEncoder.encode(id))
				+ "&name=" + (partnerName == null ? "" : URLEncoder.encode(partnerName))
				+ "&tel=" + (phone == null ? "" : URLEncoder.encode(phone))
				+ "&email=" + (email == null ? "" : URLEncoder.encode(email))
				+ "&fax=" + (fax == null ? "" : URLEncoder.encode(fax))
				+ "&ceo_nm=" + (ceo == null ? "" : URLEncoder.encode(ceo));
		
		return new SSLConnection().send("https://" + membersip + ":"
				+ memberport + URL_ADDCORP  + "/" + userid, "POST", params);
	}
	
	public static String OTPInit(String sessionid, String id, int type) {
		return OTPInit(sessionid, id, type, Sync.membersip, Sync.membersport);
	}
	
	public static String OTPInit(String sessionid, String id, int type, String membersip, String memberport) {
		// type is sent as a bare number; a null id or sessionid becomes an empty value.
		String params = "id=" + (id == null ? "" : URLEncoder.encode(id))
				+ "&sessionid=" + (sessionid == null ? "" : URLEncoder.encode(sessionid))
				+ "&type=" + type;
		
		return new SSLConnection().send("https://" + membersip + ":" + memberport + URL_OTPINIT, "POST", params);
	}
	
	public static String getAutoCheck(String sessionid) {
		return getAutoCheck( sessionid, Sync.membersip, Sync.membersport);
	}
	
	public static String getAutoCheck(String sessionid, String membersip, String memberport) {
		// The query string starts with "&", so it reads "&sessionid=" plus the encoded value; a
		// null sessionid becomes an empty value.
		String params = "&sessionid=" + (sessionid == null ? "" : URLEncoder.encode(sessionid));
		
		return new SSLConnection().send("https://" + membersip + ":"+ memberport + URL_AUTOCHECK, "POST", params);
	}
	
	public static String getSimpleLPolicy(String userid) {
		return getSimpleLPolicy( userid, Sync.membersip, Sync.membersport);
	}
	
	public static String getSimpleLPolicy(String userid, String membersip, String memberport) {
		// The userid is sent, URL-encoded, in the sessionid form field to the simplePolicy.jsp
		// path; a null userid becomes an empty value.
		String params = "&sessionid=" + (userid == null ? "" : URLEncoder.encode(userid));
		
		return new SSLConnection().send("https://" + membersip + ":"+ memberport + URL_SIMPLEPOLICY, "POST", params);
	}

}
