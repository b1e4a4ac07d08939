/*
 * When a session ends, records a logout with MemberData and then removes that session's id from
 * SessionMap; session creation needs no work.
 */
package com.belrovel.sync;

import com.belrovel.sync.url.MemberData;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionListener implements HttpSessionListener
{
	@Override
	public void sessionCreated(HttpSessionEvent event)
	{
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent event)
	{
		String id = event.getSession().getId();

		MemberData.regModuleLoginInfo(MemberData.LOGINTYPE.OUT, event.getSession());

		SessionMap.remove(id);
	}
}
