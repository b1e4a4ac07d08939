/*
 * Handles an individual-record synchronization payload. doSync parses the string as a JSON object,
 * so malformed input throws to SyncProc.exec. It then prints the JSON between banner lines and
 * reports success.
 */
package com.belrovel.sync.proc;

import org.json.JSONObject;

/**
 * Class Name : EachdataSyncPro.java
 * Description : 개별 동기화 실행
 */

public class EachdataSyncPro extends SyncProc{
	
	@Override
	public boolean doSync(String data) throws Exception{

		JSONObject json = new JSONObject(data);
		
		System.out.println("============================EachdataSyncPro================================");
		System.out.println(json.toString());
		System.out.println("============================EachdataSyncPro================================");
		
		return true;
	}
}
