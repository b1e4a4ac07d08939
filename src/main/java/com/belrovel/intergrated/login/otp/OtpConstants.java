/*
 * Holds the login-type and member-use codes, the relay server's REST paths, and mutable static
 * relay settings that start unset and are read by RelayServerComunication.
 */
package com.belrovel.intergrated.login.otp;

public class OtpConstants {
	
	public static final int LOGIN_TYPE_ID_PW = 1; // step-1: id / pw
	public static final int LOGIN_TYPE_ID_OTP = 2; // step-1: id / otp
	public static final int LOGIN_TYPE_MOBILE_OTP = 3; // step-1: mobile / otp
	public static final int LOGIN_TYPE_ID_PW_OTP = 4; // step-1: id / pw -> step-2: otp
	public static final int LOGIN_TYPE_AUTO_ID_OTP = 5; // step-1: id -> step-1-1: automatic otp
	public static final int LOGIN_TYPE_AUTO_ID_PW_OTP = 6; // step-1: id/pw -> step-1-1: automatic otp
	
	public static final int MEMBERS_USE_N = 0;
	public static final int MEMBERS_USE_Y = 1;
	
	public static final String INSERT = "/rest/client/user/insert"; 
	public static final String UPDATE = "/rest/client/user/update"; 
	public static final String DELETE = "/rest/client/user/delete";
	public static final String INITERR = "/rest/client/user/initerr";
	public static final String GETSERVICEOTP = "/rest/client/check/getRotpWihtMsg";
	public static final String CHECKOTP = "/rest/client/check/check";
	/**
	 * Holds the same path as CHECKOTP; the session flag travels as a request parameter instead.
	 */
	public static final String CHECKOTPWITHSESSION = "/rest/client/check/check";
	public static final String INITCD = "/rest/client/check/release";
	public static final String GETUSERINFO = "/rest/client/user/get";
	
	public static String OTP_SUB_CUSTOM_CODE = null;
	public static String SERVICE_NAME = null;
	public static String RELAY_SERVER_IP = null;
	public static String RELAY_SERVER_PORT = null;
	public static int SESSION_TERM = 0;
	
}
