/*
 * Keeps HttpSession objects keyed by session id in a static ConcurrentHashMap. remove drops an
 * id's entry and does nothing when the id is absent.
 */
package com.belrovel.sync;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

/**
 * 세션 id 별 세션 목록
 */
public class SessionMap
{
	private static final Map<String, HttpSession> sessions = new ConcurrentHashMap<>();

	public static void remove(String id)
	{
		sessions.remove(id);
	}
}
