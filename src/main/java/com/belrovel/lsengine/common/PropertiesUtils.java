package com.belrovel.lsengine.common;

import java.util.Properties;

/**
 * config properties 파일의 값을 숫자, 사용 여부로 읽는다.
 */
public class PropertiesUtils extends Properties
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 숫자 값. 없거나 숫자가 아니면 0
	 */
	public int getPropInt ( String key )
	{
		try
		{
			// A missing key (null), text that is not a number, or a value outside the int range
			// all give 0. " 42 " gives 42.
			return Integer.parseInt(getProperty(key).trim());
		}
		catch (Exception ex)
		{
			return 0;
		}
	}
	
	/**
	 * "0" 이면 해제, 그 외에는 사용. 없으면 해제
	 */
	public boolean getPropBool ( String key )
	{
		String value = getProperty(key);
		
		// Only a trimmed "0" disables. "1", "no" and "" all enable.
		return value != null && "0".equals(value.trim()) == false;
	}
}
