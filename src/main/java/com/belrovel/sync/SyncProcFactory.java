/*
 * Chooses and initialises the SyncProc for one event from its table type and action, pointing it
 * at the members server over https. When the event's code directly follows the last processed one,
 * a per-type handler is used; otherwise the event runs as a full sync through Sync.alldataproc.
 * Any exception on the per-type path yields a NoneSyncProc.
 */
package com.belrovel.sync;

import com.belrovel.sync.proc.NoneSyncProc;
import com.belrovel.sync.proc.SyncProc;

public class SyncProcFactory
{
	public static SyncProc getInstance(long old_sync_code, long sync_code, int action, int type, String ip, String port,
			String code)
	{
		String url = "https://" + ip + ":" + port;
		SyncProc sp = null;
		// an incremental sync is only possible when the code follows the last processed one
		if ((old_sync_code + 1L == sync_code) && (old_sync_code != 0L))
			try
			{
				// Whole-table types (ALL, ORGNZT, POSITION, ROLE) go to URI_ALLSYNC with a type=N
				// parameter; POLICY, CORP and USER go to URI_EACHSYNC with no parameter.
				switch (type)
				{
				case Sync.TABLE_ALL:
					sp = Sync.alldataproc;
					sp.init(sync_code, url + Sync.URI_ALLSYNC, "type=0", code);
					return sp;
				case Sync.TABLE_POLICY:
					sp = Sync.policychangeproc;
					sp.init(sync_code, url + Sync.URI_EACHSYNC, null, code);
					return sp;
				case Sync.TABLE_CORP:
					if (action == Sync.INSERT)
					{
						sp = Sync.corpinsertproc;
						sp.init(sync_code, url + Sync.URI_EACHSYNC, null, code);
						return sp;
					}
					if (action == Sync.UPDATE)
					{
						sp = Sync.corpchangeproc;
						sp.init(sync_code, url + Sync.URI_EACHSYNC, null, code);
						return sp;
					}
					if (action == Sync.DELETE)
					{
						sp = Sync.corpdeleteproc;
						sp.init(sync_code, url + Sync.URI_EACHSYNC, null, code);
						return sp;
					}
				case Sync.TABLE_USER:
					if (action == Sync.INSERT)
					{
						sp = Sync.userinsertproc;
						sp.init(sync_code, url + Sync.URI_EACHSYNC, null, code);
						return sp;
					}
					if (action == Sync.UPDATE)
					{
						sp = Sync.userchangeproc;
						sp.init(sync_code, url + Sync.URI_EACHSYNC, null, code);
						return sp;
					}
					if (action == Sync.DELETE)
					{
						sp = Sync.userdeleteproc;
						sp.init(sync_code, url + Sync.URI_EACHSYNC, null, code);
						return sp;
					}
					// A USER event whose action is PASS or any unlisted value falls through to the
					// NoneSyncProc below.
					break;
				case Sync.TABLE_ORGNZT:
					sp = Sync.allorgproc;
					sp.init(sync_code, url + Sync.URI_ALLSYNC, "type=7", code);
					return sp;
				case Sync.TABLE_POSITION:
					sp = Sync.allpositionproc;
					sp.init(sync_code, url + Sync.URI_ALLSYNC, "type=8", code);
					return sp;
				case Sync.TABLE_ROLE:
					sp = Sync.allroleproc;
					sp.init(sync_code, url + Sync.URI_ALLSYNC, "type=9", code);
					return sp;
				default:
					break;
				}
				// Reached for unknown table codes and unmatched actions; the caller still runs it
				// through the same exec call.
				sp = new NoneSyncProc();
				return sp;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				sp = new NoneSyncProc();
				return sp;
			}
		// A gap or no history leads here. For example, a last code of 41 with an event code of 44,
		// or a last code of 0, runs as a type=0 full sync.
		sp = Sync.alldataproc;
		sp.init(sync_code, url + Sync.URI_ALLSYNC, "type=0", code);
		return sp;
	}
}
