/*
 * Builds the JSON bodies returned to clients. Every builder creates an object with result, data,
 * message and code keys and returns it as a string. result is the string "true" or "false", not a
 * JSON boolean, and data is the string "null" unless a JSONObject is passed in. The constants pair
 * each code with its message.
 */
package com.belrovel.intergrated.login.util;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseJsonBody {
	
	public final static String RESULT_KEY = "result";
	public final static String MESSAGE_KEY = "message";
	public final static String DATA_KEY = "data";
	public final static String CODE_KEY = "code";
	
	public final static String RESULT_TRUE = "true";
	public final static String RESULT_FALSE = "false";
	
	public final static String OTP_AUTO_LOGIN_OK_CODE = "200";
	public final static String OTP_AUTO_LOGIN_OK_MSG = "Login success";
	
	// http status code
	public final static String OK_HTTP_STATUS_COEE = "200"; // OK
	public final static String NO_CONTENT_HTTP_STATUS_COEE = "204"; // No Content
	public final static String PARTIAL_CONTENT_HTTP_STATUS_COEE = "206"; // Partial Content
	public final static String SERVER_ERROR_STATUS_COEE = "500"; //Server error
	
	// error code(network, processing devision, http)
	public final static String NETWORK_CUMUNICATION_ERROR_CODE = "700"; //Network Error
	
	// error code(otp server)
	public final static String OTP_ERROR_FIRST_SUBMIT_ID_CODE = "900"; //FIRST SUBMIT ID
	public final static String OTP_ERROR_WAIT_MOBILE_ACTION_CODE = "901"; //Wait mobile action
	
	/**
	 * Login failure uses 600, apart from the HTTP-style codes above.
	 */
	public final static String LOGIN_FAIL_CODE = "600";
	public final static String HTTP_PARAMETER_ERROR_CODE = "700";
	// http status message
	public final static String OK_HTTP_STATUS_MESSAGE = "OK"; // OK
	public final static String NO_CONTENT_HTTP_STATUS_MSG = "No Content"; // No Content
	public final static String PARTIAL_CONTENT_HTTP_STATUS_MSG = "Partial Content"; // Partial Content
	public final static String SERVER_ERROR_STATUS_MSG = "Server error!"; //Server error
	
	// error message(network, processing devision, http)
	public final static String NETWORK_CUMUNICATION_ERROR_MSG = "Network Error"; //Network Error
	
	// error message(otp sever)
	public final static String OTP_ERROR_FIRST_SUBMIT_ID_MSG = "First Submit ID."; //FIRST SUBMIT ID
	public final static String OTP_ERROR_WAIT_MOBILE_ACTION_MSG = "Wait mobile action"; //Wait mobile action
	
	public final static String LOGIN_FAIL_MSG = "Login fail";
	public final static String HTTP_PARAMETER_ERROR_MSG = "Parameter Error";
	/**
	 * Generic failure body: result false, message "Server error!", code 500.
	 */
	public static String getDefaultErrorMessage() {
		JSONObject resultObj = new JSONObject();
		try {
			resultObj.put(RESULT_KEY, RESULT_FALSE);
			resultObj.put(DATA_KEY, "null");
			resultObj.put(MESSAGE_KEY, ResponseJsonBody.SERVER_ERROR_STATUS_MSG);
			resultObj.put(CODE_KEY, ResponseJsonBody.SERVER_ERROR_STATUS_COEE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultObj.toString();
	}
	
	public static String getErrorMessage(String code, String msg) {
		JSONObject resultObj = new JSONObject();
		try {
			resultObj.put(RESULT_KEY, RESULT_FALSE);
			// data is the four-letter string "null", not JSON null, so clients see "data":"null".
			resultObj.put(DATA_KEY, "null");
			resultObj.put(MESSAGE_KEY, msg);
			resultObj.put(CODE_KEY, code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultObj.toString();
	}
	
	/**
	 * Same failure shape, but data holds the given object instead of the string "null".
	 */
	public static String getErrorMessage(String code, String msg, JSONObject data) {
		JSONObject resultObj = new JSONObject();
		try {
			resultObj.put(RESULT_KEY, RESULT_FALSE);
			resultObj.put(DATA_KEY, data);
			resultObj.put(MESSAGE_KEY, msg);
			resultObj.put(CODE_KEY, code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultObj.toString();
	}
	
	/**
	 * Success counterpart of the default error: result true, message OK, code 200.
	 */
	public static String getDefaultSuccessMessage() {
		JSONObject resultObj = new JSONObject();
		try {
			resultObj.put(RESULT_KEY, RESULT_TRUE);
			resultObj.put(DATA_KEY, "null");
			resultObj.put(MESSAGE_KEY, ResponseJsonBody.OK_HTTP_STATUS_MESSAGE);
			resultObj.put(CODE_KEY, ResponseJsonBody.OK_HTTP_STATUS_COEE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultObj.toString();
	}
	
	public static String getSuccessMessage(String code, String msg) {
		JSONObject resultObj = new JSONObject();
		try {
			resultObj.put(RESULT_KEY, RESULT_TRUE);
			resultObj.put(DATA_KEY, "null");
			resultObj.put(MESSAGE_KEY, msg);
			resultObj.put(CODE_KEY, code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultObj.toString();
	}
	
	/**
	 * Success with a caller-chosen code and message and the given object as data.
	 */
	public static String getSuccessMessage(String code, String msg, JSONObject data) {
		JSONObject resultObj = new JSONObject();
		try {
			resultObj.put(RESULT_KEY, RESULT_TRUE);
			resultObj.put(DATA_KEY, data);
			resultObj.put(MESSAGE_KEY, msg);
			resultObj.put(CODE_KEY, code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultObj.toString();
	}
	
	/**
	 * Uses the same code 200 as the default success body but the "Login success" message, so
	 * clients can tell a completed login from other successes only by message.
	 */
	public static String getDefaultLoginSuccessMessage() {
		JSONObject resultObj = new JSONObject();
		try {
			resultObj.put(RESULT_KEY, RESULT_TRUE);
			resultObj.put(DATA_KEY, "null");
			resultObj.put(MESSAGE_KEY, ResponseJsonBody.OTP_AUTO_LOGIN_OK_MSG);
			resultObj.put(CODE_KEY, ResponseJsonBody.OTP_AUTO_LOGIN_OK_CODE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultObj.toString();
	}
	
	/**
	 * Login failure body: result false, code 600, message "Login fail".
	 */
	public static String getDefaultLoginFailMessage() {
		JSONObject resultObj = new JSONObject();
		try {
			resultObj.put(RESULT_KEY, RESULT_FALSE);
			resultObj.put(DATA_KEY, "null");
			resultObj.put(MESSAGE_KEY, ResponseJsonBody.LOGIN_FAIL_MSG);
			resultObj.put(CODE_KEY, ResponseJsonBody.LOGIN_FAIL_CODE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultObj.toString();
	}
}
