/*
 * Declares login checks that each answer with a JSONObject: password by ID, ID or mobile with OTP,
 * automatic OTP by session, OTP by ID and token, and issuing or stopping a service OTP.
 */
package com.belrovel.intergrated.login.otp;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public interface MembersInterface {
	
	public JSONObject checkPasswordByID(String id, String password);
	public JSONObject checkIdOtp(String id, String otp, HttpServletRequest request);
	public JSONObject checkMobileOtp(String mobile, String otp);
	public JSONObject checkAutoOtp(String sessionId);
	public JSONObject checkOtpByID(String id, int type, String token, boolean gid);
	public JSONObject getServiceOtp(String id, String sessionId, String clientIP, int type);
	public JSONObject stopOtp(String id, String sessionId);
}
