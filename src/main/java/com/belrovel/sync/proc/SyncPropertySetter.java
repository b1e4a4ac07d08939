/*
 * Declares as abstract getters the settings a module must supply: module id, data source name,
 * members server ip and port, and a handler name for each sync kind. The static setters write the
 * members address and module id into Sync's static fields, which MemberData and SyncProc read on
 * every request. Only the one-argument constructor sets req.
 */
package com.belrovel.sync.proc;

import com.belrovel.sync.Sync;

import javax.servlet.http.HttpServletRequest;

public abstract class SyncPropertySetter{
	public HttpServletRequest req;
	
	public SyncPropertySetter() {
		
	}
	
	public SyncPropertySetter(HttpServletRequest req) {
		this.req = req;
	}
	
	public static boolean setMembersInfo(String ip, String port) {
		Sync.membersip = ip;
		Sync.membersport = port;
		return true;
	}
	
	public static boolean setModuleId(String moduleId) {
		Sync.moduleid = moduleId;
		return true;
	}
	
	// 모듈 명
	public abstract String getModuleid();
	
	// 데이터소스 명
	public abstract String getDatasourcename();
	
	// 통합멤버스 ip
	public abstract String getMembersip();
	
	// 통합멤버스 port
	public abstract String getMembersport();
	
	// 전체 데이터 동기화
	public abstract String getAlldataprocclass();
	
	// 그룹 전체 데이터 동기화
	public abstract String getAllorgprocclass();
	
	// 직책 전체 데이터 동기화
	public abstract String getAllpositionprocclass();
	public abstract String getAllroleprocclass();
	
	// 권한 변경
	public abstract String getPolicychangeprocclass();
	
	// user
	public abstract String getUserinsertprocclass();
	
	public abstract String getUserchangeprocclass();
	
	public abstract String getUserdeleteprocclass();
	
	// company
	public abstract String getCorpinsertprocclass();
	
	public abstract String getCorpchangeprocclass();

	public abstract String getCorpdeleteprocclass();
	
}
