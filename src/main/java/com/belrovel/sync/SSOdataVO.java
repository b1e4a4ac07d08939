/*
 * Keeps a user's single sign-on data in the HTTP session under the attribute SSODATA and registers
 * the login with MemberData right after storing it. get reads the data back, and the two set
 * variants differ only in where the members host and port come from.
 */
package com.belrovel.sync;

import com.belrovel.sync.url.MemberData;

import javax.servlet.http.HttpSession;

public class SSOdataVO
{
	private String lang;
	private int domain;
	private String data;
	private String membersip;
	private String membersport;

	public String getLang()
	{
		return this.lang;
	}

	public void setLang(String lang)
	{
		this.lang = lang;
	}

	public int getDomain()
	{
		return this.domain;
	}

	public void setDomain(int domain)
	{
		this.domain = domain;
	}

	public String getData()
	{
		return this.data;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	public String getMembersip()
	{
		return this.membersip;
	}

	public void setMembersip(String membersip)
	{
		this.membersip = membersip;
	}

	public String getMembersport()
	{
		return this.membersport;
	}

	public void setMembersport(String membersport)
	{
		this.membersport = membersport;
	}

	/**
	 * Returns null when set has not run for this session, and throws ClassCastException if some
	 * other type is stored under SSODATA.
	 */
	public static SSOdataVO get(HttpSession session)
	{
		return (SSOdataVO) session.getAttribute("SSODATA");
	}

	/**
	 * Takes the members address from Sync, so it stores nulls if called before
	 * EventReceiverListener has configured the module.
	 */
	public static void set(HttpSession session, int domain, String lang, String data)
	{
		SSOdataVO vo = new SSOdataVO();
		vo.setData(data);
		vo.setLang(lang);
		vo.setDomain(domain);
		vo.setMembersip(Sync.membersip);
		vo.setMembersport(Sync.membersport);
		session.setAttribute("SSODATA", vo);

		MemberData.regModuleLoginInfo(MemberData.LOGINTYPE.IN, session);
	}

	/**
	 * Use this variant when the members server differs from the configured default.
	 */
	public static void set(HttpSession session, int domain, String lang, String data, String mip, String mport)
	{
		SSOdataVO vo = new SSOdataVO();
		vo.setData(data);
		vo.setLang(lang);
		vo.setDomain(domain);
		vo.setMembersip(mip);
		vo.setMembersport(mport);
		session.setAttribute("SSODATA", vo);

		MemberData.regModuleLoginInfo(MemberData.LOGINTYPE.IN, session);
	}
}
