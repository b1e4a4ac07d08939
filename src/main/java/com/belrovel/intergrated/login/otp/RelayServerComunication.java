/*
 * Sends login checks to an HTTPS relay server as form POSTs and returns the relay's reply as a
 * JSON string. Each request method builds its URL from the relay IP, port and a path, fills form
 * parameters, posts through HttpConnection and parses the reply with JSONObject. Failures are
 * turned into error bodies from ResponseJsonBody instead of being thrown, so callers of these
 * methods get a string rather than an exception.
 */
package com.belrovel.intergrated.login.otp;

import com.belrovel.intergrated.login.http.HttpConnection;
import com.belrovel.intergrated.login.http.HttpParameter;
import com.belrovel.intergrated.login.util.ResponseJsonBody;

import java.net.URLEncoder;

import org.json.JSONObject;

public class RelayServerComunication {

	/**
	 * Copied from OtpConstants once, at class initialization; later changes to OtpConstants are
	 * not seen here.
	 */
	public static String OTP_SUB_CUSTOM_CODE = OtpConstants.OTP_SUB_CUSTOM_CODE;
	public static String SERVICE_NAME = OtpConstants.SERVICE_NAME;
	
	public static String RELAY_SERVER_PORT = OtpConstants.RELAY_SERVER_PORT;
	public static String RELAY_SERVER_IP = OtpConstants.RELAY_SERVER_IP;
	
	public static int SESSION_TERM = OtpConstants.SESSION_TERM;
	
	public static String checkOTP(){
	  return null;
	}
	
	/**
	 * id_otp 사용시 인증확인
	 */
	public static String checkOtpByID(String private_id, int type, String auth_token,boolean session){
		String result = null;
		JSONObject json = null;
		try {
			
			String url = "https://"+RELAY_SERVER_IP+":"+RELAY_SERVER_PORT+OtpConstants.CHECKOTP;
			// The token is URL-encoded before sending; the mobile parts and serial go out empty
			// because the user is identified by private_id.
			HttpParameter params = new HttpParameter()
					.add("subcustom_code", OTP_SUB_CUSTOM_CODE).add("otp_token", URLEncoder.encode(auth_token, "UTF-8")).add("session", (session?"Y":"N"))
					.add("type", type+"").add("private_id", private_id).add("tel1", "").add("tel2", "").add("tel3", "").add("serial", "");
			result = new HttpConnection().sendPost(url, params);
			json = new JSONObject(result);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Reached on any send or parse failure, including a reply that is not JSON; the caller
			// gets code 700 with the network message.
			return ResponseJsonBody.getErrorMessage(ResponseJsonBody.NETWORK_CUMUNICATION_ERROR_CODE, ResponseJsonBody.NETWORK_CUMUNICATION_ERROR_MSG);
		}
		
		// Re-serializes the parsed reply rather than returning the raw text, so only valid JSON is
		// passed on.
		return json.toString();
	}
	
	/**
	 * mobile_otp 사용시 인증확인
	 */
	public static String checkOtpByMobile(String mobile, int type, String auth_token,boolean session){
		String result = null;
		JSONObject json = null;
		try {
			
			String url = "https://"+RELAY_SERVER_IP+":"+RELAY_SERVER_PORT+OtpConstants.CHECKOTP;
			HttpParameter params = new HttpParameter()
					.add("subcustom_code", OTP_SUB_CUSTOM_CODE).add("otp_token", URLEncoder.encode(auth_token, "UTF-8")).add("session", (session?"Y":"N"))
					.add("type", type+"");
			String tel[] = null;
			
			// split the number into three parts, by '-' or by position
			if(mobile.indexOf("-") > -1){
				tel = mobile.split("-");
			}else{
				tel = new String[3];
				tel[0] = mobile.substring(0,3);
				tel[1] = mobile.substring(3,7);
				tel[2] = mobile.substring(7);
			}
			
			params.add("private_id", "").add("tel1", tel[0]).add("tel2", tel[1]).add("tel3", tel[2]).add("serial", "");
			result = new HttpConnection().sendPost(url, params);
			json = new JSONObject(result);
			
		} catch (IndexOutOfBoundsException e) { // 세 부분으로 나눌 수 없는 번호
			// Covers numbers under seven characters and dashed numbers with fewer than three
			// parts, since array index errors are IndexOutOfBoundsException too; both answer code
			// 700 with the parameter message.
			return ResponseJsonBody.getErrorMessage(ResponseJsonBody.HTTP_PARAMETER_ERROR_CODE, ResponseJsonBody.HTTP_PARAMETER_ERROR_MSG);
		} catch (Exception e) {
			e.printStackTrace();
			return ResponseJsonBody.getErrorMessage(ResponseJsonBody.NETWORK_CUMUNICATION_ERROR_CODE, ResponseJsonBody.NETWORK_CUMUNICATION_ERROR_MSG);
		}
		
		return json.toString();
	}
	
	/**
	 * 자동 otp 로그인 
	 */
	public static String checkAutoOtp(String sessionId){
		// This path is written inline rather than taken from OtpConstants, and only the session id
		// is sent.
		String url = "https://"+RELAY_SERVER_IP+":"+RELAY_SERVER_PORT+"/otp/mobileAction";
		JSONObject json = null;
		try {
			HttpParameter params = new HttpParameter().add("sessionid", sessionId);
			String result = new HttpConnection().sendPost(url, params);
			json = new JSONObject(result);
			// Prints the whole reply to standard output on every successful call.
			System.out.println("RelayServerComunication.java  checkAutoOtp() result json : "+json.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return ResponseJsonBody.getErrorMessage(ResponseJsonBody.NETWORK_CUMUNICATION_ERROR_CODE, ResponseJsonBody.NETWORK_CUMUNICATION_ERROR_MSG);
		}
		return json.toString();
	}
	
	/**
	 * Asks the relay to issue a service OTP for a session. type picks how the user is identified:
	 * 1 sends id as private_id, 2 splits it as a mobile number, 3 URL-encodes it as a serial; any
	 * other type sends none of these fields.
	 */
	public static String getServiceOtp(String id, String sessionId, String clientIP, int type){
		 
		String url = "https://"+RELAY_SERVER_IP+":"+RELAY_SERVER_PORT+OtpConstants.GETSERVICEOTP;
		JSONObject json = null;
		try {
			// sessionterm is SESSION_TERM times 1000, so a term of 180 is sent as "180000"; the
			// type parameter here is always "1", whatever the method's type argument is.
			HttpParameter params = new HttpParameter()
					.add("subcustom_code", OTP_SUB_CUSTOM_CODE).add("servertype", "0").add("type", "1")
					.add("sessionid", sessionId).add("userip", clientIP)
					.add("sessionterm", SESSION_TERM*1000+"").add("service_name", SERVICE_NAME)
					.add("ahead", "1");
			
			if(type == 1){ // id_otp
				params.add("private_id", id).add("tel1", "").add("tel2", "").add("tel3", "").add("serial", "");
			}else if(type == 2){ // mobile_otp
				// Same three-part split as in checkOtpByMobile, with the same parameter error when
				// the number can't be cut.
				String tel[] = null;
				if(id.indexOf("-") > -1){
					tel = id.split("-");
				}else{
					tel = new String[3];
					tel[0] = id.substring(0,3);
					tel[1] = id.substring(3,7);
					tel[2] = id.substring(7);
				}
				params.add("private_id", "").add("tel1", tel[0]).add("tel2", tel[1]).add("tel3", tel[2]).add("serial", "");
				
			}else if(type == 3){ // serial_num_otp
				params.add("private_id", "").add("tel1", "").add("tel2", "").add("tel3", "").add("serial", URLEncoder.encode(id, "UTF-8"));
				
			}
			 
			String result = new HttpConnection().sendPost(url, params);
			json = new JSONObject(result);
		} catch (IndexOutOfBoundsException e) { // 세 부분으로 나눌 수 없는 번호
			return ResponseJsonBody.getErrorMessage(ResponseJsonBody.HTTP_PARAMETER_ERROR_CODE, ResponseJsonBody.HTTP_PARAMETER_ERROR_MSG);
		} catch (Exception e) {
			e.printStackTrace();
			return ResponseJsonBody.getErrorMessage(ResponseJsonBody.NETWORK_CUMUNICATION_ERROR_CODE, ResponseJsonBody.NETWORK_CUMUNICATION_ERROR_MSG);
		}
		return json.toString();
	}
	
	
	public static String stopOtp(String id, String sessionId){
		// Asks the relay to release the OTP for this session and private id; the reply is printed
		// before it is returned.
		String url = "https://"+RELAY_SERVER_IP+":"+RELAY_SERVER_PORT+OtpConstants.INITCD;
		JSONObject json = null;
		try {
			HttpParameter params = new HttpParameter()
					.add("sessionid", sessionId).add("type", "1").add("private_id", id);
			 
			String result = new HttpConnection().sendPost(url, params);
			json = new JSONObject(result);
			System.out.println("json : "+json.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return ResponseJsonBody.getErrorMessage(ResponseJsonBody.NETWORK_CUMUNICATION_ERROR_CODE, ResponseJsonBody.NETWORK_CUMUNICATION_ERROR_MSG);
		}
		return json.toString();
	}
	
	
}
