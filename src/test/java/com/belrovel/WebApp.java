/*
 * Test harness that, once per JVM, starts HTTPS RelayServerStub and MembersServerStub servers and
 * an embedded Jetty serving src/main/webapp, then points the app at the Members stub. start is
 * synchronized and returns at once after the first run, so every test class can call it. The
 * static ports and the members field are filled in by start and read by the tests. client, post
 * and route give tests a cookie-keeping HttpClient and form POSTs to the app or the stubs.
 */
package com.belrovel;

import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

import com.belrovel.sync.proc.SyncPropertySetter;

import stub.MembersServerStub;
import stub.RelayServerStub;

/**
 * The web application as web.xml wires it, on an embedded Jetty, with the relay and Members stand-ins
 * (pointed at with SyncPropertySetter); one per test run.
 */
public class WebApp {

	public static WebAppContext context;
	public static int port;
	public static int relayPort;
	public static MembersServerStub members;
	public static int membersPort;
	private static Server server;

	public static synchronized void start() throws Exception {
		// server is set during the first call, so later calls skip setup.
		if (server != null) {
			return;
		}
		// An existing trustStore property wins; otherwise the key store file under target is used.
		// The same file becomes the JVM trust store and is handed to both stub HTTPS servers, so
		// HTTPS clients in this JVM accept the stubs' certificate.
		String keystore = System.getProperty("javax.net.ssl.trustStore", "target/members-stub.jks");
		System.setProperty("javax.net.ssl.trustStore", keystore);
		System.setProperty("javax.net.ssl.trustStorePassword", MembersServerStub.STORE_PASSWORD);
		relayPort = freePort();
		// Publishes the relay stub's port as the relay.port system property before that stub
		// starts.
		System.setProperty("relay.port", String.valueOf(relayPort));
		new RelayServerStub().start(MembersServerStub.httpsServer(relayPort, keystore));

		membersPort = freePort();
		members = new MembersServerStub();
		members.start(MembersServerStub.httpsServer(membersPort, keystore));

		// Port 0 lets Jetty bind any free port; the real port is read back from the connector
		// after start.
		server = new Server(new InetSocketAddress("localhost", 0));
		context = new WebAppContext("src/main/webapp", "/");
		// Parent-first class loading makes the app and the tests share the same classes and their
		// static state, such as the values SyncPropertySetter sets.
		context.setParentLoaderPriority(true);
		// Inserts Jetty's Env and Plus configuration steps after FragmentConfiguration, so the
		// app's environment entries and resource references are processed.
		Configuration.ClassList.setServerDefault(server).addAfter("org.eclipse.jetty.webapp.FragmentConfiguration",
				"org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration");
		server.setHandler(context);
		server.start();
		port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		// Runs last, once the app is up, pointing it at the Members stub on localhost.
		SyncPropertySetter.setMembersInfo("localhost", String.valueOf(membersPort));
	}

	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Each client gets its own CookieManager, so each keeps its own session cookie.
	 */
	public static HttpClient client() {
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	/** a form POST to a URL; answers the body */
	public static String post(HttpClient client, String url, String... namesAndValues) throws Exception {
		// Arguments alternate name, value. Only values are URL-encoded: ("id", "a b") gives
		// id=a+b. An odd argument count throws ArrayIndexOutOfBoundsException.
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
					.append(URLEncoder.encode(namesAndValues[i + 1], StandardCharsets.UTF_8));
		}
		HttpRequest request = HttpRequest.newBuilder(URI.create(url))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
		// Returns the body whatever the status code, so tests judge the JSON, not the HTTP status.
		return client.send(request, HttpResponse.BodyHandlers.ofString()).body();
	}

	/** a POST to a route of the web application */
	public static String route(HttpClient client, String path, String... namesAndValues) throws Exception {
		// Plain HTTP to the Jetty port that start read back.
		return post(client, "http://localhost:" + port + path, namesAndValues);
	}
}
