package com.belrovel.sync.proc;

/**
 * Class Name : NoneSyncProc.java
 * Description : 처리할 동기화정보가 없는경우 수행
 */

public class NoneSyncProc extends SyncProc{

	 /**
	  * Skips fetching entirely, so having nothing to sync always counts as success.
	  */
	 @Override
	 public boolean exec(int type, int action) {
		 return true;
	 }
	 
	@Override
	public boolean doSync(String data) throws Exception{

		//only success
		
		return true;
	}
}
