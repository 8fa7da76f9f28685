package com.ixroren.net.https;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixroren.wallcooler.account.standin.OnlineServiceStandIn;
import com.obmevel.core.protocol.messages.AccountDetailsResponse;
import com.obmevel.core.protocol.messages.BaseRequest;
import com.obmevel.core.protocol.messages.ResponseBase;
import com.obmevel.util.task.Status;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Requests to the online service: a local HTTP server answers with a status; the online service is its stand-in from stubs/. */
class HttpsProtocolTest {

	@TempDir
	Path dir;

	private HttpServer server;
	private OnlineServiceStandIn online;

	@AfterEach
	void stop() {
		if (server != null) {
			server.stop(0);
		}
		if (online != null) {
			online.stop();
		}
		System.clearProperty(KeyStoreManager.SETTINGS_DIR_PROPERTY);
	}

	private int startHttp(int code) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = "hello".getBytes();
			ex.sendResponseHeaders(code, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		return server.getAddress().getPort();
	}

	@Test
	void onlyStatus200IsSuccess() throws Exception {
		HttpsProtocol http = new HttpsProtocol();
		Status ok = new Status();
		int port = startHttp(200);
		http.sendRequest(ok, "127.0.0.1", port, "/Web/wc/WCConnect.html", null, false, 5000);
		assertTrue(ok.isOk());

		Status proxy = new Status();
		server.stop(0);
		port = startHttp(407);
		http.sendRequest(proxy, "127.0.0.1", port, "/", null, false, 5000);
		assertFalse(proxy.isOk());
		assertEquals("CONNECTION_STATUS_PROXY_AUTH_FAILED", proxy.getKey());

		Status error = new Status();
		server.stop(0);
		port = startHttp(500);
		http.sendRequest(error, "127.0.0.1", port, "/", null, false, 5000);
		assertEquals("CONNECTION_STATUS_HTTP_SERVER_ERROR", error.getKey());
		assertEquals("500", error.getParameter("CODE"));
	}

	/** Proxy and proxy authentication switched on, but no login stored: the request still goes through the proxy. */
	@Test
	void proxyWithAuthenticationButNoLoginStillSendsTheRequest() throws Exception {
		HttpsProtocol http = new HttpsProtocol();
		http.setUseProxy(true);
		http.setUseAuth(true);
		http.setHost("127.0.0.1");
		http.setPort(startHttp(200));
		Status task = new Status();
		http.sendRequest(task, "online.example", 80, "/Web/wc/WCConnect.html", null, false, 5000);
		assertTrue(task.isOk(), String.valueOf(task));
	}

	@Test
	void closedPortIsAnUnreachableHost() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Status task = new Status();
		new HttpsProtocol().sendRequest(task, "127.0.0.1", port, "/", null, false, 5000);
		assertEquals("CONNECTION_STATUS_HOST_UNREACHEABLE", task.getKey());
		assertEquals("127.0.0.1", task.getParameter("HOST"));
	}

	/** The online service's stand-in: untrusted until its certificate is in the user's key store. */
	@Test
	void requestIsPostedToTheFirstHostAndTrustComesFromTheUsersKeyStore() throws Exception {
		File trustStore = dir.resolve("online-trust.p12").toFile();
		online = new OnlineServiceStandIn(trustStore);
		online.addAccount("alice", "pw", 2);
		int port = online.start(0);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(trustStore)) {
			ks.load(in, OnlineServiceStandIn.TRUST_STORE_PASSWORD.toCharArray());
		}

		HttpsProtocol http = new HttpsProtocol();
		Vector<String> hosts = new Vector<String>();
		hosts.add("127.0.0.1");
		http.addOnlineHosts(hosts);
		http.setOnlinePort(port);
		BaseRequest req = new BaseRequest();
		req.setAccountType("GetAccountDetails");
		req.setUserName("alice");
		req.setUpwd("pw");

		System.setProperty(KeyStoreManager.SETTINGS_DIR_PROPERTY, dir.toString());
		KeyStoreManager keys = http.getSslHelper();
		assertTrue(keys.openOrCreateKeyStore("alice", "pw"));

		Status untrusted = new Status();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		http.streamResponse(untrusted, req, in -> in.transferTo(got));
		assertEquals("CONNECTION_STATUS_UNTRUSTED_SERVER", untrusted.getKey());
		assertTrue(String.valueOf(untrusted.getParameter("PUBLISHER")).contains("Online service stand-in"));
		assertEquals(0, got.size());

		keys.getKeyStore().setCertificateEntry("ONLINE_TEST", ks.getCertificate(ks.aliases().nextElement()));
		Status trusted = new Status();
		AccountDetailsResponse details = new AccountDetailsResponse();
		http.streamResponse(trusted, req, details::readFrom);
		assertTrue(trusted.isOk(), String.valueOf(trusted));
		assertEquals(ResponseBase.STATUS_OK, details.getResultCode(), "answered at /WebClients/ClientRequestDispatcher/GetAccountDetails");
		assertEquals("alice", online.getRequests().get(0).getUserName(), "the request is posted");

		keys.clearCredentials();
		Status closed = new Status();
		http.streamResponse(closed, req, in -> in.transferTo(got));
		assertEquals("CONNECTION_STATUS_UNTRUSTED_SERVER", closed.getKey(), "signed out: the stored certificate no longer counts");
		assertNotNull(KeyStoreManager.getKeyStoreFile("alice"));
	}
}
