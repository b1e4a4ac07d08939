/*
 * Integration tests of the Members sync client, run against the web application that WebApp.start
 * launches once for the class, a PostgreSQL database and the Members server. The tests share the
 * static settings and procs in Sync, so any test that changes one sets it back before it ends.
 * syncEventsAreLoggedAndRun checks its outcome by reading the client_Sync_log table through rows,
 * which polls until the event thread has written enough rows.
 */
package com.belrovel.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrovel.WebApp;
import com.belrovel.sync.proc.AllSyncProc;
import com.belrovel.sync.proc.EachdataSyncPro;
import com.belrovel.sync.proc.NoneSyncProc;
import com.belrovel.sync.proc.SyncProc;
import com.belrovel.sync.proc.SyncPropertySetter;
import com.belrovel.sync.url.MemberData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Members sync client: the listener, sync events on PostgreSQL, the procs, MemberData */
public class SyncTest {

	/**
	 * Runs once for the whole class; every test relies on what it starts: the web context with its
	 * listener and event thread, and WebApp.members.
	 */
	@BeforeClass
	public static void startWebApp() throws Exception {
		WebApp.start();
	}

	static Connection db() throws Exception {
		// Each setting comes from a system property with a local default. Each call opens a new
		// connection, so callers close it with try-with-resources.
		return DriverManager.getConnection("jdbc:postgresql://" + System.getProperty("db.host", "localhost") + ":"
				+ System.getProperty("db.port", "5432") + "/" + System.getProperty("db.name", "security"),
				System.getProperty("db.user", "security"), System.getProperty("db.password", "security"));
	}

	/** the log rows as "sync_code step result", oldest first, once there are as many P rows as expected */
	static List<String> rows(int processed) throws Exception {
		// Polls up to 150 times, 100 ms apart, about 15 seconds in all. If the count is never
		// reached, it returns the last snapshot, so the caller's assertions fail on its content.
		List<String> rows = new ArrayList<String>();
		for (int tries = 0; tries < 150; tries++, Thread.sleep(100)) {
			// Each attempt rereads the whole table ordered by no, so the list is rebuilt rather
			// than appended to.
			rows.clear();
			try (Connection db = db(); ResultSet rs = db.createStatement().executeQuery("SELECT sync_code, step, result, data FROM client_Sync_log ORDER BY no")) {
				while (rs.next()) {
					// For example, sync_code 3, step R and result S give "3 R S". A row whose data
					// holds a "users" key, as a full sync's payload does, gets " all".
					// String.valueOf turns a null data into "null", which gives no suffix.
					rows.add(rs.getLong(1) + " " + rs.getString(2) + " " + rs.getString(3) + (String.valueOf(rs.getString(4)).contains("\"users\"") ? " all" : ""));
				}
			}
			// Only processed (P) rows count toward the target; received rows are returned but not
			// counted.
			if (rows.stream().filter(row -> row.contains(" P ")).count() >= processed) {
				break;
			}
		}
		return rows;
	}

	@Test
	public void listenerCreatesTheProcsAndRunsTheEventThread() throws Exception {
		assertTrue(Sync.alldataproc instanceof AllSyncProc);
		assertTrue(Sync.userchangeproc instanceof EachdataSyncPro);
		assertEquals("jdbc/security", Sync.datasourcename);
		assertTrue(((Thread) WebApp.context.getServletContext().getAttribute("EVENTSENDER")).isAlive());

		// Starting a second listener below overwrites these statics, so every non-final public
		// field of Sync is saved first and written back in the finally block.
		Map<Field, Object> saved = new HashMap<Field, Object>();
		for (Field field : Sync.class.getFields()) {
			if (!Modifier.isFinal(field.getModifiers())) {
				saved.put(field, field.get(null));
			}
		}
		Server server = new Server();
		ServletContextHandler context = new ServletContextHandler();
		context.setInitParameter("moduleID", "OTHER");
		context.setInitParameter("allDataProcClass", AllSyncProc.class.getName());
		// A class name that cannot be loaded, so the listener is expected to fall back to
		// NoneSyncProc.
		context.setInitParameter("userInsertProcClass", "no.such.SyncProc");
		context.addEventListener(new EventReceiverListener());
		server.setHandler(context);
		try {
			server.start();
			assertEquals("OTHER", Sync.moduleid);
			assertTrue(Sync.alldataproc instanceof AllSyncProc);
			assertTrue(Sync.userinsertproc instanceof NoneSyncProc);
			Thread thread = (Thread) context.getServletContext().getAttribute("EVENTSENDER");
			// Stopping the server must end the thread this listener started within the 5-second
			// join.
			server.stop();
			thread.join(5000);
			assertFalse(thread.isAlive());
		} finally {
			for (Map.Entry<Field, Object> entry : saved.entrySet()) {
				entry.getKey().set(null, entry.getValue());
			}
		}
	}

	@Test
	public void syncEventsAreLoggedAndRun() throws Exception {
		try (Connection db = db()) {
			// Empties the log so the row indexes below start at 0.
			db.createStatement().executeUpdate("DELETE FROM client_Sync_log");
		}
		// queued as from a request of the web application, whose JNDI names the DataSource
		Thread.currentThread().setContextClassLoader(WebApp.context.getClassLoader());

		// Code 3 is expected to be received (R S) and then handled as a full sync, whose P row
		// carries the newest code instead of 3; that code becomes last.
		EventReceiverListener.EventReceiveThr.setEventQue(new SyncClient(3L, Sync.INSERT, Sync.TABLE_USER));
		List<String> rows = rows(1);
		assertEquals(2, rows.size());
		assertEquals("3 R S", rows.get(0));
		assertTrue(rows.get(1), rows.get(1).matches("\\d+ P S all"));
		long last = Long.parseLong(rows.get(1).split(" ")[0]);

		// No change with code last+1 exists yet. Rows 2 to 5 are expected to show it received,
		// failing, received again and failing again.
		EventReceiverListener.EventReceiveThr.setEventQue(new SyncClient(last + 1, Sync.INSERT, Sync.TABLE_USER));
		rows = rows(3);
		assertEquals((last + 1) + " P F", rows.get(3));
		assertEquals((last + 1) + " R S", rows.get(4));
		assertEquals((last + 1) + " P F", rows.get(5));

		// Registering an applicant makes the next change, whose code is expected to be last+1.
		String reply = MemberData.regApplicant("M", "choi", "choi1234", "Hana", "Choi", "choi@example.com", "SKT", "01011112222",
				"", "", "C001", "Security team", "Manager");
		assertEquals(String.valueOf(last + 1), new JSONObject(reply).getString("sync_code"));
		EventReceiverListener.EventReceiveThr.setEventQue(new SyncClient(last + 1, Sync.INSERT, Sync.TABLE_USER));
		// Now the change is found, so row 7 is a successful P.
		assertEquals((last + 1) + " P S", rows(4).get(7));

		// A code far past the newest one (last+9) is expected to fall back to a full sync, logged
		// at row 9 with the newest code, last+1.
		EventReceiverListener.EventReceiveThr.setEventQue(new SyncClient(last + 9, Sync.UPDATE, Sync.TABLE_USER));
		assertEquals((last + 1) + " P S all", rows(5).get(9));
	}

	/** records which proc synced with which action */
	static class Recorder extends SyncProc {
		/**
		 * Shared by every Recorder and never cleared, so the assertion on it holds only while a
		 * single test uses Recorders.
		 */
		static List<String> synced = new ArrayList<String>();
		String name;

		Recorder(String name) {
			this.name = name;
		}

		@Override
		public boolean doSync(String data) {
			// Records the name and the payload's data.action, for example "insert 0"; returning
			// true reports success to exec.
			synced.add(name + " " + new JSONObject(data).getJSONObject("data").getInt("action"));
			return true;
		}
	}

	@Test
	public void partnerUsersFollowTheirUseOfThisModule() {
		// The real procs are kept here and restored in finally, because other tests read these
		// shared fields.
		SyncProc insert = Sync.userinsertproc;
		SyncProc delete = Sync.userdeleteproc;
		String url = "https://localhost:" + WebApp.membersPort + Sync.URI_EACHSYNC;
		try {
			// an update of a partner who uses this module only now is synced by a fresh insert proc
			Sync.userinsertproc = new EachdataSyncPro();
			SyncProc update = new EachdataSyncPro();
			update.init(3L, url, null, "");
			assertTrue(update.exec(Sync.TABLE_USER, Sync.UPDATE));

			Sync.userinsertproc = new Recorder("insert");
			Sync.userdeleteproc = new Recorder("delete");
			Recorder proc = new Recorder("self");
			int[][] changes = { { 1, 0 }, { 2, 0 }, { 3, 1 }, { 4, 1 } };
			// Four changes yield three records. The expected list shows exec handing some changes
			// to the insert or delete proc, each with the action that proc records, instead of
			// always calling its own doSync.
			for (int[] change : changes) {
				proc.init((long) change[0], url, null, "");
				assertTrue(proc.exec(Sync.TABLE_USER, change[1]));
			}
			// a partner who no longer uses this module is deleted here
			assertEquals(List.of("self 0", "insert 0", "delete 2"), Recorder.synced);
		} finally {
			Sync.userinsertproc = insert;
			Sync.userdeleteproc = delete;
		}
	}

	@Test
	public void memberDataCallsTheMembersServer() {
		// These calls depend on their order, since the Members server keeps state: lee's password
		// is changed, checked, then reset by initPassword, so the new one fails.
		assertTrue(new JSONObject(MemberData.checkPassword("kim", "kim5678")).getBoolean("result"));
		assertFalse(new JSONObject(MemberData.checkPassword("kim", "wrong")).getBoolean("result"));
		assertTrue(new JSONObject(MemberData.changePassword("lee", "lee1234", "lee9999")).getBoolean("result"));
		assertTrue(new JSONObject(MemberData.checkPassword("lee", "lee9999")).getBoolean("result"));
		assertTrue(new JSONObject(MemberData.initPassword("lee", "lee@example.com")).getBoolean("result"));
		assertFalse(new JSONObject(MemberData.checkPassword("lee", "lee9999")).getBoolean("result"));
		assertEquals(2, new JSONObject(MemberData.getMenu(1)).getJSONArray("data").length());
		assertEquals("login", new JSONObject(MemberData.getWords()).getJSONArray("data").getJSONObject(0).getString("key"));
		assertTrue(new JSONObject(MemberData.checkSameId("hong")).getJSONObject("data").getBoolean("exist"));
		assertFalse(new JSONObject(MemberData.checkSameId("nobody")).getJSONObject("data").getBoolean("exist"));
		assertTrue(new JSONObject(MemberData.addCorp("C777", "Partner Co", "Jung", "p@example.com", "0212", "", "park")).getBoolean("result"));
		assertTrue(MemberData.getCorpList().contains("Partner Co"));
		assertEquals("pw_min_length", new JSONObject(MemberData.getSimpleLPolicy("hong")).getJSONArray("data").getJSONObject(0).getString("key"));
		// getROTP opens an OTP for session s1. autocheck answers WAIT until it is approved, and
		// after OTPInit releases it, the session reports ERROR.
		assertTrue(new JSONObject(MemberData.getROTP(2, "kim", null, null, "SecurityLogin", 0, 180, "127.0.0.1", "localhost", "s1")).getBoolean("result"));
		assertEquals("WAIT", new JSONObject(MemberData.getAutoCheck("s1")).getString("type"));
		assertTrue(new JSONObject(MemberData.OTPInit("s1", "kim", 1)).getBoolean("result"));
		assertEquals("ERROR", new JSONObject(MemberData.getAutoCheck("s1")).getString("type"));
		assertTrue(MemberData.regModuleLoginInfo(MemberData.LOGINTYPE.OUT, "kim", "Kim"));
		assertTrue(WebApp.members.loginLog.contains("OUT SEC kim"));
		// An AUTH_ADMIN login is expected to be refused with NOT AUTHENTICATION even with kim's
		// right password.
		assertEquals("NOT AUTHENTICATION", new JSONObject(MemberData.login(1, "kim", "kim5678", null, null, "ko", Sync.AUTH_ADMIN, null)).getString("msg"));
	}

	@Test
	public void propertySetterPointsAtTheMembersServerAndModule() {
		// Nothing listens on port 1, so the call is expected to answer null.
		SyncPropertySetter.setMembersInfo("localhost", "1");
		assertNull(MemberData.checkPassword("kim", "kim5678"));
		// Points back at the running Members server before the module id is changed.
		SyncPropertySetter.setMembersInfo("localhost", String.valueOf(WebApp.membersPort));
		SyncPropertySetter.setModuleId("HR");
		try {
			assertTrue(MemberData.regModuleLoginInfo(MemberData.LOGINTYPE.IN, "hong", "Hong"));
			assertTrue(WebApp.members.loginLog.contains("IN HR hong"));
		} finally {
			// Restores SEC, the module id that memberDataCallsTheMembersServer expects in the
			// login log.
			SyncPropertySetter.setModuleId("SEC");
		}
	}
}
