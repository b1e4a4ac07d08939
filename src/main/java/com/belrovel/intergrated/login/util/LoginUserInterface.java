/*
 * Supplies the HTML fragments of the login form for each login type. One method returns the input
 * boxes for the first step, the other returns the radio pair that offers plain ID/PW beside the
 * chosen method. Both pick a fragment with a switch on the Authentication login-type codes, and an
 * unknown code yields an empty string. The fragments are built once, when the class is
 * initialized, and reused for every call.
 */
package com.belrovel.intergrated.login.util;

import com.belrovel.intergrated.login.otp.Authentication;

public class LoginUserInterface {
	
	/**
	 * Form field names shared by every template. They sit above the templates because static
	 * initializers run in textual order and the templates read them by simple name; a submitted
	 * form carries its values as id, password and otp.
	 */
	private static String ID = "id";
	private static String PASSWORD = "password";
	private static String OTP = "otp";
	
	/**
	 * ID and password boxes, used for type 1.
	 */
	private static String ID_PW_HTML = new StringBuilder()
											.append("<div class=\'loginBody\'>")
												.append("<div class=\'box_1\'>")
													.append("<p class=\'Title\'>ID</p>")
													.append("<input type=\'text\' class=\'input_Nor\' value=\'\' name=\'" + ID + "\' placeholder=\'ID\'/>")
												.append("</div>")
												.append("<div class=\'box_2\'>")
													.append("<p class=\'Title\'>Password</p>")
													.append("<input type=\'password\' class=\'input_log\' value=\'\' name=\'" + PASSWORD + "\' placeholder=\'PASSWORD\'/>")
												.append("</div>")
											.append("</div>")
											.toString();
	
	/**
	 * ID box plus an OTP box rendered as a password field, used for type 2.
	 */
	private static String ID_OTP_HTML = new StringBuilder()
											.append("<div class=\'loginBody\'>")
												.append("<div class=\'box_1\'>")
													.append("<p class=\'Title\'>ID</p>")
													.append("<input type=\'text\' class=\'input_Nor\' value=\'\' name=\'" + ID + "\' placeholder=\'ID\'/>")
												.append("</div>")
												.append("<div class=\'box_2\'>")
												.append("<p class=\'Title\'>OTP</p>")
												.append("<input type=\'password\' class=\'input_log\' value=\'\' name=\'" + OTP + "\' placeholder=\'OTP\'/>")
												.append("</div>")
											.append("</div>")
											.toString();	
	
	/**
	 * The mobile number is typed into the field named id, with only the placeholder reading
	 * MOBILE, so it reaches the server as the id parameter; the visible title still says ID.
	 */
	private static String MOBILE_OTP_HTML = new StringBuilder()
											.append("<div class=\'loginBody\'>")
												.append("<div class=\'box_1\'>")
													.append("<p class=\'Title\'>ID</p>")
													.append("<input type=\'text\' class=\'input_Nor\' value=\'\' name=\'" + ID + "\' placeholder=\'MOBILE\'/>")
												.append("</div>")
												.append("<div class=\'box_2\'>")
													.append("<p class=\'Title\'>OTP</p>")
													.append("<input type=\'password\' class=\'input_log\' value=\'\' name=\'" + OTP + "\' placeholder=\'OTP\'/>")
												.append("</div>")
												.append("</div>")
											.toString();	
	
	/**
	 * Type 4 shows all three boxes, but the OTP input starts disabled and styled otp_disabled. A
	 * disabled input is not submitted with the form, so the first step sends only id and password.
	 */
	private static String ID_PW_OTP_HTML =new StringBuilder()
											.append("<div class=\'loginBody\'>")
												.append("<div class=\'box_1\'>")
													.append("<p class=\'Title\'>ID</p>")
													.append("<input type=\'text\' class=\'input_Nor\' value=\'\' name=\'" + ID + "\' placeholder=\'ID\'/>")
												.append("</div>")
												.append("<div class=\'box_2\'>")
													.append("<p class=\'Title\'>Password</p>")
													.append("<input type=\'password\' class=\'input_log\' value=\'\' name=\'" + PASSWORD + "\' placeholder=\'PASSWORD\'/>")
												.append("</div>")
												.append("<div class=\'box_3\'>")
													.append("<p class=\'Title\'>OTP</p>")
													.append("<input type=\'password\' class=\'otp_disabled\' value=\'\' name=\'" + OTP + "\' placeholder=\'OTP\' disabled />")
												.append("</div>")
											.append("</div>")
											.toString();	
	
	
	
	/**
	 * Has no OTP input: the second box holds a progressTimer slot and six digit images, all num_00
	 * with hidden text 0, split three and three by the Right class on the fourth item. The user
	 * types only the ID.
	 */
	private static String AUTO_ID_OTP_HTML = new StringBuilder()
											.append("<div class=\'loginBody\'>")
												.append("<div class=\'box_1\'>")
													.append("<p class=\'Title\'>ID</p>")
													.append("<input type=\'text\' class=\'input_Nor\' value=\'\' name=\'" + ID + "\' placeholder=\'ID\'/>")
												.append("</div>")
												.append("<div class=\'box_2\'>")
													.append("<p class=\'Title\'>Service<br>Password</p>")
													.append("<div id=\'progressTimer\'></div>")
													.append("<div class=\'otpNum\'>")
														.append("<ul>")
														.append("<li><img src=\'OtpLogin/images/num_00.png\' alt=\'Number0\'/><span class=\'ir\'>0</span></li>")
														.append("<li><img src=\'OtpLogin/images/num_00.png\' alt=\'Number0\'/><span class=\'ir\'>0</span></li>")
														.append("<li><img src=\'OtpLogin/images/num_00.png\' alt=\'Number0\'/><span class=\'ir\'>0</span></li>")
														.append("<li class=\'Right\'><img src=\'OtpLogin/images/num_00.png\' alt=\'Number0\'/><span class=\'ir\'>0</span></li>")
														.append("<li><img src=\'OtpLogin/images/num_00.png\' alt=\'Number0\'/><span class=\'ir\'>0</span></li>")
														.append("<li><img src=\'OtpLogin/images/num_00.png\' alt=\'Number0\'/><span class=\'ir\'>0</span></li>")
														.append("</ul>")
													.append("</div>")
												.append("</div>")
											.append("</div>")
											.toString();
	
	/**
	 * The automatic ID form with a password box added; the password box and the digit panel both
	 * use class box_2.
	 */
	private static String AUTO_ID_PW_OTP_HTML = new StringBuilder()
													.append("<div class=\'loginBody\'>")
														.append("<div class=\'box_1\'>")
															.append("<p class=\'Title\'>ID</p>")
															.append("<input type=\'text\' class=\'input_Nor\' value=\'\' name=\'" + ID + "\' placeholder=\'ID\'/>")
														.append("</div>")
														.append("<div class=\'box_2\'>")
														.append("<p class=\'Title\'>Password</p>")
														.append("<input type=\'password\' class=\'input_log\' value=\'\' name=\'" + PASSWORD + "\' placeholder=\'PASSWORD\'/>")
														.append("</div>")
														.append("<div class=\'box_2\'>")
															.append("<p class=\'Title\'>Service<br>Password</p>")
															.append("<div id=\'progressTimer\'></div>")
															.append("<div class=\'otpNum\'>")
																.append("<ul>")
																.append("<li><img src=\'OtpLogin/images/num_00.png\' alt=\'Number0\'/><span class=\'ir\'>0</span></li>")
																.append("<li><img src=\'OtpLogin/images/num_00.png\' alt=\'Number0\'/><span class=\'ir\'>0</span></li>")
																.append("<li><img src=\'OtpLogin/images/num_00.png\' alt=\'Number0\'/><span class=\'ir\'>0</span></li>")
																.append("<li class=\'Right\'><img src=\'OtpLogin/images/num_00.png\' alt=\'Number0\'/><span class=\'ir\'>0</span></li>")
																.append("<li><img src=\'OtpLogin/images/num_00.png\' alt=\'Number0\'/><span class=\'ir\'>0</span></li>")
																.append("<li><img src=\'OtpLogin/images/num_00.png\' alt=\'Number0\'/><span class=\'ir\'>0</span></li>")
																.append("</ul>")
															.append("</div>")
														.append("</div>")
													.append("</div>")
													.toString();
	
	
	//-- RADIO BUTTON HTML
	private static String ID_OTP_RADIO_HTML = "<div class=\'loginform loginCheck\'>"
												+ "<ul class=\'Choice\'>"
														+ "<li>"
															+ "<div class=\'formDs\'>"
																+ "<input type=\'radio\' onchange=\'setRadioSelect()\' name=\'logCheck\' value=\'log_idpw\' id=\'rd_16\'>"
																+ "<label for=\'rd_16\'>ID / PW</label>"
															+ "</div>"
														+ "</li>"
														+ "<li>"
															+ "<div class=\'formDs\'>"
																+ "<input type=\'radio\' onchange=\'setRadioSelect()\' name=\'logCheck\' value=\'id_otp\' id=\'rd_17\' checked>"
																+ "<label for=\'rd_17\'>ID / OTP</label>"
															+ "</div>"
														+ "</li>"
												+ "</ul>"
											+ "</div>";
	
	/**
	 * Each radio fragment pairs a log_idpw option (rd_16) with the active method (rd_17), which is
	 * checked by default. Both share the name logCheck, so only one can be on, and both call
	 * setRadioSelect when changed. This one offers mobile_otp.
	 */
	private static String MOBILE_OTP_RADIO_HTML = "<div class=\'loginform loginCheck\'>"
			+ "<ul class=\'Choice\'>"
					+ "<li>"
						+ "<div class=\'formDs\'>"
							+ "<input type=\'radio\' onchange=\'setRadioSelect()\' name=\'logCheck\' value=\'log_idpw\' id=\'rd_16\'>"
							+ "<label for=\'rd_16\'>ID / PW</label>"
						+ "</div>"
					+ "</li>"
					+ "<li>"
						+ "<div class=\'formDs\'>"
							+ "<input type=\'radio\' onchange=\'setRadioSelect()\' name=\'logCheck\' value=\'mobile_otp\' id=\'rd_17\' checked>"
							+ "<label for=\'rd_17\'>MOBILE / OTP</label>"
						+ "</div>"
					+ "</li>"
			+ "</ul>"
		+ "</div>";
	
	/**
	 * Value log_auto marks the automatic ID option of type 5.
	 */
	private static String AUTO_ID_OTP_RADIO_HTML = "<div class=\'loginform loginCheck\'>"
													+ "<ul class=\'Choice\'>"
															+ "<li>"
																+ "<div class=\'formDs\'>"
																	+ "<input type=\'radio\' onchange=\'setRadioSelect()\' name=\'logCheck\' value=\'log_idpw\' id=\'rd_16\'>"
																	+ "<label for=\'rd_16\'>ID / PW</label>"
																+ "</div>"
															+ "</li>"
															+ "<li>"
																+ "<div class=\'formDs\'>"
																	+ "<input type=\'radio\' onchange=\'setRadioSelect()\' name=\'logCheck\' value=\'log_auto\' id=\'rd_17\' checked>"
																	+ "<label for=\'rd_17\'>자동인증</label>"
																+ "</div>"
															+ "</li>"
													+ "</ul>"
												 + "</div>";
	
	/**
	 * Value two_step marks the ID/PW then OTP flow of type 4.
	 */
	private static String ID_PW_OTP_RADIO_HTML = "<div class=\'loginform loginCheck\'>"
													+ "<ul class=\'Choice\'>"
															+ "<li>"
																+ "<div class=\'formDs\'>"
																	+ "<input type=\'radio\' onchange=\'setRadioSelect()\'  name=\'logCheck\' value=\'log_idpw\' id=\'rd_16\'>"
																	+ "<label for=\'rd_16\'>ID / PW</label>"
																+ "</div>"
															+ "</li>"
															+ "<li>"
																+ "<div class=\'formDs\'>"
																	+ "<input type=\'radio\' onchange=\'setRadioSelect()\' name=\'logCheck\' value=\'two_step\' id=\'rd_17\' checked>"
																	+ "<label for=\'rd_17\'>이차인증</label>"
																+ "</div>"
															+ "</li>"
													+ "</ul>"
												 + "</div>";
	
	/**
	 * Value auto_two_step marks type 6; its label matches type 5's, so only the value tells the
	 * two apart.
	 */
	private static String AUTO_ID_PW_OTP_RADIO_HTML = "<div class=\'loginform loginCheck\'>"
														+ "<ul class=\'Choice\'>"
																+ "<li>"
																	+ "<div class=\'formDs\'>"
																		+ "<input type=\'radio\' onchange=\'setRadioSelect()\'  name=\'logCheck\' value=\'log_idpw\' id=\'rd_16\'>"
																		+ "<label for=\'rd_16\'>ID / PW</label>"
																	+ "</div>"
																+ "</li>"
																+ "<li>"
																	+ "<div class=\'formDs\'>"
																		+ "<input type=\'radio\' onchange=\'setRadioSelect()\'  name=\'logCheck\' value=\'auto_two_step\' id=\'rd_17\' checked>"
																		+ "<label for=\'rd_17\'>자동인증</label>"
																	+ "</div>"
																+ "</li>"
														+ "</ul>"
													+ "</div>";
	
	/**
	 * Maps a login-type code to its first-step inputs, e.g. 4 returns ID_PW_OTP_HTML. Codes
	 * outside 1 to 6 fall to default and return an empty string. The case labels only compile
	 * while the Authentication codes stay compile-time constants.
	 */
	public static String getFirstStepUserInputBoxsHtml(int loginType){
		String html = "";
		switch (loginType) {
		case Authentication.LOGIN_TYPE_ID_PW:
			html = ID_PW_HTML;
			break;
		case Authentication.LOGIN_TYPE_ID_OTP:
			html = ID_OTP_HTML;
			break;
		case Authentication.LOGIN_TYPE_MOBILE_OTP:
			html = MOBILE_OTP_HTML;
			break;
		case Authentication.LOGIN_TYPE_ID_PW_OTP:
			html = ID_PW_OTP_HTML;
			break;
		case Authentication.LOGIN_TYPE_AUTO_ID_OTP:
			html = AUTO_ID_OTP_HTML;
			break;
		case Authentication.LOGIN_TYPE_AUTO_ID_PW_OTP:
			html = AUTO_ID_PW_OTP_HTML;
			break;
		default:
			break;
		}
		return html;
	}
	
	/**
	 * Type 1 offers no alternative, so it returns an empty string just like unknown codes; each of
	 * the other five returns its radio pair.
	 */
	public static String getRadioButtonHtml(int loginType){
		String html = "";
		switch (loginType) {
		case Authentication.LOGIN_TYPE_ID_PW:
			break;
		case Authentication.LOGIN_TYPE_ID_OTP:
			html = ID_OTP_RADIO_HTML;
			break;
		case Authentication.LOGIN_TYPE_MOBILE_OTP:
			html = MOBILE_OTP_RADIO_HTML;
			break;
		case Authentication.LOGIN_TYPE_ID_PW_OTP:
			html = ID_PW_OTP_RADIO_HTML;
			break;
		case Authentication.LOGIN_TYPE_AUTO_ID_OTP:
			html = AUTO_ID_OTP_RADIO_HTML;
			break;
		case Authentication.LOGIN_TYPE_AUTO_ID_PW_OTP:
			html = AUTO_ID_PW_OTP_RADIO_HTML;
			break;
		default:
			break;
		}
		return html;
	}
	
}
