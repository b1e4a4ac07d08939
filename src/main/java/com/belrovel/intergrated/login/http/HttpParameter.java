/*
 * Joins name=value pairs with '&', writing names and values as given. add returns this, so calls
 * can be chained.
 */
package com.belrovel.intergrated.login.http;

/**
 * POST 파라미터. 주어진 그대로 name=value&... 로 잇는다.
 */
public class HttpParameter {

	private StringBuilder params = new StringBuilder();

	public HttpParameter add(String name, String value) {
		// The separator goes only between pairs: add("a","1").add("b","2") gives a=1&b=2.
		if (params.length() > 0) {
			params.append("&");
		}
		params.append(name).append("=").append(value);
		return this;
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
