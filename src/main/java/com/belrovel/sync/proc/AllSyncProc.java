/*
 * Handles a full-synchronization payload. doSync parses the string as a JSON object, so malformed
 * input throws to SyncProc.exec. It then prints the JSON between banner lines and reports success.
 */
package com.belrovel.sync.proc;

import org.json.JSONObject;

/**
 * Class Name : AllSyncProc.java
 * Description : 전체 동기화 실행
 */

public class AllSyncProc extends SyncProc{

	@Override
	public boolean doSync(String data) throws Exception{

		JSONObject json = new JSONObject(data);
		
		System.out.println("============================AllSyncProc================================");
		System.out.println(json.toString());
		System.out.println("============================AllSyncProc================================");
		
		return true;
	}
}
