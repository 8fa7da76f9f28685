package com.ixroren.wallcooler.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixroren.net.model.ClientInfo;
import com.ixroren.net.options.ClientOptions;
import com.ixroren.wallcooler.account.OnlineAccount;
import com.ixroren.wallcooler.account.standin.OnlineServiceStandIn;
import com.ixroren.wallcooler.agent.AccountManager;
import com.ixroren.wallcooler.agent.JmxAgent;
import com.ixroren.wallcooler.agent.StatusListenerAdapter;
import com.ixroren.wallcooler.config.VpnSettings;
import com.ixroren.net.https.HttpsProtocol;
import com.ixroren.wallcooler.jmx.JMXWallCoolerAgent;
import com.obmevel.core.protocol.messages.AccountDetailsResponse;
import com.obmevel.core.protocol.messages.BaseRequest;
import com.obmevel.core.protocol.messages.GetAccountDetailsRequest;
import com.obmevel.service.ServiceRecord;
import com.obmevel.util.task.Status;
import com.obmevel.util.task.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Collections;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The service as the README starts it (WallCoolerService.start: settings XML, JMX agent writing
 * ./service.status), with the stand-in of the online account service (HTTPS) and its admin
 * server (TLS) from stubs/, and the console's own JMX client (007 JmxAgent) connected to it over JMXMP.
 */
class WallCoolerServiceTest {

	static Path dir;
	static OnlineServiceStandIn online;
	static JmxAgent console;
	static final String UPDATE_FILE = "wallcooler-2.2.0.exe";
	static final int UPDATE_SIZE = 3000;

	@BeforeAll
	static void startService() throws Exception {
		dir = Files.createTempDirectory("wallcooler");
		File trust = dir.resolve("online-trust.p12").toFile();
		online = new OnlineServiceStandIn(trust);
		online.addAccount("alice", "pw", 2);
		online.addAccount("bob", "pw", 1);
		File update = dir.resolve(UPDATE_FILE).toFile();
		Files.write(update.toPath(), new byte[UPDATE_SIZE]);
		online.setUpdate("2.2.0", update);
		int onlinePort = online.start(0);
		// the platform trusts the stand-in, as it trusts the real service's certificate
		System.setProperty("javax.net.ssl.trustStore", trust.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", OnlineServiceStandIn.TRUST_STORE_PASSWORD);

		System.setProperty(WallCoolerConfig.SETTINGS_DIR_PROPERTY, dir.toString());
		try (FileWriter w = new FileWriter(dir.resolve(WallCoolerConfig.SETTINGS_FILE).toFile())) {
			w.write("<WallCooler LogicalName=\"TEST-CUID\"><Protocol OnlinePort=\"" + onlinePort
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
		online.stop();
		new File("./downloads/" + UPDATE_FILE).delete();
		new File("./downloads").delete();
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
		int port = Integer.parseInt(status.getProperty("PORT"));
		assertTrue(port > 1024);
		for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(network.getInetAddresses())) {
				if (!address.isLoopbackAddress()) {
					assertThrows(IOException.class, () -> new Socket(address, port).close(), "only this machine's console connects");
				}
			}
		}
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
		BaseRequest sent = online.getRequests().stream().filter(r -> "GetAccountDetails".equals(r.getAccountType())).reduce((a, b) -> b).get();
		assertEquals("alice", sent.getUserName());
		assertEquals("TEST-CUID", sent.getCuid());
		assertNotNull(sent.getClientInfo(), "the request carries this computer's client info");

		account.signOut();
		account.loadSettings();
		assertTrue(account.isDisconnected());
	}

	/** The proxy settings' connection check asks the online host at its configured port. */
	@Test
	void theConsoleChecksTheConnectionToTheOnlineHost() {
		Status checked = console.getGeneralSettings().testConnection();
		assertTrue(checked.isSuccess(), String.valueOf(checked));
	}

	@Test
	void signedInTheServiceHoldsTheAdminConnectionAndFollowsItsNotices() throws Exception {
		AccountManager account = signIn("alice");
		long end = System.currentTimeMillis() + 20000;
		// the service's pending-connections request carries its load (the console's connection check does not)
		Predicate<BaseRequest> pending = r -> "CheckConnection".equals(r.getAccountType()) && r.getInt("THREAD-COUNT", 0) > 0;
		while (System.currentTimeMillis() < end && (online.getHeartbeatsAnswered() == 0
				|| online.getRequests().stream().noneMatch(pending))) {
			Thread.sleep(100);
		}
		assertTrue(online.getHeartbeatsAnswered() > 0, "heartbeat answered on the admin socket");
		assertTrue(online.getRequests().stream().anyMatch(pending), "pending connections asked for, with the service's load");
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
		for (String[] peer : new String[][] {{"cuid-new", "2.1.3"}, {"cuid-old", "2.0.9"}}) {
			// two more services sign in to the account
			GetAccountDetailsRequest req = new GetAccountDetailsRequest();
			req.setCuid(peer[0]);
			req.setClientVersion(peer[1]);
			req.setUserName("alice");
			req.setUpwd("pw");
			Status peerSignIn = new Status();
			WallCoolerConfig.getInstance().getNetConfig().streamResponse(peerSignIn, req, new AccountDetailsResponse()::readFrom);
			assertTrue(peerSignIn.isOk(), String.valueOf(peerSignIn));
		}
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
		assertTrue(online.getRequests().stream().anyMatch(r -> "PublishConfig".equals(r.getAccountType())), "users published");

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

	/** The console cancels a retry while the account is busy signing in or out (holding its monitor). */
	@Test
	void cancellingARetryWhileTheAccountSignsOutEndsBoth() {
		OnlineAccount acc = WallCoolerConfig.getInstance().getAccountStore();
		Thread cancel = new Thread(acc::cancelRetry);
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
			synchronized (acc) {
				cancel.start();
				while (cancel.getState() != Thread.State.BLOCKED) {
					Thread.sleep(10);
				}
				acc.signOut();
			}
			cancel.join();
		});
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
