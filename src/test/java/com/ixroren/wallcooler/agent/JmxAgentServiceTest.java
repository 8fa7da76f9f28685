package com.ixroren.wallcooler.agent;

import static org.junit.jupiter.api.Assertions.*;

import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.model.ClientInfo;
import com.ixroren.net.options.ClientOptions;
import com.ixroren.net.serialization.ConfigConverter;
import com.ixroren.wallcooler.bridge.Bridge;
import com.ixroren.wallcooler.bridge.BridgeListener;
import com.ixroren.wallcooler.bridge.BridgeManager;
import com.ixroren.wallcooler.config.VpnSettings;
import com.ixroren.wallcooler.jmx.account.JMXIxrorenAccountMXBean;
import com.ixroren.wallcooler.jmx.bridge.JMXBridgeManagerMXBean;
import com.ixroren.wallcooler.jmx.history.JMXHistoryManagerMXBean;
import com.ixroren.wallcooler.jmx.settings.JMXGeneralSettingsMXBean;
import com.ixroren.wallcooler.jmx.vpn.JMXVPNSettingsManagerMXBean;
import com.ixroren.wallcooler.proxy.ProxySettings;
import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;
import com.ixroren.wallcooler.task.TaskHistory;
import com.ixroren.wallcooler.task.TaskListener;
import com.obmevel.stats.TrafficStats;
import com.obmevel.util.net.Network;
import com.obmevel.util.task.Status;
import com.obmevel.util.task.Task;

import java.io.File;
import java.io.FileWriter;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The console's JMX client (JmxAgent and its mirrors) against a small JMXMP service in the test
 * that publishes the five beans under the service's names and writes ./service.status. The
 * console's screen tests start the same service (startService/stopService), with fresh beans.
 */
public class JmxAgentServiceTest {

	static JMXConnectorServer server;
	static JmxAgent agent;
	public static FakeAccount account;
	public static FakeSettings settings;
	public static FakeUsers users;
	public static FakeBridges bridges;
	public static FakeHistory history;
	static final File statusFile = new File("./" + JmxAgent.SERVICE_STATUS_FILE);

	static RPCGenericProtocolInfo rpc(GenericInfo info) {
		return RPCGenericProtocolInfo.toRPCGenericInfo(info);
	}

	/** The service's answer for success: an empty key with code -2 (setStatus("", -2, null)). */
	static RPCGenericProtocolInfo success() {
		return status("", Status.PENDING);
	}

	/** The service's answer for a failure: the failure's key with code 0. */
	static RPCGenericProtocolInfo status(String key, int code) {
		return rpc(ConfigConverter.statusToBag(new Status(key, code)));
	}

	@BeforeAll
	public static void startService() throws Exception {
		account = new FakeAccount();
		settings = new FakeSettings();
		users = new FakeUsers();
		bridges = new FakeBridges();
		history = new FakeHistory();
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		mbs.registerMBean(account, JmxAgent.createObjectName(null, JmxAgent.IXROREN_ACCOUNT_NAME));
		mbs.registerMBean(settings, JmxAgent.createObjectName(null, JmxAgent.GENERAL_SETTINGS_NAME));
		mbs.registerMBean(users, JmxAgent.createObjectName(null, JmxAgent.USER_MANAGER_NAME));
		mbs.registerMBean(bridges, JmxAgent.createObjectName(null, JmxAgent.BRIDGE_MANAGER_NAME));
		mbs.registerMBean(history, JmxAgent.createObjectName(null, JmxAgent.HISTORY_MANAGER_NAME));
		server = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL("jmxmp", "localhost", port), null, mbs);
		server.start();
		try (FileWriter w = new FileWriter(statusFile)) {
			w.write("PORT=" + port + "\nSTATUS=OK\n");
		}
		agent = new JmxAgent();
		assertTrue(agent.openConnection(), "console connects to the service named in service.status");
	}

	@AfterAll
	public static void stopService() throws Exception {
		agent.closeConnection();
		server.stop();
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		for (String name : new String[] {JmxAgent.IXROREN_ACCOUNT_NAME, JmxAgent.GENERAL_SETTINGS_NAME,
				JmxAgent.USER_MANAGER_NAME, JmxAgent.BRIDGE_MANAGER_NAME, JmxAgent.HISTORY_MANAGER_NAME}) {
			mbs.unregisterMBean(JmxAgent.createObjectName(null, name));
		}
		statusFile.delete();
	}

	@Test
	void signInLoadsAccountAndStatusNotificationReloadsIt() throws Exception {
		AccountManager acc = agent.getAccount();
		assertTrue(acc.isDisconnected());
		CountDownLatch changed = new CountDownLatch(1);
		acc.addStatusListener(new StatusListenerAdapter() {
			@Override
			public void onStatusChanged(AccountManager a) {
				changed.countDown();
			}
		});
		Status st = acc.signIn("user@example.test", "secret");
		assertEquals("", st.getKey());
		assertTrue(changed.await(10, TimeUnit.SECONDS), "Status notification reaches the console");
		assertTrue(acc.isBusy(), "signed in (2)");
		assertEquals("user@example.test", acc.getLogin());
		assertEquals(5, acc.getDetailInfo().getUsrCount());
		acc.signOut();
		assertEquals(1, account.signOuts);
	}

	@Test
	void signInFailureComesBackAsErrorStatus() {
		Status st = agent.getAccount().signIn("user@example.test", "wrong");
		assertEquals(0, st.getCode());
		assertEquals("LOGIN_FAILED", st.getKey());
	}

	@Test
	void remoteNetworksAreListedAndConnected() {
		AccountManager acc = agent.getAccount();
		ClientInfo[] vpns = acc.getAvailableVpns();
		assertEquals(2, vpns.length);
		assertEquals("cuid-2", vpns[1].getString("CUID"));
		assertEquals("", acc.connectToVpn("cuid-2", "pw", false).getKey());
		assertEquals("cuid-2", account.connectedTo);
	}

	@Test
	void performanceReadsRemotePlatformBeansAndSocketStatistics() {
		assertTrue(agent.getMemoryMXBean().getHeapMemoryUsage().getUsed() > 0);
		assertTrue(agent.getThreadMXBean().getThreadCount() > 0);
		AccountManager acc = agent.getAccount();
		acc.updateSocketStatistics();
		assertEquals(4096, acc.getSocketStatistics().getDataSize(TrafficStats.TYPE_TOTAL, TrafficStats.TYPE_READ));
	}

	@Test
	void networkSettingsRoundTripThroughTheService() {
		VpnSettings vpn = agent.getUserManager();
		vpn.loadSettings();
		assertEquals("Office", vpn.getVpnName());
		vpn.setVpnName("Home");
		vpn.getSubnetList().clear();
		vpn.getSubnetList().addElement(new Network("10.1.0.0", "255.255.0.0"));
		vpn.getDnsList().clear();
		vpn.getDnsList().addElement(0x08080808L);
		vpn.getConfIpRange().set(0x0A000001L, 0x0A0000FEL);
		assertTrue(vpn.saveSettings());

		VpnSettings again = new VpnSettings();
		again.setMxBean(vpn.getMxBean());
		assertEquals("Home", again.getVpnName());
		assertEquals(new Network("10.1.0.0", "255.255.0.0"), again.getSubnetList().firstElement());
		assertEquals(Long.valueOf(0x08080808L), again.getDnsList().firstElement());
		assertEquals(0x0A0000FEL, again.getConfIpRange().getSecond());
	}

	@Test
	void usersAreReadWrittenAndChecked() {
		VpnSettings vpn = agent.getUserManager();
		ClientOptions user = new ClientOptions();
		user.setLogin("bob");
		user.setMode(ClientOptions.MODE_CONNECT_ONLY);
		vpn.serializeArray(new ClientOptions[] {user});
		ClientOptions[] read = vpn.getUsers();
		assertEquals(1, read.length);
		assertEquals("bob", read[0].getLogin());
		assertEquals(ClientOptions.MODE_CONNECT_ONLY, read[0].getMode());
		assertEquals("", vpn.checkUser("bob").getKey());
		assertEquals("UNKNOWN_USER", vpn.checkUser("eve").getKey());
	}

	@Test
	void bridgesAreListedShownAndDisconnected() throws Exception {
		BridgeManager bm = agent.getBridgeManager();
		bm.loadSettings();
		assertEquals(1, bm.getBridgeCount());
		Bridge b = bm.getBridgeById(7);
		assertEquals("alice", b.getUserId());
		assertEquals(new Network("192.168.5.0", "255.255.255.0"), b.getNetworkList().firstElement());
		assertEquals(1234, b.getDataStore().getDataSize(TrafficStats.TYPE_TOTAL, TrafficStats.TYPE_WRITE));

		CountDownLatch removed = new CountDownLatch(1);
		bm.addListener(new BridgeListener() {
			public void onStatusChanged(BridgeManager s, Bridge br, int o, int n) {
			}

			public void onBridgeAdded(BridgeManager s, Bridge br) {
			}

			public void onBridgeRemoved(BridgeManager s, Bridge br) {
				removed.countDown();
			}
		});
		bm.disconnectBridge(7);
		assertTrue(removed.await(10, TimeUnit.SECONDS), "ListChange notification resyncs the list");
		assertEquals(0, bm.getBridgeCount());
	}

	@Test
	void taskHistoryListsTasksAndForwardsCreatedTasks() throws Exception {
		TaskHistory th = agent.getHistoryManager();
		Vector<Task> tasks = th.getTasks();
		assertEquals(1, tasks.size());
		assertEquals("SignIn", tasks.firstElement().getType());
		CountDownLatch created = new CountDownLatch(1);
		String[] seen = new String[1];
		th.addListener(new TaskListener() {
			public void onTaskCreated(TaskHistory s, Task t) {
				seen[0] = t.getId();
				created.countDown();
			}

			public void onTaskUpdated(TaskHistory s, Task t) {
			}
		});
		history.create("t-2");
		assertTrue(created.await(10, TimeUnit.SECONDS));
		assertEquals("t-2", seen[0]);
	}

	@Test
	void proxySettingsAreLoadedAndTheConnectionTestSendsThem() {
		ProxySettings ps = agent.getGeneralSettings();
		assertTrue(ps.isLockConsole());
		ps.setProxyUsed(true);
		ps.setProxyHost("proxy.invalid");
		assertEquals("PROXY_UNREACHABLE", ps.testConnection().getKey());
		ps.setProxyHost("localhost");
		assertEquals("", ps.testConnection().getKey());
	}

	// ---------------------------------------------------------------- the service of the test

	public static class FakeAccount extends NotificationBroadcasterSupport implements JMXIxrorenAccountMXBean {
		final GenericInfo state = new GenericInfo();
		public int signOuts;
		public String connectedTo;
		public String connectPassword;
		public String protectedHash;
		long seq;

		public RPCGenericProtocolInfo signIn(String username, String password) {
			if (!"secret".equals(password)) {
				return status("LOGIN_FAILED", 0);
			}
			state.setString("Login", username);
			state.setInt("Status", AccountManager.STATUS_2);
			GenericInfo detail = new GenericInfo();
			detail.setInt("USR_COUNT", 5);
			detail.setInt("WC_MX_BRG_CON", 3);
			state.setInfo("DetailInfo", detail);
			sendNotification(new Notification("Status", this, ++seq));
			return success();
		}

		public void signOut() {
			signOuts++;
			state.setInt("Status", 0);
			sendNotification(new Notification("Status", this, ++seq));
		}

		public RPCGenericProtocolInfo[] getAvailableVPNList() {
			RPCGenericProtocolInfo[] list = new RPCGenericProtocolInfo[2];
			for (int i = 0; i < 2; i++) {
				GenericInfo c = new GenericInfo();
				c.setString("CUID", "cuid-" + (i + 1));
				c.setBoolean(ClientInfo.ONLINE_KEY, true);
				if (i == 0 && protectedHash != null) {
					c.setString(ClientInfo.HASH_KEY, protectedHash);
				}
				list[i] = rpc(c);
			}
			return list;
		}

		public void updateVPNList() {
		}

		public RPCGenericProtocolInfo connectToVPN(String name, String server, boolean isBridgeServer) {
			connectedTo = name;
			connectPassword = server;
			return success();
		}

		public RPCGenericProtocolInfo allowOC(String name) {
			return com.obmevel.protocol.crypto.DigestUtil.digest("secret").equals(name) ? success() : status("BAD_PASSWORD", 0);
		}

		public RPCGenericProtocolInfo getSocketStatistics() {
			TrafficStats stats = new TrafficStats();
			stats.setDataSize(TrafficStats.TYPE_TOTAL, TrafficStats.TYPE_READ, 4096);
			return rpc(ConfigConverter.statsToBag(stats));
		}

		public com.obmevel.service.ServiceRecord update;

		public RPCGenericProtocolInfo getNewVersionInfo() {
			return update == null ? null : rpc(update);
		}

		public void save(RPCGenericProtocolInfo cfg) {
		}

		public RPCGenericProtocolInfo load() {
			return rpc(state);
		}
	}

	public static class FakeSettings extends NotificationBroadcasterSupport implements JMXGeneralSettingsMXBean {
		public RPCGenericProtocolInfo checkConnection(RPCGenericProtocolInfo cfg) {
			GenericInfo c = RPCGenericProtocolInfo.toGenericInfo(cfg);
			boolean ok = !c.getBoolean(ProxySettings.KEY_PROXY_USED, false) || "localhost".equals(c.getString(ProxySettings.KEY_PROXY_HOST));
			return ok ? success() : status("PROXY_UNREACHABLE", 0);
		}

		public void save(RPCGenericProtocolInfo cfg) {
		}

		public RPCGenericProtocolInfo load() {
			GenericInfo g = new GenericInfo();
			g.setBoolean(ProxySettings.KEY_LOCK_CONSOLE, true);
			return rpc(g);
		}
	}

	public static class FakeUsers extends NotificationBroadcasterSupport implements JMXVPNSettingsManagerMXBean {
		GenericInfo config = new GenericInfo();
		RPCGenericProtocolInfo[] users = new RPCGenericProtocolInfo[0];

		FakeUsers() {
			config.setString(VpnSettings.KEY_VPN_NAME, "Office");
		}

		public GenericInfo getConfig() {
			return config;
		}

		public RPCGenericProtocolInfo[] getUsers() {
			return users;
		}

		public void setUsers(RPCGenericProtocolInfo[] infos) {
			users = infos;
		}

		public RPCGenericProtocolInfo checkUser(String userId) {
			for (RPCGenericProtocolInfo r : users) {
				ClientOptions u = new ClientOptions();
				RPCGenericProtocolInfo.toGenericInfo(r, u);
				if (userId.equals(u.getLogin())) {
					return success();
				}
			}
			return status("UNKNOWN_USER", 0);
		}

		public void save(RPCGenericProtocolInfo cfg) {
			config = RPCGenericProtocolInfo.toGenericInfo(cfg);
		}

		public RPCGenericProtocolInfo load() {
			return rpc(config);
		}
	}

	public static class FakeBridges extends NotificationBroadcasterSupport implements JMXBridgeManagerMXBean {
		public int[] ids = {7};
		public int status = 1;
		public GenericInfo routeInfo;
		long seq;

		public int[] getBridgeIdList() {
			return ids;
		}

		public RPCGenericProtocolInfo getBridgeStatistics(int nId) {
			TrafficStats stats = new TrafficStats();
			stats.setDataSize(TrafficStats.TYPE_TOTAL, TrafficStats.TYPE_WRITE, 1234);
			return rpc(ConfigConverter.statsToBag(stats));
		}

		public RPCGenericProtocolInfo getBridgeInfo(int nId) {
			GenericInfo info = new GenericInfo();
			info.setInt(Bridge.KEY_STATUS, status);
			if (routeInfo != null) {
				info.setInfo(Bridge.KEY_ROUTE_INFO, routeInfo);
			}
			GenericInfo conf = new GenericInfo();
			conf.setString(Bridge.KEY_USER_ID, "alice");
			info.setInfo(Bridge.KEY_CONF, conf);
			Vector<Network> nets = new Vector<Network>();
			nets.addElement(new Network("192.168.5.0", "255.255.255.0"));
			info.setVector(Bridge.KEY_NETWORK_LIST, ConfigConverter.subnetsToBags(nets));
			return rpc(info);
		}

		public void disconnectBridge(int nId) {
			ids = new int[0];
			sendNotification(new Notification(NOTIFY_LIST_CHANGE, this, ++seq));
		}

		public boolean enableBridgeTool(int id, String className) {
			return false;
		}

		public String openTCPTunnel(int id, int remotePort) {
			return null;
		}

		public RPCGenericProtocolInfo getRemoteBridgeToolsInfo(int nId) {
			return null;
		}

		public void save(RPCGenericProtocolInfo cfg) {
		}

		public RPCGenericProtocolInfo load() {
			return rpc(new GenericInfo());
		}
	}

	public static class FakeHistory extends NotificationBroadcasterSupport implements JMXHistoryManagerMXBean {
		final Vector<Task> tasks = new Vector<Task>();
		long seq;

		FakeHistory() {
			Task t = new Task("SignIn", "OK");
			t.setId("t-1");
			tasks.add(t);
		}

		public void create(String id) {
			Task t = new Task("Connect", "OK");
			t.setId(id);
			tasks.add(t);
			Notification n = new Notification(TaskHistory.KEY_TASK_CREATED, this, ++seq);
			n.setUserData(id);
			sendNotification(n);
		}

		public RPCGenericProtocolInfo[] getCachedTaskList() {
			RPCGenericProtocolInfo[] r = new RPCGenericProtocolInfo[tasks.size()];
			for (int i = 0; i < r.length; i++) {
				r[i] = rpc(ConfigConverter.sessionToBag(tasks.get(i)));
			}
			return r;
		}

		public RPCGenericProtocolInfo getTaskById(String id) {
			for (Task t : tasks) {
				if (t.getId().equals(id)) {
					return rpc(ConfigConverter.sessionToBag(t));
				}
			}
			return null;
		}

		public void save(RPCGenericProtocolInfo cfg) {
		}

		public RPCGenericProtocolInfo load() {
			return rpc(new GenericInfo());
		}
	}
}
