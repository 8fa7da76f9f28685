package com.ixroren.net.https;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmevel.core.protocol.messages.BaseRequest;
import com.obmevel.util.task.Status;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Requests to the online service: a local HTTP(S) server stands in for the service. */
class HttpsProtocolTest {

	@TempDir
	Path dir;

	private HttpServer server;

	@AfterEach
	void stop() {
		if (server != null) {
			server.stop(0);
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

	/** A self-signed server: untrusted until its certificate is in the user's key store. */
	@Test
	void requestIsPostedToTheFirstHostAndTrustComesFromTheUsersKeyStore() throws Exception {
		File serverStore = dir.resolve("server.p12").toFile();
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "srv", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1, O=Test Publisher",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", serverStore.getPath(), "-storepass", "secret")
				.redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0, "keytool");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(serverStore)) {
			ks.load(in, "secret".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "secret".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);

		byte[][] posted = new byte[1][];
		String[] path = new String[1];
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		https.createContext("/", ex -> {
			path[0] = ex.getRequestURI().getPath();
			posted[0] = ex.getRequestBody().readAllBytes();
			byte[] body = "answer".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		https.start();
		server = https;

		HttpsProtocol http = new HttpsProtocol();
		Vector<String> hosts = new Vector<String>();
		hosts.add("127.0.0.1");
		http.addOnlineHosts(hosts);
		http.setOnlinePort(https.getAddress().getPort());
		BaseRequest req = new BaseRequest();
		req.setAccountType("GetAccountDetails");
		req.setUserName("alice");

		System.setProperty(KeyStoreManager.SETTINGS_DIR_PROPERTY, dir.toString());
		KeyStoreManager keys = http.getSslHelper();
		assertTrue(keys.openOrCreateKeyStore("alice", "pw"));

		Status untrusted = new Status();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		http.streamResponse(untrusted, req, in -> in.transferTo(got));
		assertEquals("CONNECTION_STATUS_UNTRUSTED_SERVER", untrusted.getKey());
		assertTrue(String.valueOf(untrusted.getParameter("PUBLISHER")).contains("Test Publisher"));
		assertEquals(0, got.size());

		keys.getKeyStore().setCertificateEntry("ONLINE_TEST", ks.getCertificate("srv"));
		Status trusted = new Status();
		http.streamResponse(trusted, req, in -> in.transferTo(got));
		assertTrue(trusted.isOk(), String.valueOf(trusted));
		assertEquals("answer", got.toString());
		assertEquals("/WebClients/ClientRequestDispatcher/GetAccountDetails", path[0]);
		assertArrayEquals(req.toBytes(), posted[0]);

		keys.clearCredentials();
		Status closed = new Status();
		http.streamResponse(closed, req, in -> in.transferTo(got));
		assertEquals("CONNECTION_STATUS_UNTRUSTED_SERVER", closed.getKey(), "signed out: the stored certificate no longer counts");
		assertNotNull(KeyStoreManager.getKeyStoreFile("alice"));
	}
}
