package com.belrovel.intergrated.login.otp;

/**
 * Login modes and member-lookup hooks. The LOGIN_TYPE values repeat those in OtpConstants and must
 * stay equal to them, since LoginUserInterface switches on these.
 */
public interface Authentication {
	
	public static final int LOGIN_TYPE_ID_PW = 1; // step-1: id / pw
	public static final int LOGIN_TYPE_ID_OTP = 2; // step-1: id / otp
	public static final int LOGIN_TYPE_MOBILE_OTP = 3; // step-1: mobile / otp
	public static final int LOGIN_TYPE_ID_PW_OTP = 4; // step-1: id / pw -> step-2: otp
	
	/**
	 * Types 5 and 6 have no OTP input; LoginUserInterface shows a six-digit display for them
	 * instead.
	 */
	public static final int LOGIN_TYPE_AUTO_ID_OTP = 5; // step-1: id -> step-1-1: automatic otp
	public static final int LOGIN_TYPE_AUTO_ID_PW_OTP = 6; // step-1: id/pw -> step-1-1: automatic otp
	
	
	/**
	 * Values returned by getMembersUseYN. Interface fields are implicitly public, static and final
	 * even without the modifiers.
	 */
	static final int MEMBERS_USE_N = 0;
	static final int MEMBERS_USE_Y = 1;
	
	
	/*****************************************************
	 * 초기화 정보 설정
	 * sub_custom_code
	 * SERVICE_NAME
	 * RELAY SERVER
	 * SESSION TERM
	 *****************************************************/
	public void init();
	
	/*****************************************************
	 * hasMobile : 핸드폰 번호가 DB에 등록 되어 있는지 확인.
	 * return boolean
	 *****************************************************/
	public boolean hasMobile(String mobile);
	
	/*****************************************************
	 * hasId : 사용자의 ID가 존재하는지 확인.
	 * return boolean
	 *****************************************************/
	public boolean hasId(String id);
	
	/*****************************************************
	 * checkPasswordByID : 입력된 비밀번호를 사용자의 ID로 DB에서 확인 처리.
	 * return boolean
	 *****************************************************/
	public boolean checkPasswordByID(String id, String password);
	
	
	
	/*****************************************************
	 * 사용하는 로그인 방식을 설정
	 * 로그인 서비스의 형태를 설정하는 메소드
	 *
	 * 
	returnLoginType=1(id+pw),2(id+otp),3(mobile+otp),4(id+pw+otp:순차적),5(id+mobileAuth),6(id+pw+mobileAuth)
	 * LOGIN_TYPE_ID_PW : ID/PW only 
	 * LOGIN_TYPE_ID_OTP : ID/OTP
	 * LOGIN_TYPE_MOBILE_OTP : Mobile/OTP only 
	 * LOGIN_TYPE_ID_PW_OTP : ID/PW -> OTP
	 *****************************************************/
	public int getLoginType();
	/*****************************************************
	 * 사용자 정보가 DB에 등록되어 있는지 여부를 확인 하는 기능
	 * return MEMBERS_USE_N or MEMBERS_USE_Y
	 *****************************************************/
	public int getMembersUseYN();
}
