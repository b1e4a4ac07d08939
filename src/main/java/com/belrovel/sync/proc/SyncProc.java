/*
 * Base class for synchronization handlers. A caller sets url, param and sync_code through init or
 * the constructor, then calls exec, which posts to url via getJsondata, keeps the raw response in
 * data and passes it to the subclass's doSync. For user-table records fetched from a url
 * containing "each", exec first checks the record's using_module lists against Sync.moduleid and
 * may send it to Sync.userinsertproc, Sync.userdeleteproc or a NoneSyncProc instead. Every failure
 * ends as false, with the reason left in the public err_msg field.
 */
package com.belrovel.sync.proc;

import com.belrovel.sync.Sync;
import com.belrovel.sync.ssl.SSLConnection;

import org.json.JSONObject;

public abstract class SyncProc {
	public String err_msg;
	public String url;
	public String param;
	public long sync_code;
	public String data;
	public String subcustom_cd; 

	
	public String getUrl(){ return url;	}
	
	public abstract boolean doSync(String jsondata) throws Exception;
	
	public SyncProc() {}
	
	
	public String getJsondata() {
		SSLConnection conn = new SSLConnection();
		// Appends to the param field itself, so init or the constructor must reset param before
		// each fetch. For example, param "a=1&" with sync_code 7 posts "a=1&sync_code=7&module="
		// followed by Sync.moduleid.
		param += "sync_code=" + sync_code + "&module=" + Sync.moduleid;
		String response = conn.send(url, "POST", param );
		
		if( response == null ) {
			err_msg = conn.getErrmsg();
		}
		return response;
	}
	
	public SyncProc(Long sync_code, String url, String param) {
		this.url = url;
		// A non-empty param gets a trailing "&" so getJsondata can append sync_code directly; null
		// or "" becomes "", so the query starts with sync_code.
		this.param = (param == null || "".equals(param)) ? "" : param + "&";
		this.sync_code = sync_code;
	}
	
	public void init(Long sync_code, String url, String param, String subcustom_cd) {
		this.url = url;
		this.param = (param == null || "".equals(param)) ? "" : param + "&";
		this.sync_code = sync_code;
		this.subcustom_cd = subcustom_cd; 
	}
	
	public boolean exec(int type, int action) {

		try {
			data = getJsondata();
			if( data == null ) {
				return false;
			}
			// 응답에 sync_code가 있으면 갱신
			try {
				// Best effort: if data.sync_code is missing or not numeric, the exception is
				// swallowed and the sync_code that was sent is kept.
				sync_code = Long.parseLong(new JSONObject(data).getJSONObject("data").getString("sync_code"));
			} catch(Exception e) {}
			if(type == Sync.TABLE_USER && url.indexOf("each") > -1 && data.indexOf("\"type\":\"P\"") > -1) {
				JSONObject json = new JSONObject(data).getJSONObject("data").getJSONObject("json");
				if(action == Sync.INSERT) {
					if(json.getString("using_module").indexOf("/" + Sync.moduleid + "/") > -1) {
						return doSync(data);
					} else {
						return new NoneSyncProc().doSync(data);
					}
				} else if(action == Sync.UPDATE) {
					// A module counts as using the record when the slash-delimited list contains
					// "/" + moduleid + "/", e.g. "/HR/" inside "/ERP/HR/". The four branches
					// cover: used before and now, newly added (rewritten as INSERT), used in
					// neither, and removed (rewritten as DELETE).
					if(json.getString("using_module").indexOf("/" + Sync.moduleid + "/") > -1 && json.getString("using_module_prev").indexOf("/" + Sync.moduleid + "/") > -1) {
						return doSync(data);
					} else if(json.getString("using_module").indexOf("/" + Sync.moduleid + "/") > -1 && json.getString("using_module_prev").indexOf("/" + Sync.moduleid + "/") < 0) {
						JSONObject tmpjson = new JSONObject(data);
						tmpjson.getJSONObject("data").put("action", Sync.INSERT);
						return Sync.userinsertproc.doSync(tmpjson.toString());
					} else if(json.getString("using_module").indexOf("/" + Sync.moduleid + "/") < 0 && json.getString("using_module_prev").indexOf("/" + Sync.moduleid + "/") < 0) {
						return new NoneSyncProc().doSync(data);
					} else {
						JSONObject tmpjson = new JSONObject(data);
						tmpjson.getJSONObject("data").put("action", Sync.DELETE);
						return Sync.userdeleteproc.doSync(tmpjson.toString());
					}
				} else {
					if(json.getString("using_module").indexOf("/" + Sync.moduleid + "/") > -1) {
						return doSync(data);
					} else {
						return new NoneSyncProc().doSync(data);
					}
				}
				
			} else {
				data = data.trim();
				return doSync(data);
			}
		}catch (Exception e){
			// Any exception, including a missing data.json or using_module field, is reduced to
			// its message in err_msg and ends as false.
			err_msg = e.getMessage();
		}
		return false;
	}
	
	
}
