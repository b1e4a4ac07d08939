/*
 * Represents one sync event and runs it against the matching handler, logging each stage to the
 * client_Sync_log table. Each constructor writes a received row at once. exec later looks up the
 * last successfully processed sync code for the same subcustom_cd, lets SyncProcFactory pick a
 * handler, runs it and writes a processed row marked success or failure. A failed run is queued
 * again on EventReceiveThr with a higher retry count. Every database access opens its own
 * connection from the data source named in Sync.datasourcename.
 */
package com.belrovel.sync;

import com.belrovel.sync.proc.SyncProc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class SyncClient
{
	// Insert Update Delete Pass
	private int action;

	// 0.ALL 1.POLICY 2.USER 6.CORP 7.ORGNZT 8.POSITION 9.ROLE
	private int type;

	/**
	 * exec overwrites it with the handler's code after the run, so the processed row and any retry
	 * use that value.
	 */
	private long sync_code;

	private String dbname;

	/**
	 * Retry count: 0 for a new event and 1 for its single retry.
	 */
	private int cnt;

	private String members_ip;

	private String members_port;

	private String subcustom_cd;

	/**
	 * Returns null when the JNDI lookup or the connection fails; callers then fail on first use
	 * and take their own error path.
	 */
	public Connection getConn(String dbname)
	{
		Connection conn = null;
		try
		{
			Context initCtx = new InitialContext();
			Context envCtx = (Context) initCtx.lookup("java:comp/env");
			DataSource ds = (DataSource) envCtx.lookup(dbname);
			conn = ds.getConnection();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return conn;
	}

	/**
	 * Uses the default members address from Sync and an empty subcustom_cd, so the last-code
	 * lookup matches only rows logged with an empty code.
	 */
	public SyncClient(Long sync_code, int action, int type)
	{
		this.action = action;
		this.type = type;
		this.members_ip = Sync.membersip;
		this.members_port = Sync.membersport;
		this.sync_code = sync_code;
		this.dbname = Sync.datasourcename;
		this.cnt = 0;
		this.subcustom_cd = "";
		// Logging happens in the constructor, so every construction, including a retry, adds a
		// received row even if the event never runs.
		addClientLog(Sync.STEP_RECEIVED, Sync.RESULT_SUCCESS, "", "");
	}

	public SyncClient(Long sync_code, int action, int type, String membersip, String membersport, String subcustom_cd)
	{
		this.action = action;
		this.type = type;
		this.members_ip = membersip;
		this.members_port = membersport;
		this.sync_code = sync_code;
		this.dbname = Sync.datasourcename;
		this.cnt = 0;
		this.subcustom_cd = subcustom_cd;
		addClientLog(Sync.STEP_RECEIVED, Sync.RESULT_SUCCESS, "", "");
	}

	public SyncClient(Long sync_code, int action, int type, String membersip, String membersport, String subcustom_cd,
			int cnt)
	{
		this.action = action;
		this.type = type;
		this.members_ip = membersip;
		this.members_port = membersport;
		this.sync_code = sync_code;
		this.dbname = Sync.datasourcename;
		this.cnt = cnt;
		this.subcustom_cd = subcustom_cd;
		addClientLog(Sync.STEP_RECEIVED, Sync.RESULT_SUCCESS, "", "");
	}

	/**
	 * Reads the newest row (highest no) with result S and step P for this subcustom_cd and returns
	 * its sync code. It returns 0 when there is no such row or the query fails, and 0 makes
	 * SyncProcFactory choose a full sync.
	 */
	public long getMaxSync_code()
	{
		Connection conn = getConn(this.dbname);
		PreparedStatement stmt = null;
		ResultSet rs = null;

		long old_code_sync = 0L;
		try
		{
			StringBuffer sb = new StringBuffer();
			sb.append(
					"SELECT \t\tcoalesce(a.sync_code, 0)                                                                                                                    ");
			sb.append(
					"FROM \t\t(SELECT * FROM client_Sync_log WHERE result='" + Sync.RESULT_SUCCESS + "' AND step='"
							+ Sync.STEP_PROCESSED + "' AND subcustom_cd=? ORDER BY no desc) a    ");
			sb.append("LIMIT 1 offset 0                                                                                                                                        ");

			stmt = conn.prepareStatement(sb.toString());
			stmt.setString(1, this.subcustom_cd);
			rs = stmt.executeQuery();
			// LIMIT 1 leaves at most one row, so the loop keeps that single value.
			while (rs.next())
				old_code_sync = rs.getLong(1);
		}
		catch (Exception e)
		{
			old_code_sync = 0L;
		}
		finally
		{
			// Each close has its own try, so a null or failing resource does not skip closing the
			// others.
			try
			{
				rs.close();
				rs = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				conn.close();
				conn = null;
			}
			catch (Exception e)
			{
			}
		}

		return old_code_sync;
	}

	/**
	 * Prints the error and returns false when the insert fails; create_dt comes from the database
	 * clock through now().
	 */
	public boolean addClientLog(String step, String result, String err_msg, String data)
	{
		Connection conn = getConn(this.dbname);
		PreparedStatement stmt = null;

		try
		{
			StringBuffer sb = new StringBuffer();
			sb.append("INSERT INTO client_Sync_log(             ");
			sb.append("\t\tsync_code\t\t\t                ");
			sb.append("\t\t,action\t\t\t                    ");
			sb.append("\t\t,type\t\t\t                    ");
			sb.append("\t\t,create_dt                          ");
			sb.append("\t\t,data\t\t\t                    ");
			sb.append("\t\t,step\t\t\t                    ");
			sb.append("\t\t,result                             ");
			sb.append("\t\t,err_msg                             ");
			sb.append("\t\t,subcustom_cd                             ");
			sb.append(") VALUES (                               ");
			sb.append("\t\t? \t\t\t\t\t\t\t\t\t");
			sb.append("\t\t,?\t\t\t                        ");
			sb.append("\t\t,?\t\t                            ");
			sb.append("\t\t,now()                                  ");
			sb.append("\t\t,?                              ");

			sb.append("\t\t,?                              ");
			sb.append("\t\t,?                                ");
			sb.append("\t\t,?\t                            ");
			sb.append("\t\t,?\t                            ");
			sb.append(")                                        ");
			stmt = conn.prepareStatement(sb.toString());
			stmt.setLong(1, this.sync_code);
			stmt.setInt(2, this.action);
			stmt.setInt(3, this.type);
			stmt.setString(4, data);

			stmt.setString(5, step);
			stmt.setString(6, result);
			stmt.setString(7, err_msg);
			stmt.setString(8, this.subcustom_cd);
			stmt.executeUpdate();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				conn.close();
				conn = null;
			}
			catch (Exception e)
			{
			}
		}

		return true;
	}

	public boolean exec()
	{
		// The last processed code is read before the handler runs. For example, a last code of 41
		// and an event code of 42 let the factory pick a per-type handler.
		SyncProc proc = SyncProcFactory.getInstance(getMaxSync_code(), this.sync_code, this.action, this.type,
				this.members_ip, this.members_port, this.subcustom_cd);
		boolean result = proc.exec(this.type, this.action);
		// The handler's code replaces this event's code, so the row below and any retry record the
		// handler's value.
		this.sync_code = proc.sync_code;

		if (result)
		{
			addClientLog(Sync.STEP_PROCESSED, Sync.RESULT_SUCCESS, "", proc.data);
		}
		else
		{
			addClientLog(Sync.STEP_PROCESSED, Sync.RESULT_FAIL, proc.err_msg, proc.data);

			// retry a failed sync once
			if (this.cnt < 1)
			{
				// With cnt 0 the copy carries cnt 1. If that copy fails too, cnt < 1 is false and
				// nothing more is queued. setEventQue blocks while the queue is full.
				EventReceiverListener.EventReceiveThr.setEventQue(new SyncClient(
						this.sync_code,
						this.action, this.type, this.members_ip, this.members_port,
						this.subcustom_cd, this.cnt + 1));
			}
		}
		return result;
	}
}
