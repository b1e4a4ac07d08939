/*
 * Holds the shared constants and the process-wide static configuration for the sync module.
 * EventReceiverListener fills the class-name, SyncProc, data-source and members fields once at
 * startup. SyncClient, SyncProcFactory and SSOdataVO read them afterwards. Until startup finishes,
 * every non-final field is null.
 */
package com.belrovel.sync;

import com.belrovel.sync.proc.SyncProc;

public class Sync
{
	/**
	 * Table codes carried in SyncClient.type. On the incremental path SyncProcFactory switches on
	 * them, and a code not listed here yields a NoneSyncProc.
	 */
	public static final int TABLE_ALL = 0;
	public static final int TABLE_POLICY = 1;
	public static final int TABLE_USER = 2;
	public static final int TABLE_CORP = 6;
	public static final int TABLE_ORGNZT = 7;
	public static final int TABLE_POSITION = 8;
	public static final int TABLE_ROLE = 9;

	public static final String URI_ALLSYNC = "/sync/syncdata.jsp";
	public static final String URI_EACHSYNC = "/sync/synceachdata.jsp";

	/**
	 * Action codes that select the insert, change or delete handler for CORP and USER events; PASS
	 * has no handler of its own.
	 */
	public static final int INSERT = 0;
	public static final int UPDATE = 1;
	public static final int DELETE = 2;
	public static final int PASS = 3;

	/**
	 * These STEP and RESULT values fill the step and result columns of client_Sync_log; only rows
	 * with P and S count when SyncClient looks up the last processed sync code.
	 */
	public static final String STEP_RECEIVED = "R";
	public static final String STEP_PROCESSED = "P";

	public static final String RESULT_SUCCESS = "S";
	public static final String RESULT_FAIL = "F";

	public static final String CONF_SYNC_CODE = "CONF_SYNC_CODE";
	public static final String CONF_LOGINTYPE = "CONF_LOGINTYPE";
	public static final String CONF_PW_LOGIN = "CONF_PW_LOGIN";

	public static final String LOGTYPE_SEND = "SA";
	public static final String LOGTYPE_SEND_CORP = "SC";
	public static final String LOGTYPE_SEND_ORGNZT = "SO";
	public static final String LOGTYPE_SEND_POLICY = "SP";
	public static final String LOGTYPE_SEND_POSITION = "SI";
	public static final String LOGTYPE_SEND_ROLE = "SL";
	public static final String LOGTYPE_SEND_USER = "SU";

	public static final String LOGTYPE_REQUESTALL = "RAA";
	public static final String LOGTYPE_REQUESTALL_CORP = "RAC";
	public static final String LOGTYPE_REQUESTALL_ORGNZT = "RAO";
	public static final String LOGTYPE_REQUESTALL_POLICY = "RAP";
	public static final String LOGTYPE_REQUESTALL_POSITION = "RAI";
	public static final String LOGTYPE_REQUESTALL_ROLE = "RAL";
	public static final String LOGTYPE_REQUESTALL_USER = "RAU";

	public static final String LOGTYPE_REQUEST_CORP = "REC";
	public static final String LOGTYPE_REQUEST_ORGNZT = "REO";
	public static final String LOGTYPE_REQUEST_POLICY = "REP";
	public static final String LOGTYPE_REQUEST_POSITION = "REI";
	public static final String LOGTYPE_REQUEST_ROLE = "REL";
	public static final String LOGTYPE_REQUEST_USER = "REU";

	public static final int AUTH_NORMAL = 0;
	public static final int AUTH_ADMIN = 1;
	public static final int AUTH_AUTH1 = 2;
	public static final int AUTH_AUTH2 = 4;

	public static final String STTATUS_RETIRED = "R";
	public static final String STTATUS_EMPLOYEE = "E";
	public static final String STTATUS_ABSENCE = "A";
	public static final String STTATUS_STOP = "S";
	public static final String STTATUS_USE = "U";

	public static final String TYPE_MEMBER = "M";
	public static final String TYPE_SYSTEM = "S";
	public static final String TYPE_PARTNER = "P";

	/**
	 * Class names read from configuration; EventReceiverListener turns each one into the matching
	 * SyncProc field below.
	 */
	public static String alldataprocclass;
	public static String allorgprocclass;
	public static String allpositionprocclass;
	public static String allroleprocclass;
	public static String policychangeprocclass;

	public static String userinsertprocclass;
	public static String userchangeprocclass;
	public static String userdeleteprocclass;
	public static String corpinsertprocclass;
	public static String corpchangeprocclass;
	public static String corpdeleteprocclass;

	/**
	 * One shared instance per handler: SyncProcFactory calls init on the same object for every
	 * event that selects it, so that object's state reflects the latest init.
	 */
	public static SyncProc alldataproc;
	public static SyncProc allorgproc;
	public static SyncProc allpositionproc;
	public static SyncProc allroleproc;
	public static SyncProc policychangeproc;

	public static SyncProc userinsertproc;
	public static SyncProc userchangeproc;
	public static SyncProc userdeleteproc;
	public static SyncProc corpinsertproc;
	public static SyncProc corpchangeproc;
	public static SyncProc corpdeleteproc;

	/**
	 * datasourcename is the JNDI name that SyncClient looks up under java:comp/env for every log
	 * read and write.
	 */
	public static String moduleid;
	public static String datasourcename;

	public static String membersip;

	public static String membersport;
}
