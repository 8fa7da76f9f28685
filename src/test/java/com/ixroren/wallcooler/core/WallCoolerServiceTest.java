package com.ixroren.wallcooler.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.model.ClientInfo;
import com.ixroren.net.options.ClientOptions;
import com.ixroren.wallcooler.agent.AccountManager;
import com.ixroren.wallcooler.agent.JmxAgent;
import com.ixroren.wallcooler.agent.StatusListenerAdapter;
import com.ixroren.wallcooler.config.VpnSettings;
import com.ixroren.net.https.HttpsProtocol;
import com.ixroren.net.monitor.ProtocolHandler;
import com.ixroren.wallcooler.jmx.JMXWallCoolerAgent;
import com.obmevel.core.protocol.messages.AccountDetail;
import com.obmevel.core.protocol.messages.AccountDetailsResponse;
import com.obmevel.core.protocol.messages.BaseRequest;
import com.obmevel.core.protocol.messages.ConnectionInfo;
import com.obmevel.core.protocol.messages.ConnectionResponse;
import com.obmevel.core.protocol.messages.ResponseBase;
import com.obmevel.core.protocol.messages.UpdateInfoResponse;
import com.obmevel.core.protocol.messages.VpnListResponse;
import com.obmevel.service.ServiceRecord;
import com.obmevel.util.net.IpUtil;
import com.obmevel.util.task.Status;
import com.obmevel.util.task.Task;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The service as the README starts it (WallCoolerService.start: settings XML, JMX agent writing
 * ./service.status), with local stand-ins for the online account service (HTTPS) and the admin
 * server (TLS), and the console's own JMX client (007 JmxAgent) connected to it over JMXMP.
 */
class WallCoolerServiceTest {

	static Path dir;
	static HttpsServer online;
	static JmxAgent console;
	static final List<BaseRequest> requests = new CopyOnWriteArrayList<BaseRequest>();
	static ServerSocket admin;
	static HttpServer downloads;
	static final String UPDATE_FILE = "wallcooler-2.2.0.exe";
	static final int UPDATE_SIZE = 3000;
	static final List<Socket> adminClients = new CopyOnWriteArrayList<Socket>();
	static final CountDownLatch heartbeatsAnswered = new CountDownLatch(1);

	/** The online service: account details for alice/pw (2 users allowed), bob known to CheckUser. */
	static byte[] answer(BaseRequest req) throws Exception {
		ResponseBase resp = new ResponseBase();
		resp.setStatus(ResponseBase.STATUS_OK);
		String type = req.getAccountType();
		if ("GetAccountDetails".equals(type)) {
			AccountDetailsResponse details = new AccountDetailsResponse();
			if ("pw".equals(req.getUpwd())) {
				AccountDetail detail = new AccountDetail();
				detail.setInt(AccountDetail.USR_COUNT_KEY, 2);
				detail.setString(AccountDetail.NAME_KEY, "Small office");
				details.setAccDetail(detail);
				details.setStatus(ResponseBase.STATUS_OK);
			} else {
				details.setStatus(1);
			}
			resp = details;
		} else if ("GetAvailableVPNList".equals(type)) {
			Vector<GenericInfo> vpns = new Vector<GenericInfo>();
			for (String[] vpn : new String[][] {{"cuid-new", "2.1.3"}, {"cuid-old", "2.0.9"}}) {
				ClientInfo info = new ClientInfo();
				info.setString(ClientInfo.CUID_KEY, vpn[0]);
				info.setVersion(vpn[1]);
				vpns.add(info);
			}
			VpnListResponse list = new VpnListResponse();
			list.setVpns(vpns);
			list.setStatus(ResponseBase.STATUS_OK);
			resp = list;
		} else if ("OpenAdminConnection".equals(type)) {
			ConnectionInfo cxn = new ConnectionInfo();
			cxn.setAddress(IpUtil.parseAddress("127.0.0.1"));
			cxn.setPort(admin.getLocalPort());
			ConnectionResponse open = new ConnectionResponse();
			open.setConnection(cxn);
			open.setStatus(ResponseBase.STATUS_OK);
			resp = open;
		} else if ("GetAvailableVersion".equals(type)) {
			ServiceRecord update = new ServiceRecord();
			update.setDvs("2.2.0");
			update.setUrl("http://127.0.0.1:" + downloads.getAddress().getPort() + "/dl/" + UPDATE_FILE);
			update.setDsz(UPDATE_SIZE);
			UpdateInfoResponse version = new UpdateInfoResponse();
			version.setUpdateInfo(update);
			version.setStatus(ResponseBase.STATUS_OK);
			resp = version;
		} else if ("CheckUser".equals(type) && !"bob".equals(req.getString("USERL"))) {
			resp.setStatus(101);
		}
		return resp.toBytes();
	}

	/** The admin server: a heartbeat (answered by the service), then a "connections pending" notice. */
	static void serveAdmin() {
		while (!admin.isClosed()) {
			try {
				Socket s = admin.accept();
				adminClients.add(s);
				ProtocolHandler heartbeat = new ProtocolHandler();
				heartbeat.setInt(ProtocolHandler.TYPE_KEY, ProtocolHandler.TYPE_HEARTBEAT);
				heartbeat.write(s.getOutputStream());
				ProtocolHandler answer = new ProtocolHandler();
				answer.read(s.getInputStream());
				if (answer.isMessageType(ProtocolHandler.TYPE_HEARTBEAT)) {
					heartbeatsAnswered.countDown();
				}
				ProtocolHandler pending = new ProtocolHandler();
				pending.setInt(ProtocolHandler.TYPE_KEY, 2);
				pending.setInt(ProtocolHandler.FLAGS_KEY, 1 << 4);
				pending.write(s.getOutputStream());
			} catch (Exception e) {
				// next connection
			}
		}
	}

	@BeforeAll
	static void startService() throws Exception {
		dir = Files.createTempDirectory("wallcooler");
		File serverStore = dir.resolve("online.p12").toFile();
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "srv", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1",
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
		// the platform trusts the stand-in, as it trusts the real service's certificate
		System.setProperty("javax.net.ssl.trustStore", serverStore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "secret");
		online = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		online.setHttpsConfigurator(new HttpsConfigurator(ctx));
		online.createContext("/", ex -> {
			try {
				BaseRequest req = new BaseRequest();
				req.readFrom(ex.getRequestBody());
				requests.add(req);
				byte[] body = answer(req);
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			} catch (Exception e) {
				ex.sendResponseHeaders(500, -1);
			}
			ex.close();
		});
		online.start();
		downloads = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		downloads.createContext("/dl/", ex -> {
			ex.sendResponseHeaders(200, UPDATE_SIZE);
			ex.getResponseBody().write(new byte[UPDATE_SIZE]);
			ex.close();
		});
		downloads.start();
		admin = ctx.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread adminThread = new Thread(WallCoolerServiceTest::serveAdmin);
		adminThread.setDaemon(true);
		adminThread.start();

		System.setProperty(WallCoolerConfig.SETTINGS_DIR_PROPERTY, dir.toString());
		try (FileWriter w = new FileWriter(dir.resolve(WallCoolerConfig.SETTINGS_FILE).toFile())) {
			w.write("<WallCooler LogicalName=\"TEST-CUID\"><Protocol OnlinePort=\"" + online.getAddress().getPort()
					+ "\"><OnlineHost Value=\"127.0.0.1\"/></Protocol></WallCooler>");
		}
		assertTrue(WallCoolerService.start());
		console = new JmxAgent();
		assertTrue(console.openConnection(), "the console connects to the port in ./service.status");
	}

	@AfterAll
	static void stopService() {
		console.closeConnection();
		for (String name : new String[] {JmxAgent.IXROREN_ACCOUNT_NAME, JmxAgent.GENERAL_SETTINGS_NAME,
				JmxAgent.USER_MANAGER_NAME, JmxAgent.BRIDGE_MANAGER_NAME, JmxAgent.HISTORY_MANAGER_NAME}) {
			JMXWallCoolerAgent.unregisterBean(null, name);
		}
		new File("./" + JmxAgent.SERVICE_STATUS_FILE).delete();
		online.stop(0);
		downloads.stop(0);
		new File("./downloads/" + UPDATE_FILE).delete();
		new File("./downloads").delete();
		try {
			admin.close();
		} catch (Exception e) {
			// closed
		}
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		System.clearProperty(WallCoolerConfig.SETTINGS_DIR_PROPERTY);
	}

	/** Signs in and waits until the service holds its admin-server connection (status 4). */
	static AccountManager signIn(String user) throws Exception {
		AccountManager account = console.getAccount();
		Status ok = account.signIn(user, "pw");
		assertTrue(ok.isSuccess(), String.valueOf(ok));
		long end = System.currentTimeMillis() + 20000;
		do {
			Thread.sleep(50);
			account.loadSettings();
		} while (System.currentTimeMillis() < end && account.getStatusCode() != AccountManager.STATUS_4);
		assertEquals(AccountManager.STATUS_4, account.getStatusCode(), "signed in, admin server connected");
		return account;
	}

	@Test
	void serviceStartsAndTheConsoleReadsItsAccount() throws Exception {
		Properties status = new Properties();
		try (InputStream in = new FileInputStream("./" + JmxAgent.SERVICE_STATUS_FILE)) {
			status.load(in);
		}
		assertEquals("OK", status.getProperty("STATUS"));
		assertTrue(Integer.parseInt(status.getProperty("PORT")) > 1024);
		assertTrue(ManagementFactory.getPlatformMBeanServer()
				.isRegistered(JmxAgent.createObjectName(null, JmxAgent.HISTORY_MANAGER_NAME)));

		AccountManager account = console.getAccount();
		account.loadSettings();
		assertEquals("TEST-CUID", account.getCuid(), "the logical name from the settings XML");
	}

	@Test
	void signInFetchesTheAccountDetailsAndSignOutEndsIt() throws Exception {
		AccountManager account = console.getAccount();
		Status failed = account.signIn("alice", "wrong");
		assertEquals("CONNECTION_STATUS_AUTH_FAILED", failed.getKey());
		assertEquals("Wrong e-mail or password for alice", failed.getMessage(), "the sign-in panel's text");
		HttpsProtocol net = WallCoolerConfig.getInstance().getNetConfig();
		int onlinePort = net.getOnlinePort();
		try (ServerSocket closed = new ServerSocket(0)) {
			net.setOnlinePort(closed.getLocalPort());
		}
		try {
			Status unreachable = account.signIn("alice", "pw");
			assertEquals("CONNECTION_STATUS_HOST_UNREACHEABLE", unreachable.getKey(), "no online host answers");
			assertEquals("The server 127.0.0.1 (port " + net.getOnlinePort() + ") cannot be reached", unreachable.getMessage());
		} finally {
			net.setOnlinePort(onlinePort);
		}

		signIn("Alice");
		assertEquals("alice", account.getLogin());
		assertEquals(2, account.getDetailInfo().getUsrCount());
		BaseRequest sent = requests.stream().filter(r -> "GetAccountDetails".equals(r.getAccountType())).reduce((a, b) -> b).get();
		assertEquals("alice", sent.getUserName());
		assertEquals("TEST-CUID", sent.getCuid());
		assertNotNull(sent.getClientInfo(), "the request carries this computer's client info");

		account.signOut();
		account.loadSettings();
		assertTrue(account.isDisconnected());
	}

	@Test
	void signedInTheServiceHoldsTheAdminConnectionAndFollowsItsNotices() throws Exception {
		AccountManager account = signIn("alice");
		assertTrue(heartbeatsAnswered.await(20, TimeUnit.SECONDS), "heartbeat answered on the admin socket");
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end
				&& requests.stream().noneMatch(r -> "CheckConnection".equals(r.getAccountType()))) {
			Thread.sleep(100);
		}
		BaseRequest check = requests.stream().filter(r -> "CheckConnection".equals(r.getAccountType())).findFirst().get();
		assertTrue(check.getInt("THREAD-COUNT", 0) > 0, "pending connections asked for, with the service's load");
		account.signOut();
	}

	@Test
	void aNewerVersionIsDownloadedAndThenOfferedToTheConsole() throws Exception {
		File local = new File("./downloads/" + UPDATE_FILE);
		AccountManager account = signIn("alice");
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end && local.length() != UPDATE_SIZE) {
			Thread.sleep(100);
		}
		assertEquals(UPDATE_SIZE, local.length(), "the update is downloaded");
		WallCoolerConfig.getInstance().getUpdater().start(); // the next check, as at the next sign-in
		ServiceRecord offered = null;
		while (System.currentTimeMillis() < end && (offered = account.getNewVersionInfo()) == null) {
			Thread.sleep(100);
		}
		assertNotNull(offered, "once complete, the update is offered");
		assertEquals("2.2.0", offered.getDvs());
		assertEquals(local.getAbsolutePath(), offered.getLcf());
		account.signOut();
	}

	@Test
	void remoteNetworksAreListedFromVersion210AndConnectingNeedsAnAdapter() throws Exception {
		AccountManager account = signIn("alice");
		CountDownLatch listed = new CountDownLatch(1);
		account.addStatusListener(new StatusListenerAdapter() {
			@Override
			public void onVpnListChanged(AccountManager a) {
				listed.countDown();
			}
		});
		account.updateVpnList();
		assertTrue(listed.await(10, TimeUnit.SECONDS), "VPNList notification");
		ClientInfo[] vpns = account.getAvailableVpns();
		assertEquals(2, vpns.length);
		assertEquals("cuid-new", vpns[0].getCuid());
		assertTrue(vpns[0].getBoolean(ClientInfo.SUPPORTED_KEY, true));
		assertFalse(vpns[1].getBoolean(ClientInfo.SUPPORTED_KEY, true), "a peer older than 2.1.0 is not supported");

		assertEquals("ROUTER_STATUS_NO_NIC_AVAILABLE", account.connectToVpn("cuid-new", "pw", false).getKey(),
				"no VPN adapter on this host");
		account.signOut();
	}

	@Test
	void usersStayWithinTheAccountsUserLimit() throws Exception {
		signIn("alice");
		VpnSettings vpn = console.getUserManager();
		ClientOptions bob = new ClientOptions();
		bob.setLogin("bob");
		bob.setMode(ClientOptions.MODE_CONNECT_ONLY);
		vpn.serializeArray(new ClientOptions[] {bob});
		assertEquals(1, vpn.getUsers().length);
		assertTrue(requests.stream().anyMatch(r -> "PublishConfig".equals(r.getAccountType())), "users published");

		ClientOptions[] three = new ClientOptions[3];
		for (int i = 0; i < three.length; i++) {
			three[i] = new ClientOptions();
			three[i].setLogin("user" + i);
		}
		vpn.serializeArray(three);
		ClientOptions[] kept = vpn.getUsers();
		assertEquals(1, kept.length, "over the limit of 2: refused");
		assertEquals("bob", kept[0].getLogin());
		assertEquals(ClientOptions.MODE_CONNECT_ONLY, kept[0].getMode());

		assertTrue(vpn.checkUser("bob").isSuccess());
		assertEquals("ACCOUNT_USER_NOT_FOUND", vpn.checkUser("eve").getKey());
		console.getAccount().signOut();
	}

	@Test
	void theServicesTasksReachTheConsolesHistory() throws Exception {
		signIn("alice").signOut();
		Vector<Task> tasks = console.getHistoryManager().getTasks();
		assertNotNull(tasks);
		Task signOut = tasks.stream().filter(t -> "ACCOUNT_TASK_ACTION_SIGN_OUT".equals(t.getStatus().getKey())).findFirst().get();
		assertTrue(signOut.isCompleted());
		assertEquals("ACCOUNT_TASK", console.getHistoryManager().getTaskById(signOut.getId()).getType());
	}
}
